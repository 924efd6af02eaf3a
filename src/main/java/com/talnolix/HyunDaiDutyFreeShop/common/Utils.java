/*
 * Static helpers shared across the app: the package version, a per-install device ID, wrappers
 * over the default SharedPreferences, image file lookup and loading, server URLs built from string
 * resources, fingerprint and notification checks, and a Glide bitmap transform that rounds only
 * the top corners. The preference wrappers form the common store, and urlFormat reads the URL mode
 * key through them. urlBase and urlDomain are both built on urlFormat. The image helpers share one
 * layout: an app-private directory per category, holding files by name.
 */
package com.talnolix.HyunDaiDutyFreeShop.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.talnolix.HyunDaiDutyFreeShop.china.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Returns the versionName of this app's own package, or "" if the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersion(Context context){
        String version = "";
        try {
            PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = i.versionName;

        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * With READ_PHONE_STATE granted, returns TelephonyManager.getDeviceId(), which can be null
     * when no ID is available. Otherwise it returns the ID stored in internal.txt, creating and
     * storing one first when the file is missing or empty.
     */
    public static String getDevicesUUID(final Context context){
        String tmDevice = "";
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the phone permission, a random UUID is kept in an internal file instead
            StringBuffer sb = new StringBuffer();

            String temp = null;

            try {
                FileInputStream fis = context.openFileInput("internal.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                // Only the first line is read; an empty file gives null here, so a new ID is
                // generated below.
                temp = reader.readLine();
                reader.close();
            } catch(FileNotFoundException e){
                e.printStackTrace();
            } catch(IOException e){
                e.printStackTrace();
            }

            // Returning the stored value keeps the ID the same across calls and launches.
            if(temp != null) return temp;

            List<UUID> uuids = new ArrayList<>();
            SecureRandom sr = new SecureRandom();
            byte[] randomBytes = new byte[10000];

            // The loop runs exactly once, so uuids always holds a single entry.
            for (int i = 0; i < 1; i++) {
                sr.nextBytes(randomBytes);
                // nameUUIDFromBytes hashes the 10000 random bytes with MD5 into a version 3 UUID,
                // whose string form is 36 characters.
                uuids.add(UUID.nameUUIDFromBytes(randomBytes));
            }

            temp = uuids.get(0).toString();

            // If this write fails, the generated ID is still returned, but the next call finds no
            // file and generates a different one.
            try {
                FileOutputStream fos = context.openFileOutput("internal.txt", Context.MODE_PRIVATE);
                fos.write(temp.getBytes());
                fos.close();
            } catch (FileNotFoundException e){
                e.printStackTrace();
            } catch(IOException e){
                e.printStackTrace();
            }

            return temp;
        }else{
            tmDevice = tm.getDeviceId();
        }

        return tmDevice;
    }

    public static void setPreference(Context context, final String key, final String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously before returning. All these wrappers share the single
        // default preferences file, so keys from Constants must not collide.
        pref.edit().putString(key, value).commit();
    }

    public static void setPreference(Context context, final String key, final boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(key, value).commit();
    }


    public static String getPreference(Context context, final String key, final String defValues) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(key, defValues);
    }

    public static boolean getPreference(Context context, final String key, final boolean defValues) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, defValues);
    }

    /**
     * Per the SharedPreferences contract, the returned set must not be modified by the caller.
     */
    public static Set<String> getPreference(Context context, final String key, final Set<String> defValues) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getStringSet(key, defValues);
    }

    public static void removePreference(Context context, final String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().remove(key).commit();
    }

    /**
     * Resolves a content URI to a file by reading its DATA column. A URI that matches no rows
     * gives null.
     */
    public static File getImageFile(Context context, Uri uri){
        String [] proj={MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if(cursor.moveToFirst()){
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            cursor.close();
            return new File(path);
        }
        cursor.close();
        return null;
    }

    /**
     * createTempFile inserts random digits between the prefix and the suffix, producing a name
     * like JPEG_yyyyMMdd_HHmmss_<digits>.jpg in the public Pictures directory. It throws
     * IOException if that directory is not available.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    public static void alertShow(final Context context, final String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Non-cancelable, so back presses and outside touches do not dismiss it; only the OK
        // button closes the dialog. The context must be able to host a dialog, such as an
        // Activity.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.setMessage(msg);
        builder.show();

    }

    /**
     * Returns 0 when hardware is present and at least one fingerprint is enrolled, 1 when there is
     * no hardware, and 2 when hardware exists but nothing is enrolled.
     */
    public static int getFingerprintAuthAvailable(Context context){
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        LogDebug(TAG, fingerprintManager.toString());
        LogDebug(TAG, "isHardwareDetected : "+ fingerprintManager.isHardwareDetected());
        LogDebug(TAG, "hasEnrolledFingerprints : "+ fingerprintManager.hasEnrolledFingerprints());

        if(fingerprintManager.isHardwareDetected()){
            if(fingerprintManager.hasEnrolledFingerprints()){
                return 0;
            }
        } else{ //모바일기기 지문인식 미지원.
            return 1;
        }
        return 2;
    }

    public static boolean isSamsung() {
        LogDebug(TAG, Build.MANUFACTURER);
        // Compared ignoring case, so "Samsung" and "SAMSUNG" both match.
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");

    }

    public static void LogDebug(String tag, String msg){
        Log.d(tag, msg);
    }

    public static void LogError(String tag, String msg){
        Log.e(tag, msg);
    }
    public static void LogError(String tag, String msg, Throwable e){
        Log.e(tag, msg, e);
    }
    public static void LogInfo(String tag, String msg){
        Log.i(tag, msg);
    }

    public static String urlDomain(Context context){
        return urlBase(context).replace("https://", "").replace("http://", "").replaceAll("/", "");
    }

    public static String urlBase(Context context){
        return urlFormat(context, "");
    }

    public static String urlFormat(Context context, String param)
    {
        // Only the exact string "dev" selects dev_url_base; the "" default means an unset key
        // selects url_base. getString substitutes param into the chosen resource's format.
        if(Utils.getPreference(context, Constants.KEY_URL_MODE, "").equals("dev"))
        {
            return context.getString(R.string.dev_url_base, param);
        }else{
            return context.getString(R.string.url_base, param);
        }
    }

    /**
     * The category names the app-private directory, which getDir creates if missing.
     */
    public static String getImagePath(Context context, String category, String file_name) {
      // Only the path string is built; the file itself need not exist.
      return new ContextWrapper(context.getApplicationContext()).getDir(category, Context.MODE_PRIVATE) + File.separator + file_name;
    }

    public static Bitmap getImage(Context context, String category, String file_name) {
        File mFile = new File(getImagePath(context, category, file_name));
        Bitmap bmp = null;
        // A missing file also reports length 0, so the check returns null for both absent and
        // empty files. decodeFile returns null for data it cannot decode.
        if ((mFile.length() > 0) && mFile.exists()) {
            bmp = BitmapFactory.decodeFile(mFile.getPath());
        }
        return bmp;
    }

    public static Bitmap getImage(Context context, String category) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File dir = contextWrapper.getDir(category, Context.MODE_PRIVATE);
        Bitmap bmp = null;
        File[] list = dir.listFiles();
        if(list != null && list.length > 0){
            // Math.random() is in [0, 1), so with 3 files a draw of 0.99 gives 2.97, which
            // truncates to index 2.
            int rand = (int) (list.length * Math.random());
            if(rand == list.length) rand--;
            bmp = BitmapFactory.decodeFile(list[rand].getPath());
        }

        return bmp;
    }

    /**
     * Returns false when a regular file with this name (ignoring case) is already in the category
     * directory, and true otherwise, including when the directory is empty.
     */
    public static boolean isImageCheck(Context context, String category, String file_name) {
        ContextWrapper contextWrapper = new ContextWrapper(context.getApplicationContext());
        File dir = contextWrapper.getDir(category, Context.MODE_PRIVATE);
        File[] list = dir.listFiles();
        if(list != null && list.length > 0){
            for(int i=0; i<list.length; i++){
                if(list[i].isFile() && list[i].getName().equalsIgnoreCase(file_name)){
                    return false;
                }
            }
        }

        return true;
    }


    public static boolean isEmpty(String str){
        if(str == null) return true;
        if(str.isEmpty()) return true;
        // The literal text "null" in any case, as it may arrive from a stringified JSON null,
        // counts as empty just like null or "".
        if(str.equalsIgnoreCase("null")) return true;

        return false;
    }

    public static int convertDpToPixel(Context context, float dp)
    {
        // The result is truncated toward zero: 10 dp at a density of 2.75 is 27.5 px, which
        // becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Point getScreenSize(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point(0, 0);
        // getSize may exclude system decoration such as the navigation bar, so the result can be
        // smaller than the physical screen.
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static Bitmap TopRoundCrop(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap bitmap)
    {
        // The input is first converted to ARGB_8888 if needed, because the transparent corners
        // require an alpha channel.
        Bitmap safeBitmap = getAlphaSafeBitmap(pool, bitmap);

        // Pooled bitmaps can hold old pixels, which is why the canvas is cleared before drawing.
        Bitmap result = pool.get(safeBitmap.getWidth(), safeBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        BitmapShader shader = new BitmapShader(safeBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        RectF rectF = new RectF(0f, 0f, result.getWidth(), result.getHeight());

        // Glide's bitmap drawable lock is held while drawing on the canvas, and setBitmap(null)
        // detaches the canvas before the lock is released.
        TransformationUtils.getBitmapDrawableLock().lock();
        try
        {
            Canvas canvas = new Canvas(result);

            int rounder = Utils.convertDpToPixel(context, 10);

            // round only the top-left and top-right corners
            Path path = new Path();
            // The radii array holds x,y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two top corners get a 10 dp radius.
            path.addRoundRect(rectF, new float[] { rounder, rounder, rounder, rounder, 0, 0, 0, 0 }, Path.Direction.CW);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawPath(path, paint);

            canvas.setBitmap(null);
        }
        finally
        {
            TransformationUtils.getBitmapDrawableLock().unlock();
        }

        // A different object means getAlphaSafeBitmap made an intermediate copy; it goes back to
        // the pool, while the caller's original is left alone.
        if(!safeBitmap.equals(bitmap))
        {
            pool.put(safeBitmap);
        }

        return result;
    }

    private static Bitmap getAlphaSafeBitmap(
            @NonNull BitmapPool pool,
            @NonNull Bitmap maybeAlphaSafe) {
        // An ARGB_8888 bitmap is returned as is. Any other config is drawn onto a pooled ARGB_8888
        // bitmap of the same size.
        if (Bitmap.Config.ARGB_8888.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }

        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(argbBitmap);
        canvas.drawBitmap(maybeAlphaSafe, 0, 0, null);

        return argbBitmap;
    }

    public static String getMarketCode(final Context context)
    {
        // The context is not read; this always returns YINGYONGBAO_MARKET_CODE, "004".
        return Constants.YINGYONGBAO_MARKET_CODE;
    }
}
