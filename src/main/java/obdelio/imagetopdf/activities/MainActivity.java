/*
 * Lays out a list of chosen images as one draggable vertical or horizontal strip and lets the user
 * restyle it, edit single images, overlay stickers and text, then capture the result. The strip
 * can take padding, corner radius, shadow, a background colour or a tiled texture. Each image can
 * be cropped, replaced, filtered or deleted. Image paths live in AppControl.horizontalList, the
 * current and possibly filtered paths, and AppControl.unchanged, the edit base; ExampleAdapter's
 * bArr holds their decoded bitmaps, refreshList rebuilds it, and all three must stay
 * index-aligned. highLightedPosition names the image the image tools act on, and idT names the
 * text sticker that runtimeTextStickerChanges restyles from the activity's style fields. The done
 * button draws the scroll view into AppControl.finalbitmap and starts FinalActivity.
 */
package obdelio.imagetopdf.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.makeramen.dragsortadapter.DragSortAdapter;
import com.makeramen.dragsortadapter.NoForegroundShadowBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.slidingtabs.SlidingTabLayout;
import obdelio.imagetopdf.stickerlib.ImageSticker;
import obdelio.imagetopdf.textstickerlib.Sticker;
import obdelio.imagetopdf.textstickerlib.StickerView;
import obdelio.imagetopdf.textstickerlib.TextSticker;
import obdelio.imagetopdf.utils.AppControl;
import obdelio.imagetopdf.utils.CDialog;
import obdelio.imagetopdf.utils.RoundedCornerImage;
import obdelio.imagetopdf.utils.ShadowLayout;

import net.alhazmy13.imagefilter.ImageFilter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Screen size in pixels, filled once in onCreate from the default display's metrics. The
     * fields are static so the static StickerAdapter can size its tiles from screenWidth; the
     * layout methods and MainViewHolder derive the strip sizes from both values.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Output folders under external storage, created in onCreate when missing: UCrop writes crop
     * results into croppedImageFolder, and each filter run writes a new JPEG into
     * filteredImagesFolder.
     */
    public static File croppedImageFolder;
    public static File filteredImagesFolder;
    /**
     * Name of the private SharedPreferences file; the only key this class reads or writes in it is
     * "alert".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Set at the start of findViews. The static nested OneFragment and StickerAdapter have no
     * outer instance, so they reach the activity's views and fields through this reference.
     */
    public static MainActivity mainActivity;
    /**
     * Collects every ImageSticker created from the sticker picker; cleared whenever the back key
     * or the finish button runs its clean-up.
     */
    public static ArrayList<ImageSticker> stickerarray = new ArrayList<>();
    RecyclerView gridView;
    /**
     * Recreated by setVerticalGrid and setHorizontalGrid on every orientation change. Seekbar
     * listeners and click handlers read this field when they fire, so they always reach the
     * adapter currently attached to gridView.
     */
    public static ExampleAdapter exAdapter;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout mainBottomLayout;
    @SuppressLint("StaticFieldLeak")
    public static RelativeLayout stickerOperationLayout;
    @SuppressLint("StaticFieldLeak")
    public static HorizontalScrollView h_scrollview;
    public static ScrollView v_scrollview;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout opacitySeekbarLayout;
    /**
     * Caption for each sticker tab, indexed by pager page. It has the same 15 entries as tabImage,
     * so onPageSelected can index it with any page number.
     */
    String[] s_Text = {"Alphabet", "Animal", "Comic", "Cool", "Couple", "Dot", "Emoticons", "Head", "Heart", "LifeStyle", "Meme", "Mouth", "Quotes", "Social", "Summer"};
    /**
     * Tab icon per sticker category. Its length is handed to ViewPagerAdapter as the page count,
     * and getPageTitle turns each entry into an icon title.
     */
    private int[] tabImage = new int[]{R.drawable.tab_drawable_a, R.drawable.tab_drawable_i, R.drawable.tab_drawable_b, R.drawable.tab_drawable_1, R.drawable.tab_drawable_2, R.drawable.tab_drawable_3, R.drawable.tab_drawable_4, R.drawable.tab_drawable_h, R.drawable.tab_drawable_g, R.drawable.tab_drawable_d, R.drawable.tab_drawable_k, R.drawable.tab_drawable_j, R.drawable.tab_drawable_e, R.drawable.tab_drawable_c, R.drawable.tab_drawable_f
    };
    /**
     * finalTextStyle is the typeface runtimeTextStickerChanges applies to the current text
     * sticker; textfont is the plain font last picked in the font list and is the base that the
     * Bold, Italic and Bolditalic styles are built from.
     */
    public Typeface finalTextStyle, textfont;
    public String[] stickercategory;
    public ViewPager stickerViewPager;
    public StickerView textSticker;
    public SlidingTabLayout categoryTabLayout;
    public boolean booleantext = false;
    public String textstring;
    /**
     * Style state of the text sticker being edited. Clicks write these fields and then call
     * runtimeTextStickerChanges, which copies all of them onto the sticker at index idT - 1;
     * clicking a sticker loads them back from it.
     */
    public int textcolor = Color.BLACK;
    public int fontOpacity;
    public boolean textShadow = false;
    public boolean underline = false;
    ViewPagerAdapter VPadapter;
    Animation slide_up, slide_down;
    /**
     * Adapter position of the image picked for crop, replace, delete or filter, or -1 when none is
     * picked; ExampleAdapter draws the image_border background on that row.
     */
    int highLightedPosition = -1;
    TextView adjustCancel, adjustDone, back, done, stick_h_flip, stick_v_flip, stickDone, stick_opacity, bgDone, add_another_sticker, stsDone, imgDone;
    TextView tvb, tvr, tvs;
    RelativeLayout add_more_Images, adjust, imageBackground, add_text, add_stickers, delete, crop, filter, replace, p;
    RelativeLayout ohvLay, stickerAdapterLayout, seekbarlayoutStick, stlc, backgroundLayout, imageContainerLayout, imageOperationLayout;
    RelativeLayout layForSticker, layoutToAddSticker, layoutToolBar, filterRelativeLayout;
    ImageView ori_h_v, stickerCancel;
    TextView stickerText;
    SeekBar borderSeekbar, radiusSeekbar, shadowSeekbar;
    LinearLayout adjustLayout;
    RecyclerView backgroundColourRecyclerView, backgroundTemplateRecyclerView, rvListandFont, filterRecyclerview, textColorRecyclerView;
    RecyclerGridView bgRecyclerAdapter;
    RelativeLayout textStickerOperationLayout, alignmentLayout, colorOpacityLayout, keyboardTab, listTab, fontStyleTab, alignmentTab;
    RelativeLayout colorTab, addTextStickerTab, doneTab, alignLeft, alignCenter, alignRight, etLayout;
    ImageView done_et, close_et, fontColorImg, alignmentImg, fontStyleImg, listImage, aC, aL, aR;
    SeekBar opacitySeekbar;
    EditText et;
    List<String> fontStyleList;
    RelativeLayout stsDoneLayout;
    RelativeLayout screenshotLay;
    DisplayMetrics displayMetrics;
    Uri imageUri;
    /**
     * Alignment for new and restyled text; the three align buttons set ALIGN_NORMAL, ALIGN_CENTER
     * or ALIGN_OPPOSITE.
     */
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    Typeface typeface;
    ArrayList<String> s = new ArrayList<>();
    /**
     * Stable ids for ExampleAdapter rows, one per image, filled as 0..n-1. move reorders it
     * together with the images, while add and delete rebuild it from scratch so its size keeps
     * matching the bitmap list.
     */
    ArrayList<Integer> imgID = new ArrayList<>();
    /**
     * Bitmaps decoded by setBitmap. ExampleAdapter keeps this same list object as bArr, so
     * refreshList and move change it through the adapter.
     */
    ArrayList<Bitmap> array;
    @SuppressLint("StaticFieldLeak")
    ImageSticker currentView;
    /**
     * Every text sticker created so far. A sticker gets id = list size right after being added, so
     * the sticker with id k sits at index k - 1; that is how idT is turned into an index
     * everywhere.
     */
    ArrayList<TextSticker> textDrawArrayList = new ArrayList<>();
    String[] fonts, stringarray;
    GridLayoutManager gridLayoutManager;
    FontListAdapter fontListAdapter;
    FontColorAdapter fontColorAdapter;
    /**
     * Exactly one of the two flags is true: onCreate starts vertical and the ohvLay handler flips
     * both together. Layout, capture and ExampleAdapter margins branch on them.
     */
    boolean orientationVertical, orientatonHorizontal;
    SharedPreferences sharedpreferences;
    Bitmap filteredBitmap;
    FilterAdapter filterAdapter;
    File file;
    int fp = 0;
    /**
     * True once the orientation tip dialog has been shown. It is read from and saved to the
     * "alert" preference, so the tip does not return on later launches.
     */
    public boolean alert = false;
    /**
     * Texture swatches for the background panel. Index 0 is the no-texture entry: picking it
     * clears bgt and paints the grid with colorarray[0] instead of tiling a bitmap.
     */
    int[] bgDrawables = {R.drawable.no_textur,
            R.drawable.textur1,
            R.drawable.textur2,
            R.drawable.textur3,
            R.drawable.textur4,
            R.drawable.textur5,
            R.drawable.textur6,
            R.drawable.textur7,
            R.drawable.textur8,
            R.drawable.textur9,
            R.drawable.textur10,
            R.drawable.textur11,
            R.drawable.textur12,
            R.drawable.textur13,
            R.drawable.textur14,
            R.drawable.textur15,
            R.drawable.textur16,
            R.drawable.textur17,
            R.drawable.textur18
    };
    /**
     * Labels for the style list. FontListAdapter(true) maps positions 0 to 5 to Normal, Bold,
     * Italic, Underline, Shadow and Bolditalic in this order, so this array and that switch must
     * keep the same order.
     */
    String[] stylearray = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};
    /**
     * For each texture in bgDrawables, the colorarray index painted around and behind it; both
     * arrays have 19 entries. Example: texture 3 gives textureColourPosition[3] = 4, so
     * colorarray[4] fills screenshotLay and is highlighted in the colour list.
     */
    int[] textureColourPosition = {0, 10, 29, 4, 39, 23, 35, 41, 27, 29, 31, 8, 9, 20, 25, 37, 42, 19, 5};
    /**
     * 1-based id of the text sticker being edited; idT - 1 is its index in textDrawArrayList.
     */
    int idT = 1;
    /**
     * Background colours, 46 entries. RecyclerGridView lists them, and colorPos, selectedColorPos
     * and the values of textureColourPosition all index this array.
     */
    String[] colorarray = {"#ffffff", "#F3EEE4", "#DFEADF", "#E8DFD3", "#FDA3A4", "#FC6256", "#FD786A", "#FC6848",
            "#FD8959", "#FDBC76", "#FEC675", "#FECC52", "#FED2AE", "#F1DFCC", "#FEEDB4",
            "#FFF7C9", "#FFFDE8", "#DBF4E2", "#C1E5AD", "#A4C5A5", "#BFEAA0", "#ADD577", "#78A3A3",
            "#5FAAA9", "#8DCED3", "#A5DBDC", "#97D9E6", "#63AEDD", "#ADADAD", "#8D8D8D", "#686868",
            "#444444", "#373737", "#675C67", "#967C83", "#5F708B", "#6E87AC", "#92ABC7", "#958AA4",
            "#E08C96", "#B0788B", "#C2ABC3", "#D6BED2", "#DEC3C3", "#CBDFE1", "#BAD1D7"};
    /**
     * Thumbnails for the filter list, 20 entries. A thumbnail's position is passed to updateFilter
     * as the filter number; 0 leaves the bitmap unchanged.
     */
    int[] filters = new int[]{R.drawable.original_img, R.drawable.softglow_filter, R.drawable.centerlight_filter, R.drawable.gray_filter, R.drawable.old_filter,
            R.drawable.lomo_filter, R.drawable.tv_filter, R.drawable.oil_filter, R.drawable.invert_filter, R.drawable.hdr_filter,
            R.drawable.gotham_filter, R.drawable.neon_filter, R.drawable.sharp_filter, R.drawable.block_filter,
            R.drawable.gaussian_blur, R.drawable.blur_filter, R.drawable.sketch_filter, R.drawable.motion_blur_filter,
            R.drawable.pixel_filter, R.drawable.rerlief_filter};
    /**
     * pos is the picked texture index into bgDrawables. count is the id handed to the next new
     * ImageSticker; it starts at 1000 and grows by one per sticker.
     */
    int pos, count = 1000;
    /**
     * Border spacing in pixels from borderSeekbar; ExampleAdapter puts half of it on each side of
     * an image. The label shows it divided by 5, so the default 50 reads as 10.
     */
    int imgPadding = 50;
    /**
     * True while a texture other than index 0 is the background. ExampleAdapter then re-tiles the
     * texture on every bind, and getBitmapFromView paints the texture's companion colour.
     */
    boolean bgt = false;
    /**
     * Index into colorarray of the plain colour the user picked, or -1 when none is active;
     * picking a texture resets it to -1.
     */
    int colorPos = -1;
    /**
     * File path of the highlighted image and the crop source; onActivityResult also stores the
     * returned crop or gallery path here.
     */
    String path;
    /**
     * Guards the single insertion of layoutToAddSticker into screenshotLay, since both layout
     * methods run on every orientation switch.
     */
    boolean layAdded = false;
    UCrop.Options options = new UCrop.Options();
    /**
     * Set before the gallery opens. It tells onActivityResult whether the picked image is appended
     * (add_more_images) or replaces the highlighted one (replace), because both use request code
     * 1.
     */
    boolean addAnotherImage = false;
    /**
     * Snapshot of the adapter's padding, radius and shadow taken when the adjust panel opens;
     * adjust_cancel restores it.
     */
    int temp_shadow = 0;
    int temp_padding = 0;
    float temp_radius = 0;
    /**
     * True while a text sticker has just been created and its text not yet confirmed; close_et
     * then blanks that sticker, and done_et clears the flag.
     */
    boolean addedText = false;
    /**
     * Index of the sticker category page last built by OneFragment, reset to 0 when the picker
     * opens.
     */
    int selectedCategory = 0;
    /**
     * Highlighted rows in the background panel: a colour index into colorarray and a texture index
     * into bgDrawables; the panel scrolls back to them each time it opens.
     */
    int selectedColorPos = 0;
    int selectedBackgroundPos = 0;
    /**
     * Last values from radiusSeekbar and shadowSeekbar. New ExampleAdapters start from them, and
     * getBitmapFromView checks them with imgPadding to choose the fallback background.
     */
    float cornerRadius;
    int shadow;
    /**
     * Unchanged path of the highlighted image. Every filter starts from this file, so picking a
     * second filter replaces the first one instead of stacking on it.
     */
    String originalPath;

    /**
     * Builds the screen, and the order of steps is required. findViews must run first because it
     * assigns every view and sharedpreferences. setBitmap must fill array before setVerticalGrid,
     * since the new ExampleAdapter takes that list as its bitmaps. setLayoutVerticalNew must
     * create gridView before setVerticalGrid attaches the adapter to it.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_new_act_main);
        findViews();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Read here rather than at field initialisation because sharedpreferences is only assigned
        // inside findViews.
        alert = sharedpreferences.getBoolean("alert", false);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        // s is the same list object as AppControl.horizontalList; stringarray is a copy of the
        // paths at this moment and is read only by setBitmap.
        s = AppControl.horizontalList;
        stringarray = s.toArray(new String[0]);
        array = new ArrayList<>();
        // Decodes every chosen image into array synchronously, before any adapter exists.
        setBitmap();
        StickerView.isHori = false;
        orientationVertical = true;
        orientatonHorizontal = false;

        // Starts with no opacity panel, no sticker selection lines and every image sticker
        // deactivated.
        opacitySeekbarLayout.removeAllViews();
        opacitySeekbarLayout.setVisibility(View.INVISIBLE);
        textSticker.removeAllline();
        disableall();

        ori_h_v.setImageResource(R.drawable.ic_ori_vertical);
        setLayoutVerticalNew();
        setVerticalGrid();

        // Sizes the sticker overlay to the grid once the grid has laid out; see resetLayout.
        resetLayout();
        gridView.setBackgroundColor(Color.WHITE);

        // One id per image in list order; ExampleAdapter reports these as stable ids.
        for (int i = 0; i < AppControl.horizontalList.size(); i++)
            imgID.add(i);

        // Example: the default padding 50 shows as 10.
        tvb.setText("" + imgPadding / 5);

        borderSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        borderSeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The progress is set before setMax; the default maximum of a SeekBar is also 100, so the
        // value 50 is kept unclamped.
        borderSeekbar.setProgress(imgPadding);
        borderSeekbar.setMax(100);
        borderSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step stores the padding on the adapter and rebinds every row, which
                // recomputes each row's margins from it.
                imgPadding = progress;
                tvb.setText("" + imgPadding / 5);
                exAdapter.imagePadding = imgPadding;
                exAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The grid's size follows the padding, so the overlay is resized once the drag
                // ends rather than on each step.
                resetLayout();
            }
        });
        radiusSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        radiusSeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        radiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 40 gives a corner radius of 40 and the label 8.
                cornerRadius = progress;
                tvr.setText("" + (int) (cornerRadius / 5));
                exAdapter.radius = cornerRadius;
                exAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Example for the label below: the maximum 25 shows as 10, and 13 shows as 52 / 10 = 5
        // with integer division.
        shadowSeekbar.setMax(25);
        shadowSeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        shadowSeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        shadowSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadow = progress;
                tvs.setText("" + (progress * 4) / 10);
                // ExampleAdapter divides this by 1.2 for the shadow radius and the image inset: 25
                // gives about 20.8, and an inset of 20 pixels after the int cast.
                exAdapter.shadowThickness = shadow;
                exAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            croppedImageFolder = new File(Environment.getExternalStorageDirectory() +
                    "/" + getString(R.string.app_name) + "/croppedImages");
            filteredImagesFolder = new File(Environment.getExternalStorageDirectory() +
                    "/" + getString(R.string.app_name) + "/filteredImages");
        } else {
            croppedImageFolder = new File(Environment.getExternalStorageDirectory() +
                    "/" + getString(R.string.app_name) + "/croppedImages");
            filteredImagesFolder = new File(Environment.getExternalStorageDirectory() +
                    "/" + getString(R.string.app_name) + "/filteredImages");
        }
        // mkdirs also creates the app folder above the subfolder when that is missing.
        if (!croppedImageFolder.exists()) {
            croppedImageFolder.mkdirs();
        }
        if (!filteredImagesFolder.exists()) {
            filteredImagesFolder.mkdirs();
        }

        // Colours for the UCrop screen started by the crop button.
        options.setToolbarColor(ContextCompat.getColor(this, R.color.black));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.black));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));

        // Asset paths of the fonts. fonts[0] is the default typeface for new text, and
        // fontStyleList supplies the font list's item count.
        fonts = getResources().getStringArray(R.array.FontFamily);
        fontStyleList = new ArrayList<>(Arrays.asList(fonts));
        //for text-------------------------------------
        textstring = "Hello!";
        finalTextStyle = Typeface.createFromAsset(getAssets(), fonts[0]);
        fontOpacity = 255;
        alignment = Layout.Alignment.ALIGN_CENTER;
        textcolor = Color.BLACK;
        underline = false;
        textShadow = false;

        // Events from the text sticker view. Touching or dragging a text sticker clears the image
        // selection, and clicking one opens the text panel for it.
        textSticker.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                // A clicked text sticker becomes the edit target: its id goes into idT and the
                // image highlight is cleared.
                highLightedPosition = -1;
                idT = sticker.getid();
                imageOperationLayout.setVisibility(View.INVISIBLE);
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.invalidate();
                exAdapter.notifyDataSetChanged();
                mainBottomLayout.setVisibility(View.GONE);

                // Swaps the main bottom bar for the text panel and slides the toolbar and the
                // horizontal scroll view up by the toolbar's height together.
                textStickerOperationLayout.setVisibility(View.VISIBLE);
                textStickerOperationLayout.startAnimation(slide_up);
                layoutToolBar.animate().translationY(-layoutToolBar.getHeight());
                h_scrollview.animate().translationY(-layoutToolBar.getHeight());

                rvListandFont.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                alignmentLayout.setVisibility(View.GONE);

                // Copies the sticker's current style into the activity fields, so the next
                // runtimeTextStickerChanges call keeps that style instead of applying values left
                // over from another sticker.
                TextSticker tt1 = textDrawArrayList.get(idT - 1);
                fontOpacity = tt1.getAlpha();
                textstring = tt1.getText();
                booleantext = false;
                finalTextStyle = tt1.getTypeface();
                textcolor = tt1.getColor();
                alignment = tt1.getAlignment();
                textShadow = tt1.getShadow();
                underline = tt1.UnderLines();
                // setProgress fires the opacity listener when the value changes, which restyles
                // this sticker with the fields just loaded.
                opacitySeekbar.setProgress(fontOpacity);

                // The font tab icon gets selection_img_color because rvListandFont is the list
                // shown; the other tab icons are tinted white.
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker closes the opacity panel and, if open, the text panel,
                // bringing back the main bar and the toolbar.
                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE)
                    opacitySeekbarLayout.setVisibility(View.INVISIBLE);

                if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                    textStickerOperationLayout.setVisibility(View.GONE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    mainBottomLayout.startAnimation(slide_up);
                    h_scrollview.animate().translationY(0);
                    layoutToolBar.animate().translationY(0);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                // requestDisallowInterceptTouchEvent keeps both scroll views from taking the
                // gesture over while a sticker is dragged or zoomed.
                h_scrollview.requestDisallowInterceptTouchEvent(true);
                v_scrollview.requestDisallowInterceptTouchEvent(true);

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                h_scrollview.requestDisallowInterceptTouchEvent(true);
                v_scrollview.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void removeline() {
                // removeline only hides the opacity panel.
                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE)
                    opacitySeekbarLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void Ontap(Sticker sticker) {

            }

            @Override
            public void onDoubletap(Sticker sticker) {

            }

            @Override
            public void onDrag(Sticker sticker) {
                h_scrollview.requestDisallowInterceptTouchEvent(true);
                v_scrollview.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onTouch(Sticker sticker) {
                // Touching any text sticker clears the image highlight, hides the image and
                // sticker panels and deactivates every image sticker.
                highLightedPosition = -1;
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                disableall();
                imageOperationLayout.setVisibility(View.INVISIBLE);
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.invalidate();
                exAdapter.notifyDataSetChanged();
                opacitySeekbar.setProgress(fontOpacity);
            }
        });

        //seekbar for text opacity----------------------------
        opacitySeekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        opacitySeekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The range 0 to 255 matches the alpha the sticker reports through getAlpha.
        opacitySeekbar.setMax(255);
        // Skipped while no text sticker exists, since idT - 1 would then index an empty list.
        if (textDrawArrayList.size() != 0)
            opacitySeekbar.setProgress(textDrawArrayList.get(idT - 1).getAlpha());
        opacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every change restyles the current text sticker with the new opacity and all
                // other stored style fields.
                fontOpacity = progress;
                if (textDrawArrayList.size() != 0)
                    runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // textfont starts as the first font, so Bold or Italic in the style list has a base before
        // any font is picked.
        textfont = Typeface.createFromAsset(getAssets(), fonts[0]);
        stickerText.setText(s_Text[0]);
        // Only the caption follows page changes; each page's fragment shows its own stickers.
        categoryTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                stickerText.setText(s_Text[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Back first clears all selections, then either closes whichever panel has replaced the main
     * bar or, when the main bar is showing, leaves the screen. Leaving copies AppControl.unchanged
     * back over AppControl.horizontalList, which drops filter results that were never written into
     * unchanged, and updates the photo count shown on the picker screen.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {

        textSticker.removeAllline();
        disableall();
        highLightedPosition = -1;
        exAdapter.notifyDataSetChanged();
        stickerarray.clear();
        // The main bar is set GONE whenever a panel opens in its place, so this tells a panel
        // close from a screen exit.
        if (mainBottomLayout.getVisibility() == View.GONE) {
            if (adjustLayout.getVisibility() == View.VISIBLE) {
                adjustLayout.startAnimation(slide_down);
                adjustLayout.setVisibility(View.INVISIBLE);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
            }
            if (backgroundLayout.getVisibility() == View.VISIBLE) {
                backgroundLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.startAnimation(slide_down);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
            }
            // Closing the sticker picker also hides its caption row and its sticker grid.
            if (categoryTabLayout.getVisibility() == View.VISIBLE) {
                categoryTabLayout.setVisibility(View.INVISIBLE);
                stlc.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                categoryTabLayout.startAnimation(slide_down);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
            }
            if (filterRelativeLayout.getVisibility() == View.VISIBLE) {
                filterRelativeLayout.setVisibility(View.GONE);
                filterRelativeLayout.startAnimation(slide_down);
            }
            if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                opacitySeekbarLayout.startAnimation(slide_down);
            }
            // Closes the image tools panel and brings back the toolbar and the main bar.
            if (imageOperationLayout.getVisibility() == View.VISIBLE) {
                imageOperationLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                h_scrollview.animate().translationY(0);
                layoutToolBar.animate().translationY(0);
                if (filterRelativeLayout.getVisibility() == View.VISIBLE) {
                    filterRelativeLayout.setVisibility(View.GONE);
                    if (highLightedPosition != -1)
                        AppControl.horizontalList.set(highLightedPosition, originalPath);
                    refreshList();
                    exAdapter.notifyDataSetChanged();
                }
            }
            if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
            }

            if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                textStickerOperationLayout.setVisibility(View.GONE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                h_scrollview.animate().translationY(0);
                layoutToolBar.animate().translationY(0);
            }
        } else {
            // Copies index by index, so unchanged must be at least as long as horizontalList; the
            // add, delete and move paths change both lists together.
            for (int i = 0; i < AppControl.horizontalList.size(); i++)
                AppControl.horizontalList.set(i, AppControl.unchanged.get(i));
            AppControl.count = AppControl.horizontalList.size();
            ImagePicker.tvSelectedPhotoMessage.setText("Selected Photos  (" + AppControl.count + ")");
            finish();
        }
    }

    /**
     * Handles two results: UCrop's crop under UCrop.REQUEST_CROP, and a gallery pick under request
     * code 1 from add_more_images or replace. Each writes the new path into
     * AppControl.horizontalList and AppControl.unchanged at the same index, so the edit becomes
     * the base for later filters, then decodes all bitmaps again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);

            // getRealPathFromURI falls back to the URI's own path when the resolver returns no
            // cursor.
            path = getRealPathFromURI(imageUri);
            if (path != null) {
                AppControl.horizontalList.set(highLightedPosition, path);
                AppControl.unchanged.set(highLightedPosition, path);
                Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
            }
            // refreshList decodes again from horizontalList so bArr matches the updated paths.
            refreshList();
            // resetLayout's delayed runnable calls CDialog.hideLoading after the overlay is
            // resized.
            CDialog.showLoading(this);
            exAdapter.notifyDataSetChanged();
            resetLayout();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Asks the media store for the DATA column, the file path of the picked image.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            assert cursor != null;
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            path = cursor.getString(columnIndex);
            if (path != null) {
                // Appending puts the path at the end of both lists and returns to the main bar;
                // otherwise the highlighted image's entry is overwritten in both lists.
                if (addAnotherImage) {
                    AppControl.horizontalList.add(path);
                    AppControl.unchanged.add(path);
                    Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                    Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                    addAnotherImage = false;
                    highLightedPosition = -1;
                    imageOperationLayout.setVisibility(View.INVISIBLE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    h_scrollview.animate().translationY(0);
                    layoutToolBar.animate().translationY(0);
                } else {
                    AppControl.horizontalList.set(highLightedPosition, path);
                    AppControl.unchanged.set(highLightedPosition, path);
                    Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                    Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                }
            }
            refreshList();
            // Rebuilt as 0..n-1 so the id list keeps one entry per bitmap after an append.
            imgID.clear();
            for (int i = 0; i < AppControl.horizontalList.size(); i++)
                imgID.add(i);
            CDialog.showLoading(this);
            exAdapter.notifyDataSetChanged();
            cursor.close();
            resetLayout();
        }
        // Keeps originalPath in step with the replaced or cropped image, so a following filter
        // starts from the new file.
        if (highLightedPosition != -1) {
            originalPath = AppControl.unchanged.get(highLightedPosition);
            Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
            Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
        }
    }

    /**
     * Dispatches every click registered in findViews by view id. Panel cases hide the other
     * panels, show their own with slide_up and hide the main bar; the done, cancel and back cases
     * reverse that.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //=========================Main Bottom Tab Clicks=======================//
            case R.id.adjust:
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                textSticker.removeAllline();
                disableall();
                backgroundLayout.setVisibility(View.INVISIBLE);

                // Snapshot for adjust_cancel; the seekbars write straight to the adapter while the
                // panel is open.
                temp_padding = exAdapter.imagePadding;
                temp_radius = exAdapter.radius;
                temp_shadow = exAdapter.shadowThickness;
                adjustLayout.startAnimation(slide_up);
                adjustLayout.setVisibility(View.VISIBLE);
                // The toolbar slides up by its own height and the horizontal scroll view follows
                // by the same amount, so the images stay directly under it.
                layoutToolBar.animate().translationY(-layoutToolBar.getHeight());
                h_scrollview.animate().translationY(-layoutToolBar.getHeight());
                mainBottomLayout.setVisibility(View.GONE);

                break;

            case R.id.background:
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                textSticker.removeAllline();
                disableall();
                adjustLayout.setVisibility(View.INVISIBLE);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.startAnimation(slide_up);
                backgroundLayout.setVisibility(View.VISIBLE);
                layoutToolBar.animate().translationY(-layoutToolBar.getHeight());
                h_scrollview.animate().translationY(-layoutToolBar.getHeight());
                mainBottomLayout.setVisibility(View.GONE);
                // Two RecyclerGridView instances are built on each open, one for textures and one
                // for colours; bgRecyclerAdapter ends up holding the colour one.
                backgroundTemplateRecyclerView.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                gridLayoutManager.isAutoMeasureEnabled();
                backgroundTemplateRecyclerView.setLayoutManager(gridLayoutManager);
                bgRecyclerAdapter = new RecyclerGridView(false, true);
                backgroundTemplateRecyclerView.setAdapter(bgRecyclerAdapter);
                // Scrolls back to the last picked texture, as the colour list below does for the
                // last picked colour.
                backgroundTemplateRecyclerView.smoothScrollToPosition(selectedBackgroundPos);

                //=====================Color RecyclerView=======================================
                backgroundColourRecyclerView.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                gridLayoutManager.isAutoMeasureEnabled();
                backgroundColourRecyclerView.setLayoutManager(gridLayoutManager);
                bgRecyclerAdapter = new RecyclerGridView(true, false);
                backgroundColourRecyclerView.setAdapter(bgRecyclerAdapter);
                backgroundColourRecyclerView.smoothScrollToPosition(selectedColorPos);
                break;

            case R.id.add_text:
                // fromtext is set here and tested below, so this case always creates a new text
                // sticker.
                AppControl.fromtext = true;
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                disableall();

                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                textSticker.removeAllline();
                mainBottomLayout.setVisibility(View.GONE);

                textStickerOperationLayout.setVisibility(View.VISIBLE);
                textStickerOperationLayout.startAnimation(slide_up);
                layoutToolBar.animate().translationY(-layoutToolBar.getHeight());
                h_scrollview.animate().translationY(-layoutToolBar.getHeight());
                alignmentLayout.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.GONE);
                rvListandFont.setVisibility(View.VISIBLE);

                fontListAdapter = new FontListAdapter(false);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridLayoutManager.isAutoMeasureEnabled();
                rvListandFont.setLayoutManager(gridLayoutManager);
                rvListandFont.setAdapter(fontListAdapter);

                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                aC.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                aR.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aL.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                textstring = "Hello!";
                finalTextStyle = Typeface.createFromAsset(getAssets(), fonts[0]);
                fontOpacity = 255;
                alignment = Layout.Alignment.ALIGN_CENTER;
                textcolor = Color.BLACK;
                textShadow = false;
                underline = false;

                if (AppControl.fromtext) {
                    // removeCurrentSticker runs before the new sticker is added.
                    textSticker.removeCurrentSticker();
                    // Size estimate: height is 30 per line plus 50; width is 22 per character plus
                    // 50 for one line, or 3.5 per character plus 50 for several. Example: "Hello!"
                    // is one line of 6 characters, so 80 high and 182 wide.
                    int th = getLineCount(textstring) * 30 + 50;
                    int tw;
                    if (getLineCount(textstring) > 1)
                        tw = (int) (50 + (textstring.length() * 3.5f));
                    else
                        tw = textstring.length() * 22 + 50;
                    TextSticker ts = new TextSticker(this);
                    ts.setWidth(tw);
                    ts.setHeight(th);
                    ts.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    ts.setText(textstring);
                    ts.setTextAlign(alignment);
                    ts.setTypeface(finalTextStyle);
                    ts.setOpacity(fontOpacity);
                    ts.setTextColor(textcolor);
                    ts.resizeText();
                    textSticker.addSticker(ts);
                    // Added to the list before setid so the id equals the sticker's 1-based
                    // position in it.
                    textDrawArrayList.add(ts);
                    ts.setid(textDrawArrayList.size());
                    idT = ts.getid();
                    v_scrollview.fullScroll(View.FOCUS_UP);
                    h_scrollview.fullScroll(View.FOCUS_LEFT);
                    resetLayout();
                    addedText = true;
                }
                // Set once idT names the new sticker: the slider's listener restyles sticker idT.
                opacitySeekbar.setProgress(fontOpacity);
                resetLayout();
                // Opens the text field on the sticker's text with the cursor at the end and forces
                // the soft keyboard up; done_et applies the typed text.
                etLayout.setVisibility(View.VISIBLE);
                et.requestFocus();
                if (textDrawArrayList.size() != 0) {
                    et.setText(textDrawArrayList.get(idT - 1).getText());
                    et.setSelection(et.getText().length());
                }
                InputMethodManager it = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                it.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                break;

            case R.id.add_sticker:
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                textSticker.removeAllline();
                selectedCategory = 0;
                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);

                // The sticker button toggles the picker: pressing it while open closes it again.
                if (categoryTabLayout.getVisibility() == View.VISIBLE) {
                    categoryTabLayout.startAnimation(slide_down);
                    categoryTabLayout.setVisibility(View.INVISIBLE);
                } else {
                    categoryTabLayout.startAnimation(slide_up);
                    categoryTabLayout.setVisibility(View.VISIBLE);
                    mainBottomLayout.setVisibility(View.GONE);
                }

                try {
                    // Each subfolder of the symbol assets is one category, and OneFragment indexes
                    // this array by page number. On an IOException the field keeps its previous
                    // value.
                    stickercategory = getAssets().list("symbol");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                stickerViewPager.setVisibility(View.VISIBLE);
                stickerAdapterLayout.setVisibility(View.VISIBLE);
                stlc.setVisibility(View.VISIBLE);
                break;

            case R.id.add_more_images:
                // The result arrives in onActivityResult under request code 1; the flag is set
                // before that callback can run, since both happen on the main thread.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                addAnotherImage = true;
                break;

            case R.id.replace: {
                filterRelativeLayout.setVisibility(View.GONE);
                // Replace shares request code 1 with add_more_images; the cleared flag makes
                // onActivityResult overwrite the highlighted entry instead of appending.
                addAnotherImage = false;
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 1);
                break;
            }

            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Remove Image")
                        .setMessage("Are you sure you want to remove this Image?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the same index from both path lists; refreshList then
                                // rebuilds the bitmaps so all three stay aligned, and imgID is
                                // rebuilt to the new count.
                                AppControl.horizontalList.remove(highLightedPosition);
                                AppControl.unchanged.remove(highLightedPosition);
                                Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                                Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                                CDialog.showLoading(MainActivity.this);
                                refreshList();
                                AppControl.count--;
                                highLightedPosition = -1;
                                imageOperationLayout.setVisibility(View.INVISIBLE);
                                mainBottomLayout.setVisibility(View.VISIBLE);
                                h_scrollview.animate().translationY(0);
                                layoutToolBar.animate().translationY(0);
                                imgID.clear();
                                for (int i = 0; i < AppControl.horizontalList.size(); i++)
                                    imgID.add(i);
                                exAdapter.notifyDataSetChanged();
                                resetLayout();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                break;

            case R.id.crop:
                filterRelativeLayout.setVisibility(View.GONE);
                // Crops the highlighted image's file, whose path MainViewHolder.onClick stored,
                // into a new file in croppedImageFolder named by getFileNameCustomFormat; the
                // result comes back in onActivityResult.
                UCrop.of(Uri.fromFile(new File(path)),
                        Uri.fromFile(new File(croppedImageFolder.getAbsolutePath() + "/" + getFileNameCustomFormat() + ".jpg")))
                        .withOptions(options)
                        .start(MainActivity.this);
                break;

            case R.id.filter:
                imageOperationLayout.bringToFront();
                if (filterRelativeLayout.getVisibility() == View.GONE) {
                    filterRelativeLayout.bringToFront();
                    filterRelativeLayout.setVisibility(View.VISIBLE);
                    filterRelativeLayout.startAnimation(slide_up);
                }
                // The filter adapter is rebuilt on each open and scrolls to fp, the last picked
                // filter.
                filterRecyclerview.setHasFixedSize(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                gridLayoutManager.isAutoMeasureEnabled();
                filterRecyclerview.setLayoutManager(gridLayoutManager);
                filterAdapter = new FilterAdapter();
                filterRecyclerview.setAdapter(filterAdapter);
                filterRecyclerview.smoothScrollToPosition(fp);
                break;

            // Mirrors onBackPressed step for step, so a change to one belongs in the other too.
            case R.id.finish:
                textSticker.removeAllline();
                disableall();
                highLightedPosition = -1;
                exAdapter.notifyDataSetChanged();
                stickerarray.clear();
                if (mainBottomLayout.getVisibility() == View.GONE) {
                    if (adjustLayout.getVisibility() == View.VISIBLE) {
                        adjustLayout.startAnimation(slide_down);
                        adjustLayout.setVisibility(View.INVISIBLE);
                        layoutToolBar.animate().translationY(0);
                        h_scrollview.animate().translationY(0);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                    }
                    if (backgroundLayout.getVisibility() == View.VISIBLE) {
                        backgroundLayout.setVisibility(View.INVISIBLE);
                        backgroundLayout.startAnimation(slide_down);
                        layoutToolBar.animate().translationY(0);
                        h_scrollview.animate().translationY(0);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                    }
                    if (categoryTabLayout.getVisibility() == View.VISIBLE) {
                        categoryTabLayout.setVisibility(View.INVISIBLE);
                        stlc.setVisibility(View.INVISIBLE);
                        stickerAdapterLayout.setVisibility(View.INVISIBLE);
                        categoryTabLayout.startAnimation(slide_down);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                    }
                    if (filterRelativeLayout.getVisibility() == View.VISIBLE) {
                        filterRelativeLayout.setVisibility(View.GONE);
                        filterRelativeLayout.startAnimation(slide_down);
                    }
                    if (opacitySeekbarLayout.getVisibility() == View.VISIBLE) {
                        opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                        opacitySeekbarLayout.startAnimation(slide_down);
                    }
                    if (imageOperationLayout.getVisibility() == View.VISIBLE) {
                        imageOperationLayout.setVisibility(View.INVISIBLE);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                        h_scrollview.animate().translationY(0);
                        layoutToolBar.animate().translationY(0);
                        if (filterRelativeLayout.getVisibility() == View.VISIBLE) {
                            filterRelativeLayout.setVisibility(View.GONE);
                            if (highLightedPosition != -1) {
                                AppControl.horizontalList.set(highLightedPosition, originalPath);
                            }
                            refreshList();
                            exAdapter.notifyDataSetChanged();
                        }
                    }
                    if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                        stickerOperationLayout.setVisibility(View.INVISIBLE);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                    }
                    if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                        textStickerOperationLayout.setVisibility(View.GONE);
                        mainBottomLayout.setVisibility(View.VISIBLE);
                        mainBottomLayout.startAnimation(slide_up);
                        h_scrollview.animate().translationY(0);
                        layoutToolBar.animate().translationY(0);
                    }
                } else {
                    for (int i = 0; i < AppControl.horizontalList.size(); i++)
                        AppControl.horizontalList.set(i, AppControl.unchanged.get(i));
                    AppControl.count = AppControl.horizontalList.size();
                    ImagePicker.tvSelectedPhotoMessage.setText("Selected Photos  (" + AppControl.count + ")");
                    finish();
                }
                break;

            case R.id.done:
                // Clears every highlight and panel first so none of them is drawn into the
                // captured image.
                highLightedPosition = -1;
                exAdapter.notifyDataSetChanged();
                disableall();
                opacitySeekbarLayout.removeAllViews();
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.INVISIBLE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                textSticker.removeAllline();

                CDialog.showLoading(this);
                // The 1500 ms delay lets the rebinding without highlights finish before capture.
                // Both orientations draw v_scrollview at the grid's current height and width into
                // AppControl.finalbitmap before FinalActivity starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (orientationVertical) {
                                AppControl.finalbitmap = getBitmapFromView(v_scrollview, gridView.getHeight(), gridView.getWidth());
                            }
                            if (orientatonHorizontal) {
                                AppControl.finalbitmap = getBitmapFromView(v_scrollview, gridView.getHeight(), gridView.getWidth());
                            }
                            Intent intent = new Intent(getApplicationContext(), FinalActivity.class);
                            startActivity(intent);
                            CDialog.hideLoading();
                        } catch (Exception ignored) {

                        }
                    }
                }, 1500);
                break;

            case R.id.add_another_sticker:
                textSticker.removeAllline();
                disableall();
                categoryTabLayout.startAnimation(slide_up);
                categoryTabLayout.setVisibility(View.VISIBLE);
                stlc.setVisibility(View.VISIBLE);
                stickerAdapterLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.setVisibility(View.GONE);
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                v_scrollview.fullScroll(View.FOCUS_UP);
                h_scrollview.fullScroll(View.FOCUS_LEFT);
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                break;

            //===========Adjust===============================
            case R.id.adjust_done:
                adjustLayout.startAnimation(slide_down);
                adjustLayout.setVisibility(View.INVISIBLE);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                break;

            case R.id.adjust_cancel:
                // Restores the snapshot taken when the panel opened. The setProgress calls below
                // fire the seekbar listeners, which write the same values to the adapter again.
                exAdapter.imagePadding = temp_padding;
                exAdapter.radius = temp_radius;
                exAdapter.shadowThickness = temp_shadow;
                exAdapter.notifyDataSetChanged();
                borderSeekbar.setProgress(temp_padding);
                radiusSeekbar.setProgress((int) temp_radius);
                shadowSeekbar.setProgress(temp_shadow);
                adjustLayout.startAnimation(slide_down);
                adjustLayout.setVisibility(View.INVISIBLE);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                break;

            // ------------------------For Background---------------------
            case R.id.bg_done:
                backgroundLayout.startAnimation(slide_down);
                backgroundLayout.setVisibility(View.INVISIBLE);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                break;

            case R.id.stickerCancel:
                stlc.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.setVisibility(View.INVISIBLE);
                stickerAdapterLayout.startAnimation(slide_down);
                categoryTabLayout.startAnimation(slide_down);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                break;

            case R.id.stickDone:
                // When both the opacity panel and the sticker panel are open, the first press only
                // closes the opacity panel; the next press closes the sticker panel.
                if (opacitySeekbarLayout.getVisibility() == View.VISIBLE && stickerOperationLayout.getVisibility() == View.VISIBLE) {
                    opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                    opacitySeekbarLayout.startAnimation(slide_down);
                } else {
                    stickerOperationLayout.setVisibility(View.INVISIBLE);
                    disableall();
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    mainBottomLayout.startAnimation(slide_up);
                }
                break;

            //---------------------------- For Text Sticker --------------------------------
            case R.id.addTextTab:
                // Adds another text sticker the way add_text does, with shadow and underline
                // explicitly removed. The sticker is only created while AppControl.fromtext is
                // true, which add_text sets.
                alignmentLayout.setVisibility(View.GONE);
                rvListandFont.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                fontListAdapter = new FontListAdapter(false);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridLayoutManager.isAutoMeasureEnabled();
                rvListandFont.setLayoutManager(gridLayoutManager);
                rvListandFont.setAdapter(fontListAdapter);
                alignment = Layout.Alignment.ALIGN_CENTER;
                finalTextStyle = Typeface.createFromAsset(getAssets(), fonts[0]);
                textSticker.removeAllline();
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aC.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                aR.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aL.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                textstring = "Hello!";
                finalTextStyle = Typeface.createFromAsset(getAssets(), fonts[0]);
                fontOpacity = 255;
                alignment = Layout.Alignment.ALIGN_CENTER;
                textcolor = Color.BLACK;
                textShadow = false;
                underline = false;
                if (AppControl.fromtext) {
                    textSticker.removeCurrentSticker();
                    int th = getLineCount(textstring) * 30 + 50;
                    int tw;
                    if (getLineCount(textstring) > 1)
                        tw = (int) (50 + (textstring.length() * 3.5f));
                    else
                        tw = textstring.length() * 22 + 50;
                    TextSticker ts = new TextSticker(this);
                    ts.setWidth(tw);
                    ts.setHeight(th);
                    ts.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                    ts.setText(textstring);
                    ts.setTextAlign(alignment);
                    ts.setTypeface(finalTextStyle);
                    ts.setTextColor(textcolor);
                    ts.setOpacity(fontOpacity);
                    ts.removeShadow();
                    ts.removeUnderLine();
                    ts.resizeText();
                    textSticker.addSticker(ts);
                    textSticker.bringToFront();
                    textDrawArrayList.add(ts);
                    ts.setid(textDrawArrayList.size());
                    idT = ts.getid();
                    // Brings the image sticker overlay back above the text layer that was just
                    // brought forward.
                    layoutToAddSticker.bringToFront();
                    v_scrollview.fullScroll(View.FOCUS_UP);
                    h_scrollview.fullScroll(View.FOCUS_LEFT);
                    addedText = true;
                }
                // Set once idT names the new sticker: the slider's listener restyles sticker idT.
                opacitySeekbar.setProgress(fontOpacity);
                resetLayout();
                etLayout.setVisibility(View.VISIBLE);
                et.requestFocus();
                if (textDrawArrayList.size() != 0) {
                    et.setText(textDrawArrayList.get(idT - 1).getText());
                    et.setSelection(et.getText().length());
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;

            case R.id.doneTab:
                // Leaves text editing: removes selection lines, deactivates image stickers and
                // brings back the main bar and toolbar.
                textSticker.removeAllline();
                disableall();
                textStickerOperationLayout.setVisibility(View.GONE);
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
                layoutToolBar.animate().translationY(0);
                h_scrollview.animate().translationY(0);
                resetLayout();
                break;

            case R.id.listTab:
                alignmentLayout.setVisibility(View.GONE);
                rvListandFont.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                // FontListAdapter(true) lists stylearray; the font and add-text tabs pass false
                // and list the fonts.
                fontListAdapter = new FontListAdapter(true);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridLayoutManager.isAutoMeasureEnabled();
                rvListandFont.setLayoutManager(gridLayoutManager);
                rvListandFont.setAdapter(fontListAdapter);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.keyBoardTab:
                // Reopens the text field for the current sticker without creating a new one.
                etLayout.setVisibility(View.VISIBLE);
                et.requestFocus();
                if (textDrawArrayList.size() != 0) {
                    et.setText(textDrawArrayList.get(idT - 1).getText());
                    et.setSelection(et.getText().length());
                }
                InputMethodManager imma = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imma.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                break;

            case R.id.fontStyleTab:
                alignmentLayout.setVisibility(View.GONE);
                rvListandFont.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                fontListAdapter = new FontListAdapter(false);
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                gridLayoutManager.isAutoMeasureEnabled();
                rvListandFont.setLayoutManager(gridLayoutManager);
                rvListandFont.setAdapter(fontListAdapter);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.alignmentTab:
                // Shows only the alignment buttons, hiding the font list and the colour panel.
                alignmentLayout.setVisibility(View.VISIBLE);
                rvListandFont.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.GONE);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.colorTab:
                alignmentLayout.setVisibility(View.GONE);
                rvListandFont.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.VISIBLE);
                // A new adapter every time, so its sel_pos highlight starts again at the first
                // colour.
                fontColorAdapter = new FontColorAdapter();
                GridLayoutManager glmm = new GridLayoutManager(getApplicationContext(), 1);
                glmm.setOrientation(GridLayoutManager.HORIZONTAL);
                glmm.isAutoMeasureEnabled();
                textColorRecyclerView.setLayoutManager(glmm);
                textColorRecyclerView.setAdapter(fontColorAdapter);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.imgDone:
                // With the filter panel open, the first press only closes it and keeps the image
                // panel and the filtered result; the next press clears the selection and returns
                // to the main bar.
                if (filterRelativeLayout.getVisibility() == View.VISIBLE) {
                    filterRelativeLayout.setVisibility(View.GONE);
                    filterRelativeLayout.startAnimation(slide_down);
                    imageOperationLayout.bringToFront();
                    imageOperationLayout.setVisibility(View.VISIBLE);
                    refreshList();
                    exAdapter.notifyDataSetChanged();
                } else {
                    imageOperationLayout.setVisibility(View.INVISIBLE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    imgDone.setVisibility(View.INVISIBLE);
                    highLightedPosition = -1;
                    exAdapter.notifyDataSetChanged();
                    mainBottomLayout.startAnimation(slide_up);
                    h_scrollview.animate().translationY(0);
                    layoutToolBar.animate().translationY(0);
                }
                resetLayout();
                break;

            case R.id.done_et:
                // Whitespace-only text is refused with an error shown on the field.
                if (!(et.getText().toString().trim().isEmpty())) {
                    InputMethodManager imme = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imme.hideSoftInputFromWindow(et.getWindowToken(), 0);
                    addedText = false; // confirmed text is no longer blanked by close_et
                    Handler h1 = new Handler();
                    // The 100 ms delay lets the keyboard hide before the sticker is resized and
                    // the field hidden.
                    h1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textstring = et.getText().toString();
                            runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                            etLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 100);
                } else
                    et.setError(getString(R.string.et_errorr));
                break;

            case R.id.close_et:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(et.getWindowToken(), 0);
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etLayout.setVisibility(View.INVISIBLE);
                    }
                }, 100);

                if (addedText) { // a freshly added text sticker that is dismissed gets blank text
                    // A single space keeps the size estimate non-empty: one character gives 72
                    // wide and 80 high.
                    textstring = " ";
                    runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                    addedText = false;
                    textSticker.removeAllline();
                    disableall();
                    textStickerOperationLayout.setVisibility(View.GONE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    mainBottomLayout.startAnimation(slide_up);
                    layoutToolBar.animate().translationY(0);
                    h_scrollview.animate().translationY(0);
                    resetLayout();
                }
                break;

            case R.id.alignLeft:
                // ALIGN_NORMAL is the text's start side and ALIGN_OPPOSITE its end side, so for
                // left-to-right text they mean left and right. Each align button restyles the
                // current sticker and marks its own icon among aL, aC and aR.
                alignment = Layout.Alignment.ALIGN_NORMAL;
                runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                aL.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                aC.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aR.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.alignCenter:
                alignment = Layout.Alignment.ALIGN_CENTER;
                runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                aL.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aC.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                aR.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.alignRight:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                aL.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aC.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                aR.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                listImage.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                fontStyleImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                alignmentImg.getDrawable().setColorFilter(getResources().getColor(R.color.selection_img_color), PorterDuff.Mode.MULTIPLY);
                fontColorImg.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                break;

            case R.id.ohvLay:
                // Switching to vertical needs no tip. The grid is rebuilt with a vertical adapter,
                // and after 1000 ms of layout the overlay takes the grid's height and width.
                if (!orientationVertical) {
                    orientationVertical = true;
                    orientatonHorizontal = false;
                    StickerView.isHori = false;

                    opacitySeekbarLayout.removeAllViews();
                    opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                    textSticker.removeAllline();
                    disableall();

                    ori_h_v.setImageResource(R.drawable.ic_ori_vertical);
                    setLayoutVerticalNew();
                    setVerticalGrid();
                    CDialog.showLoading(this);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) layoutToAddSticker.getLayoutParams();
                            pa.height = gridView.getHeight();
                            pa.width = gridView.getWidth();
                            layoutToAddSticker.setLayoutParams(pa);
                            CDialog.hideLoading();
                        }
                    }, 1000);

                } else {
                    // Switching to horizontal. The first time, a tip dialog appears and the switch
                    // happens only on Continue; alert is saved as true as soon as the dialog
                    // shows, so even Cancel keeps the tip from returning.
                    if (!orientatonHorizontal) {
                        if (!alert) {
                            AlertDialog.Builder AB = new AlertDialog.Builder(this);
                            AB.setMessage("Changing the orientation may affect the placement of stickers and text.\n\n" +
                                            "So decide the orientation first , then add stickers and text.")
                                    .setTitle("Tip!!")
                                    .setPositiveButton(R.string.cont, new DialogInterface.OnClickListener() {
                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            orientatonHorizontal = true;
                                            orientationVertical = false;
                                            StickerView.isHori = true;

                                            ori_h_v.setImageResource(R.drawable.ic_ori_horizontal);
                                            opacitySeekbarLayout.removeAllViews();
                                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                                            textSticker.removeAllline();
                                            disableall();
                                            gridView.setNestedScrollingEnabled(false);

                                            setLayoutHorizontalNew();
                                            setHorizontalGrid();
                                            CDialog.showLoading(MainActivity.this);
                                            Handler hh = new Handler();
                                            hh.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) layoutToAddSticker.getLayoutParams();
                                                    pa.height = gridView.getHeight();
                                                    pa.width = gridView.getWidth();
                                                    layoutToAddSticker.setLayoutParams(pa);
                                                    CDialog.hideLoading();
                                                }
                                            }, 1000);
                                        }
                                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            AlertDialog alertDialog = AB.create();
                            alertDialog.show();
                            alert = true;
                            SharedPreferences.Editor editor = sharedpreferences.edit();
                            editor.putBoolean("alert", alert);
                            editor.apply();

                        } else {
                            orientatonHorizontal = true;
                            orientationVertical = false;
                            StickerView.isHori = true;
                            ori_h_v.setImageResource(R.drawable.ic_ori_horizontal);
                            opacitySeekbarLayout.removeAllViews();
                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                            textSticker.removeAllline();
                            disableall();
                            gridView.setNestedScrollingEnabled(false);
                            setLayoutHorizontalNew();
                            setHorizontalGrid();
                            CDialog.showLoading(this);
                            Handler hh = new Handler();
                            hh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) layoutToAddSticker.getLayoutParams();
                                    pa.height = gridView.getHeight();
                                    pa.width = gridView.getWidth();
                                    layoutToAddSticker.setLayoutParams(pa);
                                    CDialog.hideLoading();
                                }
                            }, 1000);

                        }
                    }
                }
                p.invalidate();
                p.postInvalidate();
                break;
        }
    }

    /**
     * Rebuilds a text sticker from the activity's style fields: it recomputes the size estimate
     * from textstring, sets drawable, text, alignment, opacity, shadow, underline, typeface and
     * colour, resizes the text and hands the sticker to textSticker.replace. Callers pass
     * textDrawArrayList.get(idT - 1), so any stale field ends up on that sticker.
     */
    private void runtimeTextStickerChanges(TextSticker ts) {
        // Same estimate as at creation. Example: "ab\ncd" is two lines of 5 characters, so height
        // 110 and width (int) (50 + 17.5) = 67.
        int th = getLineCount(textstring) * 30 + 50;
        int tw;
        if (getLineCount(textstring) > 1)
            tw = (int) (50 + (textstring.length() * 3.5f));
        else
            tw = textstring.length() * 22 + 50;

        ts.setHeight(th);
        ts.setWidth(tw);
        ts.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        ts.setText(textstring);
        ts.setTextAlign(alignment);
        ts.setOpacity(fontOpacity);
        // Both states are applied explicitly so clearing a flag removes an effect that was set
        // earlier.
        if (textShadow)
            ts.setShadow();
        else
            ts.removeShadow();
        if (underline)
            ts.drawUnderLine();
        else
            ts.removeUnderLine();
        ts.setTypeface(finalTextStyle);
        ts.setTextColor(textcolor);
        // Runs after every property is set so the text is sized for the final typeface and string.
        ts.resizeText();
        textSticker.replace(ts);
    }

    /**
     * Rebuilds the adapter's bitmaps from AppControl.horizontalList in list order, so bArr index i
     * is always the image at path i. Decoding is synchronous on the calling thread, scaled toward
     * 750 by 900 by the image loader, and every path is decoded again on each call.
     */
    private void refreshList() {
        exAdapter.bArr.clear();
        String[] strArr = AppControl.horizontalList.toArray(new String[0]);
        for (String str : strArr) {
            ImageSize targetSize = new ImageSize(750, 900);
            Log.d("ppppppppp", "path:  " + str);
            Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + str, targetSize);
            exAdapter.bArr.add(bmp);
        }
    }

    /**
     * Timestamp used for crop file names: day-month-year followed directly by
     * hours.minutes.seconds, formatted in the default locale.
     */
    static String getFileNameCustomFormat() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyyHH.mm.ss", Locale.getDefault());
        Date now = new Date();

        return sdfDate.format(now);
    }

    /*
    ........return real file path of cropped image.............
     */
    private String getRealPathFromURI(Uri contentURI) {
        // Looks up the DATA column for the URI. When the resolver returns no cursor, the URI's own
        // path is returned instead, which for a file URI is the file's path.
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.getString(idx);
            cursor.close();
            return result;
        }
    }

    /**
     * Assigns every view field and wires click listeners; onCreate relies on it having run first.
     * layForSticker and layoutToAddSticker are built in code rather than found in the layout, and
     * layoutToAddSticker is later placed over the grid as the layer holding image stickers.
     */
    private void findViews() {
        mainActivity = this;
        //--------------------------- Main -----------------------------------
        gridView = findViewById(R.id.imageGrid);
        screenshotLay = findViewById(R.id.screenshotlayout);
        done = findViewById(R.id.done);
        back = findViewById(R.id.finish);
        v_scrollview = findViewById(R.id.verticalScroll);
        p = findViewById(R.id.p);
        add_more_Images = findViewById(R.id.add_more_images);
        adjust = findViewById(R.id.adjust);
        imageBackground = findViewById(R.id.background);
        add_text = findViewById(R.id.add_text);
        add_stickers = findViewById(R.id.add_sticker);
        //--------------------------- For Adjust ---------------------------------------------
        adjustLayout = findViewById(R.id.adjustLayout);
        backgroundLayout = findViewById(R.id.backgroundLayout);
        borderSeekbar = findViewById(R.id.borderSeekbar);
        radiusSeekbar = findViewById(R.id.radiusSeekbar);
        shadowSeekbar = findViewById(R.id.shadowSeekbar);
        //-----------------------For Background------------------------------
        backgroundColourRecyclerView = findViewById(R.id.bgColorRecyclerView);
        backgroundTemplateRecyclerView = findViewById(R.id.bgTempRecyclerView);
        //--------------------- For Sticker --------------------------------------------------
        stickerViewPager = findViewById(R.id.stickerRecyclerview);
        categoryTabLayout = findViewById(R.id.categoryRecyclerView);
        seekbarlayoutStick = findViewById(R.id.seekbarlayout);
        stickerAdapterLayout = findViewById(R.id.stickerAdapterLayout);
        layForSticker = new RelativeLayout(getApplicationContext());
        textSticker = findViewById(R.id.str);
        imageContainerLayout = findViewById(R.id.imageFitlayout);
        h_scrollview = findViewById(R.id.h_scrollview);
        layoutToAddSticker = new RelativeLayout(getApplicationContext());
        opacitySeekbarLayout = findViewById(R.id.opacity_seekbar_layout);
        imageOperationLayout = findViewById(R.id.rel11);
        mainBottomLayout = findViewById(R.id.mainBottomLay);
        crop = findViewById(R.id.crop);
        filter = findViewById(R.id.filter);
        replace = findViewById(R.id.replace);
        delete = findViewById(R.id.delete);
        filterRelativeLayout = findViewById(R.id.filterRElativeLay);
        filterRecyclerview = findViewById(R.id.filterRecyclerView);
        stickerOperationLayout = findViewById(R.id.stickerOperationLayout);
        stick_h_flip = findViewById(R.id.flipHorizontal);
        stick_v_flip = findViewById(R.id.flipVertical);
        stick_opacity = findViewById(R.id.stickOpacity);
        ori_h_v = findViewById(R.id.ori_h_v);
        layoutToolBar = findViewById(R.id.layoutToolBar);
        //TextViews...........
        adjustCancel = findViewById(R.id.adjust_cancel);
        adjustDone = findViewById(R.id.adjust_done);
        bgDone = findViewById(R.id.bg_done);
        stlc = findViewById(R.id.stlc);
        stickerCancel = findViewById(R.id.stickerCancel);
        add_another_sticker = findViewById(R.id.add_another_sticker);
        tvb = findViewById(R.id.tvb);
        tvr = findViewById(R.id.tvr);
        tvs = findViewById(R.id.tvs);
        imgDone = findViewById(R.id.imgDone);
        stsDoneLayout = findViewById(R.id.stsdoneLayout);
        stsDone = findViewById(R.id.stsdone);

        //---------------------------- For Text Sticker ------------------------------------------
        textStickerOperationLayout = findViewById(R.id.textStickerOperationLayout);
        keyboardTab = findViewById(R.id.keyBoardTab);
        listTab = findViewById(R.id.listTab);
        fontStyleTab = findViewById(R.id.fontStyleTab);
        alignmentTab = findViewById(R.id.alignmentTab);
        colorTab = findViewById(R.id.colorTab);
        addTextStickerTab = findViewById(R.id.addTextTab);
        doneTab = findViewById(R.id.doneTab);
        rvListandFont = findViewById(R.id.rvListandFont);
        alignLeft = findViewById(R.id.alignLeft);
        alignCenter = findViewById(R.id.alignCenter);
        alignRight = findViewById(R.id.alignRight);
        opacitySeekbar = findViewById(R.id.opacitySeekBar);
        textColorRecyclerView = findViewById(R.id.textColorGridRecyclerview);
        etLayout = findViewById(R.id.etLayout);
        close_et = findViewById(R.id.close_et);
        done_et = findViewById(R.id.done_et);
        et = findViewById(R.id.et_Text);
        alignmentLayout = findViewById(R.id.alignmentLayout);
        colorOpacityLayout = findViewById(R.id.colorOpacityLayout);
        stickDone = findViewById(R.id.stickDone);
        listImage = findViewById(R.id.img_list);
        fontStyleImg = findViewById(R.id.img_fontStyle);
        alignmentImg = findViewById(R.id.img_align);
        fontColorImg = findViewById(R.id.img_font_color);
        aC = findViewById(R.id.img_aC);
        aL = findViewById(R.id.img_aL);
        aR = findViewById(R.id.img_aR);
        ohvLay = findViewById(R.id.ohvLay);
        stickerText = findViewById(R.id.stickerText);
        // Assigned here, which is why onCreate reads the alert flag only after findViews.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Needs categoryTabLayout and stickerViewPager, both found above.
        setupViewPager(stickerViewPager);
        done.setOnClickListener(this);
        adjust.setOnClickListener(this);
        imageBackground.setOnClickListener(this);
        add_text.setOnClickListener(this);
        add_stickers.setOnClickListener(this);
        back.setOnClickListener(this);
        crop.setOnClickListener(this);
        filter.setOnClickListener(this);
        replace.setOnClickListener(this);
        delete.setOnClickListener(this);
        keyboardTab.setOnClickListener(this);
        listTab.setOnClickListener(this);
        fontStyleTab.setOnClickListener(this);
        alignmentTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        addTextStickerTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);
        close_et.setOnClickListener(this);
        done_et.setOnClickListener(this);
        alignRight.setOnClickListener(this);
        alignCenter.setOnClickListener(this);
        alignLeft.setOnClickListener(this);
        adjustCancel.setOnClickListener(this);
        adjustDone.setOnClickListener(this);
        bgDone.setOnClickListener(this);
        stickerCancel.setOnClickListener(this);
        add_more_Images.setOnClickListener(this);
        add_another_sticker.setOnClickListener(this);
        p.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        stickDone.setOnClickListener(this);
        ohvLay.setOnClickListener(this);
    }

    /**
     * One OneFragment page per tab icon. categoryTabLayout follows the pager, spreads its tabs
     * evenly and builds each tab from the custom_view layout.
     */
    private void setupViewPager(ViewPager viewPager) {
        VPadapter = new ViewPagerAdapter(getSupportFragmentManager(), tabImage, tabImage.length, this);
        viewPager.setAdapter(VPadapter);
        categoryTabLayout.setDistributeEvenly(true);
        categoryTabLayout.setCustomTabView(R.layout.custom_view, 0);
        categoryTabLayout.setViewPager(stickerViewPager);
        // A transparent colour draws no selection bar under the tabs.
        categoryTabLayout.setSelectedIndicatorColors(Color.TRANSPARENT);
    }

    /**
     * Decodes each path in stringarray, scaled toward 800 by 900, into array in the same order as
     * the paths; runs synchronously on the main thread.
     */
    private void setBitmap() {
        for (String str : stringarray) {
            ImageSize targetSize = new ImageSize(800, 900);
            Log.d("ppppppppp", "path:  " + str);
            Bitmap bmp = ImageLoader.getInstance().loadImageSync("file://" + str, targetSize);
            array.add(bmp);
        }
    }

    /**
     * Replaces gridView with a new RecyclerView inside the text sticker view, so text stickers
     * draw over the images. The horizontal scroll view becomes screenWidth minus 100 dp wide and
     * sits between the toolbar and the bottom bar; the vertical scroll view inside it fills the
     * width and wraps its height.
     */
    public void setLayoutVerticalNew() {

        // The old grid is removed first so only one grid lives in textSticker; callers must then
        // call setVerticalGrid to give the new view an adapter.
        textSticker.removeView(gridView);
        gridView = new RecyclerView(getApplicationContext());
        // params, used for the horizontal scroll view, centres it between the toolbar and the
        // bottom bar; p makes the new grid fill the text sticker view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - AppControl.dpToPx(100), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.BELOW, R.id.layoutToolBar);
        params.addRule(RelativeLayout.ABOVE, R.id.mainBottomLay);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pa.gravity = Gravity.CENTER_VERTICAL;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gridView.setLayoutParams(p);
        textSticker.addView(gridView);

        // Both layout methods reach this point, but the overlay is added to screenshotLay only
        // once.
        if (!layAdded) {
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            screenshotLay.addView(layoutToAddSticker, overlayParams);
            layAdded = true;
        }
        v_scrollview.setLayoutParams(pa);
        h_scrollview.setLayoutParams(params);
    }

    /**
     * Horizontal layout: the strip is full width and screenWidth tall, pushed down so it sits
     * centred on screen. Example: on a 1080 by 1920 screen where dpToPx(110) is 330, the top
     * margin is (1920 - 1080 - 330) / 2 = 255 pixels.
     */
    public void setLayoutHorizontalNew() {
        textSticker.removeView(gridView);
        gridView = new RecyclerView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
        params.setMargins(0, (screenHeight - screenWidth - AppControl.dpToPx(110)) / 2, 0, 0);
        params.addRule(RelativeLayout.BELOW, R.id.layoutToolBar);
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        gridView.setLayoutParams(p);
        textSticker.addView(gridView);

        if (!layAdded) {
            RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            screenshotLay.addView(layoutToAddSticker, overlayParams);
            layAdded = true;
        }
        v_scrollview.setLayoutParams(pa);
        h_scrollview.setLayoutParams(params);
    }

    /**
     * A one-column vertical grid with a new ExampleAdapter that starts from the current padding,
     * radius and shadow. Nested scrolling is off so the enclosing ScrollView, not the
     * RecyclerView, scrolls the strip.
     */
    public void setVerticalGrid() {
        gridView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.isAutoMeasureEnabled();
        gridView.setLayoutManager(gridLayoutManager);
        gridView.setNestedScrollingEnabled(false);
        // The adapter keeps imgID itself, so the list that onActivityResult and the delete handler
        // clear and refill is the one it reads.
        exAdapter = new ExampleAdapter(gridView, imgID, imgPadding, cornerRadius, shadow);
        exAdapter.setHasStableIds(true);
        gridView.setAdapter(exAdapter);

    }

    /**
     * Same as setVerticalGrid with a single horizontal row; the ohvLay handler turns nested
     * scrolling off before calling it.
     */
    public void setHorizontalGrid() {
        gridView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        gridLayoutManager.isAutoMeasureEnabled();
        gridView.setLayoutManager(gridLayoutManager);
        exAdapter = new ExampleAdapter(gridView, imgID, imgPadding, cornerRadius, shadow);
        exAdapter.setHasStableIds(true);
        gridView.setAdapter(exAdapter);

    }

    /**
     * Waits 250 ms for layout to settle, then makes the image sticker overlay as tall as the grid
     * in vertical mode or as wide as the grid in horizontal mode, and hides the loading dialog it
     * opened. Called after each change that can alter the grid's size.
     */
    private void resetLayout() {
        CDialog.showLoading(this);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orientationVertical) {
                    // Only one side of the overlay is copied from the grid; the other keeps what
                    // the orientation switch set.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutToAddSticker.getLayoutParams();
                    params.height = gridView.getHeight();
                    layoutToAddSticker.setLayoutParams(params);
                    CDialog.hideLoading();
                }
                if (orientatonHorizontal) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutToAddSticker.getLayoutParams();
                    params.width = gridView.getWidth();
                    layoutToAddSticker.setLayoutParams(params);
                    CDialog.hideLoading();
                }
            }
        }, 250);
    }

    /**
     * Decodes a sticker image from the app assets by relative path; returns null when the asset
     * cannot be opened.
     */
    public static Bitmap getbitmapfromsticker(Context context, String fileName) {
        InputStream inStream;
        Bitmap bitmap = null;
        try {
            inStream = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(inStream);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of the given size. When the view has a background,
     * the picked colour, or the texture's companion colour when no colour is picked, is filled
     * over it; without a background the fill is act_bgc when padding, radius and shadow are all
     * zero, and white otherwise. The view and its children are drawn on top.
     */
    private Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
            if (colorPos != -1)
                canvas.drawColor(Color.parseColor(colorarray[colorPos]));
            if (bgt && colorPos == -1)
                canvas.drawColor(Color.parseColor(colorarray[textureColourPosition[pos]]));
        } else {
            if (cornerRadius == 0 && shadow == 0 && imgPadding == 0)
                canvas.drawColor(getResources().getColor(R.color.act_bgc));
            else
                canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Calls disableAll on each ImageSticker in the overlay; any other child is skipped.
     */
    public void disableall() {
        for (int i = 0; i < layoutToAddSticker.getChildCount(); i++)
            if (layoutToAddSticker.getChildAt(i) instanceof ImageSticker)
                ((ImageSticker) layoutToAddSticker.getChildAt(i)).disableAll();
    }

    // setting filters

    private Bitmap updateFilter(Bitmap bitmap, int value) {
        int width;
        int height;
        // Applies the filter chosen by its position in the filter list and returns the result; 0
        // and any value outside 1 to 19 return the input unchanged.
        switch (value) {
            case 1:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SOFT_GLOW, 0.6);
                break;
            case 2:
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                // Example: a 750 by 900 bitmap gets a light centred at (375, 450) with radius 375.
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LIGHT, width / 2, height / 2, Math.min(width / 2, height / 2));
                break;
            case 3:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GRAY);
                break;
            case 4:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OLD);
                break;
            case 5:
                // Integer arithmetic: for a width of 750, 375 * 95 / 100 = 356.
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.LOMO, (double) ((bitmap.getWidth() / 2) * 95 / 100));
                break;
            case 6:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.TV);
                break;
            case 7:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.OIL, 10);
                break;
            case 8:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.INVERT);
                break;
            case 9:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.HDR);
                break;
            case 10:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GOTHAM);
                break;
            case 11:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.NEON, 200, 50, 100);
                break;
            case 12:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SHARPEN);
                break;
            case 13:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.BLOCK);
                break;
            case 14:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
                break;
            case 15:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
                break;
            case 16:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.SKETCH);
                break;
            case 17:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
                break;
            case 18:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.PIXELATE, 9);
                break;
            case 19:
                bitmap = ImageFilter.applyFilter(bitmap, ImageFilter.Filter.RELIEF);
                break;
        }
        return bitmap;
    }

    /**
     * Records the image sticker most recently added from the picker.
     */
    private void setCurrentView(ImageSticker stickerView) {
        currentView = stickerView;
    }

    /**
     * Counts lines by splitting on each \n or \r. split drops trailing empty pieces, so "a\n"
     * counts 1 and "" counts 1, while "a\r\nb" counts 3 because the pair leaves an empty piece
     * between them.
     */
    public int getLineCount(String text) {
        return text.split("[\n\r]").length;
    }

    //.................................fragments for Showing Tabs of Stickers..................
    @SuppressLint("ValidFragment")
    public static class OneFragment extends Fragment {
        /**
         * One page of the sticker picker: a three-column grid of the images in the assets folder
         * symbol/<category>.
         */
        RecyclerView stickerstoAdd;
        int category = 0;
        StickerAdapter stickerAdapter;

        /**
         * The system rebuilds a page with this constructor; the arguments give back its category.
         */
        public OneFragment() {
        }

        /**
         * The bundle carries the category so onCreate can restore it when the page is rebuilt
         * through the empty constructor.
         */
        public OneFragment(int i) {
            category = i;
            Bundle args = new Bundle();
            args.putInt("category", i);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            category = getArguments().getInt("category");
        }
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_one, container, false);
            stickerstoAdd = v.findViewById(R.id.stickerstoAdd);
            // ViewPager also builds the pages beside the visible one, so selectedCategory ends up
            // naming the page created last, which is not always the page on screen.
            mainActivity.selectedCategory = category;
            mainActivity.disableall();

            mainActivity.stickerAdapterLayout.setVisibility(View.VISIBLE);
            if (mainActivity.seekbarlayoutStick.getVisibility() == View.VISIBLE)
                mainActivity.seekbarlayoutStick.setVisibility(View.INVISIBLE);

            // Page i uses stickercategory[i], filled by the add_sticker click; if that array is
            // null or shorter, the exception is swallowed and the page shows no stickers.
            try {
                GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
                glm.setOrientation(GridLayoutManager.VERTICAL);
                stickerstoAdd.setLayoutManager(glm);
                String[] st = getContext().getAssets().list("symbol/" + mainActivity.stickercategory[category]);
                stickerAdapter = new StickerAdapter(mainActivity.stickercategory[category], st);
                stickerstoAdd.setAdapter(stickerAdapter);
            } catch (Exception e) {
            }
            return v;
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * NumbOfTabs is the page count; mFragmentTags maps page position to the tag
         * FragmentManager gave the page, so getFragment can find a live page.
         */
        public int NumbOfTabs, imageResId[];
        public FragmentManager mFragmentManager;
        public Map<Integer, String> mFragmentTags;
        public Context context;
        SpannableString sb;
        ImageSpan imageSpan;
        Drawable image;

        public ViewPagerAdapter(FragmentManager fm, int[] imageResId, int numbOfTabs, Context context) {
            super(fm);
            this.mFragmentManager = fm;
            this.mFragmentTags = new HashMap<Integer, String>();
            this.imageResId = imageResId;
            NumbOfTabs = numbOfTabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment per page; FragmentPagerAdapter calls this only for pages it has not
            // created before.
            return new OneFragment(position);
        }

        /**
         * Returns a one-space string carrying the tab icon as an ImageSpan, so the title is the
         * icon rather than text.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            image = ContextCompat.getDrawable(getApplicationContext(), tabImage[position]);
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            sb = new SpannableString(" ");
            imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("qqqqqqqqqq", "calleedd..");
            // Generate title based on item position
            return sb;
        }

        @Override
        public int getCount() {
            return NumbOfTabs;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                // record the fragment tag here.
                Fragment f = (Fragment) obj;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        public Fragment getFragment(int position) {

            // Null when that page has not been instantiated yet.
            String tag = mFragmentTags.get(position);
            if (tag == null)
                return null;

            return mFragmentManager.findFragmentByTag(tag);
        }

        public int getDrawableId(int position) {
            return tabImage[position];
        }
    }


    //==========================Adapter used in Background ...................
    public class RecyclerGridView extends RecyclerView.Adapter<RecyclerGridView.ViewHolder> {

        /**
         * One instance shows either textures (bgTemp) or colours (bgColor); when both are true,
         * getItemCount uses the texture count.
         */
        boolean bgColor, bgTemp;

        RecyclerGridView(boolean bgcolor, boolean bgtemp) {
            this.bgColor = bgcolor;
            this.bgTemp = bgtemp;
        }

        @Override
        public int getItemCount() {
            int totalitems = 0;
            if (bgTemp) {
                totalitems = bgDrawables.length;
            } else if (bgColor) {
                totalitems = colorarray.length;

            }
            return totalitems;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.for_background, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Each position gets its own view type, so a recycled holder is never reused for a
         * different swatch.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
            viewHolder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Colour swatch: the selected one shows the selection view with 20 pixels of padding.
            if (bgColor) {
                viewHolder.imgView.setBackgroundColor(Color.parseColor(colorarray[position]));
                if (selectedColorPos == position) {
                    viewHolder.selection.setPadding(20, 20, 20, 20);
                    viewHolder.selection.setVisibility(View.VISIBLE);
                } else
                    viewHolder.selection.setVisibility(View.INVISIBLE);
            } else if (bgTemp) {
                // Texture swatch: its companion colour is painted behind the texture image.
                viewHolder.imgView.setBackgroundColor(Color.parseColor(colorarray[textureColourPosition[position]]));
                viewHolder.imgView.setImageDrawable(getResources().getDrawable(bgDrawables[position]));
                if (selectedBackgroundPos == position) {
                    viewHolder.selection.setVisibility(View.VISIBLE);
                    viewHolder.selection.setImageResource(R.drawable.image_border);
                    viewHolder.selection.setPadding(0, 0, 0, 0);
                } else
                    viewHolder.selection.setVisibility(View.INVISIBLE);
            }
            viewHolder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A colour goes to screenshotLay, around the grid, while a texture is active,
                    // and to the grid's background otherwise.
                    if (bgColor) {
                        selectedColorPos = position;
                        colorPos = position;
                        if (bgt) {
                            screenshotLay.setBackgroundColor(Color.parseColor(colorarray[position]));
                        } else
                            gridView.setBackgroundColor(Color.parseColor(colorarray[position]));
                        notifyDataSetChanged();
                    } else if (bgTemp) {
                        bgt = true;
                        colorPos = -1;
                        pos = position;

                        selectedColorPos = position;
                        selectedBackgroundPos = position; // for highlighting
                        // Index 0 is the no-texture entry: it clears bgt and paints the grid with
                        // the first colour.
                        if (position == 0) {
                            bgt = false;
                            gridView.setBackgroundColor(Color.parseColor(colorarray[position]));
                            backgroundColourRecyclerView.smoothScrollToPosition(0);
                        } else {
                            // Tiles the texture over the grid in both directions, paints its
                            // companion colour around it and moves the colour list to that colour.
                            Bitmap bmp = BitmapFactory.decodeResource(getResources(), bgDrawables[position]);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            gridView.setBackgroundDrawable(bitmapDrawable);
                            screenshotLay.setBackgroundColor(Color.parseColor(colorarray[textureColourPosition[position]]));
                            backgroundColourRecyclerView.smoothScrollToPosition(textureColourPosition[position]);
                            selectedColorPos = textureColourPosition[position]; // for highlighting for colors

                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView, selection;
            RelativeLayout rel;

            ViewHolder(View view) {
                super(view);
                imgView = view.findViewById(R.id.backgroundimg);
                selection = view.findViewById(R.id.selection);
                rel = view.findViewById(R.id.rel);
            }
        }
    }

    //   ------------------------Font Colors Adapter--------------------------
    public class FontColorAdapter extends RecyclerView.Adapter<FontColorAdapter.ViewHolder> {

        /**
         * Index of the highlighted colour in AppControl.gridColor; starts at 0 in each new
         * adapter.
         */
        int sel_pos = 0;

        @Override
        public int getItemCount() {
            return AppControl.gridColor.length;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_color_grid, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
            viewHolder.fontColor.setBackgroundColor(Color.parseColor(AppControl.gridColor[position]));

            if (sel_pos == position)
                viewHolder.simg.setBackgroundResource(R.drawable.image_border);
            else
                viewHolder.simg.setBackgroundColor(Color.TRANSPARENT);

            viewHolder.fontColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Parses the tapped entry, stores it as the text colour and restyles the
                    // current sticker.
                    textcolor = Color.parseColor(AppControl.gridColor[position]);
                    sel_pos = position;
                    runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                    notifyDataSetChanged();
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView fontColor, simg;

            ViewHolder(View view) {
                super(view);
                fontColor = view.findViewById(R.id.colorimg);
                simg = view.findViewById(R.id.simg);

            }
        }
    }

    //-----------------------for font list ---------------------------------
    public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.ViewHolder> {
        /**
         * type true lists the styles in stylearray; false lists the fonts. sel_pos marks the row
         * drawn with its selected view.
         */
        int sel_pos = 0;
        boolean type;

        FontListAdapter(boolean type) {
            this.type = type;
        }

        @Override
        public int getItemCount() {
            int count;
            if (type)
                count = stylearray.length;
            else
                count = fontStyleList.size();
            return count;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.font_list, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
            if (sel_pos == position)
                viewHolder.selected.setVisibility(View.VISIBLE);
            else
                viewHolder.selected.setVisibility(View.INVISIBLE);

            if (type) {
                viewHolder.textStyle.setText(stylearray[position]);
                viewHolder.textStyle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Normal, Bold, Italic and Bolditalic clear shadow and underline and
                        // rebuild finalTextStyle from textfont, or from the default typeface when
                        // textfont is null. Underline keeps the typeface; Shadow only turns the
                        // shadow on and leaves underline and typeface as they were.
                        switch (position) {
                            case 0: {
                                textShadow = false;
                                underline = false;
                                finalTextStyle = textfont;
                            }
                            break;
                            case 1: {
                                textShadow = false;
                                underline = false;
                                if (textfont != null)
                                    finalTextStyle = Typeface.create(textfont, Typeface.BOLD);
                                else
                                    finalTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
                            }
                            break;
                            case 2: {
                                textShadow = false;
                                underline = false;
                                if (textfont != null)
                                    finalTextStyle = Typeface.create(textfont, Typeface.ITALIC);
                                else
                                    finalTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
                            }
                            break;
                            case 3: {
                                underline = true;
                                textShadow = false;
                            }
                            break;
                            case 4:
                                textShadow = true;
                                break;
                            case 5: {
                                textShadow = false;
                                underline = false;
                                if (textfont != null)
                                    finalTextStyle = Typeface.create(textfont, Typeface.BOLD_ITALIC);
                                else
                                    finalTextStyle = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                            }
                            break;
                        }
                        sel_pos = position;
                        runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                        notifyDataSetChanged();
                    }
                });

            } else {
                // Loads the font from assets on each bind and previews it in the row's own
                // typeface.
                typeface = Typeface.createFromAsset(getAssets(), fonts[position]);
                viewHolder.textStyle.setTypeface(typeface);

                viewHolder.textStyle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Takes the row's typeface as the new base font; finalTextStyle is reset
                        // to it, so a bold or italic style picked earlier is dropped.
                        textfont = viewHolder.textStyle.getTypeface();
                        finalTextStyle = textfont;
                        sel_pos = position;
                        runtimeTextStickerChanges(textDrawArrayList.get(idT - 1));
                        notifyDataSetChanged();
                    }
                });
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textStyle;
            ImageView selected;
            RelativeLayout lay;

            ViewHolder(View view) {
                super(view);
                lay = view.findViewById(R.id.lay);
                selected = view.findViewById(R.id.image);
                textStyle = view.findViewById(R.id.textStyle);
            }
        }
    }

    //........................ Filter Adapter..............................
    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

        /**
         * Filter number the worker applies. Inside this adapter and its GeneratingFilter this
         * field hides the activity's pos, which holds the texture index.
         */
        int pos = -1;

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.for_background, parent, false);
            return new MyViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            holder.imgView.setImageResource(filters[position]);

            // Position 0 is the no-filter entry and shows the tvnone label.
            if (position == 0)
                holder.tvnone.setVisibility(View.VISIBLE);
            else
                holder.tvnone.setVisibility(View.GONE);

            if (fp == position) {
                holder.selection.setVisibility(View.VISIBLE);
                holder.selection.setImageResource(R.drawable.image_border);
            } else
                holder.selection.setVisibility(View.INVISIBLE);

            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap starts a new GeneratingFilter task.
                    pos = position;
                    fp = position;
                    notifyDataSetChanged();
                    new GeneratingFilter().execute();

                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.length;
        }

        @SuppressLint("StaticFieldLeak")
        class GeneratingFilter extends AsyncTask<Void, String, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog stays up until onPostExecute hides it.
                CDialog.showLoading(MainActivity.this);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Loads originalPath, the unchanged image, so filters replace one another; the
                    // result is written as a JPEG at quality 100 to a new file named with the
                    // current time in milliseconds.
                    ImageSize targetSize = new ImageSize(750, 900);
                    Bitmap temp = ImageLoader.getInstance().loadImageSync("file://" + originalPath, targetSize);
                    filteredBitmap = updateFilter(temp, pos);
                    file = new File(filteredImagesFolder, "filterSample" + System.currentTimeMillis() + ".jpg");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    FileOutputStream f = new FileOutputStream(file);

                    if (f != null) {
                        try {
                            f.write(baos.toByteArray());
                            f.flush();
                        } finally {
                            f.close();
                        }
                    }
                    // This runs on the worker thread. The list entry is swapped here; the adapter
                    // bitmaps in bArr are reloaded and the adapter told in onPostExecute on the
                    // main thread, which binds from them. highLightedPosition is read at this
                    // moment, so it must still name the image the filter panel was opened for.
                    AppControl.horizontalList.set(highLightedPosition, file.getAbsolutePath());

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Back on the main thread: decodes all bitmaps again from the updated paths and
                // rebinds the grid.
                super.onPostExecute(aVoid);
                refreshList();
                exAdapter.notifyDataSetChanged();
                CDialog.hideLoading();
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView, selection;
            RelativeLayout rel;
            TextView tvnone;

            MyViewHolder(View view) {
                super(view);
                imgView = view.findViewById(R.id.backgroundimg);
                selection = view.findViewById(R.id.selection);
                rel = view.findViewById(R.id.rel);
                tvnone = view.findViewById(R.id.tvnone);
            }
        }
    }

    //------------------Sticker Adapter-------------------
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        /**
         * path holds the file names inside symbol/<foldername>. The adapter is static, so it
         * reaches the activity only through mainActivity; imageSticker is the sticker that the
         * flip and opacity buttons act on.
         */
        String[] path;
        String foldername;
        ImageSticker imageSticker;

        StickerAdapter(String foldername, String[] path) {
            this.path = path;
            this.foldername = foldername;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickeradapter, parent, false);
            return new MyViewHolder(itemView);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            // Opens and decodes the sticker asset on every bind; each tile is a square a third of
            // the screen width across.
            InputStream inStream = null;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            try {
                inStream = mainActivity.getAssets().open("symbol/" + foldername + "/" + path[position]);
                Log.d("sticker", "....." + inStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.relativeLayout.setLayoutParams(params2);
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(inStream));
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a sticker closes the picker and adds a new ImageSticker to the
                    // overlay, which is first sized to screenshotLay.
                    mainActivity.stickerAdapterLayout.setVisibility(View.INVISIBLE);
                    mainActivity.stickerAdapterLayout.startAnimation(mainActivity.slide_down);
                    mainActivity.categoryTabLayout.setVisibility(View.INVISIBLE);
                    mainActivity.categoryTabLayout.startAnimation(mainActivity.slide_down);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mainActivity.screenshotLay.getWidth(), mainActivity.screenshotLay.getHeight());
                    mainActivity.layoutToAddSticker.setLayoutParams(params);

                    // The full asset is decoded again here rather than reusing the tile's bitmap.
                    final ImageSticker stickerView = new ImageSticker(mainActivity, getbitmapfromsticker(mainActivity, "symbol/" + foldername + "/" + path[position]));
                    mainActivity.layoutToAddSticker.addView(stickerView);
                    mainActivity.layoutToAddSticker.bringToFront();
                    // Ids come from the activity's counter, which starts at 1000 and grows by one
                    // per sticker.
                    stickerView.setId(mainActivity.count++);
                    mainActivity.setCurrentView(stickerView);
                    stickerarray.add(stickerView);
                    imageSticker = stickerView;
                    mainActivity.layoutToAddSticker.invalidate();
                    mainActivity.layoutToAddSticker.requestLayout();
                    mainActivity.layoutToAddSticker.postInvalidate();

                    mainActivity.stlc.setVisibility(View.INVISIBLE);
                    v_scrollview.fullScroll(View.FOCUS_UP);
                    h_scrollview.fullScroll(View.FOCUS_LEFT);
                    stickerOperationLayout.bringToFront();
                    stickerOperationLayout.setVisibility(View.VISIBLE);
                    // Rewires the flip and opacity buttons; they read imageSticker when pressed,
                    // so they act on the sticker set most recently here or by a tap on a placed
                    // sticker.
                    stickerOperations();

                    stickerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a placed sticker makes it the target of the sticker buttons
                            // and closes the other panels.
                            mainActivity.disableall();
                            imageSticker = stickerView;

                            mainActivity.textSticker.removeAllline();
                            opacitySeekbarLayout.removeAllViews();
                            opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                            stickerOperationLayout.bringToFront();
                            stickerOperationLayout.setVisibility(View.VISIBLE);
                            mainActivity.adjustLayout.setVisibility(View.INVISIBLE);
                            mainBottomLayout.setVisibility(View.VISIBLE);
                            mainActivity.backgroundLayout.setVisibility(View.INVISIBLE);
                            mainActivity.categoryTabLayout.setVisibility(View.INVISIBLE);
                            mainActivity.textStickerOperationLayout.setVisibility(View.GONE);
                            h_scrollview.animate().translationY(0);
                            mainActivity.layoutToolBar.animate().translationY(0);

                            stickerOperations();
                        }
                    });
                }

                // Sets listeners on the activity's shared sticker buttons; each call replaces the
                // ones set before.
                private void stickerOperations() {
                    mainActivity.stick_h_flip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageSticker.flipHorizontally();
                        }
                    });
                    mainActivity.stick_v_flip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageSticker.flipVertically();
                        }
                    });
                    // Builds the opacity panel in code: a label and a 0 to 255 seekbar, replacing
                    // whatever the panel held.
                    mainActivity.stick_opacity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            opacitySeekbarLayout.removeAllViews();
                            opacitySeekbarLayout.invalidate();
                            opacitySeekbarLayout.bringToFront();
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) opacitySeekbarLayout.getLayoutParams();
                            relativeParams.setMargins(0, 0, 0, 0);
                            opacitySeekbarLayout.setLayoutParams(relativeParams);

                            LinearLayout linearLayout = new LinearLayout(mainActivity);
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            linearLayout.setLayoutParams(params);
                            linearLayout.setGravity(Gravity.CENTER);

                            TextView opacity = new TextView(mainActivity);
                            LinearLayout.LayoutParams textparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            opacity.setGravity(Gravity.CENTER);
                            opacity.setText(mainActivity.getResources().getString(R.string.opacity));
                            opacity.setTextColor(Color.WHITE);
                            textparm.leftMargin = AppControl.dpToPx(10);
                            opacity.setLayoutParams(textparm);
                            linearLayout.addView(opacity);

                            SeekBar allopacityseekbar = new SeekBar(mainActivity);
                            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                            float op = imageSticker.getOpacity();
                            Log.d("stickerOpacity", "op: " + op);
                            allopacityseekbar.setLayoutParams(parm);
                            allopacityseekbar.setMax(255);
                            allopacityseekbar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                            allopacityseekbar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            // The sticker's opacity is a fraction; an opacity of 0.5 becomes
                            // progress 127 after the int cast.
                            allopacityseekbar.setProgress((int) (255 * op));
                            allopacityseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    // Maps progress back to a fraction: 200 gives about 0.784.
                                    imageSticker.setOpacity(progress / (float) 255);

                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                            linearLayout.addView(allopacityseekbar);
                            opacitySeekbarLayout.addView(linearLayout);
                            opacitySeekbarLayout.setVisibility(View.VISIBLE);
                            opacitySeekbarLayout.startAnimation(mainActivity.slide_up);
                            opacitySeekbarLayout.invalidate();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return path.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            RelativeLayout relativeLayout;

            MyViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.categoryimg22);
                relativeLayout = view.findViewById(R.id.rel);
            }
        }
    }

    //=======================Adapter to set the order of Images in recycler view================================
    public class ExampleAdapter extends DragSortAdapter<ExampleAdapter.MainViewHolder> {
        /**
         * bArr is the same list object as the activity's array and imagePaths the same as
         * AppControl.horizontalList, so refreshList, move and the click handlers all work on one
         * set of data. data holds the stable ids, one per bitmap.
         */
        ArrayList<Bitmap> bArr;
        ArrayList<String> imagePaths;
        private ArrayList<Integer> data;
        int imagePadding;
        float radius;
        int shadowThickness;

        ExampleAdapter(RecyclerView recyclerView, ArrayList<Integer> data, int imagePadding, float radius, int shadowThickness) {
            super(recyclerView);
            this.data = data;
            this.imagePadding = imagePadding;
            this.radius = radius;
            this.bArr = array;
            this.imagePaths = AppControl.horizontalList;
            this.shadowThickness = shadowThickness;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_demo, parent, false);
            MainViewHolder holder = new MainViewHolder(this, view);
            // The holder handles both gestures itself: a tap selects the image and a long press
            // starts a drag.
            view.setOnLongClickListener(holder);
            view.setOnClickListener(holder);
            return holder;

        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            final int itemId = data.get(position);

            if (filteredBitmap != null && highLightedPosition == position) {
                holder.imgView.setImageBitmap(filteredBitmap);
            }
            holder.imgView.setImageBitmap(bArr.get(position));
            holder.imgView.setMaskPathDirty();
            holder.imgView.setRadius(radius);
            holder.sl.radiusToView(radius);
            // The shadow size also insets the image by shadowThickness / 1.2 on every side so the
            // shadow has room: 12 gives 10 pixels.
            holder.sl.setShadowRadius(shadowThickness / 1.2f);
            holder.sl.invalidateShadow();

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            p.setMargins((int) (shadowThickness / 1.2f), (int) (shadowThickness / 1.2f), (int) (shadowThickness / 1.2f), (int) (shadowThickness / 1.2f));
            holder.imgView.setLayoutParams(p);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.sl.getLayoutParams();

            // In vertical mode each row gets half the padding on top and at the sides and none at
            // the bottom, except the last row, which also gets it at the bottom. Example: padding
            // 50 gives 25 between rows, matching the 25 at the strip's edges. Horizontal mode does
            // the same with the right margin.
            if (orientationVertical) {
                params.setMargins(imagePadding / 2, imagePadding / 2, imagePadding / 2, 0);
                if (position == bArr.size() - 1) {
                    params.setMargins(imagePadding / 2, imagePadding / 2, imagePadding / 2, imagePadding / 2);
                }
            }
            if (orientatonHorizontal) {
                params.setMargins(imagePadding / 2, imagePadding / 2, 0, imagePadding / 2);
                if (position == bArr.size() - 1)
                    params.setMargins(imagePadding / 2, imagePadding / 2, imagePadding / 2, imagePadding / 2);
            }
            holder.sl.setLayoutParams(params);
            // The row being dragged is hidden while DragSortAdapter shows its shadow.
            holder.container.setVisibility(getDraggingId() == itemId ? View.INVISIBLE : View.VISIBLE);
            holder.container.postInvalidate();

            // The highlighted row gets the margin on all four sides, a 2 pixel padding and the
            // image_border background.
            if (highLightedPosition == position) {

                if (orientatonHorizontal) {
                    params.setMargins(imagePadding / 2, imagePadding / 2, imagePadding / 2, imagePadding / 2);
                    holder.container.setPadding(2, 2, 2, 2);
                    holder.sl.setLayoutParams(params);
                }
                if (orientationVertical) {
                    params.setMargins(imagePadding / 2, imagePadding / 2, imagePadding / 2, imagePadding / 2);
                    holder.container.setPadding(2, 2, 2, 2);
                    holder.sl.setLayoutParams(params);
                }
                holder.container.setBackgroundResource(R.drawable.image_border);
            } else {
                holder.container.setPadding(0, 0, 0, 0);
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }

            // Re-tiles the picked texture on every bind, so a grid recreated by an orientation
            // switch gets the texture back.
            if (bgt) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), bgDrawables[pos]);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                gridView.setBackgroundDrawable(bitmapDrawable);
            }
            // With padding, shadow and radius all zero, both backgrounds turn transparent and
            // resetLayout runs again; otherwise screenshotLay takes the picked colour, the
            // texture's colour, or white.
            if (imagePadding == 0 && shadowThickness == 0 && radius == 0) {
                screenshotLay.setBackgroundColor(Color.TRANSPARENT);
                gridView.setBackgroundColor(Color.TRANSPARENT);
                resetLayout();
            } else {
                if (colorPos != -1)
                    screenshotLay.setBackgroundColor(Color.parseColor(colorarray[colorPos]));
                if (bgt) {
                    if (colorPos == -1)
                        screenshotLay.setBackgroundColor(Color.parseColor(colorarray[textureColourPosition[pos]]));
                } else
                    screenshotLay.setBackgroundColor(Color.WHITE);
            }
        }

        /**
         * Stable id of a row, taken from the id list rather than the position.
         */
        @Override
        public long getItemId(int position) {
            return data.get(position);
        }

        @Override
        public int getItemCount() {
            return bArr.size();
        }

        /**
         * Reverse lookup used by DragSortAdapter during a drag; indexOf gives -1 when the id is no
         * longer present.
         */
        @Override
        public int getPositionForId(long id) {
            return data.indexOf((int) id);
        }

        /**
         * Called during a drag. Clears the selection and panels, then moves the entry at
         * fromPosition to toPosition in the ids, both path lists and the bitmaps, so every list
         * keeps the same order. Example: moving 0 to 2 in [a, b, c] gives [b, c, a].
         */
        @SuppressLint("SetTextI18n")
        @Override
        public boolean move(int fromPosition, int toPosition) {
            highLightedPosition = -1;
            notifyDataSetChanged();
            imageOperationLayout.setVisibility(View.INVISIBLE);
            categoryTabLayout.setVisibility(View.INVISIBLE);
            stlc.setVisibility(View.INVISIBLE);
            stickerAdapterLayout.setVisibility(View.INVISIBLE);
            backgroundLayout.setVisibility(View.INVISIBLE);
            adjustLayout.setVisibility(View.INVISIBLE);
            textStickerOperationLayout.setVisibility(View.GONE);
            stickerOperationLayout.setVisibility(View.INVISIBLE);
            filterRelativeLayout.setVisibility(View.GONE);

            if (mainBottomLayout.getVisibility() == View.GONE) {
                mainBottomLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.startAnimation(slide_up);
            }
            h_scrollview.animate().translationY(0);
            layoutToolBar.animate().translationY(0);

            data.add(toPosition, data.remove(fromPosition));
            AppControl.horizontalList.add(toPosition, AppControl.horizontalList.remove(fromPosition));
            AppControl.unchanged.add(toPosition, AppControl.unchanged.remove(fromPosition));
            Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
            Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);

            bArr.add(toPosition, bArr.remove(fromPosition));
            notifyDataSetChanged();
            return true;
        }

        class MainViewHolder extends DragSortAdapter.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
            RoundedCornerImage imgView;
            RelativeLayout container;
            ShadowLayout sl;

            MainViewHolder(DragSortAdapter adapter, View itemView) {
                super(adapter, itemView);
                imgView = itemView.findViewById(R.id.gridImage);
                container = itemView.findViewById(R.id.gridimageLayout);
                sl = itemView.findViewById(R.id.shadow);
                // The row's frame is sized per orientation: in horizontal mode screenWidth tall
                // with free width, in vertical mode as wide as the horizontal scroll view,
                // screenWidth minus 100 dp, with free height.
                if (orientatonHorizontal) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, screenWidth);
                    container.setLayoutParams(params);
                }
                if (orientationVertical) {
                    RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(screenWidth - AppControl.dpToPx(100), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(pa);
                }
            }

            /**
             * A long press starts DragSortAdapter's drag, which calls move as the row passes
             * others.
             */
            @Override
            public boolean onLongClick(@NonNull View v) {
                startDrag();
                return true;
            }

            @Override
            public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
                return new NoForegroundShadowBuilder(itemView, touchPoint);
            }

            /**
             * A tap selects the row for the image tools. path is read for the crop button, and
             * originalPath is taken from AppControl.unchanged as the base for filters.
             */
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                highLightedPosition = getAdapterPosition();
                stickerOperationLayout.setVisibility(View.INVISIBLE);
                imgDone.setVisibility(View.VISIBLE);
                imageOperationLayout.startAnimation(slide_up);
                imageOperationLayout.setVisibility(View.VISIBLE);
                mainBottomLayout.setVisibility(View.GONE);
                opacitySeekbarLayout.setVisibility(View.INVISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                filterRelativeLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.INVISIBLE);
                categoryTabLayout.setVisibility(View.INVISIBLE);
                path = imagePaths.get(highLightedPosition);
                h_scrollview.animate().translationY(-layoutToolBar.getHeight());
                layoutToolBar.animate().translationY(-layoutToolBar.getHeight());
                disableall();
                textSticker.removeAllline();
                if (textStickerOperationLayout.getVisibility() == View.VISIBLE) {
                    textStickerOperationLayout.setVisibility(View.GONE);
                    mainBottomLayout.setVisibility(View.VISIBLE);
                    mainBottomLayout.startAnimation(slide_up);
                    h_scrollview.animate().translationY(0);
                    layoutToolBar.animate().translationY(0);
                }
                notifyDataSetChanged(); // for highlighting
                originalPath = AppControl.unchanged.get(highLightedPosition);
                Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                resetLayout();
            }
        }
    }
}
