/*
 * Runs a progress value from 0 to 1 again and again with a ValueAnimator. On each frame it draws
 * count circles whose phases are spread evenly over that cycle; each circle grows with its phase
 * and fades as it grows. start and stop own the animator. setColor and setCount only redraw, while
 * setDuration restarts a running animation so the new length takes effect.
 */
package me.norvedor.tunnelcat.ui.layouts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Draws rings that grow from the centre and fade, count rings spread over one duration.
 */
public class PulseLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int color = Color.BLUE;
    private int count = 1;
    private int duration = 3000;
    private float progress;

    public PulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; without this call no ring would ever be drawn.
        setWillNotDraw(false);
    }

    public void start() {
        // Cancels any earlier animator first, so two animators never both drive progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null && animator.isStarted();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        if (isStarted()) start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while stopped, even though stop resets progress to 0.
        if (!isStarted()) return;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < count; i++) {
            // With count 3 and progress 0.5 the phases are 0.5, 0.833 and 0.167 (1.167 mod 1), a
            // third of a cycle apart. A ring's radius reaches half the smaller side as its alpha,
            // 255 times (1 minus step), falls toward 0.
            float step = (progress + (float) i / count) % 1f;
            paint.setColor(color);
            paint.setAlpha((int) (255 * (1f - step)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * step, paint);
        }
    }
}
