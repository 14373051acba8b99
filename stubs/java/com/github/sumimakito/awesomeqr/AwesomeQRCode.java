/*
 * Replacement for AwesomeQRCode (not served): draws a plain QR code with ZXing, which does the
 * encoding. Only the create call the app makes; the background image and auto colour are not drawn.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class AwesomeQRCode {

    /**
     * A size x size bitmap: the code's modules in colorDark on colorLight, each module drawn at
     * dotScale of its cell, with margin pixels of colorLight around (or none without whiteMargin).
     */
    public static Bitmap create(String contents, int size, int margin, float dotScale, int colorDark, int colorLight,
                                Bitmap backgroundImage, boolean whiteMargin, boolean autoColor) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        int inner = whiteMargin ? size - 2 * margin : size;
        int offset = whiteMargin ? margin : 0;
        float cell = inner / (float) matrix.getWidth();
        float inset = cell * (1 - dotScale) / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(colorLight);
        Paint paint = new Paint();
        paint.setColor(colorDark);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    float left = offset + x * cell;
                    float top = offset + y * cell;
                    canvas.drawRect(left + inset, top + inset, left + cell - inset, top + cell - inset, paint);
                }
            }
        }
        return bitmap;
    }
}
