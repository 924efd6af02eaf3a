/*
 * Refreshes cached promotional images for the splash, exit-popup and benefits screens. Each start
 * command creates a fresh ImageDBHelper, reads the screen size, lazily creates one Volley queue
 * and fires independent JSON requests. When a response has resultCode 1, the service clears that
 * type's database rows and queues a download of each listed image, optionally with an "?RS=WxH"
 * size suffix. Each downloaded image goes into a private directory named after the type, and a row
 * is recorded with the file name, link and source URL. Rows are inserted as soon as downloads are
 * queued, before the files exist. Stale files are removed either against the new file list or by
 * emptying the directory.
 */
package com.talnolix.HyunDaiDutyFreeShop.service;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.talnolix.HyunDaiDutyFreeShop.common.Constants;
import com.talnolix.HyunDaiDutyFreeShop.common.CustomJsonObjectRequest;
import com.talnolix.HyunDaiDutyFreeShop.common.InputStreamVolleyRequest;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;
import com.talnolix.HyunDaiDutyFreeShop.sqlite.ImageDBHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashService extends Service {

    private static final String TAG = "SplashService";

    /**
     * Replaced on every start command; listeners read the field when they run, so a late response
     * writes through the newest helper.
     */
    private ImageDBHelper dbHelper;
    /**
     * Screen size in pixels; only the top-banner download uses its width.
     */
    private Point screenSize;
    /** One request queue serves every fetch and download of this service. */
    private RequestQueue queue;

    public SplashService() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dbHelper = new ImageDBHelper(this);

        screenSize = Utils.getScreenSize(getApplicationContext());
        // The queue is kept across repeated start commands so requests already queued are not
        // dropped; onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(SplashService.this);
        }

        // The three fetches are asynchronous, so they may finish in any order; none depends on
        // another.
        callSplashUrls();
        callExitUrls();
        callBenefitsUrls();

        // START_STICKY lets the system recreate the service after it is killed; onStartCommand
        // then runs again and never reads the intent, so a null intent is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The queue is still null if the service is destroyed before any start command ran.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Fetches the benefits popup images. Unlike callUrls, it empties both the database rows and
     * the directory before parsing, then reads up to three fixed slots, imgUrl001 to imgUrl003,
     * from the "data" object. Slots with an empty image path are skipped together with their link.
     */
    private void callBenefitsUrls() {
        CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(getApplicationContext(), Request.Method.GET, Utils.urlFormat(this, Constants.URL_BENEFITS), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Utils.LogDebug(TAG, response.toString());

                        if (response.getInt("resultCode") == 1) {
                            // Old rows and files are gone before the new data is parsed, so any
                            // JSONException further down leaves the benefits cache empty.
                            dbHelper.deleteFileType(Constants.TYPE_BENEFITS);

                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir(Constants.TYPE_BENEFITS, Context.MODE_PRIVATE);
                            Utils.LogDebug(TAG, "filesCheck : " + directory.getPath());
                            File[] list = directory.listFiles();
                            if (list != null) {
                                for (int i = 0; i < list.length; i++) {
                                    list[i].delete();
                                }
                            }

                            ArrayList<String> imgUrlList = new ArrayList<>();
                            ArrayList<String> linkUrlList = new ArrayList<>();
                            // SERVER_IMAGE_MNG is a base prefix joined directly to each relative
                            // image path, with no separator added.
                            String mngUrl = response.getString("SERVER_IMAGE_MNG");
                            if (response.has("data")) {
                                // A JSON null under "data" reads back as the string "null";
                                // returning here leaves the cache empty.
                                if (response.getString("data").equalsIgnoreCase("null"))
                                    return;

                                JSONObject dataObj = response.getJSONObject("data");
                                // A missing slot key throws JSONException and abandons every later
                                // slot.
                                String imgUrl001 = dataObj.getString("imgUrl001");
                                String linkUrl001 = dataObj.getString("linkUrl001");
                                if (!Utils.isEmpty(imgUrl001)) {
                                    imgUrlList.add(mngUrl + imgUrl001);
                                    linkUrlList.add(linkUrl001);
                                }

                                String imgUrl002 = dataObj.getString("imgUrl002");
                                String linkUrl002 = dataObj.getString("linkUrl002");
                                if (!Utils.isEmpty(imgUrl002)) {
                                    imgUrlList.add(mngUrl + imgUrl002);
                                    linkUrlList.add(linkUrl002);
                                }

                                String imgUrl003 = dataObj.getString("imgUrl003");
                                String linkUrl003 = dataObj.getString("linkUrl003");
                                if (!Utils.isEmpty(imgUrl003)) {
                                    imgUrlList.add(mngUrl + imgUrl003);
                                    linkUrlList.add(linkUrl003);
                                }

                                // Images share a popup of fixed pixel width; each height is that
                                // width divided by the image count using integer division, e.g.
                                // width 900 with 3 images gives 900x300 each, with 2 images
                                // 900x450.
                                int width = Utils.convertDpToPixel(getApplicationContext(), Constants.DP_BENEFITS_POPUP_WIDTH);
                                for (int i = 0; i < imgUrlList.size(); i++) {
                                    String imgUrl = imgUrlList.get(i);
                                    // The file name is the last "/" segment, e.g. ".../img/a.jpg"
                                    // gives "a.jpg"; two URLs ending in the same name map to the
                                    // same file.
                                    String fileName = imgUrl.split("/")[imgUrl.split("/").length - 1];
                                    String linkUrl = linkUrlList.get(i);

                                    downloadImage(imgUrl, Constants.TYPE_BENEFITS, width, width / imgUrlList.size(), null);
                                    // The stored source URL carries the same "?RS=" suffix as the
                                    // request so the row matches what was downloaded.
                                    dbHelper.insert(fileName, linkUrl, Constants.TYPE_BENEFITS, imgUrl + "?RS=" + width + "x" + width / imgUrlList.size());
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
        queue.add(jsonRequest);
    }

    /**
     * Fetches the top banner. Because bannerCount is 1, only the first list entry is used,
     * downloaded at full screen width and a fixed dp height. Its row stores the URL without the
     * size suffix, although the request carries one.
     */
    private void callTopBannerUrls() {
        CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(getApplicationContext(), Request.Method.GET, Utils.urlFormat(this, Constants.URL_TOPINFO), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Utils.LogDebug(TAG, response.toString());

                        if (response.getInt("resultCode") == 1) {
                            dbHelper.deleteFileType(Constants.TYPE_TOP_BANNER);

                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir(Constants.TYPE_TOP_BANNER, Context.MODE_PRIVATE);
                            Utils.LogDebug(TAG, "filesCheck : " + directory.getPath());
                            File[] list = directory.listFiles();
                            if (list != null) {
                                for (int i = 0; i < list.length; i++) {
                                    list[i].delete();
                                }
                            }

                            String mngUrl = response.getString("SERVER_IMAGE_MNG");
                            JSONArray jsonArray = response.getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                int bannerCount = 1;
                                for (int i = 0; i < bannerCount; i++) {
                                    String imgUrl = mngUrl + jsonArray.getJSONObject(i).getString("imgUrl");
                                    String dispUrl = jsonArray.getJSONObject(i).getString("dispUrl");
                                    String fileName = imgUrl.split("/")[imgUrl.split("/").length - 1];

                                    downloadImage(imgUrl, Constants.TYPE_TOP_BANNER, screenSize.x, Utils.convertDpToPixel(getApplicationContext(), Constants.DP_TOP_BANNER_HEIGHT), null);
                                    dbHelper.insert(fileName, dispUrl == null ? "" : dispUrl, Constants.TYPE_TOP_BANNER, imgUrl);
                                }
                            } else {
                                // An empty list leaves no banner file behind.
                                filesAllRemove(Constants.TYPE_TOP_BANNER);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
        queue.add(jsonRequest);
    }

    private void callExitUrls() {
        // The exit popup is square: width and height are both DP_END_POPUP_WIDTH converted to
        // pixels.
        int size = Utils.convertDpToPixel(this, Constants.DP_END_POPUP_WIDTH);
        callUrls(Utils.urlFormat(this, Constants.URL_EXIT), Constants.TYPE_EXIT, size, size);
    }

    private void callSplashUrls() {
        // Zero sizes select the unsized download and insert path in callUrls.
        callUrls(Utils.urlFormat(this, Constants.URL_SPLASH), Constants.TYPE_SPLASH, 0, 0);
    }

    /**
     * Shared fetch for list-shaped responses. fileType, width and height are captured by the
     * listener and used when the response arrives.
     */
    private void callUrls(String mUrl, String fileType, int width, int height) {
        CustomJsonObjectRequest jsonRequest = new CustomJsonObjectRequest(getApplicationContext(), Request.Method.GET, mUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    try {
                        Utils.LogDebug(TAG, response.toString());

                        if (response.getInt("resultCode") == 1) {
                            // Unlike the benefits path, files are not removed up front, so images
                            // already on disk stay usable until filesCheck decides.
                            dbHelper.deleteFileType(fileType);

                            String mngUrl = response.getString("SERVER_IMAGE_MNG");
                            JSONArray jsonArray = response.getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                ArrayList<String> fileList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String imgUrl = mngUrl + object.getString("imgUrl");
                                    String dispUrl = object.getString("dispUrl");
                                    String fileName = imgUrl.split("/")[imgUrl.split("/").length - 1];

                                    // Display window bounds default to 0 when absent; a present
                                    // but non-numeric value throws JSONException and stops the
                                    // loop.
                                    long dispStartTime = object.has("dispStDttm") ? object.getLong("dispStDttm") : 0;
                                    long dispEndTime = object.has("dispEndDttm") ? object.getLong("dispEndDttm") : 0;

                                    // Only when both sizes are positive is the request suffixed
                                    // with "?RS=WxH" and the window stored with the row.
                                    if (width > 0 && height > 0) {
                                        downloadImage(imgUrl, fileType, width, height, null);
                                        dbHelper.insert(fileName, dispUrl == null ? "" : dispUrl, fileType, dispStartTime, dispEndTime, imgUrl + "?RS=" + width + "x" + height);
                                    } else {
                                        downloadImage(imgUrl, fileType, null);
                                        dbHelper.insert(fileName, dispUrl == null ? "" : dispUrl, fileType, imgUrl);
                                    }
                                    fileList.add(fileName);
                                }

                                // Runs right after the downloads are queued, not after they
                                // finish; it deletes only names missing from fileList, so pending
                                // downloads are not affected.
                                filesCheck(fileList, fileType);
                            } else {
                                filesAllRemove(fileType);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
        queue.add(jsonRequest);
    }

    /**
     * Unsized download. A request is made only when Utils.isImageCheck returns true for the type
     * and file name. Names ending in "gif" are fetched as raw bytes and written unchanged.
     * Everything else is decoded to an RGB_565 Bitmap, with max size 0x0 meaning no downscaling,
     * and re-encoded as JPEG under the original name.
     */
    private void downloadImage(String imgUrl, String fileType, final Runnable r) {
        Utils.LogDebug(TAG, "downloadImage : " + imgUrl);

        String fileName = imgUrl.split("/")[imgUrl.split("/").length - 1];

        if (Utils.isImageCheck(this, fileType, fileName)) {
            // The check is case-sensitive, so a name ending in "GIF" goes through the Bitmap path.
            if (fileName.endsWith("gif")) {
                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, imgUrl,
                        new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {
                                // An empty body is skipped, so no zero-length file is written.
                                if (response != null && response.length > 0) {
                                    saveImageToInternalStorage(response, fileType, fileName, r);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                    }
                }, null);
                queue.add(request);
            } else {
                ImageRequest request = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            saveImageToInternalStorage(response, fileType, fileName, r);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null) {
                                    error.printStackTrace();
                                }
                            }
                        });
                queue.add(request);
            }
        }
    }

    /**
     * Sized variant: the request URL gets "?RS=WxH", e.g. 900 by 300 gives ".../a.jpg?RS=900x300".
     * The saved file name is taken before the suffix, so it stays "a.jpg".
     */
    private void downloadImage(String imgUrl, String fileType, int width, int height, final Runnable r) {
        Utils.LogDebug(TAG, "downloadImage : " + imgUrl + "?RS=" + width + "x" + height);

        String fileName = imgUrl.split("/")[imgUrl.split("/").length - 1];

        if (Utils.isImageCheck(this, fileType, fileName)) {
            if (fileName.endsWith("gif")) {
                InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, imgUrl + "?RS=" + width + "x" + height,
                        new Response.Listener<byte[]>() {
                            @Override
                            public void onResponse(byte[] response) {
                                if (response != null && response.length > 0) {
                                    saveImageToInternalStorage(response, fileType, fileName, r);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            error.printStackTrace();
                        }
                    }
                }, null);
                queue.add(request);
            } else {
                ImageRequest request = new ImageRequest(imgUrl + "?RS=" + width + "x" + height, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            saveImageToInternalStorage(response, fileType, fileName, r);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error != null) {
                                    error.printStackTrace();
                                }
                            }
                        });
                queue.add(request);
            }
        }
    }

    /**
     * Writes into the app-private directory for the type, which getDir creates if missing. The
     * Bitmap is always saved as JPEG at quality 100, whatever the extension in imgName. The
     * returned Uri is built from the path even when the write failed.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String type, String imgName, final Runnable r) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(type, Context.MODE_PRIVATE);
        File file = new File(directory, imgName);

        try {
            // Use the compress method on the Bitmap object to write image to
            // the OutputStream
            OutputStream fos = new FileOutputStream(file);

            // Writing the bitmap to the output stream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            // The callback runs only after a successful write and close.
            if (r != null) r.run();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Byte variant used for GIFs so the file keeps its original encoding and animation.
     */
    protected Uri saveImageToInternalStorage(byte[] bytes, String type, String imgName, final Runnable r) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(type, Context.MODE_PRIVATE);
        File file = new File(directory, imgName);

        try {
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));

            // Writing the raw bytes to the output stream
            fos.write(bytes);

            fos.flush();
            fos.close();

            // As with the Bitmap variant, the callback is skipped when writing throws.
            if (r != null) r.run();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Uri.parse(file.getAbsolutePath());
    }

    /**
     * Deletes every file in the type directory whose name is not in the given list, comparing
     * exact names; e.g. list [a.jpg, b.jpg] with a.jpg and c.jpg on disk deletes only c.jpg.
     */
    private void filesCheck(ArrayList<String> urls, String type) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(type, Context.MODE_PRIVATE);
        Utils.LogDebug(TAG, "filesCheck : " + directory.getPath());
        File[] list = directory.listFiles();
        // listFiles returns null on an I/O error; nothing is deleted then.
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                if (!urls.contains(list[i].getName())) {
                    list[i].delete();
                }
            }
        }
    }

    /**
     * Deletes every file in the type directory but keeps the directory itself.
     */
    private void filesAllRemove(String type) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir(type, Context.MODE_PRIVATE);
        Utils.LogDebug(TAG, "filesAllRemove : " + directory.getPath());
        File[] list = directory.listFiles();
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                list[i].delete();
            }
        }
    }
}
