/*
 * Shows a multiple-choice SimpleDialogFragment whose preset checked array is shorter than its item
 * list. The test reads each row's checked state back as a string, with x for checked and - for
 * unchecked.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogFragmentTest {

    @Test
    public void shortPresetOfCheckedItemsLeavesTheLaterItemsUnchecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFragment fragment = SimpleDialogFragment.build()
                .setMultipleChoiceItems(new String[] { "Alarm", "Notification", "Ringtone" },
                        new boolean[] { true })
                .create();
        fragment.show(activity.getFragmentManager(), "dialog");
        // show only queues a transaction; executing it now creates the dialog, so getDialog is not
        // null.
        activity.getFragmentManager().executePendingTransactions();

        ListView list = ((AlertDialog) fragment.getDialog()).getListView();
        StringBuilder checked = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is requested, as the list would on display, before its checked state
            // is read.
            list.getAdapter().getView(i, null, list);
            checked.append(list.isItemChecked(i) ? 'x' : '-');
        }

        // Only item 0 has a preset value; items 1 and 2 lie outside the one-element array and must
        // read as unchecked, with no exception.
        assertEquals("x--", checked.toString());
    }
}
