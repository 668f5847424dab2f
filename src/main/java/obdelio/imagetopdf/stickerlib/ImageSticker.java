/*
 * Draggable, resizable, rotatable image overlay that sits inside a RelativeLayout parent and keeps
 * its position as left and top margins in the shared LayoutParams field lp. The constructor
 * inflates the handle layout and attaches one touch listener to the sticker body and one to each
 * handle. Each listener saves a start point, size and margins into shared fields on ACTION_DOWN
 * and derives a new size, margin or rotation from them on ACTION_MOVE, so a move depends on the
 * matching down having run first. The freez flag blocks edits, and the handlers also change
 * visibility and scroll interception on static views of MainActivity.
 */
package obdelio.imagetopdf.stickerlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.activities.MainActivity;

/**
 * The sticker is its own layGroup, so size, margins and rotation set through layGroup apply to the
 * whole overlay, handles included.
 */
@SuppressLint("ViewConstructor")
public class ImageSticker extends RelativeLayout {
    public LayoutInflater mInflater;
    Context cntx;

    ImageView image, btndel, btnrot, btnscl, imgring;
    RelativeLayout layGroup, layBg, btnXScale1, btnYScale1, btnXScale2, btnYScale2;
    /**
     * Shared by every handler. The handles reload it from the current layout params on each event,
     * so changes made by the body drag carry over to them.
     */
    RelativeLayout.LayoutParams lp;
    /**
     * Margins saved on ACTION_DOWN by the scale handles. The mirrored handles compute the new left
     * or top margin from them and put back the saved right or bottom margin.
     */
    int margl, margt, marr, marb;
    /**
     * basex and basey mean different things per handler. For the body drag they are the finger's
     * offset from the margins. For the scale handles they are the raw start point. For rotation
     * they are the start vector from the pivot with y pointing up. i only feeds setImageId.
     */
    int pivx, pivy, basex, basey, basew, baseh, i = 0;
    /**
     * bitmain is the bitmap currently shown. The flip methods replace it with a mirrored copy.
     */
    Bitmap originalBitmap, bitmain;
    /**
     * Rotation of the sticker at rotate-down, which the drag angle is added to.
     */
    float startDegree;
    /**
     * While true, drag, resize, rotate, delete and flip leave the sticker unchanged.
     */
    boolean freez = false;
    int imgID;

    @SuppressLint("ClickableViewAccessibility")
    public ImageSticker(final Context context, Bitmap mBitmap) {
        super(context);
        cntx = context;
        layGroup = this;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.image_sticker, this, true);
        btndel = findViewById(R.id.del);
        btnrot = findViewById(R.id.rotate);
        btnscl = findViewById(R.id.sacle);
        imgring = findViewById(R.id.image);
        btnXScale1 = findViewById(R.id.h_scale);
        btnYScale1 = findViewById(R.id.v_scale);
        btnXScale2 = findViewById(R.id.h_scale2);
        btnYScale2 = findViewById(R.id.v_scale2);
        // The sticker starts at 250 by 250 pixels. The resize handles later grow or shrink it from
        // this size.
        lp = new RelativeLayout.LayoutParams(250, 250);
        layGroup.setLayoutParams(lp);
        image = findViewById(R.id.clipart);
        bitmain = mBitmap;
        image.setImageBitmap(bitmain);
        // The tag starts at 0 and is replaced by the tint color whenever setColor runs.
        image.setTag(0);
        setOnTouchListener(new OnTouchListener() {
            // Gets only the ACTION_DOWN event from the body listener. Its double-tap callback
            // returns false.
            final GestureDetector gestureDetector = new GestureDetector(cntx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }
            });

            public boolean onTouch(View v, MotionEvent event) {
                // Handles are shown on every touch, even while frozen.
                visiball();
                // Stops both scroll containers from taking over the gesture, so a drag moves the
                // sticker instead of scrolling the page.
                MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);
                if (!freez) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            gestureDetector.onTouchEvent(event);
                            layGroup.bringToFront();
                            layGroup.performClick();
                            // Offset of the finger from the current margin, so on a move x - basex
                            // keeps the same grab point. Example: leftMargin 100 and rawX 300 give
                            // basex 200. Moving to rawX 350 then sets leftMargin to 150.
                            basex = (int) (event.getRawX() - lp.leftMargin);
                            basey = (int) (event.getRawY() - lp.topMargin);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            layBg = (RelativeLayout) getParent();
                            // Keep at least a third of the sticker inside the parent
                            if ((x - basex) > -(layGroup.getWidth() * 2 / 3) && ((x - basex) < (layBg.getWidth() - layGroup.getWidth() / 3)))
                                lp.leftMargin = x - basex;
                            // Same limit vertically, with exclusive bounds. If the new value falls
                            // outside, the old margin is kept rather than clamped. Example:
                            // sticker height 300 in a parent 900 high allows topMargin only
                            // between -200 and 800.
                            if ((y - basey) > -(layGroup.getHeight() * 2 / 3) && ((y - basey) < (layBg.getHeight() - layGroup.getHeight() / 3)))
                                lp.topMargin = y - basey;
                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the sticker when the left or top margin pushes it toward
                            // the parent's right or bottom edge.
                            lp.rightMargin = -9999999;
                            lp.bottomMargin = -9999999;
                            layGroup.setLayoutParams(lp);
                            break;
                    }
                }
                // The touch is always consumed, frozen or not, so the parent never sees it.
                return true;
            }
        });


        // Corner handle that resizes both sides evenly around the center.
        btnscl.setOnTouchListener(new OnTouchListener() {

            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {


                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // Read fresh because the body drag or another handle may have changed the
                    // params since the last event.
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();

                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            margl = lp.leftMargin;
                            margt = lp.topMargin;
                            marr = lp.rightMargin;
                            marb = lp.bottomMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:

                            MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                            MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();

                            // Angle of the drag vector in screen coordinates, shifted into the
                            // range 0 to 360 degrees.
                            float newDeg = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                            if (newDeg < 0) {
                                newDeg += 360f;
                            }

                            x -= basex;
                            y -= basey;
                            // Project the drag onto the sticker's rotated axes
                            double diagx = Math.sqrt(x * x + y * y);
                            x = (int) (diagx * Math.cos(Math.toRadians(newDeg - layGroup.getRotation())));
                            y = (int) (diagx * Math.sin(Math.toRadians(newDeg - layGroup.getRotation())));
                            // Width and height both grow by twice the y component, and each margin
                            // moves back by y, so the center stays put. Example: a 300 by 200
                            // sticker dragged to y = 50 becomes 400 by 300, with margins 50
                            // smaller.
                            int neww = y * 2 + basew;
                            int newh = y * 2 + baseh;
                            // Width and height are checked separately against 150 pixels, so on a
                            // non-square sticker one side can stop shrinking while the other still
                            // shrinks.
                            if (neww > 150) {
                                lp.width = neww;
                                lp.leftMargin = margl - y;
                            }
                            if (newh > 150) {
                                lp.height = newh;
                                lp.topMargin = margt - y;
                            }

                            layGroup.setLayoutParams(lp);

                            // Fires the sticker's long-click handling after each resize step.
                            layGroup.performLongClick();
                            break;
                    }
                    return true;
                }
                // Only reached when freez is true, so this listener also always consumes the
                // event.
                return freez;
            }
        });

        // Handle that turns the sticker about its center.
        btnrot.setOnTouchListener(new OnTouchListener() {
            int x, y;

            @SuppressLint({"NewApi", "ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {
                    MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                    MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    layBg = (RelativeLayout) getParent();
                    int[] loc = new int[2];
                    // Raw screen coordinates are shifted by the parent's screen position so they
                    // can be compared with margin-based coordinates.
                    layBg.getLocationOnScreen(loc);
                    x = (int) event.getRawX() - loc[0];
                    y = (int) event.getRawY() - loc[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();
                            startDegree = layGroup.getRotation();
                            // Pivot is the sticker's center in parent coordinates, found from the
                            // margins plus half of the current size.
                            pivx = lp.leftMargin + getWidth() / 2;
                            pivy = lp.topMargin + getHeight() / 2;
                            basex = x - pivx;
                            // y is flipped so the start vector uses y pointing up, matching the
                            // angle computed on each move.
                            basey = pivy - y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getRawX() - loc[0];
                            y = (int) event.getRawY() - loc[1];

                            // Both angles use y pointing up: basey was pivy - y at touch down,
                            // and the current vector is (x - pivx, pivy - y). Subtracting the
                            // current angle from the start angle gives a positive value for a
                            // clockwise drag, which matches View.setRotation. For example, with
                            // a start angle of 0, dragging from the pivot's right to below it
                            // gives 0 - (-90) = 90.
                            int a = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(pivy - y, x - pivx)));
                            // Shifts a negative difference into the range 0 to 360.
                            if (a < 0) {
                                a += 360;
                            }

                            // Wraps the sum into one turn. Example: start 350 and a = 30 give
                            // rotation 20.
                            layGroup.setRotation((startDegree + a) % 360);
                            break;
                    }
                    return true;
                }
                return freez;
            }
        });

        btndel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!freez) {
                    layBg = (RelativeLayout) getParent();
                    // The parent's click handling runs first, while the sticker is still attached,
                    // then the sticker is removed.
                    layBg.performClick();
                    layBg.removeView(layGroup);
                    MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                    MainActivity.stickerOperationLayout.setVisibility(INVISIBLE);
                    // Brings back the main bottom bar in place of the sticker tools.
                    MainActivity.mainBottomLayout.setVisibility(VISIBLE);
                }
            }
        });
        // Handle that changes only the width, keeping the left margin, so the sticker grows or
        // shrinks to the right.
        btnXScale1.setOnTouchListener(new OnTouchListener() {
            int x, y;

            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();

                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            margl = lp.leftMargin;
                            margt = lp.topMargin;
                            marr = lp.rightMargin;
                            marb = lp.bottomMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                            MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();

                            float newangle = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                            if (newangle < 0) {
                                newangle += 360f;
                            }

                            x -= basex;
                            y -= basey;
                            double diagx = Math.sqrt(x * x + y * y);
                            int ax = (int) (diagx * Math.cos(Math.toRadians(newangle - layGroup.getRotation())));
                            // The check uses basew plus twice the drag, but the width set is basew
                            // + ax. Example: basew 300 and ax 40 give neww 380 and width 340. With
                            // basew 300, widths at or below 225 are never set.
                            int neww = ax * 2 + basew;
                            if (neww > 150) {
                                lp.width = neww - ax;
                            }
                            layGroup.setLayoutParams(lp);
                            layGroup.performLongClick();
                            break;
                    }
                    return true;
                }
                return freez;
            }
        });
        // Handle that changes only the height, keeping the top margin, so the sticker grows or
        // shrinks downward.
        btnYScale1.setOnTouchListener(new OnTouchListener() {
            int x, y;

            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();

                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            margl = lp.leftMargin;
                            margt = lp.topMargin;
                            marr = lp.rightMargin;
                            marb = lp.bottomMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                            MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();

                            float newDeg = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                            if (newDeg < 0) {
                                newDeg += 360f;
                            }

                            x -= basex;
                            y -= basey;
                            double diagx = Math.sqrt(x * x + y * y);
                            x = (int) (diagx * Math.cos(Math.toRadians(newDeg - layGroup.getRotation())));
                            y = (int) (diagx * Math.sin(Math.toRadians(newDeg - layGroup.getRotation())));
                            // Example: baseh 200 and a drag of y = 30 give newh 260, which passes
                            // the 150 check, and a height of 230.
                            int newh = y * 2 + baseh;
                            if (newh > 150) {
                                lp.height = newh - y;
                            }
                            layGroup.setLayoutParams(lp);
                            layGroup.performLongClick();
                            break;
                    }
                    return true;
                }
                return freez;
            }
        });
        // Width handle on the opposite side. Both raw coordinates are negated, so a drag away from
        // the sticker toward the left gives a positive ax.
        btnXScale2.setOnTouchListener(new OnTouchListener() {
            int x, y;

            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {
                    // Mirrored coordinates for the handle on the opposite side
                    x = (int) event.getRawX();
                    x = -x;
                    y = (int) event.getRawY();
                    y = -y;
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();

                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            margl = lp.leftMargin;
                            margt = lp.topMargin;
                            marr = lp.rightMargin;
                            marb = lp.bottomMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                            MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);

                            // x and y here are the negated values read at the top of this call,
                            // which keeps the mirroring on every move.
                            float newangle = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                            if (newangle < 0) {
                                newangle += 360f;
                            }

                            x -= basex;
                            y -= basey;
                            double diagx = Math.sqrt(x * x + y * y);
                            int ax = (int) (diagx * Math.cos(Math.toRadians(newangle - layGroup.getRotation())));
                            int neww = ax * 2 + basew;
                            if (neww > 150) {
                                // The width grows by ax and the left margin moves left by the same
                                // amount, so the right edge stays fixed. Example: margl 200 and ax
                                // 40 give leftMargin 160 with 40 pixels more width.
                                lp.width = neww - ax;
                                lp.leftMargin = margl - ax;
                                // Puts back the right margin saved at down, which may be the large
                                // negative value set by the body drag.
                                lp.rightMargin = marr;
                            }
                            layGroup.setLayoutParams(lp);
                            layGroup.performLongClick();
                            break;
                    }
                    return true;
                }
                return freez;
            }
        });
        // Height handle on the opposite side, mirrored like the second width handle, so dragging
        // upward gives a positive ay.
        btnYScale2.setOnTouchListener(new OnTouchListener() {
            int x, y;

            public boolean onTouch(View v, MotionEvent event) {
                MainActivity.opacitySeekbarLayout.setVisibility(INVISIBLE);
                if (!freez) {
                    // Mirrored coordinates for the handle on the opposite side
                    x = (int) event.getRawX();
                    x = -x;
                    y = (int) event.getRawY();
                    y = -y;
                    lp = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            layGroup.invalidate();

                            basex = x;
                            basey = y;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            margl = lp.leftMargin;
                            margt = lp.topMargin;
                            marr = lp.rightMargin;
                            marb = lp.bottomMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            MainActivity.h_scrollview.requestDisallowInterceptTouchEvent(true);
                            MainActivity.v_scrollview.requestDisallowInterceptTouchEvent(true);

                            float newangle = (float) Math.toDegrees(Math.atan2(y - basey, x - basex));
                            if (newangle < 0) {
                                newangle += 360f;
                            }

                            x -= basex;
                            y -= basey;
                            double diagx = Math.sqrt(x * x + y * y);
                            int ay = (int) (diagx * Math.sin(Math.toRadians(newangle - layGroup.getRotation())));
                            int newh = ay * 2 + baseh;
                            if (newh > 150) {
                                // The height grows by ay and the top margin moves up by ay, so the
                                // bottom edge stays fixed. Example: margt 300 and ay 50 give
                                // topMargin 250 with 50 pixels more height.
                                lp.height = newh - ay;
                                lp.topMargin = margt - ay;
                                lp.bottomMargin = marb;
                            }
                            layGroup.setLayoutParams(lp);
                            layGroup.performLongClick();
                            break;
                    }
                    return true;
                }
                return freez;
            }
        });

    }

    public ImageView getImageView() {
        return image;
    }

    /**
     * Opacity is the ImageView alpha, from 0 for transparent to 1 for opaque. It covers only the
     * picture, not the handles.
     */
    public float getOpacity() {
        return image.getAlpha();
    }

    public void setOpacity(float opacity) {
        image.setAlpha(opacity);
    }

    /**
     * Clears originalBitmap and fires long-click handling. The bitmap on screen is not changed
     * here.
     */
    public void resetImage() {
        originalBitmap = null;
        layGroup.performLongClick();
    }

    /**
     * Replaces any earlier filter with a tint. Each output channel is 0.33 times the sum of red,
     * green and blue, plus that channel of color, and alpha passes through. Example: pixel (90,
     * 120, 150) gives about 118.8 before the tint. A red component of 100 makes red about 218.8,
     * and results above 255 are capped.
     */
    public void setColor(int color) {
        image.getDrawable().setColorFilter(null);
        ColorMatrixColorFilter filter;
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.33F, 0.33F, 0.33F, 0, Color.red(color)
                , 0.33F, 0.33F, 0.33F, 0, Color.green(color)
                , 0.33F, 0.33F, 0.33F, 0, Color.blue(color)
                , 0, 0, 0, 1, 0});

        filter = new ColorMatrixColorFilter(matrix);
        image.getDrawable().setColorFilter(filter);
        // The tag keeps the last tint color so other code can read it back from the view.
        image.setTag(color);
        layGroup.performLongClick();
    }

    public void setFreeze(boolean freez) {
        this.freez = freez;
    }

    /**
     * Each call gives the picture a new id: the sticker's id plus a counter that then goes up by
     * one. Example: sticker id 5 gives 5, then 6.
     */
    public void setImageId() {
        imgID = layGroup.getId() + i;
        image.setId(imgID);
        i++;
    }

    /**
     * Calls setImageId every time, so repeated calls return different ids and each one also
     * changes the ImageView's id.
     */
    public int getImageID() {
        setImageId();
        return imgID;
    }

    /**
     * Puts the sticker at random margins within the parent's size minus 400 pixels, so the parent
     * must already be laid out. Example: a 1000 by 800 parent gives leftMargin from 0 up to 600
     * and topMargin from 0 up to 400. A parent smaller than 400 gives negative margins.
     */
    public void setLocation() {
        layBg = (RelativeLayout) getParent();
        RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
        localParams.topMargin = (int) (Math.random() * (layBg.getHeight() - 400));
        localParams.leftMargin = (int) (Math.random() * (layBg.getWidth() - 400));
        layGroup.setLayoutParams(localParams);
    }

    /**
     * Shows the handles and the ring. The body touch listener calls it on every touch.
     */
    public void visiball() {
        btndel.setVisibility(VISIBLE);
        btnrot.setVisibility(VISIBLE);
        btnscl.setVisibility(VISIBLE);
        imgring.setVisibility(VISIBLE);
        btnXScale1.setVisibility(VISIBLE);
        btnXScale2.setVisibility(VISIBLE);
        btnYScale2.setVisibility(VISIBLE);
        btnYScale1.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE hides the handles but keeps their layout space, so the sticker's size and the
     * position of the picture stay the same.
     */
    public void disableAll() {
        btndel.setVisibility(INVISIBLE);
        btnrot.setVisibility(INVISIBLE);
        btnscl.setVisibility(INVISIBLE);
        imgring.setVisibility(INVISIBLE);
        btnXScale1.setVisibility(INVISIBLE);
        btnYScale1.setVisibility(INVISIBLE);
        btnXScale2.setVisibility(INVISIBLE);
        btnYScale2.setVisibility(INVISIBLE);
    }

    /**
     * Builds a mirrored, filtered copy of bitmain and shows it. Because bitmain is replaced, flips
     * add up: two horizontal flips give back the starting orientation. The parent's click handling
     * runs first.
     */
    public void flipHorizontally() {
        if (!freez) {
            layBg = (RelativeLayout) getParent();
            layBg.performClick();
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            Bitmap mirroredBitmap = Bitmap.createBitmap(bitmain, 0, 0,
                    bitmain.getWidth(), bitmain.getHeight(), matrix, true);
            bitmain = mirroredBitmap;
            image.setImageBitmap(mirroredBitmap);
            this.invalidate();
        }
    }

    /**
     * Same as the horizontal flip, but mirrors top to bottom.
     */
    public void flipVertically() {
        if (!freez) {
            layBg = (RelativeLayout) getParent();
            layBg.performClick();
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            Bitmap mirroredBitmap = Bitmap.createBitmap(bitmain, 0, 0,
                    bitmain.getWidth(), bitmain.getHeight(), matrix, true);
            bitmain = mirroredBitmap;
            image.setImageBitmap(mirroredBitmap);
            this.invalidate();
        }
    }

    /**
     * Callback type with one no-argument double-tap method.
     */
    public interface DoubleTapListener {
        void onDoubleTap();
    }

}
