package com.velnenor.runtimeskinning.configactivity.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Fragment that switches between a progress container and a content container.
 */
public abstract class ProgressFragment extends Fragment {

    /**
     * Whether or not the content view is currently shown.
     */
    private boolean mContentShown;

    /**
     * The res id that identifies the view container that represents the progress view.
     */
    private int mProgressContainerId;

    /**
     * The res id that identifies the view container that represents the content view.
     */
    private int mContentContainerId;

    /**
     * Reference to the progress container.
     */
    private View mProgressContainer;

    /**
     * Reference to the content container.
     */
    private View mContentContainer;

    /**
     * True from onSaveInstanceState until the next onResume, the window in which a committed
     * fragment transaction would lose state.
     */
    private boolean mStateSaved;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both container ids must be set before this point, because the lookup happens now.
        ensureProgress();
    }

    @Override
    public void onDestroyView() {
        // References are dropped so the next view's containers are looked up fresh and no old view
        // is held.
        mProgressContainer = mContentContainer = null;
        mContentShown = false;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateSaved = true;
    }

    /**
     * Set the view container ID to use to expose the progress content view. Changing the progress
     * view container ID will prevent the current progress container view to be displayed if it was.
     */
    public void setProgressContainer(int id) {
        mProgressContainerId = id;
        // Null forces a new lookup on the next ensureProgress.
        mProgressContainer = null;
    }

    /**
     * Set the view container ID to use to expose the main content view. Changing the content
     * container view ID will prevent the current content container view to be displayed if it
     * was.
     */
    public void setContentContainerId(int id) {
        mContentContainerId = id;
        mContentContainer = null;
    }

    private void ensureProgress() {
        // The lookup repeats whenever either container is null, including a layout that lacks one
        // of them.
        if (mContentContainer == null || mProgressContainer == null) {
            final View root = getView();
            if (root == null) {
                throw new IllegalStateException("No content view");
            }

            mProgressContainer = root.findViewById(mProgressContainerId);
            mContentContainer = root.findViewById(mContentContainerId);

            // The starting state comes from the content's layout visibility, and progress is set
            // to the opposite. VISIBLE content gives GONE progress.
            mContentShown = false;
            if (mContentContainer != null) {
                mContentShown = mContentContainer.getVisibility() == View.VISIBLE;
            }

            if (mProgressContainer != null) {
                final int visibility = mContentShown ? View.GONE : View.VISIBLE;
                mProgressContainer.setVisibility(visibility);
            }
        }
    }

    /**
     * Control whether the content container is displayed. If the
     * content view is hidden then it is faded out and the progress
     * container is shown; if the content view is shown then it is
     * faded in and the progress container is hidden.
     * <p>
     * Call this method only while the fragment has a view.
     */
    protected void setContentShown(boolean shown, boolean animate) {
        ensureProgress();
        // No-op when already in the requested state, so animations don't restart.
        if (mContentShown != shown) {
            mContentShown = shown;
            if (shown) {

                setVisibility(mProgressContainer, animate, android.R.anim.fade_out, View.GONE);
                setVisibility(mContentContainer, animate, android.R.anim.fade_in, View.VISIBLE);
            } else {
                setVisibility(mProgressContainer, animate, android.R.anim.fade_in, View.VISIBLE);
                setVisibility(mContentContainer, animate, android.R.anim.fade_out, View.GONE);
            }
        }
    }

    /**
     * @see Fragment#getFragmentManager()
     */
    protected FragmentManager getFragmentManagerNoStateLoss() {
        // Null while state is saved. Callers must check for null rather than commit a transaction.
        return mStateSaved ? null : getFragmentManager();
    }


    /**
     * @see Fragment#getChildFragmentManager()
     */
    public FragmentManager getChildFragmentManagerNoStateLoss() {
        return mStateSaved ? null : getChildFragmentManager();
    }

    private void setVisibility(View view, boolean animate, int animatorResource, int visibility) {
        if (view != null) {
            if (animate) {
                Animation a = AnimationUtils.loadAnimation(getActivity(), animatorResource);
                view.startAnimation(a);
            } else {
                // Clearing any running fade makes the new visibility take effect at once.
                view.clearAnimation();
            }
            view.setVisibility(visibility);
        }
    }
}
