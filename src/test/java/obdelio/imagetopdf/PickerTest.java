/*
 * Tests the launcher over a gallery of two folders, Camera with three pictures and Holiday with
 * twelve of distinct colours. The folder list, the folder grid, the strip of selected pictures and
 * its label are reached through AppFlow and ImagePicker's static label; AppControl.unchanged holds
 * the selection. Tests cover the ten-picture limit, back from a folder, a configuration change and
 * going on to the editor in pick order.
 */
package obdelio.imagetopdf;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import obdelio.imagetopdf.activities.ImagePicker;
import obdelio.imagetopdf.activities.MainActivity;
import obdelio.imagetopdf.utils.AppControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher lists the gallery's folders, shows a folder, selects up to 10 and goes on to the
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    AppFlow app;
    /**
     * One colour per Holiday picture, filled in setUp.
     */
    int[] holiday = new int[12];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < holiday.length; i++)
            holiday[i] = Color.rgb(20 * i, 100, 200 - 10 * i);
        app = new AppFlow(temp.getRoot(), new String[]{"Camera", "Holiday"},
                new int[][]{{Color.RED, Color.GREEN, Color.BLUE}, holiday});
    }

    @Test
    public void startListsTheFoldersWithCoverNameAndCount() {
        ListView list = app.folderList();
        assertEquals(2, list.getAdapter().getCount());
        String[][] rows = {{"Camera", "(3)"}, {"Holiday", "(12)"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(rows[i][0], ((TextView) list.getChildAt(i).findViewById(R.id.bucketName)).getText().toString());
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.imageCount)).getText().toString());
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.bucketImage)).getDrawable());
        }
    }

    @Test
    public void openingAFolderShowsItsPicturesInFourColumns() throws Exception {
        // A folder that appears while the list shows, sorted first, does not shift the rows.
        File old = new File(app.gallery, "Old");
        old.mkdirs();
        // The older modification time makes this picture, and so its folder, sort before the
        // others.
        AppFlow.picture(new File(old, "o.png"), Color.BLACK).setLastModified(1_500_000_000_000L);
        app.media.insert(old, new File(old, "o.png"));
        // Index 1 must still be Holiday, which the count of 12 below confirms.
        app.openFolder(1);
        assertEquals(12, app.folderGrid().getAdapter().getCount());
        assertEquals(4, app.folderGrid().getNumColumns());
        // Newest first: the grid's first cell is the folder's last picture.
        assertEquals(new File(app.gallery, "Holiday/p11.png").getAbsolutePath(), app.folderGrid().getAdapter().getItem(0));
    }

    @Test
    public void selectingStopsAtTenAndTheStripRemovesAndBackReturns() throws Exception {
        app.openFolder(1);
        // Eleven taps: the eleventh is refused with a toast, leaving ten.
        for (int i = 0; i < 11; i++)
            app.tapPicture(i);
        assertEquals(10, app.strip().getAdapter().getItemCount());
        assertEquals("Select Photo (10)", ImagePicker.tvSelectedPhotoMessage.getText().toString());
        assertEquals("You can select only 10 images.", ShadowToast.getTextOfLatestToast());

        // Tapping in the strip removes a picture from the strip, the label and
        // AppControl.unchanged together.
        app.tapStrip();
        assertEquals(9, app.strip().getAdapter().getItemCount());
        assertEquals(9, AppControl.unchanged.size());
        assertEquals("Select Photo (9)", ImagePicker.tvSelectedPhotoMessage.getText().toString());

        app.picker.onBackPressed();
        // Runs the posted work so the fragment change made by back has taken effect before the
        // list is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNotNull(app.folderList());
        assertEquals(2, app.folderList().getAdapter().getCount());
    }

    /** A turn rebuilds the launcher: the open folder and the strip's thumbnails stay as they were. */
    @Test
    public void aTurnKeepsTheOpenFolderAndTheStripThumbnails() throws Exception {
        app.openFolder(1);
        app.tapPicture(0);
        app.tapPicture(1);
        // Thumbnail width measured before the turn, to compare after it.
        int size = app.strip().getChildAt(0).findViewById(R.id.recycleimg).getWidth();
        assertTrue(size > 0);
        app.turn();
        assertEquals(12, app.folderGrid().getAdapter().getCount());
        assertEquals(2, app.strip().getChildCount());
        for (int i = 0; i < 2; i++)
            assertEquals(size, app.strip().getChildAt(i).findViewById(R.id.recycleimg).getWidth());

        app.picker.onBackPressed();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // After back only one fragment remains in the frame, not a new list stacked on the old
        // one.
        assertEquals(1, ((ViewGroup) app.picker.findViewById(R.id.frame)).getChildCount());
        assertEquals(2, app.folderList().getAdapter().getCount());
    }

    @Test
    public void goingOnOpensTheEditorWithThePicturesInTheOrderPicked() throws Exception {
        // Folder 1, positions 5, 2, 9: pictures p06, p09, p02, in that order.
        MainActivity editor = app.editorWith(1, 5, 2, 9);
        RecyclerView grid = AppFlow.grid(editor);
        // Grid position k shows the folder's picture 11 - k (newest first).
        assertEquals(Arrays.asList(holiday[6] | Color.BLACK, holiday[9] | Color.BLACK, holiday[2] | Color.BLACK), AppFlow.gridColours(grid));
        // The first path in the list is the first picture tapped.
        assertTrue(AppControl.horizontalList.get(0).endsWith("Holiday/p06.png"));
    }
}
