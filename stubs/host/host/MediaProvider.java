/*
 * Stand-in for the phone's media database (the host's part, compiled with the tests and the
 * start only): a ContentProvider for the authority "media" holding an images table of the
 * MediaStore.Images columns the app reads, in SQLite. fill() scans a folder as the phone's media
 * scanner would: each subfolder is a gallery folder, each picture a row.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Registers the provider with Robolectric and fills it from root's subfolders.
     */
    public static MediaProvider fill(File root) {
        MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File[] folders = root.listFiles(File::isDirectory);
        Arrays.sort(folders);
        for (File folder : folders) {
            File[] pictures = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g|gif|bmp|webp)"));
            Arrays.sort(pictures);
            for (File picture : pictures)
                provider.insert(folder, picture);
        }
        return provider;
    }

    public Uri insert(File folder, File picture) {
        ContentValues row = new ContentValues();
        row.put(Media.DATA, picture.getAbsolutePath());
        // As on a phone: the bucket id is the hash of the folder's lower-cased path.
        row.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
        row.put(Media.DATE_ADDED, picture.lastModified() / 1000);
        row.put(Media.DATE_MODIFIED, picture.lastModified() / 1000);
        row.put(Media.DATE_TAKEN, picture.lastModified());
        return insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // As Android's own media provider: the caller's selection goes through SQLiteQueryBuilder,
        // which puts it in parentheses; a single image's Uri ends in its id.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        if (uri.getPathSegments().size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
