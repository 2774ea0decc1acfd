/*
 * Downloads an image through a Volley ImageLoader, writes it as a JPEG into the app's writable
 * temp directory and reports the file path or a failure to a SaveResultListener. saveImageFromUrl
 * checks the URL and the loader, then hands an ImageResponseListener to the loader, and that
 * listener does the writing in onResponse.
 */
package com.belvaza.ui.activity.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belvaza.utils.CacheFileUtils;
import com.belvaza.utils.ImageHelper;
import com.belvaza.utils.MiscUtils;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class ImageSaver {

    private final Context context;

    private final SaveResultListener callback;

    public ImageSaver(Context context, SaveResultListener callback) {
        this.callback = callback;
        this.context = context;
    }

    public void saveImageFromUrl(String url, ImageLoader imageLoader) {
        // A non-http URL or a null loader fails at once, before any request is made.
        if (!MiscUtils.isHttpUrl(url) || imageLoader == null) {
            callback.onSaveFailed();
            return;
        }
        ImageResponseListener responseListener = new ImageResponseListener();
        imageLoader.get(url, responseListener);
    }

    /**
     * Inner, not static, so it can reach the outer callback and context.
     */
    class ImageResponseListener implements ImageLoader.ImageListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            ImageSaver.this.callback.onSaveFailed();
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

            // Responses without a bitmap are ignored
            if (response != null && response.getBitmap() != null) {

                // Volley can first call onResponse with a null bitmap while a request is in
                // flight, so only the later call that carries the bitmap writes a file.
                boolean succ = true;

                // The file name from ImageHelper.createImageFileName is joined to the temp
                // directory path with the platform separator.
                File tempFile = new File(CacheFileUtils.getWritableTempDir(context).getPath() + File.separator
                        + ImageHelper.createImageFileName());

                try {
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    boolean written;
                    try {
                        // 100 is the highest JPEG quality; compress returns false when it could
                        // not write the bitmap.
                        written = response.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        // Closing in finally releases the file even when compress throws; a failed
                        // close raises an IOException that is caught below.
                        fos.close();
                    }
                    if (written) {
                        ImageSaver.this.callback.onSaved(tempFile.getAbsolutePath());
                    } else {
                        ImageSaver.this.callback.onSaveFailed();
                    }
                } catch (IOException e) {
                    // Only a file that cannot be opened or closed sets succ to false. The other
                    // outcomes have already called back.
                    succ = false;
                }

                if (!succ) {
                    ImageSaver.this.callback.onSaveFailed();
                }
            }
        }
    }

    public static interface SaveResultListener {

        /**
         * Receives the absolute path of the written JPEG.
         */
        void onSaved(String path);

        void onSaveFailed();
    }

}
