package obdelio.imagetopdf.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The application: holds the selection shared by the picker and the editor, and sets up the
 * image loaders.
 */
public class AppControl extends Application {

    /**
     * Paths shown in the editor; a filter points an entry at its output.
     */
    public static ArrayList<String> horizontalList = new ArrayList<>();
    /**
     * The same paths without filters: crops and replacements only.
     */
    public static ArrayList<String> unchanged = new ArrayList<>();
    public static int count = 0;
    public static boolean fromtext = false;
    /**
     * The captured canvas, handed from the editor to FinalActivity.
     */
    public static Bitmap finalbitmap;
    /**
     * Text sticker colours.
     */
    public static String[] gridColor = {"#000000", "#ffffff", "#f44336", "#e91e63", "#9c27b0", "#3f51b5",
            "#2196f3", "#00bcd4", "#009688", "#4caf50", "#8bc34a", "#ffeb3b", "#ff9800", "#795548", "#9e9e9e"};
    public static RequestOptions albumoption = new RequestOptions().centerCrop();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
