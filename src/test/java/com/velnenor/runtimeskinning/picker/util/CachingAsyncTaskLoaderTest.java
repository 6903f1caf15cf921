/*
 * Runs one scenario against two CachingAsyncTaskLoader classes of the same simple name, one in
 * this package and one in configactivity.util. Each anonymous loader makes a new Object per load
 * and records every result it releases. After a result is shown, a content change starts a reload
 * that stopping cancels. The test asserts that the result still shown is never among the released
 * ones.
 */
package com.velnenor.runtimeskinning.picker.util;

import static org.junit.Assert.assertFalse;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachingAsyncTaskLoaderTest {

    /**
     * Shared by both loaders, so reloadThenStop clears it before each run.
     */
    private final List<Object> mReleased = new ArrayList<>();

    @Test
    public void cancelledReloadReleasesOnlyItsOwnResult() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        reloadThenStop(new CachingAsyncTaskLoader<Object>(context) {
            @Override
            public Object loadInBackground() {
                // A new Object per load keeps the shown and the cancelled results distinct.
                // contains compares by identity for plain Objects.
                return new Object();
            }

            @Override
            protected void onReleaseResults(Object data) {
                mReleased.add(data);
            }
        });
        // Fully qualified because its simple name matches the class in this package.
        reloadThenStop(new com.velnenor.runtimeskinning.configactivity.util
                .CachingAsyncTaskLoader<Object>(context) {
            @Override
            public Object loadInBackground() {
                return new Object();
            }

            @Override
            protected void onReleaseResults(Object data) {
                mReleased.add(data);
            }
        });
    }

    /** Delivers a result, then stops the loader while a content change reloads it. */
    private void reloadThenStop(AsyncTaskLoader<Object> loader) throws Exception {
        mReleased.clear();
        Object[] shown = new Object[1];
        // Listener id 0 keeps the last delivered result in shown[0].
        loader.registerListener(0, (l, data) -> shown[0] = data);
        loader.startLoading();
        SkinningCore.idleUntil(() -> shown[0] != null);

        // The content change makes the started loader reload. Stopping right after cancels that
        // reload, whose result is then released instead of delivered.
        loader.onContentChanged();
        loader.stopLoading();
        // Waits for the first release, that of the cancelled reload, before checking that it was
        // not the shown result.
        SkinningCore.idleUntil(() -> !mReleased.isEmpty());

        assertFalse(mReleased.contains(shown[0]));
    }
}
