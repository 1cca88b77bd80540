package com.dorvafen.mfsdk.entry;

import android.net.Uri;

/**
 * One cell of the media picker. View type 0 is the camera cell; media cells are TYPE_MEDIA.
 */
public class MediaFileInfo {

    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_MEDIA = 1;

    private int viewType;
    private long id;
    private Uri uri;
    private int mediaType;
    private String duration;
    private boolean checked;

    public MediaFileInfo(int viewType, long id, Uri uri, int mediaType, String duration) {
        this.viewType = viewType;
        this.id = id;
        this.uri = uri;
        this.mediaType = mediaType;
        this.duration = duration;
    }

    public int getViewType() {
        return viewType;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO.
     */
    public int getMediaType() {
        return mediaType;
    }

    /**
     * The video's length as text, null for an image.
     */
    public String getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
