/*
 * Lists the device's image folders (media-store buckets), each with a cover thumbnail, its name
 * and its image count, and opens a bucket's grid when its row is tapped. getExternalFileData runs
 * one grouped query that yields a row per bucket and wraps each row in Data. Custom feeds that
 * list to the ListView. onItemClick takes the tapped Data's bucket id and replaces the content of
 * R.id.frame with an ImagePickerFragment for it, putting the switch on the back stack.
 */
package obdelio.imagetopdf.fragments;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import obdelio.imagetopdf.R;
import obdelio.imagetopdf.utils.AppControl;

public class ImagePickerListFragment extends Fragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        ((ListView) view.findViewById(R.id.bucketlist)).setAdapter(new Custom(getExternalFileData()));
        ((ListView) view.findViewById(R.id.bucketlist)).setOnItemClickListener(this);

        return view;
    }

    /**
     * Adapts the bucket rows to the ListView, reusing row views through the Holder kept in each
     * view's tag.
     */
    public class Custom extends BaseAdapter {
        private List<Data> bucketList;

        Custom(List<Data> bucketList) {
            this.bucketList = bucketList;
        }

        /**
         * Returns null instead of throwing when the position is out of range or the list is null,
         * because the exception is caught and printed.
         */
        Data getItemFromList(int position) {
            Data kData = null;
            try {
                kData = bucketList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return kData;
        }

        @Override
        public int getCount() {
            // A null list (the query gave no cursor) and an empty one both show as zero rows.
            return (bucketList == null || bucketList.isEmpty()) ? 0 : bucketList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemFromList(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Holder {
            ImageView bucketImage;
            TextView bucketName;
            TextView bucketCount;
        }

        @SuppressLint({"InflateParams", "SetTextI18n"})
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Holder mHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.listfragmentadapteritem, null);
                mHolder = new Holder();
                mHolder.bucketImage = view.findViewById(R.id.bucketImage);
                mHolder.bucketName = view.findViewById(R.id.bucketName);
                mHolder.bucketCount = view.findViewById(R.id.imageCount);
                view.setTag(mHolder);
            } else {
                mHolder = (Holder) view.getTag();
            }
            mHolder.bucketName.setText(bucketList.get(position).bucketDisplayName);
            mHolder.bucketCount.setText("(" + bucketList.get(position).bucketCount + ")");
            // Clears the image when there is no path, so a recycled row does not keep the
            // thumbnail of the bucket it showed before.
            if (bucketList.get(position).data == null) {
                mHolder.bucketImage.setImageDrawable(null);
            } else {
                // thumbnail(0.5f) has Glide show a half-size version first while the full image
                // loads.
                Glide.with(getActivity()).load("file://" + bucketList.get(position).data).thumbnail(0.5f).apply(AppControl.albumoption).into(mHolder.bucketImage);
            }
            return view;
        }
    }

    /**
     * One bucket row: id and data belong to the image the grouped query returned for the bucket,
     * and bucketCount holds its image count.
     */
    public class Data {
        public int id;
        public String data;
        int bucketId;
        String bucketDisplayName;
        int bucketCount;

        Data(int id, String data, int bucketId, String bucketDisplayName, int bucketCount) {
            this.id = id;
            this.data = data;
            this.bucketId = bucketId;
            this.bucketDisplayName = bucketDisplayName;
            this.bucketCount = bucketCount;
        }
    }

    public List<Data> getExternalFileData() {
        List<Data> result = null;
        // COUNT(1) is aliased to "count" so the loop can look the column up by that name.
        final String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "COUNT(1) AS count"};
        // closes the WHERE clause early so the rows are grouped by bucket
        final String selection = "0==0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID + "";
        // No direction is given, so buckets come back in SQL's default ascending order of
        // DATE_MODIFIED.
        final String order = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor tmpcursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, order);
        if (tmpcursor != null) {
            result = new ArrayList<>(tmpcursor.getCount());
            if (tmpcursor.moveToFirst()) {
                do {
                    int id = tmpcursor.getInt(tmpcursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String data = tmpcursor.getString(tmpcursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    int bucketId = tmpcursor.getInt(tmpcursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String bucketName = tmpcursor.getString(tmpcursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // Number of images grouped into this bucket, e.g. 12 for a folder holding
                    // twelve pictures.
                    int count = tmpcursor.getInt(tmpcursor.getColumnIndex("count"));
                    Data jData = new Data(id, data, bucketId, bucketName, count);
                    result.add(jData);
                } while (tmpcursor.moveToNext());
            }
            // Closed after every row is copied into Data objects, which keep no reference to the
            // cursor.
            tmpcursor.close();
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tapped row's bucket id comes from the displayed list.
        fragmentTransaction.replace(R.id.frame, ImagePickerFragment.newInstance(((Data) adapterView.getItemAtPosition(position)).bucketId));
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Putting the switch on the back stack lets Back return from a bucket's grid to this list.
        fragmentTransaction.addToBackStack("tag1");
        fragmentTransaction.commit();
    }
}
