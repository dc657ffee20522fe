package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric lacks; a run registers it.
 * insert keeps the row, with its file (the _data column) in the provider's files dir, and answers the row's Uri;
 * openFile opens that file; query answers the asked columns of the Uri's row, or of every row for a collection Uri.
 */
public class MediaProvider extends ContentProvider {
    private final List<ContentValues> mRows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        long id = mRows.size() + 1;
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA,
                new File(dir, id + "_" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        mRows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> rows = rows(uri);
        if (rows.size() != 1) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Selection, its arguments and sortOrder are ignored here, and every row the Uri names is
     * returned; the platform's media provider filters and orders by them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Returns 0 and changes nothing, whereas the platform's provider updates the matching rows and
     * returns their count; delete below behaves the same way.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private synchronized List<ContentValues> rows(Uri uri) {
        String last = uri.getLastPathSegment();
        if (!TextUtils.isDigitsOnly(last)) {
            return new ArrayList<>(mRows);
        }
        long id = Long.parseLong(last);
        return id >= 1 && id <= mRows.size() ? Collections.singletonList(mRows.get((int) id - 1))
                : Collections.<ContentValues>emptyList();
    }
}
