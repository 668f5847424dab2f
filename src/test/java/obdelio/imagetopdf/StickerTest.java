/*
 * Tests image stickers from the sticker panel and text stickers in an editor opened on two
 * pictures. Panel pages are pager fragments found by their tag, and each sticker picture is
 * compared pixel by pixel with its asset image to check what is shown, flipped or added. Image
 * stickers are read from MainActivity.stickerarray and moved or resized with synthetic touches on
 * their handles. Text stickers are found by tapping canvas points worked out from left and top in
 * setUp, then checked through the editor's text fields.
 */
package obdelio.imagetopdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;

import host.Start;
import obdelio.imagetopdf.activities.MainActivity;
import obdelio.imagetopdf.stickerlib.ImageSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Image stickers from the sticker panel and text stickers, in the editor opened from the
 * launcher with two pictures, on a 480 by 800 screen (a 380 px wide canvas).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StickerTest {

    /**
     * Gives each test an empty root and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    AppFlow app;
    MainActivity editor;
    /** Where a new "Hello!" text sticker (182 by 80) goes: centred, 20 dp from the top. */
    float left, top;

    @Before
    public void setUp() throws Exception {
        app = new AppFlow(temp.getRoot(), new String[]{"Camera"}, new int[][]{{Color.RED, Color.BLUE}});
        editor = app.editorWith(0, 0, 1);
        // Centres a 182 px box in the canvas: a 380 px canvas gives (380 - 182) / 2 = 99.
        left = (editor.findViewById(R.id.str).getWidth() - 182) / 2f;
        // 20 dp in pixels for the display's density.
        top = 20 * editor.getResources().getDisplayMetrics().density;
    }

    void tap(int id) throws InterruptedException {
        editor.findViewById(id).performClick();
        Start.settle();
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One pointer with no meta state, its down time equal to its event time.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // Sent through dispatchTouchEvent so the view's touch listeners get it as a real touch
        // would be delivered; the event is recycled after.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger down and up at (x, y) of the text sticker canvas. */
    void tapCanvas(float x, float y) throws InterruptedException {
        View canvas = editor.findViewById(R.id.str);
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        Start.settle();
    }

    Bitmap asset(String path) throws IOException {
        // try-with-resources closes the asset stream even if decoding fails.
        try (InputStream in = editor.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static Bitmap shown(View imageView) {
        // Throws ClassCastException if the view is not an ImageView or its drawable is not a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The sticker pager's page at position (made by the pager's FragmentPagerAdapter). */
    RecyclerView page(int position) {
        // FragmentPagerAdapter tags pages "android:switcher:<pager id>:<position>"; the lookup
        // finds only pages the pager has already created.
        String tag = "android:switcher:" + R.id.stickerRecyclerview + ":" + position;
        return editor.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.stickerstoAdd);
    }

    View picture(int page, int position) {
        return page(page).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.categoryimg22);
    }

    ViewGroup tabs() {
        // The tab views are the children of the tab row's first child, one per category.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.categoryRecyclerView)).getChildAt(0);
    }

    boolean mirrored(Bitmap original, Bitmap flipped) {
        // Compares every pixel x of flipped with pixel width - 1 - x of original on the same row;
        // both are assumed to have original's size.
        for (int y = 0; y < original.getHeight(); y++)
            for (int x = 0; x < original.getWidth(); x++)
                if (original.getPixel(original.getWidth() - 1 - x, y) != flipped.getPixel(x, y))
                    return false;
        return true;
    }

    /**
     * Alphabet is the first of 15 tabs with three pictures; tab 1 is Animal. Picking picture 0
     * adds one sticker inside the canvas area and shows the sticker tools; it then flips, fades,
     * grows and is deleted.
     */
    @Test
    public void stickerPanelPutsAnImageStickerThatFlipsFadesGrowsAndDeletes() throws Exception {
        tap(R.id.add_sticker);
        assertEquals(15, tabs().getChildCount());
        TextView label = editor.findViewById(R.id.stickerText);
        assertEquals("Alphabet", label.getText().toString());
        assertEquals(3, page(0).getAdapter().getItemCount());
        for (int i = 0; i < 3; i++)
            assertTrue(asset("symbol/Alphabet/" + (i + 1) + ".png").sameAs(shown(picture(0, i))));

        tabs().getChildAt(1).performClick();
        Start.settle();
        assertEquals("Animal", label.getText().toString());
        assertTrue(asset("symbol/Animal/1.png").sameAs(shown(picture(1, 0))));

        tabs().getChildAt(0).performClick();
        Start.settle();
        picture(0, 0).performClick();
        Start.settle();
        assertEquals(1, MainActivity.stickerarray.size());
        ImageSticker sticker = MainActivity.stickerarray.get(0);
        View canvasArea = editor.findViewById(R.id.screenshotlayout);
        assertTrue(sticker.getParent().getParent() == canvasArea);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stickerOperationLayout).getVisibility());

        // Alphabet/1.png is an "F": the flip shows it mirrored left to right.
        tap(R.id.flipHorizontal);
        assertTrue(mirrored(asset("symbol/Alphabet/1.png"), shown(sticker.findViewById(R.id.clipart))));

        tap(R.id.stickOpacity);
        // The opacity seek bar is the second child of the layout's first child.
        assertEquals(View.VISIBLE, MainActivity.opacitySeekbarLayout.getVisibility());
        ((SeekBar) ((ViewGroup) MainActivity.opacitySeekbarLayout.getChildAt(0)).getChildAt(1)).setProgress(64);
        // Progress 64 gives an opacity of a quarter.
        assertEquals(0.25f, sticker.getOpacity(), 0.01f);

        assertEquals(250, sticker.getHeight());
        View scale = sticker.findViewById(R.id.sacle);
        // A 30 px drag down on the scale handle adds 60 to each side: 250 becomes 310, and the
        // sticker stays square.
        touch(scale, MotionEvent.ACTION_DOWN, 200, 200);
        touch(scale, MotionEvent.ACTION_MOVE, 200, 230);
        Start.settle();
        assertEquals(310, sticker.getWidth());
        assertEquals(310, sticker.getHeight());

        sticker.findViewById(R.id.del).performClick();
        Start.settle();
        // Delete detaches the sticker from its parent and brings back the main bar.
        assertNull(sticker.getParent());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.mainBottomLay).getVisibility());
    }

    /**
     * On a sticker turned a quarter clockwise its top is on the right and its bottom on the left:
     * a drag 30 px to the right moves its top edge out and its corner and bottom edge in.
     */
    @Test
    public void resizeHandlesFollowTheDragAlongATurnedSticker() throws Exception {
        tap(R.id.add_sticker);
        picture(0, 0).performClick();
        Start.settle();
        ImageSticker sticker = MainActivity.stickerarray.get(0);
        sticker.setRotation(90);
        // Each row is a handle with the width and height expected after its drag, and sizes carry
        // over: v_scale2 makes 250 by 250 into 250 by 280, sacle shrinks both by 60 to 190 by 220,
        // and v_scale takes 30 off the height to give 190 by 190.
        int[][] handles = {{R.id.v_scale2, 250, 280}, {R.id.sacle, 190, 220}, {R.id.v_scale, 190, 190}};
        for (int[] handle : handles) {
            View h = sticker.findViewById(handle[0]);
            touch(h, MotionEvent.ACTION_DOWN, 200, 200);
            touch(h, MotionEvent.ACTION_MOVE, 230, 200);
            Start.settle();
            assertEquals(handle[1], sticker.getWidth());
            assertEquals(handle[2], sticker.getHeight());
        }
    }

    /** A turn after the sticker panel was opened rebuilds the editor with its pictures and pages. */
    @Test
    public void aTurnAfterTheStickerPanelWasOpenedRebuildsTheEditor() throws Exception {
        tap(R.id.add_sticker);
        java.util.List<Integer> pictures = AppFlow.gridColours(AppFlow.grid(editor));
        // The activity is recreated through the harness's controller, so the field is re-read from
        // it.
        app.editor.recreate();
        editor = app.editor.get();
        Start.settle();
        assertEquals(pictures, AppFlow.gridColours(AppFlow.grid(editor)));
        tap(R.id.add_sticker);
        tabs().getChildAt(5).performClick();
        Start.settle();
        // stickercategory[5] names the asset folder of the sixth tab.
        assertTrue(asset("symbol/" + editor.stickercategory[5] + "/1.png").sameAs(shown(picture(5, 0))));
    }

    @Test
    public void stickerToolsActOnTheStickerTouchedLast() throws Exception {
        tap(R.id.add_sticker);
        picture(0, 0).performClick();
        Start.settle();
        // add_another_sticker opens the panel again for a second sticker; both use Alphabet/1.png.
        tap(R.id.add_another_sticker);
        picture(0, 0).performClick();
        Start.settle();
        ImageSticker first = MainActivity.stickerarray.get(0), second = MainActivity.stickerarray.get(1);
        // A down and up on the first sticker makes it the one the tools act on.
        touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        touch(first, MotionEvent.ACTION_UP, 100, 100);
        tap(R.id.flipHorizontal);
        Bitmap f = asset("symbol/Alphabet/1.png");
        assertTrue(mirrored(f, shown(first.findViewById(R.id.clipart))));
        // The second sticker is left as its asset.
        assertTrue(f.sameAs(shown(second.findViewById(R.id.clipart))));
    }

    @Test
    public void textStickerTakesTextAndStylesKeepsThemWhenAnotherIsAddedAndDeletes() throws Exception {
        tap(R.id.add_text);
        EditText et = editor.findViewById(R.id.et_Text);
        assertEquals("Hello!", et.getText().toString());
        et.setText("  ");
        tap(R.id.done_et);
        // Text made only of spaces is rejected with the et_errorr message.
        assertEquals(editor.getString(R.string.et_errorr), et.getError().toString());
        et.setText("Hi there");
        tap(R.id.done_et);
        // Accepted text closes the text entry layout.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.etLayout).getVisibility());

        RecyclerView list = editor.findViewById(R.id.rvListandFont);
        tap(R.id.fontStyleTab);
        TextView serif = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textStyle);
        // Row 1 of the font list sets the typeface; row 1 of the style list is Bold.
        serif.performClick();
        tap(R.id.listTab);
        TextView bold = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textStyle);
        assertEquals("Bold", bold.getText().toString());
        bold.performClick();
        tap(R.id.alignmentTab);
        tap(R.id.alignLeft);
        tap(R.id.colorTab);
        RecyclerView colours = editor.findViewById(R.id.textColorGridRecyclerview);
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colorimg).performClick();
        ((SeekBar) editor.findViewById(R.id.opacitySeekBar)).setProgress(128);
        Start.settle();

        // A second "Hello!" (182 by 80) goes where the first went and resets the shared settings.
        tap(R.id.add_text);
        // A new text box resets the editor's text to the default.
        assertEquals("Hello!", editor.textstring);
        // "Hi there" made the first box 8 * 22 + 50 = 226 wide: its right end is its own.
        tapCanvas(left + 224, top + 78);
        // Selecting the first box loads its own text, opacity, colour, alignment and typeface back
        // into the editor.
        assertEquals("Hi there", editor.textstring);
        assertEquals(128, editor.fontOpacity);
        assertEquals(Color.parseColor("#f44336"), editor.textcolor);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, editor.alignment);
        // assertSame relies on Typeface.create returning the same instance for the same family and
        // style.
        assertSame(Typeface.create(serif.getTypeface(), Typeface.BOLD), editor.finalTextStyle);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.textStickerOperationLayout).getVisibility());

        // Its delete icon sits on its top-left corner. Then only the "Hello!" box is left there.
        View panel = editor.findViewById(R.id.textStickerOperationLayout);
        tapCanvas(left, top);
        // The tap at the top-left corner hits the first box's delete icon, removing it.
        assertEquals(View.GONE, panel.getVisibility());
        tapCanvas(left + 184, top + 40);
        // The point at x 184 is past the "Hello!" box, whose x runs 0 to 181, and was inside the
        // removed box, so nothing is selected.
        assertEquals(View.GONE, panel.getVisibility());
        tapCanvas(left + 181, top + 79);
        // The box's last pixel, x 181 and y 79, selects the remaining "Hello!" box.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Hello!", editor.textstring);
    }

    /** The keyboard's cancel blanks a just added sticker, not one whose text was confirmed. */
    @Test
    public void cancellingALaterEditKeepsConfirmedText() throws Exception {
        tap(R.id.add_text);
        ((EditText) editor.findViewById(R.id.et_Text)).setText("Hi there");
        tap(R.id.done_et);
        tap(R.id.keyBoardTab);
        tap(R.id.close_et);
        // This point lies only inside the 226 px wide "Hi there" box, so it still exists with its
        // size and text.
        tapCanvas(left + 224, top + 78);
        assertEquals("Hi there", editor.textstring);
    }
}
