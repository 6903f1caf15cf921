/*
 * Stand-in for the skinning core's change-skin activity: makes the skin of its package: data
 * current, broadcasts the skin change and finishes with RESULT_OK.
 */
package com.velnenor.runtimeskinning.core;

import android.app.Activity;
import android.os.Bundle;

import com.velnenor.runtimeskinning.RuntimeSkinning;

public class ChangeSkinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinningCore.get().service.setSkin(getIntent().getData().getSchemeSpecificPart());
        sendBroadcast(new RuntimeSkinning().newSkinChangedIntent(
                getIntent().getIntExtra(RuntimeSkinning.EXTRA_FLAGS, 0)),
                RuntimeSkinning.PERMISSION_RECEIVE_SKIN_CHANGED);
        setResult(RESULT_OK);
        finish();
    }
}
