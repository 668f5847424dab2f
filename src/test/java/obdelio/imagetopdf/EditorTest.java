/*
 * Drives the editor through Robolectric after the launcher has picked three one-colour pictures,
 * checking what the grid shows against AppControl's two static path lists. setUp builds a
 * one-folder gallery in a fresh temporary root and opens the editor with pictures A, B, C. Helpers
 * find views and grid cells, click them, tap pictures in panel rows, answer the activities the
 * editor starts, and read colours back from the grid or from a cell drawn into a bitmap. Most
 * steps go through click, which calls Start.settle before the test reads any state.
 */
package obdelio.imagetopdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

import host.Start;
import obdelio.imagetopdf.activities.ImagePicker;
import obdelio.imagetopdf.activities.MainActivity;
import obdelio.imagetopdf.utils.AppControl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's grid and drag, orientation, adjust, background, image tools, adding images and
 * back; run from the launcher with pictures A, B, C picked in that order.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Colours of the pictures: A, B and C are in the gallery from the start, while D and E are
     * written during a test as a crop result, an added picture or a replacing one.
     */
    static final int A = Color.RED, B = Color.GREEN, C = Color.BLUE, D = Color.YELLOW, E = Color.MAGENTA;

    /**
     * Gives each test an empty root for its gallery and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    AppFlow app;
    /**
     * The editor in use; the orientation test replaces it with the one app.goOn returns, so
     * helpers read this field each time.
     */
    MainActivity editor;
    /**
     * Absolute paths of the gallery files that show as A, B and C, in pick order.
     */
    String a, b, c;

    @Before
    public void setUp() throws Exception {
        // Newest first: grid positions 0, 1, 2 of the folder show p02, p01, p00.
        app = new AppFlow(temp.getRoot(), new String[]{"Camera"}, new int[][]{{C, B, A}});
        // The folder was built from {C, B, A}, so p02 holds A and sorts newest, landing in grid
        // position 0.
        a = file("p02.png").getAbsolutePath();
        b = file("p01.png").getAbsolutePath();
        c = file("p00.png").getAbsolutePath();
        // First argument is the folder, the rest are grid positions tapped in order: positions 0,
        // 1, 2 give p02, p01, p00, so the editor opens with A, B, C.
        editor = app.editorWith(0, 0, 1, 2);
    }

    /**
     * Also resolves names not yet on disk, which pick uses for pictures it creates.
     */
    File file(String name) {
        return new File(app.gallery, "Camera/" + name);
    }

    RecyclerView grid() {
        return AppFlow.grid(editor);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound, so this
     * throws for a cell off screen; the three or four cells used here are all laid out.
     */
    View cell(int position) {
        return grid().findViewHolderForAdapterPosition(position).itemView;
    }

    <T extends View> T view(int id) {
        // The return type is inferred at the call site; a wrong view type fails there with a
        // ClassCastException.
        return editor.findViewById(id);
    }

    void click(View v) throws InterruptedException {
        // performClick returns true only when the view has a click listener, so clicking a view
        // with no handler fails the test instead of passing silently.
        assertTrue(v.performClick());
        Start.settle();
    }

    void click(int id) throws InterruptedException {
        click(view(id));
    }

    /** Taps the picture at position in a panel's row (textures, colours, filters). */
    void tapRow(int rowId, int position) throws InterruptedException {
        RecyclerView row = view(rowId);
        // Scrolling first binds the holder at that position; without it a far position in the row
        // has no holder and the lookup returns null.
        row.scrollToPosition(position);
        Start.settle();
        // The click goes to the backgroundimg child, which carries the listener, not to the row
        // item itself.
        click(row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.backgroundimg));
    }

    /** Answers the gallery pick the editor started with a new picture of the given colour. */
    String pick(String name, int colour) throws Exception {
        File picture = AppFlow.picture(file(name), colour);
        // The file is registered with the media store so the returned uri resolves back to its
        // path.
        Uri uri = app.media.insert(picture.getParentFile(), picture);
        // Takes, and so consumes, the next activity the editor started for a result; the
        // ACTION_PICK check makes sure it is the gallery pick and not another launch.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Start.settle();
        return picture.getAbsolutePath();
    }

    /**
     * Checks three things together: the grid's colours in order, and that horizontalList and
     * unchanged both hold exactly the given paths.
     */
    void assertShows(List<String> paths, Integer... colours) {
        assertEquals(asList(colours), AppFlow.gridColours(grid()));
        assertEquals(paths, AppControl.horizontalList);
        assertEquals(paths, AppControl.unchanged);
    }

    int orientation() {
        return ((GridLayoutManager) grid().getLayoutManager()).getOrientation();
    }

    int tips() {
        int n = 0;
        // Counts every AlertDialog in Robolectric's list of shown dialogs whose text contains
        // "Tip!!", so a tip shown and then dismissed still counts.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && texts(d.getWindow().getDecorView()).contains("Tip!!"))
                n++;
        return n;
    }

    /**
     * Collects the text of each TextView below v, depth first, one per line; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                all.append(texts(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    static Bitmap render(View v) {
        // Sized from the view's laid-out size; Bitmap.createBitmap throws if the view has zero
        // width or height.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // White underneath means transparent parts of the cell read as pure white, which the
        // shadow checks compare against.
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return shot;
    }

    /** The picture's centre, its top left corner and a point 5 px left of it, as drawn. */
    static int[] pixels(View cell) {
        View picture = cell.findViewById(R.id.gridImage);
        // The offset is the picture's parent's position in the cell plus the picture's own, so
        // this holds only while the picture sits exactly two levels below the cell view.
        int x = ((View) picture.getParent()).getLeft() + picture.getLeft(), y = ((View) picture.getParent()).getTop() + picture.getTop();
        Bitmap shot = render(cell);
        // The point at (x + 1, y + 1) falls outside a rounded corner, and the one 5 px left of the
        // picture falls where a shadow would be drawn.
        return new int[]{shot.getPixel(x + picture.getWidth() / 2, y + picture.getHeight() / 2), shot.getPixel(x + 1, y + 1),
                shot.getPixel(x - 5, y + picture.getHeight() / 2)};
    }

    static void drag(RecyclerView grid, float x, float y, int... actions) {
        // Each action is sent at the same point with the grid's adapter as the event's local state
        // and no clip data.
        for (int action : actions)
            grid.dispatchDragEvent(DragEvent.obtain(action, x, y, 0, 0, 0, grid.getAdapter(), null, null, null, null, false));
    }

    /**
     * A long press hides the pressed cell and starts the drag; dropping on the centre of cell 2
     * moves A from first to last, giving B, C, A in the grid and in both lists, and the moved cell
     * shows again.
     */
    @Test
    public void gridShowsThePicksInOrderAndADragAcrossTwoCellsReordersGridAndBothLists() throws Exception {
        assertShows(asList(a, b, c), A, B, C);
        assertTrue(cell(0).performLongClick());
        Start.settle();
        assertEquals(View.INVISIBLE, cell(0).getVisibility());
        View target = cell(2);
        drag(grid(), target.getX() + target.getWidth() / 2f, target.getY() + target.getHeight() / 2f,
                DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP);
        Start.settle();
        assertShows(asList(b, c, a), B, C, A);
        assertEquals(View.VISIBLE, cell(2).getVisibility());
    }

    /**
     * The first tap asks before turning and keeps the grid vertical until the positive button; a
     * second tap turns it back with no dialog. After back and app.goOn reopen the editor, a tap
     * turns it horizontal at once and the tip count stays at one.
     */
    @Test
    public void horizontalAsksWithTheTipOnlyTheFirstTimeEvenAfterReopening() throws Exception {
        click(R.id.ohvLay);
        assertEquals(1, tips());
        assertEquals(GridLayoutManager.VERTICAL, orientation());
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(GridLayoutManager.HORIZONTAL, orientation());
        assertEquals(asList(A, B, C), AppFlow.gridColours(grid()));

        click(R.id.ohvLay);
        assertEquals(GridLayoutManager.VERTICAL, orientation());
        editor.onBackPressed();
        editor = app.goOn();
        click(R.id.ohvLay);
        assertEquals(GridLayoutManager.HORIZONTAL, orientation());
        assertEquals(1, tips());
    }

    /**
     * The border label tracks the slider, 80 showing 16; cancel puts the slider back to 50 and the
     * label to 10.
     */
    @Test
    public void adjustSlidersRestyleTheCellsAndCancelPutsTheBorderBack() throws Exception {
        click(R.id.adjust);
        SeekBar border = view(R.id.borderSeekbar);
        border.setProgress(80);
        assertEquals("16", ((TextView) view(R.id.tvb)).getText().toString());
        click(R.id.adjust_cancel);
        assertEquals(50, border.getProgress());
        assertEquals("10", ((TextView) view(R.id.tvb)).getText().toString());

        // B's cell as drawn: square corners, no shadow beside the picture.
        int[] plain = pixels(cell(1));
        // Before styling, the centre and the corner point are both B and the point left of the
        // picture is the white backdrop.
        assertEquals(asList(B, B, Color.WHITE), asList(plain[0], plain[1], plain[2]));
        click(R.id.adjust);
        ((SeekBar) view(R.id.radiusSeekbar)).setProgress(40);
        ((SeekBar) view(R.id.shadowSeekbar)).setProgress(25);
        click(R.id.adjust_done);
        int[] styled = pixels(cell(1));
        assertEquals(B, styled[0]);
        // With a radius of 40 the corner point is no longer inside the picture.
        assertNotEquals(B, styled[1]);
        // White has red 255, so a red below 250 beside the picture means the shadow darkened that
        // spot.
        assertTrue(Color.red(styled[2]) < 250);
    }

    @Test
    public void aColourAloneColoursTheGridATextureTilesItAndColoursTheCanvasAndAColourRecoloursIt() throws Exception {
        click(R.id.background);
        // Colour 5 on its own sets a plain ColorDrawable on the grid.
        tapRow(R.id.bgColorRecyclerView, 5);
        assertEquals(Color.parseColor("#FC6256"), ((ColorDrawable) grid().getBackground()).getColor());
        // Texture 3 then replaces the grid's background with a tiled bitmap and gives the canvas
        // behind it that texture's paired colour.
        tapRow(R.id.bgTempRecyclerView, 3);
        BitmapDrawable tile = (BitmapDrawable) grid().getBackground();
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
        View canvas = view(R.id.screenshotlayout);
        // Texture 3's colour is colour 4.
        assertEquals(Color.parseColor("#FDA3A4"), ((ColorDrawable) canvas.getBackground()).getColor());
        // With the texture still on the grid, a colour now changes only the canvas colour.
        tapRow(R.id.bgColorRecyclerView, 5);
        assertEquals(Color.parseColor("#FC6256"), ((ColorDrawable) canvas.getBackground()).getColor());
    }

    @Test
    public void theGreyFilterWritesAGreyCopyShownInTheCellAndKeepsTheOriginal() throws Exception {
        // Tapping a cell selects it and opens the image tools (rel11).
        click(cell(1));
        assertEquals(View.VISIBLE, view(R.id.rel11).getVisibility());
        click(R.id.filter);
        RecyclerView filters = view(R.id.filterRecyclerView);
        assertEquals(20, filters.getAdapter().getItemCount());
        // The grid may bind a cell while the filter runs in the background.
        Thread[] worker = new Thread[1];
        // The override runs each AsyncTask on a new real thread kept in worker[0]; the one-element
        // array lets the lambda store it.
        ShadowPausedAsyncTask.overrideExecutor(task -> (worker[0] = new Thread(task)).start());
        RecyclerView.ViewHolder last = grid().findViewHolderForAdapterPosition(2);
        filters.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.backgroundimg).performClick();
        // Rebinds cell 2 over and over for as long as the filter thread runs; if the tap started
        // no task, worker[0] is null and this throws.
        while (worker[0].isAlive())
            grid().getAdapter().bindViewHolder(last, 2);
        // Lets the task's result reach the main looper so the list and cell are updated.
        Start.settle();
        // The filtered copy takes B's place at position 1 of horizontalList, while unchanged keeps
        // the original paths.
        File filtered = new File(AppControl.horizontalList.get(1));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name) + "/filteredImages"), filtered.getParentFile());
        assertTrue(filtered.getName().matches("filterSample\\d+\\.jpg") && filtered.isFile());
        assertEquals(asList(a, b, c), AppControl.unchanged);
        int grey = AppFlow.gridColours(grid()).get(1);
        assertNotEquals(B, grey);
        // Grey means the three channels are within 3 of each other.
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 3 && Math.abs(Color.green(grey) - Color.blue(grey)) < 3);
    }

    /**
     * Crop launches uCrop for REQUEST_CROP with B's file as input and an output in croppedImages.
     * The test writes a D picture at that output as uCrop would, and both lists then hold the
     * cropped path. Replace and delete then act on the same selected cell 1.
     */
    @Test
    public void cropAndReplaceSwapTheTappedPictureInBothListsAndDeleteRemovesIt() throws Exception {
        click(cell(1));
        click(R.id.crop);
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(b, ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File cropped = new File(out.getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name) + "/croppedImages"), cropped.getParentFile());
        // Writes the result file before answering, since the editor reads the picture at the
        // returned output uri.
        AppFlow.picture(cropped, D);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        Start.settle();
        assertShows(asList(a, cropped.getAbsolutePath(), c), A, D, C);

        click(R.id.replace);
        String e = pick("e.png", E);
        assertShows(asList(a, e, c), A, E, C);

        click(R.id.delete);
        // Delete asks first; the positive button removes position 1 from the grid and both lists.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertShows(asList(a, c), A, C);
    }

    @Test
    public void addMoreAppendsThePickedPicture() throws Exception {
        // Add more starts a gallery pick; the picked picture is appended after C.
        click(R.id.add_more_images);
        String d = pick("d.png", D);
        assertShows(asList(a, b, c, d), A, B, C, D);
    }

    /**
     * A cancelled add answers with RESULT_CANCELED and no data; after it, replace on cell 1 must
     * still swap that cell rather than append.
     */
    @Test
    public void replaceAfterAnAddLeftWithoutAPickStillReplaces() throws Exception {
        click(R.id.add_more_images);
        ShadowActivity.IntentForResult add = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        Start.settle();
        click(cell(1));
        click(R.id.replace);
        String e = pick("e.png", E);
        assertShows(asList(a, e, c), A, E, C);
    }

    @Test
    public void backClosesAnOpenPanelFirstThenDropsFiltersAndReturnsToTheLauncher() throws Exception {
        click(R.id.adjust);
        // With a panel open, back only closes it and shows the main bar; the editor stays open.
        editor.onBackPressed();
        Start.settle();
        assertFalse(editor.isFinishing());
        assertEquals(View.INVISIBLE, view(R.id.adjustLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainBottomLay).getVisibility());

        click(cell(1));
        click(R.id.filter);
        tapRow(R.id.filterRecyclerView, 3);
        // finish closes the image tools and keeps the filtered copy at position 1.
        click(R.id.finish);
        assertFalse(editor.isFinishing());
        assertEquals(View.INVISIBLE, view(R.id.rel11).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainBottomLay).getVisibility());
        assertNotEquals(b, AppControl.horizontalList.get(1));

        // A second back leaves the editor, and horizontalList is back to the three original paths.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(asList(a, b, c), AppControl.horizontalList);
        // The launcher's label shows the three pictures still selected.
        assertEquals("Selected Photos  (3)", ImagePicker.tvSelectedPhotoMessage.getText().toString());
    }
}
