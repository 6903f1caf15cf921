package com.velnenor.runtimeskinning.picker.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * A Fragment that switches between showing a progress container and a content container.
 */
public abstract class ProgressFragment extends Fragment {

    private boolean mContentShown;

    private View mProgressContainer;

    private int mProgressContainerId;

    private View mContentContainer;

    private int mContentContainerId;

    private boolean mStateSaved;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureProgress();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // References are dropped with the view so the next view's containers are looked up again
        // by ensureProgress.
        mContentContainer = null;
        mProgressContainer = null;
        mContentShown = false;
        super.onDestroyView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared on resume, so the NoStateLoss getters return managers again only once the
        // fragment is interactive.
        mStateSaved = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onResume, fragment transactions could lose state, so the NoStateLoss
        // getters return null.
        mStateSaved = true;
    }

    /**
     * Sets the resource id of the progress container and resets progress container.
     *
     * @param progressContainerId The resource id of the progress container view in the layout.
     */
    public void setProgressContainer(int progressContainerId) {
        mProgressContainerId = progressContainerId;
        // Dropping one cached view makes ensureProgress look up both containers again with the
        // current ids.
        mProgressContainer = null;
    }

    /**
     * Sets the resource id of the content container and resets content container.
     *
     * @param contentContainerId The resource id of the content container view in the layout.
     */
    public void setContentContainerId(int contentContainerId) {
        mContentContainerId = contentContainerId;
        mContentContainer = null;
    }

    private void ensureProgress() {
        // This must only run while a view exists: before onViewCreated or after onDestroyView it
        // throws IllegalStateException.
        if (mContentContainer == null || mProgressContainer == null) {
            View rawContentView = getView();
            if (rawContentView == null) {
                throw new IllegalStateException("No content view");
            }

            mProgressContainer = rawContentView.findViewById(mProgressContainerId);
            mContentContainer = rawContentView.findViewById(mContentContainerId);

            // The starting state follows the content container's layout visibility; without a
            // content container, progress is shown.
            mContentShown = false;
            if (mContentContainer != null) {
                mContentShown = mContentContainer.getVisibility() == View.VISIBLE;
            }

            if (mProgressContainer != null) {
                // The progress container is set to the opposite of the content container, so
                // exactly one of the two shows.
                mProgressContainer.setVisibility(mContentShown ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Controls the visibility of the progress and content containers, and optionally animates the
     * transition.
     *
     * @param shown if true shows content container and hides progress container,
     *    false shows progress container and hides content container.
     * @param animate if true the transition is animated, false changes the visibility right away.
     */
    protected void setContentShown(boolean shown, boolean animate) {
        ensureProgress();
        // Calls that do not change the state do nothing, so fades are not replayed.
        if (mContentShown != shown) {
            mContentShown = shown;
            if (mContentShown) {
                setVisibility(mProgressContainer, animate, android.R.anim.fade_out, View.GONE);
                setVisibility(mContentContainer, animate, android.R.anim.fade_in, View.VISIBLE);
            } else {
                setVisibility(mProgressContainer, animate, android.R.anim.fade_in, View.VISIBLE);
                setVisibility(mContentContainer, animate, android.R.anim.fade_out, View.GONE);
            }
        }
    }

    /**
     * @return the result of {@link #getFragmentManager()} when the state of the fragment is not
     *     saved, null otherwise.
     */
    protected FragmentManager getFragmentManagerNoStateLoss() {
        // Callers must check for null before committing fragment transactions.
        return !mStateSaved ? getFragmentManager() : null;
    }

    /**
     * @return the result of {@link #getChildFragmentManager()} when the state of the fragment is
     *     not saved, null otherwise.
     */
    public FragmentManager getChildFragmentManagerNoStateLoss() {
        return !mStateSaved ? getChildFragmentManager() : null;
    }

    private void setVisibility(View view, boolean animate, int animResId, int visibility) {
        // A container id missing from the layout leaves that container null, and it is skipped.
        if (view != null) {
            Animation anim = null;
            if (animate) {
                anim = AnimationUtils.loadAnimation(getActivity(), animResId);
                view.startAnimation(anim);
            } else {
                // A fade still running from an earlier switch is cleared so it does not override
                // the new visibility.
                view.clearAnimation();
            }
            view.setVisibility(visibility);
        }
    }
}
