package obdelio.imagetopdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import host.MediaProvider;
import host.Start;
import obdelio.imagetopdf.activities.ImagePicker;
import obdelio.imagetopdf.activities.MainActivity;
import obdelio.imagetopdf.utils.AppControl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user would: a gallery of solid-colour pictures, the launcher, a folder's
 * grid, the strip and the control that opens the editor.
 */
public class AppFlow {

    public final File gallery;
    public final MediaProvider media;
    public final ActivityController<ImagePicker> launcher;
    public ImagePicker picker;
    public ActivityController<MainActivity> editor;

    /**
     * Writes one gallery folder per entry of folders (each picture a colour of that entry, in
     * order), fills the media database from them and starts the launcher.
     */
    public AppFlow(File root, String[] names, int[][] folders) throws IOException, InterruptedException {
        // A new process starts with empty statics; the sandbox keeps them between tests.
        AppControl.horizontalList.clear();
        AppControl.unchanged.clear();
        AppControl.count = 0;
        AppControl.finalbitmap = null;
        MainActivity.stickerarray.clear();
        gallery = root;
        for (int f = 0; f < names.length; f++) {
            File folder = new File(root, names[f]);
            folder.mkdirs();
            for (int i = 0; i < folders[f].length; i++)
                picture(new File(folder, String.format("p%02d.png", i)), folders[f][i]).setLastModified(1_600_000_000_000L + f * 1000_000L + i * 1000L);
        }
        media = MediaProvider.fill(root);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        this.launcher = Robolectric.buildActivity(ImagePicker.class, launcher).setup();
        picker = this.launcher.get();
        Start.settle();
    }

    public static File picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A turn of the phone: the launcher is rebuilt from its saved state. */
    public void turn() throws InterruptedException {
        launcher.recreate();
        picker = launcher.get();
        Start.settle();
    }

    public ListView folderList() {
        return picker.findViewById(R.id.bucketlist);
    }

    public GridView folderGrid() {
        return picker.findViewById(R.id.gridbucket);
    }

    public RecyclerView strip() {
        return picker.findViewById(R.id.horizontal_recycler_view);
    }

    public void openFolder(int row) throws InterruptedException {
        shadowOf(folderList()).performItemClick(row);
        Start.settle();
    }

    /**
     * Taps the grid's cell at position (laid out on screen).
     */
    public void tapPicture(int position) throws InterruptedException {
        GridView grid = folderGrid();
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.albumimages).performClick();
        Start.settle();
    }

    /**
     * Taps the strip's first visible picture.
     */
    public void tapStrip() throws InterruptedException {
        strip().getChildAt(0).findViewById(R.id.recycleimg).performClick();
        Start.settle();
    }

    /**
     * Taps the go-on control and starts the editor the launcher asked for.
     */
    public MainActivity goOn() throws InterruptedException {
        picker.findViewById(R.id.next).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        editor = Robolectric.buildActivity(MainActivity.class, started).setup();
        Start.settle();
        return editor.get();
    }

    /**
     * From the launcher: opens folder row, picks the given grid positions in order, opens the
     * editor.
     */
    public MainActivity editorWith(int row, int... positions) throws InterruptedException {
        openFolder(row);
        for (int position : positions)
            tapPicture(position);
        return goOn();
    }

    /**
     * The editor's image grid: the StickerView's child.
     */
    public static RecyclerView grid(MainActivity editor) {
        return (RecyclerView) ((android.view.ViewGroup) editor.findViewById(R.id.str)).getChildAt(0);
    }

    /**
     * The colour at the centre of each of the editor grid's bitmaps, in grid order.
     */
    public static List<Integer> gridColours(RecyclerView grid) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) cell.findViewById(R.id.gridImage)).getDrawable()).getBitmap();
            colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | Color.BLACK);
        }
        return colours;
    }
}
