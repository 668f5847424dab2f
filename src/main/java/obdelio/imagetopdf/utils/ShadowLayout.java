package obdelio.imagetopdf.utils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws a soft dark rounded-rect shadow behind each child. The caller gives the child margins of
 * the shadow size so the blur shows around it.
 */
public class ShadowLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCornerRadius;
    private float mShadowRadius;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No layer of its own: the child image composites its layer onto what lies behind it.
        mPaint.setColor(0x80000000);
    }

    public void radiusToView(float radius) {
        mCornerRadius = radius;
    }

    /** Blur size of the shadow in px; 0 draws no shadow. */
    public void setShadowRadius(float radius) {
        mShadowRadius = radius;
    }

    public void invalidateShadow() {
        mPaint.setMaskFilter(mShadowRadius > 0 ? new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL) : null);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShadowRadius > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == VISIBLE) {
                    canvas.drawRoundRect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom(),
                            mCornerRadius, mCornerRadius, mPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
