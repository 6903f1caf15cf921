/*
 * A concrete preview activity that allows deletion and creates the fragment right after the base
 * onCreate. It also hands out a PendingIntent that, when sent, returns a result to this activity
 * under the skin_preview_exit_on_return request code. onActivityResult then finishes with
 * RESULT_OK.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.R;

/**
 * Activity for skin preview/detail.
 *
 * @see AbstractSkinPreviewActivity
 */
@MainThread
public class SkinDetailActivity extends AbstractSkinPreviewActivity implements ClosePendingIntentFactory {
    public SkinDetailActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateFragment(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == R.id.skin_preview_exit_on_return) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected Constants.EntryPoint getEntryPoint() {
        return null;
    }

    @Override
    public PendingIntent createCloseActivityPendingIntent() {
        Intent intent = new Intent(this, SkinDetailActivity.class);

        // FLAG_CANCEL_CURRENT cancels any earlier pending result, so only the newest one can close
        // the activity.
        return createPendingResult(R.id.skin_preview_exit_on_return,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
