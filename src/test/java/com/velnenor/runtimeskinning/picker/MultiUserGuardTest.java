/*
 * Checks the multi-user guard around the picker. With the process running as a secondary user, the
 * picker still opens and shows its container. The owner-only dialog from MultiUserUtil finishes
 * its activity once confirmed.
 */
package com.velnenor.runtimeskinning.picker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.velnenor.runtimeskinning.core.SkinningCore;
import com.velnenor.runtimeskinning.picker.util.MultiUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MultiUserGuardTest {

    @Before
    public void setUp() throws Exception {
        SkinningCore.install();
    }

    @Test
    public void secondaryUserMayPickWhileTheCoreSupportsUserSkinning() {
        // Android packs the user into the uid as user * 100000 + app id, so this runs the test as
        // app id 10123 under user 10.
        ShadowProcess.setUid(10 * 100000 + 10123);

        Activity picker = Robolectric.buildActivity(SkinPickerActivity.class).setup().get();

        assertFalse(picker.isFinishing());
        assertNotNull(picker.findViewById(R.id.picker_container));
    }

    @Test
    public void ownerOnlyDialogClosesTheActivity() {
        // The activity is only built, not set up, so its own start-up code does not run before the
        // dialog is shown by hand.
        Activity activity = Robolectric.buildActivity(ApplySkinActivity.class).get();
        MultiUserUtil.showUsageNotAllowedDialog(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
    }
}
