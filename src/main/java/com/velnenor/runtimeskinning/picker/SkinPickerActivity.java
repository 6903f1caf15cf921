package com.velnenor.runtimeskinning.picker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;

import com.velnenor.runtimeskinning.configactivity.preview.SkinPreviewFragment;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.util.BackgroundHandler;
import com.velnenor.runtimeskinning.picker.util.MultiUserUtil;
import com.velnenor.runtimeskinning.picker.util.SimpleFragmentActivity;

/**
 * The main activity for the Skin picker user interface.
 * <p>
 * The responsibility of this class is to handle Activity life-cycle and to be a glue between the
 * {@link SkinPickerFragment} that shows a grid with available Skins and {@link SkinPreviewFragment}
 * that shows a preview for a selected Skin.
 */
@MainThread
public class SkinPickerActivity extends SimpleFragmentActivity implements SkinPickerFragment.Callbacks {

    private static final String STATE_PREVIEWED_SKIN_URI = "previewedSkinUri";

    private BackgroundHandler mBackgroundHandler;

    private boolean mTwoPaneMode;

    private Uri mPreviewedSkinUri;

    private boolean mShowingPreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is started before the multi-user guard, so onStop and getBackgroundHandler
        // still have one when onCreate returns early. After a configuration change the previous
        // instance's handler is taken over.
        mBackgroundHandler = (BackgroundHandler) getLastNonConfigurationInstance();
        if (mBackgroundHandler == null) {
            mBackgroundHandler = new BackgroundHandler();
            mBackgroundHandler.start();
        }

        // Guard against usage by users that are not allowed to use the picker
        if (!MultiUserUtil.isUsageAllowed(this)) {
            MultiUserUtil.showUsageNotAllowedDialog(this);
            // Returns with no content view and no picker fragment; only the dialog is shown.
            return;
        }

        setContentView(R.layout.skin_picker_activity);

        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding again would duplicate it.
        if (savedInstanceState == null) {
            SkinPickerFragment fragment = new SkinPickerFragment();
            getFragmentManager().beginTransaction().add(R.id.picker_container, fragment).commit();
            mShowingPreview = false;
        }

        // Two-pane mode depends on whether the inflated layout has a details container. The URI is
        // restored only in two-pane mode because it is saved only then.
        mTwoPaneMode = findViewById(R.id.details_container) != null;
        if (mTwoPaneMode && savedInstanceState != null) {
            mPreviewedSkinUri = savedInstanceState.getParcelable(STATE_PREVIEWED_SKIN_URI);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The handler is stopped on every onStop but destroyed only when the activity finishes
        // without a configuration change.
        mBackgroundHandler.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            // Stop the thread
            mBackgroundHandler.destroy();
            mBackgroundHandler = null;
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mBackgroundHandler;
    }

    /**
     * Returns the background handler, which runs until {@link #onDestroy} is called
     * without a configuration change.
     */
    @Override
    public BackgroundHandler getBackgroundHandler() {
        return mBackgroundHandler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent clears the preview guard so onShowSkin can launch a preview again.
        mShowingPreview = false;
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful apply closes the picker. Any result clears the guard so another
        // preview can open.
        if (requestCode == R.id.skin_picker_request_code_set_theme && resultCode == RESULT_OK) {
            // Skin was applied, close Activity
            finish();
        }
        mShowingPreview = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTwoPaneMode) {
            outState.putParcelable(STATE_PREVIEWED_SKIN_URI, mPreviewedSkinUri);
        }
    }

    @Override
    public void onActivateSkin(Skin skin) {
        if (mTwoPaneMode && !skin.equals(mPreviewedSkinUri)) {
            mPreviewedSkinUri = skin.toUri();
            // The URI is recorded even after state is saved, but the fragment commit is skipped
            // then, since committing after onSaveInstanceState throws IllegalStateException.
            if (!isStateSaved()) {
                SkinPreviewFragment fragment = SkinPreviewFragment.newInstance(skin.toUri());
                getFragmentManager().beginTransaction() //
                        .replace(R.id.details_container, fragment).commit();
            }
        }
    }

    @Override
    public void onStartStoreFront() {
        // Show the "what's new" view in the store
        try {
            // If no activity handles the store intent, the request is silently dropped.
            startActivity(com.velnenor.runtimeskinning.common.Constants.WHATS_NEW_INTENT);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    @Override
    public void onShowSkin(Skin skin) {
        // The guard stops a second preview from launching, for example on a repeated tap, until
        // onActivityResult or onNewIntent clears it.
        if (!mTwoPaneMode && !mShowingPreview) {
            // Start a new ApplySkinActivity which will show a preview
            Intent intent = new Intent(getApplicationContext(), ApplySkinActivity.class);
            intent.setAction(com.velnenor.runtimeskinning.common.Constants.ACTION_APPLY_SKIN);
            // Setting the package limits resolution to this app's own ApplySkinActivity.
            intent.setPackage(getPackageName());
            intent.setData(skin.toUri());
            mShowingPreview = true;
            startActivityForResult(intent, R.id.skin_picker_request_code_set_theme);
        }
    }

    @Override
    public boolean isActivateSupported() {
        return mTwoPaneMode;
    }

    @Override
    public int getInitialPosition(SkinPickerFragment fragment, ItemAdapter adapter) {
        // Returns NO_POSITION when the adapter is empty, otherwise the first position.
        return adapter.getItemCount() > 0 ? 0 : RecyclerView.NO_POSITION;
    }

    @Override
    public int getInitialActivated(SkinPickerFragment fragment, ItemAdapter adapter) {
        return adapter.getFirstSkinPosition();
    }

    @Override
    public boolean isStartedFromNotification() {
        return getEntryPoint() == com.velnenor.runtimeskinning.common.Constants.EntryPoint.NOTIFICATION;
    }

}
