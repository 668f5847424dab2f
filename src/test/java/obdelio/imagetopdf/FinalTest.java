/*
 * Follows two pictures from the editor to a saved PDF: a texture background and a text sticker are
 * added, done captures the canvas, and the final screen is built from the intent the editor
 * started. The saved file is read as ISO-8859-1 text to check its header, trailer, page count and
 * media box, and its first stream is decoded as an image and scanned for expected colours. A
 * second test makes the output folder impossible to create and checks that save reports no
 * success.
 */
package obdelio.imagetopdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Start;
import obdelio.imagetopdf.activities.FinalActivity;
import obdelio.imagetopdf.activities.MainActivity;
import obdelio.imagetopdf.utils.AppControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Done captures the canvas and the final screen saves it as a PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalTest {

    /**
     * Gives each test an empty root and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void doneCapturesTheCanvasAndSaveWritesItAsAOnePagePdf() throws Exception {
        AppFlow app = new AppFlow(temp.getRoot(), new String[]{"Camera"}, new int[][]{{Color.RED, Color.GREEN}});
        // Folder 0, positions 0 and 1: the editor opens with both pictures.
        MainActivity editor = app.editorWith(0, 0, 1);
        editor.findViewById(R.id.background).performClick();
        Start.settle();
        RecyclerView textures = editor.findViewById(R.id.bgTempRecyclerView);
        textures.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.backgroundimg).performClick();
        // bg_done closes the background panel once texture 3 is set.
        editor.findViewById(R.id.bg_done).performClick();
        editor.findViewById(R.id.add_text).performClick();
        Start.settle();
        editor.findViewById(R.id.doneTab).performClick();
        Start.settle();
        // add_text and doneTab each show the loading dialog more than once; one hide clears it.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());

        editor.findViewById(R.id.done).performClick();
        Start.settle();
        RecyclerView grid = AppFlow.grid(editor);
        // Builds FinalActivity from the intent the editor started, then runs it through create,
        // start and resume with setup.
        FinalActivity last = Robolectric.buildActivity(FinalActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) last.findViewById(R.id.finalImage)).getDrawable()).getBitmap();
        // The shown bitmap has the grid's size, so the capture covers the grid area.
        assertEquals(grid.getWidth(), shown.getWidth());
        assertEquals(grid.getHeight(), shown.getHeight());

        last.findViewById(R.id.save).performClick();
        // listFiles returns null if the ImageToPdf folder was never made, which fails here on
        // length.
        File[] pdfs = new File(Environment.getExternalStorageDirectory(), "ImageToPdf").listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertEquals("Saved: " + pdfs[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());

        byte[] pdf = Files.readAllBytes(pdfs[0].toPath());
        // ISO-8859-1 maps each byte to one char, so indices in text are byte offsets into pdf,
        // which the stream decoding below relies on.
        String text = new String(pdf, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4") && text.endsWith("%%EOF\n"));
        assertTrue(text.contains("/Count 1") && text.contains("/MediaBox [0 0 " + shown.getWidth() + " " + shown.getHeight() + "]"));
        // Adding 7 skips "stream\n"; the length runs up to the newline before "endstream", giving
        // only the image bytes of the first stream.
        int start = text.indexOf("stream\n") + 7;
        Bitmap page = BitmapFactory.decodeByteArray(pdf, start, text.indexOf("\nendstream", start) - start);
        assertEquals(shown.getWidth(), page.getWidth());
        // Both pictures, the texture (dots of textur3 on its paired colour) and the black text.
        int[] seen = new int[5];
        // One pixel can count for more than one wanted colour if it is near both.
        int[] wanted = {Color.RED, Color.GREEN, 0xffba68c8, Color.parseColor("#FDA3A4"), Color.BLACK};
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0; x < page.getWidth(); x++)
                for (int i = 0; i < wanted.length; i++)
                    if (near(page.getPixel(x, y), wanted[i]))
                        seen[i]++;
        // More than 20 matching pixels per colour are needed, so a few stray pixels from smoothing
        // do not pass the check.
        for (int i = 0; i < wanted.length; i++)
            assertTrue("colour " + Integer.toHexString(wanted[i]) + " on the page", seen[i] > 20);
        // The bitmap left in AppControl.finalbitmap is the one the final screen shows.
        assertEquals(AppControl.finalbitmap, shown);
    }

    static boolean near(int a, int b) {
        // Each channel must differ by less than 40: a red of 220 against 255 differs by 35 and
        // counts, one of 210 differs by 45 and does not.
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void saveTellsTheErrorWhenThePdfCannotBeWritten() throws Exception {
        // Set directly because FinalActivity is built here without the editor, which would
        // otherwise supply it.
        AppControl.finalbitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A file where the app's folder belongs: the folder cannot be made.
        File folder = new File(Environment.getExternalStorageDirectory(), "ImageToPdf");
        // File.delete removes a directory only if it is empty; the asserted createNewFile shows
        // the path really is a plain file afterwards.
        folder.delete();
        assertTrue(folder.createNewFile());
        FinalActivity last = Robolectric.buildActivity(FinalActivity.class).setup().get();
        last.findViewById(R.id.save).performClick();
        // Save must not have replaced the file with a folder.
        assertTrue(folder.isFile());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("Saved"));
    }
}
