/*
 * Renders a string as a QR code bitmap with ZXing: the content is encoded into a BitMatrix, and
 * each set module becomes a black pixel on a white RGB_565 bitmap.
 */
package com.drarara.mobile.virtualcard.business;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.drarara.mobile.virtualcard.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class QRCode {

    public Bitmap gen(String content) throws WriterException {
        // A square three quarters of the screen width, e.g. 1080 pixels gives 1080 * 3 / 4 = 810.
        int width = DeviceUtils.getScreenWidth() * 3 / 4;
        return gen(content, width, width, null);
    }

    /**
     * 生成二维码
     *
     * @param content 二维码生成内容
     * @param width   二维码的宽度
     * @param height  二维码的高度
     */
    public Bitmap gen(String content, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {
        // The margin defaults to 0, and caller hints are added afterwards, so a caller-supplied
        // MARGIN overrides it.
        Map<EncodeHintType, Object> hintMap = new HashMap<>();
        //设置二维码白色边距 (值越大白色区域越大)
        hintMap.put(EncodeHintType.MARGIN, 0);
        if (hints != null) {
            hintMap.putAll(hints);
        }
        //生成二维码
        BitMatrix matrix = new MultiFormatWriter().encode(
                content, BarcodeFormat.QR_CODE, width, height, hintMap);

        // The bitmap uses the matrix dimensions rather than the requested width and height,
        // because the encoder's output size is what the pixel loop reads.
        int w = matrix.getWidth();
        int h = matrix.getHeight();

        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.WHITE;
        }
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                if (matrix.get(j, i)) {
                    // Pixels are row-major, so row i and column j sit at i * w + j; matrix.get
                    // takes x first, hence (j, i).
                    pixels[i * w + j] = Color.BLACK;
                }
            }
        }
        final Bitmap createBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        createBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return createBitmap;
    }

}
