package com.velnenor.runtimeskinning.picker.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A Fragment that simplifies handling of View states to show a {@link RecyclerView}, when creating
 * content with different states.
 */
public abstract class RecyclerViewFragment extends ProgressFragment {

    private final int mLayoutResId;

    private final int mRecyclerId;

    /**
     * Posting to the main looper delays the focus request until after the current view setup
     * completes.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private RecyclerView mRecycler;

    private View mEmpty;

    private CharSequence mEmptyText;

    private RecyclerView.Adapter<?> mAdapter;

    // The adapter that mObserver is currently registered with, if any.
    private RecyclerView.Adapter<?> mObservedAdapter;

    private final Runnable mRequestFocus = new Runnable() {
        @Override
        public void run() {
            // This reads mRecycler, so the callback must be removed in onDestroyView before
            // mRecycler is set to null.
            mRecycler.focusableViewAvailable(mRecycler);
        }
    };

    private final RecyclerView.AdapterDataObserver mObserver
            = new RecyclerView.AdapterDataObserver() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onChanged() {
            super.onChanged();
            checkEmpty();
        }
    };

    /**
     *
     * @param layoutId the resource id of the layout to use.
     * @param recyclerId the resource id of the {@link RecyclerView} in the layout.
     */
    public RecyclerViewFragment(int layoutId, int recyclerId) {
        // Both ids are required because 0 is not a valid resource id.
        if (layoutId == 0 || recyclerId == 0) {
            throw new IllegalArgumentException();
        }

        mLayoutResId = layoutId;
        mRecyclerId = recyclerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(mLayoutResId, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // ProgressFragment resolves its containers first, then the RecyclerView and empty view are
        // resolved here.
        super.onViewCreated(view, savedInstanceState);
        ensureRecycler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // The pending focus request is removed before the views are released, so it never runs
        // against a null RecyclerView.
        super.onDestroyView();
        mHandler.removeCallbacks(mRequestFocus);
        mRecycler = null;
        mEmpty = null;
    }

    /**
     * @return the {@link RecyclerView} of this Fragment
     */
    public RecyclerView getRecycler() {
        if (mRecycler == null) {
            throw new IllegalStateException("RecyclerView not created yet");
        }

        return mRecycler;
    }

    /**
     * {@link RecyclerView.LayoutManager} is responsible for positioning and scaling the views.
     *
     * @return the RecyclerView's layout manager or null if no layout manager is set.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return getRecycler().getLayoutManager();
    }

    /**
     * Adds an adapter to the Fragment, and observes its data.
     *
     * @param adapter the new Adapter to set.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // At most one adapter is observed at a time, and an old adapter never keeps calling
        // checkEmpty.
        if (mObservedAdapter != null) { // Stop any monitoring of existing adapter.
            mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            mObservedAdapter = null;
        }

        // The adapter is only observed when an empty view exists. If this is called before the
        // view is created, ensureRecycler calls it again to register.
        if (adapter != null && mEmpty != null) { // Observes adapter.
            adapter.registerAdapterDataObserver(mObserver);
            mObservedAdapter = adapter;
        }

        mAdapter = adapter;

        // Before the view exists the adapter is only stored; ensureRecycler attaches it later.
        if (mRecycler != null) {
            mRecycler.setAdapter(adapter);
        }
        checkEmpty();
    }

    /**
     * Sets the text that describes that the adapter has no elements.
     * An EditView or TextView of the RecyclerViewFragment's layout with the id android.R.id.empty
     * will be set to this text when the Adapter is empty.
     *
     *  @param text the text to display when the adapter is empty.
     */
    public void setEmptyText(CharSequence text) {
        mEmptyText = text;
        // Text set before the view exists is stored and applied by ensureRecycler.
        if (mEmpty instanceof TextView) {
            ((TextView) mEmpty).setText(text);
        }
    }

    /**
     * Controls the visibility of the {@link RecyclerView} container, and animates the transition.
     *
     * @param shown if true shows {@link RecyclerView},
     *      false hides {@link RecyclerView}.
     */
    public void setRecyclerShown(boolean shown) {
        setContentShown(shown, true);
    }

    /**
     * Controls the visibility of the {@link RecyclerView}, but does not animate the transition.
     *
     * @param shown if true shows {@link RecyclerView}.
     */
    public void setRecyclerShownNoAnimation(boolean shown) {
        setContentShown(shown, false);
    }

    /**
     * Sets a vertical, non-reversed {@link LinearLayoutManager} on the {@link RecyclerView}.
     *
     * @throws IllegalStateException if this Fragment is not attached to an Activity.
     */
    public void setDefaultListLayout() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Cannot set layout when not attached to an activity");
        }

        // A reversed layout would start from the bottom of the RecyclerView.
        final boolean shouldReverseLayout = false;
        final LinearLayoutManager llm = new LinearLayoutManager(activity,
                OrientationHelper.VERTICAL, shouldReverseLayout);
        setLayoutManager(llm);
    }


    /**
     * Sets a {@link RecyclerView.LayoutManager} that will be responsible for positioning and
     * scaling the views.
     *
     * @param layoutManager a layout manager to set.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        RecyclerView recycler = getRecycler();
        // This declares that the RecyclerView's own size does not depend on the adapter's
        // contents; layouts using this method must keep to that.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
    }

    private void checkEmpty() {
        if (mEmpty != null && mAdapter != null) {
            // Only the empty view is toggled here; the RecyclerView's own visibility is left
            // unchanged.
            if (mAdapter.getItemCount() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
            } else {
                mEmpty.setVisibility(View.GONE);
            }
        }
    }

    private void ensureRecycler() {
        if (mRecycler == null) {
            View view = getView();
            if (view == null) {
                throw new IllegalStateException("No content view");
            }

            // When the root view is itself the RecyclerView, no empty view is looked up, so mEmpty
            // stays null and the adapter is not observed.
            if (view instanceof RecyclerView) {
                mRecycler = (RecyclerView) view;
            } else {
                View uncastedRecycler = view.findViewById(mRecyclerId);
                if (uncastedRecycler instanceof RecyclerView) {
                    mRecycler = (RecyclerView) uncastedRecycler;
                } else {
                    // The id is printed as eight hex digits so it can be matched against the
                    // generated resource ids.
                    throw new IllegalStateException(
                            String.format("0x%08X is not a RecyclerView", mRecyclerId));
                }

                mEmpty = view.findViewById(android.R.id.empty);
                // When no adapter has been set yet, this does nothing; setAdapter below runs the
                // check once an adapter exists.
                checkEmpty();
            }

            if (mAdapter != null) {
                // Calling setAdapter again attaches the stored adapter and registers the observer
                // now that mEmpty is known.
                setAdapter(mAdapter);
            }

            if (mEmptyText != null) {
                setEmptyText(mEmptyText);
            }

            // Lets the RecyclerView take focus once the view hierarchy is set up.
            mHandler.post(mRequestFocus);
        }
    }
}
