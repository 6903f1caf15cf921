package com.velnenor.runtimeskinning.configactivity.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A class similar to {@link android.app.ListFragment} that provides a
 * {@link RecyclerView} with support for an empty text.
 */
public abstract class RecyclerViewFragment extends ProgressFragment {
  /**
   * The handle of the main view.
   */
  private final int mLayoutResId;

  /**
   * The handle of the recycler view.
   */
  private final int mRecyclerId;

  /**
   * The handler used to post certain UI events on the main thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * The task used to request focus for the recycler view.
   */
  private final Runnable mRequestFocus = new Runnable() {
    @Override
    public void run() {
      // This runs from the handler after onViewCreated has returned, not inside it, and it reads
      // mRecycler, so it must not run after onDestroyView.
      mRecycler.focusableViewAvailable(mRecycler);
    }
  };

  /**
   * The adapter used by this fragment.
   */
  private RecyclerView.Adapter<?> mAdapter;

  /**
   * The recycler that this fragment controls.
   */
  private RecyclerView mRecycler;

  /**
   * The text of the empty view. Or, null.
   */
  private CharSequence mEmptyText;

  /**
   * The empty view in use. Or, null.
   */
  private View mEmpty;

  /**
   * Constructs a new fragment.
   *
   * @param layoutResId the id of the fragment layout.
   * @param recyclerId the id of the recycler view inside the layout.
   * @throws IllegalArgumentException if either of the arguments are zero.
   */
  public RecyclerViewFragment(int layoutResId, int recyclerId) {
    // Resource ids are never zero, so a zero here means no layout or no view was given.
    if (layoutResId == 0 || recyclerId == 0) {
      throw new IllegalArgumentException();
    }

    mLayoutResId = layoutResId;
    mRecyclerId = recyclerId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Pass false because the fragment manager adds the returned view to the container itself.
    return inflater.inflate(mLayoutResId, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // getView() is only non-null once onCreateView has returned, so the recycler can first be
    // looked up here. This also applies any adapter or empty text stored before the view existed.
    ensureRecycler();
  }

  @Override
  public void onDestroyView() {
    // The pending focus task dereferences mRecycler. It must be removed before mRecycler is nulled
    // below, or it could throw NullPointerException when it runs.
    super.onDestroyView();

    // need to remove this from the message queue
    mHandler.removeCallbacks(mRequestFocus);

    // make sure to cleanup
    mRecycler = null;
    // With both views null, setAdapter and setEmptyText only store their values until the next
    // onViewCreated applies them again.
    mEmpty = null;
  }

  /**
   * Returns the current recycler view used by this fragment.
   *
   * @return the current recycler view.
   */
  public RecyclerView getRecycler() {
    // Valid only between onViewCreated and onDestroyView.
    if (mRecycler == null) {
      throw new IllegalStateException("RecyclerView not created yet");
    }

    return mRecycler;
  }

  /**
   * Returns the current layout manager in use.
   *
   * @return the layout manager.
   *
   * @see #getRecycler()
   */
  public RecyclerView.LayoutManager getLayoutManager() {
    return getRecycler().getLayoutManager();
  }

  /**
   * Sets the adapter to bind data to the recycler view.
   *
   * @param adapter the adapter.
   */
  public void setAdapter(RecyclerView.Adapter<?> adapter) {
    // store the adapter, but only actually set it if the view exists
    mAdapter = adapter;

    if (mRecycler != null) {
      mRecycler.setAdapter(adapter);
    }
  }

  /**
   * Sets the text shown by the empty view, if the empty view is a text view.
   *
   * @param emptyText the text to show when the adapter is empty.
   */
  public void setEmptyText(CharSequence emptyText) {
    mEmptyText = emptyText;

    // A null or non-TextView empty view only keeps the text in mEmptyText.
    if (mEmpty instanceof TextView) {
      ((TextView) mEmpty).setText(emptyText);
    }
  }

  /**
   * Sets whether the list is shown, using the default animation.
   *
   * @param shown true, if the list should be shown; false, if the progress indicator
   *        should be shown instead.
   */
  public void setRecyclerShown(boolean shown) {
    setContentShown(shown, true);
  }

  /**
   * Sets whether the list is shown, using no animation.
   *
   * @param shown true, if the list should be shown; false, if the progress indicator
   *        should be shown instead.
   */
  public void setRecyclerShownNoAnimation(boolean shown) {
    setContentShown(shown, false);
  }

  /**
   * Sets the default linear layout manager to be the layout manager of the recycler.
   */
  public void setDefaultListLayout() {
    // The layout manager needs a context, so this fails before attach and after detach.
    Activity activity = getActivity();
    if (activity == null) {
      throw new IllegalStateException("Cannot set layout when not attached to an activity");
    }

    LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
    setLayoutManager(llm);
  }

  /**
   * Sets the layout manager of the recycler view.
   *
   * @param layoutManager the new layout manager.
   *
   * @see #getRecycler()
   */
  public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    // Throws before the view is created, so a layout manager can only be set while the view
    // exists.
    RecyclerView view = getRecycler();

    // set fixed size to true to optimize the performance (which we can when we have
    // a non-changing LayoutManager and an immutable adapter contents)
    view.setHasFixedSize(true);
    view.setLayoutManager(layoutManager);
  }

  /**
   * Ensures that the recycler view is created from the content view.
   */
  private void ensureRecycler() {
    // Only the first call per view does any work; later calls return at once.
    if (mRecycler == null) {
      View view = getView();
      if (view == null) {
        throw new IllegalStateException("No content view");
      }

      // grab the recycler view itself
      if (view instanceof RecyclerView) {
        // The layout root may itself be the recycler, in which case mRecyclerId is not looked up.
        mRecycler = (RecyclerView) view;
      } else {
        View recycler = view.findViewById(mRecyclerId);
        if (!(recycler instanceof RecyclerView)) {
          // findViewById returns null for a missing id, and null fails instanceof, so a missing id
          // also throws. For example, id 0x7f0a0012 gives "0x7F0A0012 is not a RecyclerView".
          throw new IllegalStateException(String.format("0x%08X is not a RecyclerView", mRecyclerId));
        }

        mRecycler = (RecyclerView) recycler;
        mEmpty = view.findViewById(android.R.id.empty);
      }

      // assign adapter if there is any
      if (mAdapter != null) {
        // mRecycler is now non-null, so the stored adapter is set on the view as well as kept.
        setAdapter(mAdapter);
      }

      // init any views
      if (mEmptyText != null) {
        setEmptyText(mEmptyText);
      }

      // request focus if any
      mHandler.post(mRequestFocus);
    }
  }
}
