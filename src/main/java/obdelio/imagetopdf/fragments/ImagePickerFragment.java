/*
 * Shows the photos of one media-store bucket in a four-column grid and keeps a strip of picked
 * photos in the host activity up to date. getURIList fetches the bucket's file paths, newest added
 * first, and SelectGridView draws each one as a square cell. Tapping a cell appends its path to
 * AppControl.horizontalList and AppControl.unchanged and raises AppControl.count, up to ten.
 * HorizontalAdapter draws the strip from those shared lists, and tapping a strip item removes it
 * again. Both paths refresh the strip and rewrite ImagePicker's selected-count label, and
 * onCreateView expects the "pos" argument that newInstance stores.
 */
package obdelio.imagetopdf.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.activities.ImagePicker;
import obdelio.imagetopdf.utils.AppControl;

public class ImagePickerFragment extends Fragment {

    int pos;
    GridView grid;
    /**
     * File paths of the shown bucket; grid taps read this list by position, and the grid adapter
     * is built on the same list, so the positions line up.
     */
    List<String> result;

    /**
     * Replaced on each onCreateView; click handlers in both adapters call notifyDataSetChanged on
     * it to redraw the strip.
     */
    @SuppressLint("StaticFieldLeak")
    public static HorizontalAdapter horizontalLayoutAdapter;
    RecyclerView horizontal_recycler_view;
    /**
     * Sides in pixels of a strip thumbnail (width) and of a grid cell (cellWidth), both derived
     * from the screen width.
     */
    int width, cellWidth;
    LinearLayoutManager horizontalLayoutManager;

    public ImagePickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_recycler_item, container, false);

        // pos is the bucket id passed to newInstance, kept in the arguments so that a fragment the
        // system rebuilds shows the same bucket.
        pos = getArguments().getInt("pos");
        result = getURIList(getContext(), pos);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // One cell per column, so a 1080 px screen gives 270 px squares.
        cellWidth = screenWidth / 4;
        grid = view.findViewById(R.id.gridbucket);
        grid.setNumColumns(4);
        // The cast holds because getURIList builds its list as an ArrayList.
        grid.setAdapter(new SelectGridView(getContext(), (ArrayList<String>) result));

        // The strip belongs to the activity's layout, not this fragment's view, so it is looked up
        // through getActivity() and given a fresh adapter each time a bucket opens.
        horizontal_recycler_view = getActivity().findViewById(R.id.horizontal_recycler_view);
        // Six thumbnails fit across after 20 px are taken off. The strip spans the screen and may
        // not be laid out yet, so the screen width is used. For example, 620 px gives 100 px
        // squares.
        width = (screenWidth - 20) / 6;
        horizontal_recycler_view.setHasFixedSize(true);
        horizontal_recycler_view.setHorizontalScrollBarEnabled(false);
        horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontalLayoutAdapter = new HorizontalAdapter(getContext());
        horizontal_recycler_view.setAdapter(horizontalLayoutAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the strip from the shared AppControl lists, which may have changed while this
        // fragment was not shown.
        horizontalLayoutAdapter.notifyDataSetChanged();
    }

    public static ImagePickerFragment newInstance(int pos) {
        ImagePickerFragment f = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }

    /**
     * Adapts the bucket's paths to the grid; taps add to the shared selection.
     */
    class SelectGridView extends BaseAdapter {

        protected Context context;
        ArrayList<String> arrayList;
        LayoutInflater layoutInflater;

        SelectGridView(Context context, ArrayList<String> arrayList) {
            this.arrayList = arrayList;
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public String getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView imgView;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in its tag, so findViewById runs only when a
            // cell is first inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.albumlist, null);
                holder = new ViewHolder();
                holder.imgView = view.findViewById(R.id.albumimages);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Forces each cell to a cellWidth square, whatever size the inflated layout declares.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
            holder.imgView.setLayoutParams(params);
            Glide.with(context).load(arrayList.get(position)).apply(AppControl.albumoption).into(holder.imgView);
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls to the index the new item will take, since it is appended at the
                    // current size.
                    horizontal_recycler_view.scrollToPosition(AppControl.horizontalList.size());
                    // Caps the selection at ten: with count at 9 a tap adds the tenth photo, and
                    // with count at 10 the toast is shown instead.
                    if (AppControl.count < 10) {
                        AppControl.count++;
                        // The path goes into both lists so they stay parallel; the strip counts
                        // rows from horizontalList but loads images from unchanged.
                        AppControl.horizontalList.add(result.get(position));
                        AppControl.unchanged.add(result.get(position));
                        horizontalLayoutAdapter.notifyDataSetChanged();
                        Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                        Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                        ImagePicker.tvSelectedPhotoMessage.setText(getActivity().getResources().getString(R.string.select_) + " " + getString(R.string.photo) + " (" + AppControl.count + ")");
                    } else {
                        Toast.makeText(getContext(), "You can select only 10 images.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Returns null if the query yields no cursor, and an empty list if the bucket has no matching
     * rows; rows with a null or negative DATE_TAKEN fail the comparison and are left out.
     */
    public List<String> getURIList(Context context, int bucketID) {
        List<String> result = null;
        final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
        // The bucket id is compared as a quoted string literal in the WHERE clause.
        final String selection = MediaStore.Images.Media.BUCKET_ID + " = '" + bucketID + "' and " + MediaStore.Images.Media.DATE_TAKEN + " >= 0";
        final String order = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor tmpCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
        if (tmpCursor != null) {
            // Sized to the row count up front, since every row adds exactly one path.
            result = new ArrayList<String>(tmpCursor.getCount());
            if (tmpCursor.moveToFirst()) {
                do {
                    String url = tmpCursor.getString(tmpCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    result.add(url);
                } while (tmpCursor.moveToNext());
            }
            // Closed once all paths are copied out, because the list holds plain strings and no
            // longer needs the cursor.
            tmpCursor.close();
        }
        return result;
    }

    /**
     * Draws the picked photos from the shared AppControl lists; a tap removes one.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        Context context;

        HorizontalAdapter(Context context) {
            this.context = context;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView recycleImageView;

            MyViewHolder(View view) {
                super(view);
                recycleImageView = view.findViewById(R.id.recycleimg);
            }
        }

        @Override
        public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item_view, parent, false);

            return new HorizontalAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            holder.recycleImageView.setLayoutParams(params);
            Glide.with(context).load("file://" + AppControl.unchanged.get(position)).apply(AppControl.albumoption).into(holder.recycleImageView);
            holder.recycleImageView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged below rebinds the visible rows, so each listener's
                    // captured position is renewed after a removal.
                    AppControl.count--;
                    // Removes by index from both lists, keeping the same slot out of each so they
                    // stay parallel.
                    AppControl.horizontalList.remove(position);
                    AppControl.unchanged.remove(position);
                    Log.d("uuuuuuuuuuuu", ">> " + AppControl.unchanged);
                    Log.d("uuuuuuuuuuuu", ">> h: >>" + AppControl.horizontalList);
                    horizontalLayoutAdapter.notifyDataSetChanged();
                    ImagePicker.tvSelectedPhotoMessage.setText(context.getString(R.string.select_) + " " + context.getString(R.string.photo) + " (" + AppControl.count + ")");
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from horizontalList, while binding reads unchanged; the two
            // lists are added to and removed from together.
            return AppControl.horizontalList.size();
        }
    }
}
