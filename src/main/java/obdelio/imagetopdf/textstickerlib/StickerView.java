/*
 * Draws a list of stickers over the FrameLayout's children and handles touches on them. Stickers
 * are drawn in list order, so later ones sit on top. onInterceptTouchEvent decides at each DOWN: a
 * hit on the selected sticker's delete icon removes it, a hit on a sticker (topmost first) selects
 * it and starts a drag, and anything else clears the selection and leaves the gesture to the
 * children. onTouchEvent then drags or two-finger zooms by resetting the sticker's matrix to a
 * copy taken when the step began and applying the total change, and reports the outcome to the
 * listener at UP. current is the shared selection: it gets the frame and icon, and replace and
 * removeCurrentSticker act on it.
 */
package obdelio.imagetopdf.textstickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout that draws text stickers over its children. Touching a sticker selects it (frame
 * plus a delete icon at its top-left corner); one finger drags it, two fingers zoom it about its
 * centre. Touches that miss every sticker go on to the children.
 */
public class StickerView extends FrameLayout {
    /** Kept equal to "horizontal layout" by MainActivity; decides where a new sticker goes. */
    public static boolean isHori;

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    /**
     * Hit-testing walks this list backwards, so the sticker drawn last wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot of the matrix at the start of a drag or zoom, so each move applies the total change
     * since then instead of adding up small steps.
     */
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius, margin;
    private final int touchSlop;
    private Sticker current;
    private OnStickerOperationListener listener;
    /**
     * handling: this view owns the current gesture. moved: the drag has passed the touch slop.
     * zoomed: at least one zoom step has happened.
     */
    private boolean handling, moved, zoomed;
    private int mode = NONE;
    /**
     * oldDist is the finger spacing when the zoom began. centerX and centerY are the sticker's
     * centre in view coordinates at that moment.
     */
    private float downX, downY, oldDist, centerX, centerY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Used both to draw the delete icon and as its hit radius.
        iconRadius = 12 * density;
        margin = 20 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GRAY);
        iconPaint.setStrokeWidth(2 * density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker near the top (vertical layout) or the left (horizontal), selected. */
    public void addSticker(Sticker sticker) {
        // Placement uses the view's current size and the sticker's own size, so both should be set
        // before this call. Example in vertical mode: view 1080 wide, sticker 600 wide gives x =
        // 240, y = margin.
        if (isHori)
            sticker.getMatrix().setTranslate(margin, (getHeight() - sticker.getHeight()) / 2f);
        else
            sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, margin);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /**
     * Redraws a held sticker in place with its new content; a sticker not held takes the selected
     * sticker's place and transform. Returns false when there is nothing to replace.
     */
    public boolean replace(Sticker sticker) {
        // A sticker already in the list keeps its matrix, so a redraw is all it needs.
        if (!stickers.contains(sticker)) {
            if (current == null)
                return false;
            // Only the transform is copied; the new sticker keeps its own width and height.
            sticker.getMatrix().set(current.getMatrix());
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
        }
        invalidate();
        return true;
    }

    public void removeCurrentSticker() {
        if (current == null)
            return;
        // Kept so the listener still gets the removed sticker after current is cleared.
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null)
            listener.onStickerDeleted(removed);
    }

    /** Clears the selection, so no frame or delete icon is drawn. */
    public void removeAllline() {
        current = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers)
            s.draw(canvas);
        if (current == null)
            return;
        // The four corners in view coordinates, clockwise from the sticker's own top-left;
        // drawLines takes them as four point pairs, one per side.
        float[] a = current.mapPoint(0, 0), b = current.mapPoint(current.getWidth(), 0);
        float[] c = current.mapPoint(current.getWidth(), current.getHeight());
        float[] d = current.mapPoint(0, current.getHeight());
        canvas.drawLines(new float[]{a[0], a[1], b[0], b[1], b[0], b[1], c[0], c[1],
                c[0], c[1], d[0], d[1], d[0], d[1], a[0], a[1]}, framePaint);
        iconPaint.setColor(Color.RED);
        // The icon sits on corner a, the same point onInterceptTouchEvent hit-tests for deletion.
        canvas.drawCircle(a[0], a[1], iconRadius, iconPaint);
        iconPaint.setColor(Color.WHITE);
        float r = iconRadius / 2;
        canvas.drawLine(a[0] - r, a[1] - r, a[0] + r, a[1] + r, iconPaint);
        canvas.drawLine(a[0] - r, a[1] + r, a[0] + r, a[1] - r, iconPaint);
    }

    /** Takes the gesture only when the DOWN lands on a sticker or the delete icon. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN decides ownership. Once this view takes a gesture, its later events go
        // straight to onTouchEvent; otherwise they go to the children.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN)
            return false;
        mode = NONE;
        moved = false;
        zoomed = false;
        downX = ev.getX();
        downY = ev.getY();
        // handling starts true and is reset only on a miss; onTouchEvent returns it for DOWN.
        handling = true;
        if (current != null) {
            float[] p = current.mapPoint(0, 0);
            // The icon is checked before any sticker, so a tap on the icon deletes even where it
            // overlaps another sticker. mode stays NONE, so the rest of that gesture does nothing.
            if (Math.hypot(downX - p[0], downY - p[1]) <= iconRadius) {
                removeCurrentSticker();
                return true;
            }
        }
        // From last to first, so the topmost sticker under the finger is chosen.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(i);
            if (s.contains(downX, downY)) {
                current = s;
                mode = DRAG;
                downMatrix.set(s.getMatrix());
                // Stops ancestors such as a scrolling parent from taking over the drag.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                if (listener != null)
                    listener.onTouch(s);
                return true;
            }
        }
        // A miss deselects everything and notifies removeline.
        handling = false;
        current = null;
        invalidate();
        if (listener != null)
            listener.removeline();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The value returned for DOWN decides whether this view gets the rest of the
                // gesture: false after a miss, so the gesture is dropped here if no child took it.
                return handling;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only starts a zoom while a sticker is being dragged. Once a
                // lifted finger sets mode to NONE, putting a finger back down does not start a new
                // zoom in the same gesture.
                if (current != null && mode != NONE) {
                    oldDist = spacing(ev);
                    // Spacings of 10 px or less are rejected, because oldDist is the divisor of
                    // the scale.
                    if (oldDist > 10) {
                        mode = ZOOM;
                        // The zoom starts from the matrix as the drag left it.
                        downMatrix.set(current.getMatrix());
                        // The centre is fixed when the zoom starts, so scaling happens about that
                        // point even as the fingers move.
                        float[] c = current.mapPoint(current.getWidth() / 2f, current.getHeight() / 2f);
                        centerX = c[0];
                        centerY = c[1];
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null)
                    break;
                if (mode == DRAG) {
                    float dx = ev.getX() - downX, dy = ev.getY() - downY;
                    // Until the finger passes the slop the sticker stays put, so a small wobble
                    // still counts as a click at UP.
                    if (!moved && Math.hypot(dx, dy) < touchSlop)
                        break;
                    moved = true;
                    // Reset and translate by the total offset: DOWN at (100, 100) and now at (130,
                    // 90) gives a translate of (30, -10) from the snapshot.
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postTranslate(dx, dy);
                    invalidate();
                    if (listener != null)
                        listener.onDrag(current);
                } else if (mode == ZOOM && ev.getPointerCount() > 1) {
                    // Scale relative to the snapshot: oldDist 200 and a spacing of 300 now gives
                    // 1.5.
                    float scale = spacing(ev) / oldDist;
                    zoomed = true;
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postScale(scale, scale, centerX, centerY);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted finger ends the zoom; the remaining finger does not drag on.
                if (mode == ZOOM)
                    mode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Zoom takes priority over drag, and a click is reported only if mode is still
                // DRAG, meaning no zoom and no movement past the slop.
                if (current != null && listener != null) {
                    if (zoomed)
                        listener.onStickerZoomFinished(current);
                    else if (moved)
                        listener.onStickerDragFinished(current);
                    else if (mode == DRAG)
                        listener.onStickerClicked(current);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture resets the mode without any finish callback.
                mode = NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent ev) {
        // Distance between the first two pointers; it is only called when at least two are down.
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    /**
     * Called from this view: onTouch when a DOWN selects a sticker, onDrag on each drag step, one
     * of the click, drag-finished or zoom-finished callbacks at UP, onStickerDeleted after
     * removal, and removeline on a miss.
     */
    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void removeline();

        void Ontap(Sticker sticker);

        void onDoubletap(Sticker sticker);

        void onDrag(Sticker sticker);

        void onTouch(Sticker sticker);
    }
}
