/*
 * Runs the SDK the way a game would, under Robolectric, and prints what a user would see. First it
 * prints the float menu after one tap on the float button, then the media picker's cells over one
 * image and one video. Output goes to stdout and nothing is asserted.
 */
package com.dorvafen.mfsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvafen.mfsdk.stubs.MediaStoreProvider;
import com.dorvafen.mfsdk.view.floatbutton.FloatManager;
import com.dorvafen.mfsdk.view.media.PickMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: a game's part, run under Robolectric (README). A plain Activity stands for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatManager.getInstance().showFloat(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // showFloat adds the menu first and the float button second, so child 1 is the button; one
        // tap on it opens the menu at child 0.
        content.getChildAt(1).performClick();
        ViewGroup menu = (ViewGroup) content.getChildAt(0);
        System.out.println("float menu:");
        for (int i = 0; i < menu.getChildCount(); i++) {
            print(menu.getChildAt(i));
        }

        // From here on, MediaStore inserts and queries through the resolver are served by
        // MediaStoreProvider's in-memory table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The picker's loader runs at once, so that its result is there when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATE_ADDED, 1);
        game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ContentValues video = new ContentValues();
        // The video's later DATE_ADDED puts it before the image in the grid, and its 95000 ms
        // duration prints as 1:35.
        video.put(MediaStore.MediaColumns.DATE_ADDED, 2);
        video.put(MediaStore.MediaColumns.DURATION, 95000);
        game.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        PickMediaActivity picker = Robolectric.buildActivity(PickMediaActivity.class, new Intent(game, PickMediaActivity.class)).setup().get();
        // Idling delivers the loader's result on the main thread, so the grid is bound before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = picker.findViewById(picker.getResources().getIdentifier("mf_recycler", "id", picker.getPackageName()));
        System.out.println("media picker cells, newest first:");
        // Only cells the RecyclerView has laid out are its children, so the output is the camera
        // cell, then the video, then the image.
        for (int i = 0; i < grid.getChildCount(); i++) {
            print(grid.getChildAt(i));
        }
    }

    /**
     * Prints the visible texts in view on one line, a check box as [ ] or [x].
     */
    private static void print(View view) {
        String texts = texts(view);
        if (!texts.isEmpty()) {
            System.out.println("  " + texts);
        }
    }

    private static String texts(View view) {
        // Views that are invisible or gone print nothing, and neither do any of their descendants.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked() ? "[x] " : "[ ] ";
        } else if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        // A view that is not a ViewGroup and not a text view adds nothing; a group's children are
        // joined in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
