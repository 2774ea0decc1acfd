package com.belvaza.ui.activity.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.belvaza.enterprise.standard.R;
import com.belvaza.utils.ImageHelper;
import com.belvaza.utils.MiscUtils;

public class BitmapScaler {

    public static Bitmap scaleToScreen(Context context, Bitmap bitmap) {

        // Width and height come from the same dimension, so the fit box is square.
        int width = context.getResources().getDimensionPixelSize(R.dimen.maign_maign_190dp);
        int height = context.getResources().getDimensionPixelSize(R.dimen.maign_maign_190dp);

        int screenWidth = MiscUtils.getScreenWidth(context);
        int screenHeight = MiscUtils.getScreenHeight(context) - MiscUtils.getStatusBarHeight(context);

        double screenRatio = (double) screenWidth / (double) screenHeight;

        int newBitmapWidth = bitmap.getWidth();
        // This is the height at the bitmap's own width that matches the usable screen's aspect
        // ratio. For example, width 1080 on a 1080x1920 area gives 1920. It is capped at the
        // bitmap's own height so createBitmap stays within bounds.
        int newBitmapHeight = Math.min(bitmap.getHeight(), (int) (newBitmapWidth / screenRatio));

        Point fitSize = ImageHelper.fitSize(screenWidth, screenHeight, width, height, true);

        Bitmap newBmp = null;

        if (fitSize.x != bitmap.getWidth()) {
            float scale = (float) fitSize.x / (float) bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), newBitmapHeight, matrix, true);
        } else {// 不缩放
            // This crop keeps fitSize.y rows, so the bitmap must be at least that tall.
            newBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), fitSize.y, null, true);
        }

        return newBmp;
    }

}
