/*
 * Draws QR codes into bitmaps with ZXing and overlays a centred logo. Create2DCode encodes the
 * content into a BitMatrix, then copies each module into a pixel array as black or the given
 * background colour; addLogo copies a code onto a new bitmap and draws the logo over its centre,
 * scaled to a fifth of the code's width. Both build new bitmaps instead of drawing into their
 * inputs.
 */
package com.drarara.mobile.virtualcard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具类
 */
public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     * @param width   宽度
     * @param height  高度
     * @param bgColor 背景色(黑色模块以外的颜色)
     * @param aliPay  支付宝码不加logo，用M级纠错；其余码可能盖上logo，用H级纠错
     */
    public Bitmap Create2DCode(String content, int width, int height, int bgColor, boolean aliPay) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Margin 0 drops ZXing's quiet zone, so the code's modules reach the bitmap's edges.
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, aliPay ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        // ZXing can return a matrix larger than the requested size, so the bitmap is sized from
        // the matrix, not from width and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: pixel (x, y) sits at y * w + x, e.g. (3, 2) in a width-100
                // matrix lands at index 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : bgColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 在二维码中间加logo，logo边长为二维码的1/5
     */
    public Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero logo width would make the scale below infinite, so any zero dimension returns the
        // source unchanged.
        if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Scale that makes the logo a fifth of the code's width: a 500 px code and a 200 px logo
        // give 500 / 5 / 200 = 0.5, so the logo is drawn 100 px wide, with its height scaled by
        // the same factor to keep its aspect.
        float scale = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the canvas centre, then drawing the logo at its unscaled centred position,
        // keeps the logo's centre on the code's centre after the scale.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return bitmap;
    }
}
