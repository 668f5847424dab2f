/*
 * Draws a text sticker's box. An optional background drawable is stretched over the box, then the
 * text is laid out with StaticLayout at the box width and centred vertically. Setters only store
 * style values; applyPaint copies them into the single TextPaint before every resize and every
 * draw. The setters never change the text size, so resizeText should be called after the size,
 * text or style changes; drawContent uses whatever size the paint last had.
 */
package obdelio.imagetopdf.textstickerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text sticker: a background drawable filling the box and the text drawn in it with the set
 * colour, opacity, typeface, alignment, underline and shadow. resizeText picks the text size.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private Typeface typeface = Typeface.DEFAULT;
    private int alpha = 255;
    private int color = Color.BLACK;
    private boolean shadow, underline;

    public TextSticker(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Opacity 0..255. */
    public void setOpacity(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setShadow() {
        shadow = true;
    }

    public void removeShadow() {
        shadow = false;
    }

    public boolean getShadow() {
        return shadow;
    }

    public void drawUnderLine() {
        underline = true;
    }

    public void removeUnderLine() {
        underline = false;
    }

    public boolean UnderLines() {
        return underline;
    }

    /** Sets the largest whole text size at which the text fits the box without wrapping. */
    public void resizeText() {
        applyPaint();
        // Binary search for the largest whole size that fits, between 1 and the box height. For a
        // 600 by 100 box: try 51, and if that fits, lo = 51 and the next try is 76; if not, hi =
        // 50.
        int lo = 1, hi = Math.max(1, getHeight());
        while (lo < hi) {
            // Rounding up makes mid greater than lo, so lo = mid always makes progress; with lo 5
            // and hi 6, mid is 6.
            int mid = (lo + hi + 1) / 2;
            paint.setTextSize(mid);
            // The width check keeps the text on one line without wrapping; the layout height check
            // covers text with explicit line breaks.
            if (Layout.getDesiredWidth(text, paint) <= getWidth() && makeLayout().getHeight() <= getHeight())
                lo = mid;
            else
                hi = mid - 1;
        }
        // If no size fits, the result stays at 1.
        paint.setTextSize(lo);
    }

    private void applyPaint() {
        paint.setTypeface(typeface);
        paint.setColor(color);
        // Alpha is applied after setColor, because setColor also replaces the alpha with the
        // colour's own.
        paint.setAlpha(alpha);
        paint.setUnderlineText(underline);
        if (shadow)
            paint.setShadowLayer(4, 3, 3, Color.GRAY);
        else
            paint.clearShadowLayer();
    }

    private StaticLayout makeLayout() {
        // Width is clamped at 0 for a sticker whose width is unset; spacing is plain (multiplier
        // 1, extra 0) with no font padding.
        return new StaticLayout(text, paint, Math.max(0, getWidth()), alignment, 1f, 0f, false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        applyPaint();
        StaticLayout layout = makeLayout();
        // Centres the text vertically: a 200-high box with an 80-high layout shifts it down 60. A
        // layout taller than the box gives a negative shift.
        canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
    }
}
