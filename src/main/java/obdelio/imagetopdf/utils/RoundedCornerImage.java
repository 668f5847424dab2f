package obdelio.imagetopdf.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * ImageView that clips its content to a rounded rectangle over the drawable's on-screen bounds.
 * The corner radius is 0 until setRadius is called.
 */
public class RoundedCornerImage extends AppCompatImageView {

    private final boolean IS_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private final PorterDuffXfermode mLayerXfer =
            new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    private final Paint mClipPaint = new Paint();
    private final Paint mLayerPaint = new Paint();
    private final Paint mMaskPaint = new Paint();

    private final RectF mMaskBounds = new RectF();

    private final RectF mTmpBounds = new RectF();
    private final Path mMaskPath = new Path();
    private boolean mAntiAlias;
    float radius;

    public RoundedCornerImage(Context context) {
        super(context);
        initView(context, null);
    }

    public RoundedCornerImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RoundedCornerImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Goes to super directly because the override below ignores the call once a layer type is
        // set.
        super.setWillNotCacheDrawing(false);
        mClipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        updateLayerPaint(mLayerPaint);
        setAntiAlias(true);
        // The hardware layer gives the view its own buffer, so the SRC_IN and SRC_ATOP modes blend
        // against the mask rather than whatever lies behind the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, mLayerPaint);
    }

    protected void updateLayerPaint(Paint layerPaint) {
        layerPaint.setXfermode(mLayerXfer);
    }

    /**
     * Forces the mask Xfermode Path to be updated. Should be called whenever the path
     * is valid and has changed to ensure that the path is updated. However, calls
     * are optional as {@link #draw(android.graphics.Canvas)} will also check
     * for path invalidations.
     */
    public void setMaskPathDirty() {
        // An emptied cache differs from any non-empty drawable bounds, so the next draw rebuilds
        // the path.
        mMaskBounds.setEmpty();
    }

    /**
     * Sets whether or not anti-aliasing should be used for the masking Xfermode.
     * If set to {@code true}, Xfermode will apply anti-aliasing.
     *
     * @param antiAlias Whether anti-aliasing should be used.
     */
    public void setAntiAlias(boolean antiAlias) {
        if (mAntiAlias != antiAlias) {
            mAntiAlias = antiAlias;
            mMaskPaint.setAntiAlias(antiAlias);
            mClipPaint.setAntiAlias(antiAlias);
            mLayerPaint.setAntiAlias(antiAlias);
            invalidate();
        }
    }

    /**
     * Only passes the call on while no layer type is set.
     */
    @Override
    public void setWillNotCacheDrawing(boolean willNotCacheDrawing) {
        if (getLayerType() == LAYER_TYPE_NONE) {
            super.setWillNotCacheDrawing(willNotCacheDrawing);
        }
    }

    /**
     * Overriden to make sure the layer paint is updated after a background update
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // Null when the super constructor sets a background before this class's fields are
        // initialised.
        if (mLayerPaint != null) {
            updateLayerPaint(mLayerPaint);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void draw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        int saveCount = 0;

        if (drawable != null) {
            mTmpBounds.set(drawable.getBounds());
            mTmpBounds.offset(getPaddingLeft(), getPaddingTop());

            final Matrix imageMatrix = getImageMatrix();
            if (imageMatrix != null) {
                imageMatrix.mapRect(mTmpBounds);
            }
            // Clamps to the view. If there is no overlap, intersect leaves mTmpBounds unchanged.
            mTmpBounds.intersect(0, 0, getWidth(), getHeight());

            // The path is rebuilt only when the bounds change. A new radius forces this through
            // setMaskPathDirty.
            if (!mTmpBounds.equals(mMaskBounds)) {
                mMaskBounds.set(mTmpBounds);
                updateMask(mMaskPaint, mMaskPath, mTmpBounds);
            }


            // A hard clip gives jagged edges, so it is used only when anti-aliasing is off.
            if (IS_JELLY_BEAN_MR2 && !mAntiAlias) {
                // We can simply clip the path on Jelly Bean MR2+.
                saveCount = canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.clipPath(mMaskPath);
            } else {
                // First, render the path out to the canvas...
                canvas.drawPath(mMaskPath, mMaskPaint);
                // ...then render the View using the paint (4: layer with alpha).
                saveCount = canvas.saveLayer(null, mClipPaint, 4);
            }

        }

        super.draw(canvas);

        if (drawable != null) {
            // Without a drawable nothing was saved, so skipping the restore keeps the save stack
            // balanced.
            canvas.restoreToCount(saveCount);
        }
    }


    public void setRadius(float radius){
        this.radius= radius;
        setMaskPathDirty();
        invalidate();
    }

    private void updateMask(Paint mMaskPaint, Path mMaskPath, RectF mTmpBounds) {
        mMaskPath.rewind();
        mMaskPath.addRoundRect(mTmpBounds, radius, radius, Path.Direction.CW);
    }

}
