/*
 * Draws a colour panel with hue running left to right and brightness falling top to bottom, marks
 * the touched point with a white ring and reports that point's colour. onTouchEvent clamps each
 * touch into the view, stores it in markX and markY, asks for a redraw and passes colorAt's result
 * to the listener. colorAt must stay in step with the shaders built in onSizeChanged.
 */
package com.calretor.xiaoming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色板：横向是色相，自上而下变暗；手指按下或拖动时回调手指所在点的颜色
 */
public class ColorPickView extends View {
    private final Paint panelPaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing has been touched yet, so onDraw skips the ring; touches are clamped to 0 or
     * more, so any touch clears this state.
     */
    private float markX = -1;
    private float markY = -1;
    private OnColorChangedListener listener;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 色相渐变的七个色标等距排列，与 colorAt 的换算一致
        Shader hue = new LinearGradient(0, 0, w, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null, Shader.TileMode.CLAMP);
        Shader dark = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        // The second shader runs from clear at the top to black at the bottom and is laid over the
        // hue, so the top row is full hue and the bottom row is black.
        panelPaint.setShader(new ComposeShader(hue, dark, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), panelPaint);
        if (markX >= 0) {
            canvas.drawCircle(markX, markY, 12, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            markX = Math.max(0, Math.min(event.getX(), getWidth()));
            markY = Math.max(0, Math.min(event.getY(), getHeight()));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colorAt(markX, markY));
            }
        }
        // Returning true for every event keeps the MOVE events of a gesture coming after its DOWN.
        return true;
    }

    private int colorAt(float x, float y) {
        // Example: in a 300 by 200 view, x = 150 gives hue 180 (cyan) and y = 50 gives value 0.75;
        // at x = width the hue is 360, which % 360 wraps to 0, red, matching the gradient's last
        // stop.
        float hue = 360f * x / getWidth();
        float value = 1f - y / getHeight();
        return Color.HSVToColor(new float[]{hue % 360f, 1f, value});
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
