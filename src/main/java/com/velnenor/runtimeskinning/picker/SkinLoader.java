package com.velnenor.runtimeskinning.picker;

import android.content.Context;
import android.content.Loader;
import android.support.annotation.WorkerThread;

import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.util.CachingAsyncTaskLoader;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loader that fetches all things Skin and related to be used by the SkinPickerFragment.
 *
 * This includes everything regarding Skin packages, along with what Skin
 * is currently active.
 */
public class SkinLoader extends CachingAsyncTaskLoader<SkinLoader.LoaderResult> {

    private final SkinManager mSkinManager;
    private PackageChangeReceiver mReceiver;
    private final AtomicReference<String> mChangedPackageName = new AtomicReference<>();

    /**
     * Constructs a new SkinLoader using the passed in
     * tool for managing the Skin logic.
     *
     * @param context the Context to utilize
     * @param skinManager the SkinManager to utilize
     */
    public SkinLoader(Context context, SkinManager skinManager) {
        // A null context or skinManager is rejected with NullPointerException.
        super(context);
        if (context == null || skinManager == null) {
            throw new NullPointerException();
        }
        mSkinManager = skinManager;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A null mReceiver means nothing is registered. Resetting unregisters it, so the next
        // onStartLoading registers a fresh one.
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The null check keeps repeated start calls from registering the receiver more than once.
        if (mReceiver == null) {
            mReceiver = new PackageChangeReceiver(new Loader.ForceLoadContentObserver(), this);
            getContext().registerReceiver(mReceiver, mReceiver.getFilter());
        }
    }

    @Override
    @WorkerThread
    public LoaderResult loadInBackground() {
        // The changed skin is looked up only when a package name was recorded since the last load.
        // It stays null if that package is not a skin. The name is taken and cleared at once, so
        // a name recorded during this load is kept for the next one.
        String changedPackageName = mChangedPackageName.getAndSet(null);
        Skin changedSkin = changedPackageName == null ? null : mSkinManager.getSkin(changedPackageName);
        Skin currentSkin = mSkinManager.getCurrentSkin();
        List<Skin> skins = mSkinManager.getSkins();

        return new LoaderResult(skins, changedSkin, currentSkin);
    }

    /**
     * This only records the name for the next loadInBackground; it does not start a load itself.
     */
    void onPackageChanged(String packageName) {
        mChangedPackageName.set(packageName);
    }

    static final class LoaderResult {
        public final List<Skin> skins;
        public final Skin currentSkin;
        public Skin changedSkin;

        LoaderResult(List<Skin> skins, Skin changedSkin, Skin currentSkin) {
            this.skins = skins;
            this.changedSkin = changedSkin;
            this.currentSkin = currentSkin;
        }
    }

}
