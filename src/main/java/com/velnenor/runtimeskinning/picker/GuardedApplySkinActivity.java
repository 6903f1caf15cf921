package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.MainThread;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.common.util.NotificationHelper;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;
import com.velnenor.runtimeskinning.picker.util.MultiUserUtil;

/**
 * An Activity which is responsible of starting the "config" Activity of
 * a given skin, or applying it instantly.
 * </p>
 * This Activity may only be started with the action it was created with.
 * </p>
 * The caller should supply a package URI in the data field of the Intent
 * with the package name of a skin.
 */
@MainThread
public abstract class GuardedApplySkinActivity extends Activity {

    private final String mAllowedAction;
    private RuntimeSkinning mRuntimeSkinning;
    private PackageManager mPackageManager;
    private String mSkinPackage;

    public GuardedApplySkinActivity(String allowedAction) {
        mAllowedAction = allowedAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String callingAction = getIntent() != null ?
                getIntent().getAction() :
                null;

        if (callingAction == null || !callingAction.equals(mAllowedAction)) {
            throw new SecurityException("May only be started with: " + mAllowedAction);
        }

        if (!MultiUserUtil.isUsageAllowed(getApplicationContext())) {
            MultiUserUtil.showUsageNotAllowedDialog(this);
        } else {
            mRuntimeSkinning = new RuntimeSkinning();
            mPackageManager = getPackageManager();
            Intent intent = getIntent();
            if (intent != null && intent.getData() != null) {
                mSkinPackage = UriUtil.getPackageName(intent.getData());
                if (mSkinPackage != null) {
                    NotificationHelper.clearNotification(this, mSkinPackage);
                    startConfigActivity(mSkinPackage, intent.getAction(), intent.getExtras());
                } else {
                    setResultAndFinish(RESULT_CANCELED);
                }
            } else {
                setResultAndFinish(RESULT_CANCELED);
            }
        }
    }

    public void setPackageManager(PackageManager packageManager) {
        mPackageManager = packageManager;
    }

    public void setRuntimeSkinning(RuntimeSkinning runtimeSkinning) {
        mRuntimeSkinning = runtimeSkinning;
    }

    public void setResultAndFinish(int result) {
        setResult(result);
        finish();
    }

    /**
     * Sets a given skin package or starts the Activity that contains the config info
     * of the skin, from which skin activation may be performed.
     * </p>
     * After either setting the skin or starting the new Activity, this Activity will
     * be finished.
     */
    protected void startConfigActivity(String skinPackage, String action, Bundle extras) {
        Intent intent = new Intent(Constants.ACTION_CONFIGURE_SKIN);
        intent.setPackage(skinPackage);
        // Check if we can find a unique "config" Activity that can be used
        if (!isIntentUnique(intent) ||
                !mRuntimeSkinning.supportsSelectiveOverlaying(getApplicationContext())) {
            boolean instantSetup = Constants.ACTION_APPLY_SKIN_INSTANTLY.equals(action);
            // Apply instantly if specified
            if (instantSetup) {
                setResultAndFinish(setSkin(skinPackage) ? RESULT_OK : RESULT_CANCELED);
                return;
            } else {
                // Set the Intent to start the config Activity of this app instead.
                intent.setPackage(getPackageName());
                intent.setData(UriUtil.getPackageUri(skinPackage));
            }
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(Constants.KEY_PENDING_INTENT_APPLY,
                createPendingIntent(Constants.ACTION_CONFIRM_APPLY_SKIN));
        intent.putExtra(Constants.KEY_PENDING_INTENT_DELETE,
                createPendingIntent(Constants.ACTION_CONFIRM_DELETE_SKIN));

        try {
            // Forward the result of the started Activity to the caller of this Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT
                    | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            // Start the correct Activity
            startActivity(intent);
            // The started Activity will deal with what happens after this point.
            finish();
        } catch (ActivityNotFoundException e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Error starting activity", e);
            setResultAndFinish(RESULT_CANCELED);
        }
    }

    private boolean isIntentUnique(Intent intent) {
        int numActivities = mPackageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size();

        return numActivities == 1;
    }

    private boolean setSkin(String skinPackage) {
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(skinPackage, 0);
            Intent intent = mRuntimeSkinning.newChangeCurrentSkinAndResourcesIntent(
                    this, packageInfo, 981, null);
            startActivity(intent);
            return true;
        } catch (PackageManager.NameNotFoundException | RemoteException e) {
            ExceptionLoggingUtil.e(Constants.TAG, "Error applying skin", e);
            return false;
        }
    }

    /**
     * Creates a new {@link PendingIntent}, which executes the {@link Intent} defined
     * by the action sent as an argument here.
     * @param action the action.
     * @return a PendingIntent which executes the Intent defined by the action.
     */
    private PendingIntent createPendingIntent(String action) {
        Intent intent = new Intent(this, ConfirmOperationActivity.class);
        intent.setData(UriUtil.getPackageUri(mSkinPackage));
        intent.setAction(action);
        return PendingIntent.getActivity(this, 0, intent, 0);
    }
}
