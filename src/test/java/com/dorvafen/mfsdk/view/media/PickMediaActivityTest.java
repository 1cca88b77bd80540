/*
 * Drives PickMediaActivity over three MediaStore rows: an image dated 1, a 65 s video dated 2 and
 * an image dated 3. The grid is therefore camera, newest image, video, oldest image. The tests
 * cover the cells shown, single choice, confirm with and without a choice, back, and the camera
 * cell's capture round trip.
 */
package com.dorvafen.mfsdk.view.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Two images and a video in the media store stand-in; PickMediaActivity started by Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class PickMediaActivityTest {

    private PickMediaActivity picker;
    private RecyclerView grid;
    /**
     * URI of the image dated 3, which sits at adapter position 1 and is what confirm is expected
     * to return after it is picked.
     */
    private Uri newest;

    private Uri insert(Uri table, long dateAdded, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // Images also get DURATION 0, which the grid must keep hidden.
        values.put(MediaStore.MediaColumns.DURATION, duration);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    @Before
    public void setUp() {
        // Set before the activity is created so its loader runs inline and its result is posted
        // before the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registered before the inserts so the resolver routes them, by MediaStore.AUTHORITY, to
        // this provider's table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, 0);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, 65000);
        newest = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 3, 0);
        picker = Robolectric.buildActivity(PickMediaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PickMediaActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (RecyclerView) view(picker.getWindow().getDecorView(), "mf_recycler");
    }

    private View view(View parent, String name) {
        return parent.findViewById(picker.getResources().getIdentifier(name, "id", picker.getPackageName()));
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        View click = view(cell(position), "mf_item_media_click");
        (click == null ? cell(position) : click).performClick();
        // Runs any work the click posted before the next check reads the cells.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean checked(int position) {
        return ((CheckBox) view(cell(position), "mf_item_media_checkbox")).isChecked();
    }

    @Test
    public void gridShowsCameraCellThenMediaNewestFirst() {
        // The picker's most recent dialog must no longer be showing once the list is loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Four items: the camera cell plus the three media rows.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) cell(0)).getText().toString());
        assertEquals(View.INVISIBLE, view(cell(1), "mf_item_media_duration").getVisibility());
        TextView duration = (TextView) view(cell(2), "mf_item_media_duration");
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("1:05", duration.getText().toString());
        assertEquals(View.INVISIBLE, view(cell(3), "mf_item_media_duration").getVisibility());
    }

    @Test
    public void pickingAnotherUnchecksTheFirstAndConfirmReturnsIt() {
        // Choice is single: tapping position 1 after position 3 unchecks 3, and confirm returns
        // the URI of the item at position 1.
        tap(3);
        tap(1);
        assertFalse(checked(3));
        assertTrue(checked(1));
        assertFalse(checked(2));
        view(picker.getWindow().getDecorView(), "btn_confirm").performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(newest, shadow.getResultIntent().getData());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void tappingTheCheckedCellClearsTheChoiceAndConfirmAlerts() {
        View confirm = view(picker.getWindow().getDecorView(), "btn_confirm");
        tap(1);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        tap(1);
        assertFalse(checked(1));
        assertEquals(View.GONE, confirm.getVisibility());
        // The hidden confirm button still runs its click; with no choice it only toasts and leaves
        // the picker open.
        confirm.performClick();
        assertEquals("Please pick an image or a video", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void backFinishesWithNoResult() {
        view(picker.getWindow().getDecorView(), "back").performClick();
        assertTrue(picker.isFinishing());
        // Back sets no result, so the result code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void cameraCellTakesPhotoAndReturnsIt() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the Intent resolves under
        // Robolectric.
        shadowOf(picker.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(1);
        // Tapping the camera cell clears the earlier choice and starts capture for a result.
        tap(0);
        assertFalse(checked(1));
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is a content URI whose last segment is the new row's id in the files table.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor row = picker.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns.DATA},
                "_id=?", new String[]{output.getLastPathSegment()}, null)) {
            row.moveToFirst();
            // That row's _data path must name an img_*.jpg file under the app's external files
            // directory.
            assertTrue(row.getString(0).startsWith(picker.getExternalFilesDir(null) + "/img_"));
            assertTrue(row.getString(0).endsWith(".jpg"));
        }
        // Returning RESULT_OK from capture must make the picker finish with the same output URI as
        // its result.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(output, shadowOf(picker).getResultIntent().getData());
        assertTrue(picker.isFinishing());
    }
}
