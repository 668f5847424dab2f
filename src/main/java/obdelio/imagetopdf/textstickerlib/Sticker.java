package obdelio.imagetopdf.textstickerlib;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something StickerView can place, hit-test, move, zoom and draw. The matrix maps the sticker's
 * own box (0, 0, width, height) onto the view.
 */
public abstract class Sticker {
    private int id;
    private int width, height;
    private final Matrix matrix = new Matrix();

    public void setid(int id) {
        this.id = id;
    }

    public int getid() {
        return id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** Maps a point of the sticker's own box to view coordinates. */
    public float[] mapPoint(float x, float y) {
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    /** True when the view point (x, y) lies inside the sticker's box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    /** Draws the sticker's box content; the canvas is already transformed by the matrix. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }
}
