/*
 * Clips the image to the largest centred circle and, when borderThickness is above 0, strokes a
 * ring of borderOutsideColor around it; both setters trigger a redraw.
 */
package com.calretor.xiaoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，可带一圈边框
 */
public class RoundedImageView extends ImageView {
    private int borderThickness = 0;
    private int borderOutsideColor = 0;
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderThickness(int borderThickness) {
        this.borderThickness = borderThickness;
        invalidate();
    }

    public void setBorderOutsideColor(int borderOutsideColor) {
        this.borderOutsideColor = borderOutsideColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // 图片裁成圆形，边框画在外圈
        clipPath.reset();
        // Example: a 100 by 80 view with thickness 4 has radius 40; the image is clipped to radius
        // 36, and the 4 px stroke centred at 38 covers 36 to 40.
        clipPath.addCircle(cx, cy, radius - borderThickness, Path.Direction.CW);
        // save and restore keep the clip off the border, which is drawn after it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderThickness > 0) {
            borderPaint.setStrokeWidth(borderThickness);
            borderPaint.setColor(borderOutsideColor);
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
        }
    }
}
