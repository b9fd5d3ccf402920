/*
 * Tests the library's dialogs in Robolectric. The first test builds AlertParams, shows a
 * CustomDialog, finds the title, message and buttons by their text and clicks the positive button.
 * The second test shows a ProgressDialog and closes it through BaseDialog.dismissForActivity.
 * find() walks the view tree of the dialog's window to look up a view by its exact text.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.library.progress.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsTextsAndRunsButtonListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertParams params = AlertParams.createDefault(activity);
        params.title = "Delete";
        params.message = "Delete this file?";
        params.negativeText = "Cancel";
        params.positiveText = "Ok";
        // -1 marks "not clicked"; a click stores the which value the listener received.
        final int[] clicked = {-1};
        params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked[0] = which;
                // The listener dismisses the dialog itself, so the final isShowing check holds
                // whether or not the dialog also closes itself on a click.
                dialog.dismiss();
            }
        };
        CustomDialog.showDialog(activity, params);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "Delete"));
        assertNotNull(find(root, "Delete this file?"));
        // find() compares getText exactly, so the button labels must be stored in capitals, not
        // only drawn that way.
        assertNotNull(find(root, "CANCEL"));
        find(root, "OK").performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsUntilItsActivityDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialog.show(activity, "Saving");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), "Saving"));

        // Dismissing through the activity rather than the dialog checks that the dialog was
        // registered with the activity that showed it.
        BaseDialog.dismissForActivity(activity);
        assertFalse(dialog.isShowing());
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string, or
     * null if none does. contentEquals also works for styled CharSequence text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
