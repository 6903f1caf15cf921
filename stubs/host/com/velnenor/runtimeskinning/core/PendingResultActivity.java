/*
 * Stand-in for the platform's pending activity results, which Robolectric lacks (its
 * Activity.createPendingResult returns null): the PendingIntent, once sent, delivers
 * onActivityResult to the activity that created it, with the sent code as the result code. A
 * Robolectric shadow registered in src/test/resources/robolectric.properties.
 */
package com.velnenor.runtimeskinning.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class PendingResultActivity extends ShadowActivity {

    @RealObject
    private Activity mActivity;

    @Implementation
    protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        String action = "pending-result:" + System.identityHashCode(mActivity) + ":" + requestCode;
        mActivity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                callOnActivityResult(requestCode, getResultCode(), result);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return PendingIntent.getBroadcast(mActivity, requestCode,
                new Intent(data).setAction(action).setPackage(mActivity.getPackageName()), flags);
    }
}
