package obdelio.imagetopdf.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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
    /** The shadow, drawn on a bitmap (BlurMaskFilter needs a software canvas); null: redraw. */
    private Bitmap mShadow;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No software layer here: a child with its own layer paint (RoundedCornerImage, SRC_ATOP)
        // would be composited onto this layer's transparent pixels and not show.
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
        mShadow = null;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mShadow = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mShadowRadius > 0 && getWidth() > 0 && getHeight() > 0) {
            if (mShadow == null) {
                mShadow = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas shadow = new Canvas(mShadow);
                for (int i = 0; i < getChildCount(); i++) {
                    View c = getChildAt(i);
                    if (c.getVisibility() == VISIBLE) {
                        shadow.drawRoundRect(new RectF(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()),
                                mCornerRadius, mCornerRadius, mPaint);
                    }
                }
            }
            canvas.drawBitmap(mShadow, 0, 0, null);
        }
        super.dispatchDraw(canvas);
    }
}
