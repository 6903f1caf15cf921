/*
 * Shows the installed skins in a grid, loads them in the background through a SkinLoader built on
 * a SkinManager, and reports clicks and activation to the hosting activity through Callbacks.
 * onAttach binds the host; onActivityCreated builds the ItemAdapter, restores saved state and
 * starts the loader; onViewCreated installs the grid layout. onLoadFinished swaps in a new data
 * model, chooses the activated item and the scroll target, then reveals the list. The fields
 * mActivated, mPosition and mPositioned carry that choice across loads, resumes and recreation,
 * and the store front hint's visibility follows resume, stop and the user-visible hint.
 */
package com.velnenor.runtimeskinning.picker;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.common.util.NotificationHelper;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.NameAndTypeComparator;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.items.StoreFrontHint;
import com.velnenor.runtimeskinning.picker.util.BackgroundHandler;
import com.velnenor.runtimeskinning.picker.util.DataModel;
import com.velnenor.runtimeskinning.picker.util.RecyclerViewFragment;
import com.velnenor.runtimeskinning.picker.util.SimpleRecylerAdapter;

/**
 * A fragment used for showing available skins in a grid structure.
 * Skin cards take one column; banner, store front hint, separator and selected
 * cards span the whole row.
 * Listen to callbacks {@link Callbacks} for events (skin clicked / activated / store front etc.).
 * onActivateSkin is called when a new skin is selected (it can be clicked or activated
 * programmatically).
 */
@MainThread
public class SkinPickerFragment extends RecyclerViewFragment
        implements LoaderManager.LoaderCallbacks<SkinLoader.LoaderResult> {

    /**
     * No-op callbacks used before onAttach and after onDetach, so callback calls need no null
     * checks. They report activation as unsupported, give no initial position or activated item,
     * and return a null background handler.
     */
    private static final Callbacks DUMMY = new Callbacks() {

        @Override
        public void onActivateSkin(Skin skin) {

        }

        @Override
        public void onShowSkin(Skin skin) {

        }

        @Override
        public void onStartStoreFront() {

        }

        @Override
        public boolean isActivateSupported() {
            return false;
        }

        @Override
        public int getInitialPosition(SkinPickerFragment skinPickerFragment, ItemAdapter adapter) {
            return RecyclerView.NO_POSITION;
        }

        @Override
        public int getInitialActivated(SkinPickerFragment skinPickerFragment,
                                       ItemAdapter adapter) {
            return RecyclerView.NO_POSITION;
        }

        @Override
        public boolean isStartedFromNotification() {
            return false;
        }

        @Override
        public BackgroundHandler getBackgroundHandler() {
            return null;
        }

    };

    /**
     * Bundle key for the package name of the activated skin, read back in onActivityCreated.
     */
    private static final String STATE_ACTIVATED = "state_activated";

    /**
     * Bundle key for the configuration snapshot. On restore it is compared with the current
     * configuration to decide whether an existing loader must reload.
     */
    private static final String PREVIOUS_CONFIGURATION = "previous_configuration";

    private Callbacks mCallbacks = DUMMY;
    private ItemAdapter mAdapter;
    /**
     * Package name of the skin to activate after the next load. It is set from saved state or from
     * the launching intent's data.
     */
    private String mActivated;
    /**
     * Adapter position to scroll to, or NO_POSITION when none is pending. positionList consumes it
     * and resets it.
     */
    private int mPosition = RecyclerView.NO_POSITION;
    /**
     * Becomes true after the one scroll done by positionList, or when state is restored, so later
     * loads and resumes do not jump the list.
     */
    private boolean mPositioned;
    private SkinManager mSkinManager;
    /**
     * Snapshot of the configuration taken when the activity was created; it is saved with the
     * instance state.
     */
    private Configuration mCurrentConfiguration;

    public SkinPickerFragment() {
        // Hands the layout and the id of its RecyclerView to the base class, which inflates the
        // view and looks it up.
        super(R.layout.skin_picker_fragment, R.id.recyclerView);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Callbacks; any other context fails at once with
        // IllegalArgumentException.
        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else {
            throw (new IllegalArgumentException(
                    "Context must implement " + Callbacks.class.getName()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets to DUMMY so that a runnable posted by activateList, or a late loader result,
        // reaches no-op callbacks instead of the detached activity.
        mCallbacks = DUMMY;
        updatePosition();
        // Ends the notification blocking started in onResume.
        NotificationHelper.stopBlockingNotifications();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentContainerId(R.id.contentContainer);
        setProgressContainer(R.id.progressContainer);

        Activity activity = getActivity();

        // True only on a fresh start from a notification; a recreated fragment has saved state and
        // passes false.
        boolean startedFromNotificationWithNoSavedState =
                savedInstanceState == null && mCallbacks.isStartedFromNotification();

        mAdapter = new ItemAdapter(new ItemAdapter.ItemListener() {
            @Override
            public void onSkinClicked(DataModel<Item> dataModel, int position, Skin skin) {
                // A click marks that position activated, forwards activation only when the host
                // supports it, and always asks the host to show the skin.
                mAdapter.setItemActivated(position, true);
                if (mCallbacks.isActivateSupported()) {
                    mCallbacks.onActivateSkin(skin);
                }
                mCallbacks.onShowSkin(skin);
            }

            @Override
            public void onHintClicked(DataModel<Item> dataModel, int position,
                                      StoreFrontHint hint) {
                mCallbacks.onStartStoreFront();
            }
        }, savedInstanceState, startedFromNotificationWithNoSavedState,
                mCallbacks.getBackgroundHandler());

        // At most one item can be activated, and only when the host supports activation; exactly
        // one checked item is allowed in either case.
        mAdapter.setActivatedItemsMode(
                mCallbacks.isActivateSupported() ? SimpleRecylerAdapter.Mode.ONE
                        : SimpleRecylerAdapter.Mode.NONE);
        mAdapter.setCheckedItemsMode(SimpleRecylerAdapter.Mode.ONE);

        setAdapter(mAdapter);
        // The manager must be set before initLoader below, because onCreateLoader hands
        // mSkinManager to the new SkinLoader.
        setSkinManager(new SkinManagerImpl(activity, new RuntimeSkinning()));

        setEmptyText(activity.getText(R.string.skin_picker_fragment_empty));
        setHasOptionsMenu(true);

        // Start out with a progress indicator.
        setRecyclerShown(false);
        getRecycler().setItemAnimator(new DefaultItemAnimator());

        // A separate Configuration instance is kept, so the value saved later is this snapshot.
        mCurrentConfiguration = new Configuration(getResources().getConfiguration());

        if (savedInstanceState != null) {
            mActivated = savedInstanceState.getString(STATE_ACTIVATED);
            // With restored state the list is treated as positioned, so positionList will not
            // scroll over the restored position.
            mPositioned = true;
            Configuration previousConfig = savedInstanceState.getParcelable(PREVIOUS_CONFIGURATION);
            // If the configuration changed in a way that needs new resources, the existing loader
            // is marked as changed so it loads again rather than redelivering a result built for
            // the old configuration.
            if (previousConfig != null &&
                    Configuration.needNewResources(mCurrentConfiguration.diff(previousConfig), 0)) {
                Loader loader = getLoaderManager().getLoader(R.id.skin_picker_skin_loader);
                if (loader != null) {
                    loader.onContentChanged();
                }
            }
        }

        // After recreation initLoader reconnects to the existing loader; otherwise it calls
        // onCreateLoader.
        getLoaderManager().initLoader(R.id.skin_picker_skin_loader, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Column count comes from resources. With 3 columns, a banner, hint, separator or selected
        // card spans all 3 columns, while each skin card spans 1, so three skins share a row.
        final int nbrOfCards = getResources().getInteger(R.integer.main_screen_number_of_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), nbrOfCards);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int viewType = mAdapter.getItemViewType(position);
                if (viewType == Item.ItemType.BANNER.ordinal()
                        || viewType == Item.ItemType.STORE_FRONT_HINT.ordinal()
                        || viewType == Item.ItemType.SEPARATOR.ordinal()
                        || viewType == Item.ItemType.SELECTED.ordinal()) {
                    return nbrOfCards;
                } else if (viewType == Item.ItemType.SKIN.ordinal()) {
                    return 1;
                }
                // Any other view type also takes a single column.
                return 1;
            }

        });

        setLayoutManager(layoutManager);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onActivityCreated has created the adapter.
        if (mAdapter != null) {
            mAdapter.setStoreFrontHintVisibility(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is shown on every resume and hidden again in onStop.
        mAdapter.setStoreFrontHintVisibility(true);
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        setActivityTitle();

        // The intent's data is read as a package URI: for data "package:abc" the scheme-specific
        // part is "abc". That package becomes the activated skin and the scroll target;
        // positionList still scrolls only if the list has not been positioned yet.
        if (intent != null && intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName != null) {
                mActivated = packageName;
                mPosition = mAdapter.getSkinPosition(packageName);
                activateList();
                positionList();
            }
        }
        // Notification blocking lasts from here until onStop or onDetach.
        NotificationHelper.startBlockingNotifications(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
        NotificationHelper.stopBlockingNotifications();
        // hide the store front hint
        mAdapter.setStoreFrontHintVisibility(false);
        // During a configuration change the hint is recycled here; onDestroyView also recycles it.
        if (getActivity().isChangingConfigurations()) {
            mAdapter.recycleHint();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.recycleHint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the hint state, then the package name of the activated item only when that item is
        // a Skin, then the configuration snapshot.
        mAdapter.saveStoreFrontHintState(outState);
        int activatePosition = mAdapter.getActivatedItemPosition();
        if (activatePosition != RecyclerView.NO_POSITION) {
            Item item = mAdapter.getDataModel().getItem(activatePosition);
            if (item instanceof Skin) {
                outState.putString(STATE_ACTIVATED,
                        ((Skin) item).getPackageInfo().packageName);
            }
        }
        outState.putParcelable(PREVIOUS_CONFIGURATION, mCurrentConfiguration);
    }

    @Override
    public Loader<SkinLoader.LoaderResult> onCreateLoader(int i, Bundle bundle) {
        // The loader id and arguments are ignored; the loader reads skins through the manager set
        // in onActivityCreated.
        return new SkinLoader(getActivity(), mSkinManager);
    }

    @Override
    public void onLoadFinished(Loader<SkinLoader.LoaderResult> loader, SkinLoader.LoaderResult loaderResult) {
        Activity activity = getActivity();
        // Results that arrive while detached are dropped. Otherwise a fresh model replaces the
        // adapter's data.
        if (activity != null) {
            ItemDataModel itemDataModel =
                    new ItemDataModel(activity, isStoreFrontSupported(), new NameAndTypeComparator(),
                            loaderResult.skins, loaderResult.currentSkin);
            mAdapter.setDataModel(itemDataModel);

            int activatedPosition = RecyclerView.NO_POSITION;
            // The scroll target comes from the first source that gives a position: the changed
            // skin, the remembered package, the host's initial position, then the current skin.
            // Only the remembered package also sets the activated position.
            if (loaderResult.changedSkin != null) {
                mPosition = getItemPosition(loaderResult.changedSkin);
            } else if (mActivated != null) {
                mPosition = activatedPosition = mAdapter.getSkinPosition(mActivated);
            } // else the position is obtained from the mCallbacks below

            // This runs only when activation is supported and the adapter has no activated item.
            // It uses the remembered package's position or, failing that, the host's initial
            // activated position.
            if (mCallbacks.isActivateSupported()
                    && mAdapter.getActivatedItemPosition() == RecyclerView.NO_POSITION) {
                if (activatedPosition == RecyclerView.NO_POSITION) {
                    activatedPosition = mCallbacks.getInitialActivated(this, mAdapter);
                }
                mAdapter.setItemActivated(activatedPosition, true);
            }

            if (mPosition == RecyclerView.NO_POSITION) {
                mPosition = mCallbacks.getInitialPosition(this, mAdapter);
            }

            if (mPosition == RecyclerView.NO_POSITION) {
                mPosition = getItemPosition(loaderResult.currentSkin);
            }

            if (mAdapter.getActivatedItemPosition() == RecyclerView.NO_POSITION) {
                // Highlight the item at the initial position when nothing is activated yet.
                mAdapter.setItemActivated(mPosition, true);
            }

            // activateList posts the activation callback for the activated skin; positionList
            // performs the one-time scroll.
            activateList();
            positionList();

            // The list should now be shown.
            if (isResumed()) {
                // Animates the reveal only when the fragment is resumed; otherwise the list is
                // shown at once.
                setRecyclerShown(true);
            } else {
                setRecyclerShownNoAnimation(true);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<SkinLoader.LoaderResult> loader) {
        // Clears the model so the adapter keeps no data from a reset loader.
        mAdapter.setDataModel(null);
    }

    @Override
    public GridLayoutManager getLayoutManager() {
        // Returns the GridLayoutManager installed in onViewCreated.
        return (GridLayoutManager) super.getLayoutManager();
    }

    /**
     * Sets the skin manager used by the skin loader.
     * @param mockSkinManager the skin manager to use
     */
    /* package */void setSkinManager(SkinManager skinManager) {
        // It must be set before the loader is created, since onCreateLoader reads it.
        mSkinManager = skinManager;
    }

    private void setActivityTitle() {
        // The title is set again on each resume.
        getActivity().setTitle(R.string.skin_picker_app_name);
    }

    private void activateList() {
        // Does nothing unless the host supports activation and the adapter has an activated Skin.
        if (mCallbacks.isActivateSupported()) {
            final int position = mAdapter.getActivatedItemPosition();
            if (position != RecyclerView.NO_POSITION) {
                final DataModel<Item> model = mAdapter.getDataModel();
                if (model != null) {
                    final Item item = model.getItem(position);
                    if (item instanceof Skin) {
                        // The callback is posted to the RecyclerView's message queue and runs
                        // after the current pass. Because mCallbacks is read when it runs, a
                        // detach in between sends it to DUMMY.
                        getRecycler().post(new Runnable() {

                            @Override
                            public void run() {
                                mCallbacks.onActivateSkin((Skin) item);
                            }

                        });
                    }
                }
            }
        }
    }

    private void positionList() {
        // Scrolls only once: after scrolling, the target is cleared and mPositioned is set.
        if (!mPositioned && mPosition != RecyclerView.NO_POSITION) {
            getRecycler().scrollToPosition(mPosition);
            mPosition = RecyclerView.NO_POSITION;
            mPositioned = true;
        }
    }

    private void updatePosition() {
        // The target is cleared first and refilled only while the fragment is visible.
        mPosition = RecyclerView.NO_POSITION;
        if (isVisible()) {
            RecyclerView.LayoutManager lm = getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the grid passes this check and its
            // first visible index is recorded.
            if (lm instanceof LinearLayoutManager) {
                final LinearLayoutManager llm = (LinearLayoutManager) lm;
                mPosition = llm.findFirstVisibleItemPosition();
            }
        }
    }

    private int getItemPosition(Item item) {
        // Gives NO_POSITION for a null item, a missing model or any negative position from the
        // model; for example, a model position of -1 maps to NO_POSITION.
        if (item != null) {
            DataModel<Item> model = mAdapter.getDataModel();
            if (model != null) {
                int position = model.getPosition(item);
                if (position > RecyclerView.NO_POSITION) {
                    return position;
                } else {
                    return RecyclerView.NO_POSITION;
                }
            }
        }
        return RecyclerView.NO_POSITION;
    }

    private boolean isStoreFrontSupported() {
        // The store front counts as supported only when some activity resolves
        // Constants.WHATS_NEW_INTENT with MATCH_DEFAULT_ONLY. A detached fragment reports it as
        // unsupported.
        boolean result = false;
        Activity activity = getActivity();
        if (activity != null) {
            PackageManager packageManager = activity.getPackageManager();
            ResolveInfo info = packageManager
                    .resolveActivity(Constants.WHATS_NEW_INTENT,
                            PackageManager.MATCH_DEFAULT_ONLY);
            result = info != null;
        }
        return result;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        /**
         * Callback when an item has been selected.
         * @param skin the selected skin.
         */
        public void onShowSkin(Skin skin);

        /**
         * Callback when a skin has been activated.
         * @param skin skin to activate.
         */
        public void onActivateSkin(Skin skin);

        /**
         * Callback when Store Front application should be started.
         */
        public void onStartStoreFront();

        /**
         * Indicates that an item can be activated (highlighted).
         * @return true if one item can have the state activated
         * (highlighted).
         */
        public boolean isActivateSupported();

        /**
         * @return item position that should be selected
         */
        int getInitialPosition(SkinPickerFragment skinPickerFragment, ItemAdapter adapter);

        /**
         * @return the item that should initially be activated (highlighted).
         */
        int getInitialActivated(SkinPickerFragment skinPickerFragment, ItemAdapter adapter);

        /**
         * @return true if activity was started from notification and there is no saved state,
         * otherwise false
         */
        boolean isStartedFromNotification();

        /**
         * Supplies the handler that onActivityCreated passes to the ItemAdapter; DUMMY returns
         * null.
         */
        BackgroundHandler getBackgroundHandler();
    }



}
