/*
 * Draws a span's text inside a one-pixel outlined rounded rectangle of one colour. The box width
 * comes from getSize, so getSize must run before draw.
 */
package com.torlavio.youxitang.detail.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角tag标签
 */
public class RoundedTagSpan extends ReplacementSpan {
    private int color;
    private int cornerRadius;
    private int textWidth;//需要绘制的文字长度
    public RoundedTagSpan(int color, int cornerRadius) {
        this.color=color;
        this.cornerRadius=cornerRadius;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(color);
        paint.setAntiAlias(true);//消除锯齿
        // The box and the text are both lifted by one ascent. With ascent -30, descent 8 and
        // baseline 100, the box spans 40 to 78 and the text baseline sits at 70.
        RectF rectF = new RectF(x, y + paint.ascent()+paint.ascent(), x + textWidth, y + paint.descent()+paint.ascent());//文字的范围
        Paint bgPaint=new Paint();
        bgPaint.setColor(color);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(1);
        bgPaint.setAntiAlias(true);
        canvas.drawRoundRect(rectF,cornerRadius,cornerRadius,bgPaint);//画圆角矩形背景
        paint.setColor(color);
        // The shared paint was set to the tag colour above, so the text is drawn in that colour
        // too.
        canvas.drawText(text,start,end,x+cornerRadius,y+paint.ascent(),paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Adds one corner radius of padding on each side; the size returned is 2px wider than the
        // box.
        int measureText = (int) (paint.measureText(text, start, end)+cornerRadius*2);

        textWidth=measureText;
        return measureText+2;
    }
}
