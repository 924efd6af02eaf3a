/*
 * Turns camera preview frames into QR decode attempts and returns the first decoded text to the
 * caller. The camera is opened, measured and given this activity as its preview callback in
 * onResume, and fully released in onPause. Preview starts only in surfaceCreated and only if a
 * camera was opened. Each frame's luminance plane goes through ZXing's QRCodeReader; a frame
 * without a readable code is dropped and the next one is tried.
 */
package com.talnolix.HyunDaiDutyFreeShop;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnolix.HyunDaiDutyFreeShop.common.Utils;

/**
 * Scans a QR code from the camera preview. The first frame that decodes finishes with RESULT_OK
 * and the text in the "result" extra; back finishes with RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class qr_codeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "qr_codeActivity";

    private SurfaceView surfaceView;
    private Camera camera;
    private Camera.Size previewSize;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            // The frame size is read once here; onPreviewFrame relies on it to know how many
            // leading bytes are luminance.
            previewSize = camera.getParameters().getPreviewSize();
            // This rotates only what is shown on screen; the bytes given to onPreviewFrame stay in
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            Utils.LogError(TAG, "camera unavailable", e);
            // If no camera can be opened, the scanner closes without setting a result, so the
            // caller receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can still be created after onResume failed and called finish; without a
        // camera there is nothing to preview.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Utils.LogError(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /** Preview frames are NV21: the first width x height bytes are the luminance plane. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // isFinishing stops further decoding once a result has been set, since frames keep
        // arriving until onPause.
        if (data == null || isFinishing()) return;
        // The crop covers the whole frame, so a 640x480 preview reads its first 307200 bytes as
        // grey levels; the last argument leaves the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // no readable QR code in this frame yet
        } finally {
            // Runs after both a hit and a miss, so state left from one attempt never carries into
            // the next frame.
            reader.reset();
        }
    }
}
