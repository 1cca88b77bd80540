/*
 * Activity that lets the user pick one image or video, or take a new photo, and returns its Uri as
 * result data with RESULT_OK. ReadMediaFileTask loads the list through the framework
 * LoaderManager, and a progress dialog covers the screen until onLoadFinished hands the list to a
 * four-column MediaPickAdapter. The adapter reports clicks to itemCheckListener, which toggles the
 * clicked item, unchecks the previous one and shows the confirm button only while something is
 * chosen. Confirming returns chosenData. A camera-cell click instead sets chosenData to the Uri of
 * a new capture file and starts the camera, and a successful capture returns that Uri the same
 * way.
 */
package com.dorvafen.mfsdk.view.media;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.entry.MediaFileInfo;
import com.dorvafen.mfsdk.tools.AndroidUtil;
import com.dorvafen.mfsdk.tools.MLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PickMediaActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<MediaFileInfo>> {

    private static final String TAG = "PickMediaActivity";
    private MediaPickAdapter adapter;
    /**
     * The Uri returned to the caller: the checked item, or the capture target once a photo is
     * started.
     */
    private Uri chosenData;

    private static final int REQUEST_CAPTURE_PHOTO_CODE = 9002;
    private static final int LOADER_ID = 1;
    private List<MediaFileInfo> data;
    private Button buttonConfirm;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResources().getIdentifier("activity_pick_media", "layout", getPackageName()));

        progressDialog = new ProgressDialog(this);
        // The progress dialog stays up until the loader delivers its first result or the activity
        // is destroyed.
        progressDialog.show();

        getLoaderManager().initLoader(LOADER_ID, null, this);

        initView();
    }

    private void initView() {
        findViewById(getResources().getIdentifier("back", "id", getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickMediaActivity.this.finish();
            }
        });

        buttonConfirm = findViewById(getResources().getIdentifier("btn_confirm", "id", getPackageName()));
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultData();
            }
        });

        RecyclerView recyclerView = findViewById(getResources().getIdentifier("mf_recycler", "id", getPackageName()));
        recyclerView.setLayoutManager(new GridLayoutManager(PickMediaActivity.this, 4));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Column width is the screen width divided by 4, matching the grid's span count.
        adapter = new MediaPickAdapter(PickMediaActivity.this, displayMetrics.widthPixels / 4, itemCheckListener);
        recyclerView.setAdapter(adapter);
    }

    private void resultData() {
        // Without a selection the activity stays open and shows a hint instead of returning.
        if (chosenData != null) {
            Intent intent = new Intent();
            intent.setData(chosenData);
            setResult(Activity.RESULT_OK, intent);
            PickMediaActivity.this.finish();
        } else {
            Toast.makeText(PickMediaActivity.this, AndroidUtil.getStringResource(PickMediaActivity.this, "mf_media_pick_alert"), Toast.LENGTH_SHORT).show();
        }
    }

    private MediaPickAdapter.OnItemCheckListener itemCheckListener = new MediaPickAdapter.OnItemCheckListener() {
        @Override
        public void onItemChecked(int position, int oldPosition, Uri chosen) {
            // Example: clicking item 3 checks it and sets chosenData to its Uri. Clicking item 5
            // next checks 5, replaces chosenData, and unchecks and rebinds 3 through
            // resetOldItemView. Clicking 5 again unchecks it and clears chosenData.
            if (data.get(position).isChecked()) {
                data.get(position).setChecked(false);
                chosenData = null;
            } else {
                data.get(position).setChecked(true);
                chosenData = chosen;
                resetOldItemView(position, oldPosition);
            }

            MLog.i("PickMedia", "chosen:" + chosenData);
            if (chosenData == null) {
                buttonConfirm.setVisibility(View.GONE);
            } else {
                buttonConfirm.setVisibility(View.VISIBLE);
            }
            // The camera cell (position 0) stays unchecked and takes a photo instead.
            if (position == 0) {
                data.get(0).setChecked(false);
                capturePhoto();
            }
        }
    };

    private void capturePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String error = "";
        // When a file cannot be created, intent becomes null and the exception message is shown in
        // a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {

            File file = null;
            try {
                file = createImageFile();
            } catch (IOException e) {
                MLog.e("Image file creation failed", e.getMessage());
                error = e.getMessage();
            }

            if (file != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    chosenData = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                } else {
                    chosenData = Uri.fromFile(file);
                }

                // The camera app writes the photo to chosenData, which onActivityResult then
                // returns unchanged.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, chosenData);

            } else {
                intent = null;
            }
        }

        if (intent != null) {
            startActivityForResult(intent, REQUEST_CAPTURE_PHOTO_CODE);
        } else {
            Toast.makeText(PickMediaActivity.this, error, Toast.LENGTH_SHORT).show();
        }

    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "img_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";

        // createTempFile adds random characters between the timestamp prefix and ".jpg", so two
        // captures within the same second still get distinct names.
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",   /* suffix */
                getExternalFilesDir(null)/* directory */
        );
    }

    private void resetOldItemView(int position, int oldPosition) {
        // Nothing to reset when there was no earlier click, or when the same item was clicked
        // again, because the caller already toggled it.
        if (oldPosition == -1 || position == oldPosition)
            return;

        data.get(oldPosition).setChecked(false);

        // Rebinds only the old cell so its check box matches the cleared flag.
        adapter.notifyItemChanged(oldPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture returns; a cancelled capture leaves the picker open.
        if (requestCode == REQUEST_CAPTURE_PHOTO_CODE && resultCode == Activity.RESULT_OK) {

            MLog.i("PickMedia", "chosen:" + chosenData);
            resultData();
        }

    }

    @NonNull
    @Override
    public ReadMediaFileTask onCreateLoader(int id, @Nullable Bundle args) {
        MLog.e(TAG, "onLoaderReset");

        return new ReadMediaFileTask(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<MediaFileInfo>> loader, List<MediaFileInfo> data) {
        MLog.i(TAG, "deliverResult  size : " + (data == null ? 0 : data.size()));

        // Stored for itemCheckListener, which reads and updates the flags on this same list.
        this.data = data;
        // The adapter update and the dialog dismissal run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        MLog.e(TAG, "onLoaderReset");
    }

    @Override
    protected void onDestroy() {
        // Destroyed before the loader finished: the dialog's window must not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
