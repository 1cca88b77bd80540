/*
 * Builds the picker's grid list on a background thread. The list always starts with one camera
 * cell, followed by one media cell per MediaStore image or video row. Rows are sorted by date
 * added, newest first.
 */
package com.dorvafen.mfsdk.view.media;

import android.content.AsyncTaskLoader;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;

import com.dorvafen.mfsdk.entry.MediaFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the device's images and videos from MediaStore, newest first, after the camera cell.
 */
public class ReadMediaFileTask extends AsyncTaskLoader<List<MediaFileInfo>> {

    public ReadMediaFileTask(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // No result is kept between loads, so every start queries the store again.
        forceLoad();
    }

    @Override
    public List<MediaFileInfo> loadInBackground() {
        List<MediaFileInfo> list = new ArrayList<>();
        // Position 0 is always the camera cell, which has no id, URI, media type or duration.
        list.add(new MediaFileInfo(MediaFileInfo.TYPE_CAMERA, 0, null, 0, null));
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{FileColumns._ID, FileColumns.MEDIA_TYPE, FileColumns.DURATION},
                FileColumns.MEDIA_TYPE + "=? OR " + FileColumns.MEDIA_TYPE + "=?",
                new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)},
                FileColumns.DATE_ADDED + " DESC")) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                // The selection admits only images and videos, so any row that is not an image
                // gets a video URI and a duration.
                boolean image = mediaType == FileColumns.MEDIA_TYPE_IMAGE;
                // DURATION is in milliseconds: for example, 65000 becomes 65 s, which the format
                // below prints as 1:05 (minutes, then two-digit seconds).
                long seconds = cursor.getLong(2) / 1000;
                list.add(new MediaFileInfo(MediaFileInfo.TYPE_MEDIA, id,
                        ContentUris.withAppendedId(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                        mediaType, image ? null : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)));
            }
        }
        return list;
    }
}
