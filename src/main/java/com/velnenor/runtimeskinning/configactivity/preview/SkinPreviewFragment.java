/*
 * Shows a preview of one skin and lets the user pick which of its wallpaper and sound components
 * to apply before applying or deleting it. onActivityCreated starts a SkinResourceLoader for the
 * intent's data Uri. onLoadFinished merges defaults, saved state and what the skin offers into
 * mWallpaperType and mSoundTypes, then builds the info, wallpaper and sound rows. Wallpaper and
 * sound choices go through SimpleDialogFragment dialogs whose results come back in
 * onActivityResult. Applying or deleting sends a PendingIntent carried in the hosting activity's
 * intent, and a second loader fades in a header image once the header has been measured.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.R;
import com.velnenor.runtimeskinning.configactivity.SkinMetaInfo;
import com.velnenor.runtimeskinning.configactivity.analytics.ExceptionLoggingUtil;
import com.velnenor.runtimeskinning.configactivity.items.Skin;
import com.velnenor.runtimeskinning.configactivity.resource.SkinDisplayInformation;
import com.velnenor.runtimeskinning.configactivity.resource.SkinResourceLoader;
import com.velnenor.runtimeskinning.configactivity.util.BitmapCache;
import com.velnenor.runtimeskinning.configactivity.util.ProgressFragment;
import com.velnenor.runtimeskinning.configactivity.util.SimpleDialogFragment;
import com.velnenor.runtimeskinning.configactivity.util.SkinUtils;
import com.velnenor.runtimeskinning.configactivity.util.UriUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Alternative entry point to the selected skin.
 *
 * This fragment is instantiated via an intent with a data Uri pointing at the
 * desired resources.
 * @see {@link #newInstance(android.content.Intent)}
 */
@MainThread
public class SkinPreviewFragment extends ProgressFragment
        implements LoaderManager.LoaderCallbacks<SkinDisplayInformation> {
    /** For storing the starting intent when creating the fragment. */
    private static final String KEY_INTENT = "intent";

    /**
     * Saved-state keys: the wallpaper type's ordinal (or -1 for none) and an array of the selected
     * sound types' ordinals.
     */
    private static final String KEY_WALLPAPER = "wallpaper";
    private static final String KEY_SOUNDS = "sounds";
    /**
     * Extras placed in each dialog's positive-response intent so the choice handlers can map
     * positions back to types.
     */
    private static final String KEY_WALLPAPER_TYPES = "wallpaper_types";
    private static final String KEY_SOUND_TYPES = "sound_types";
    /**
     * Boolean in PREFERENCES_FILE; when true, the next preview starts with no wallpaper selected
     * instead of the resource default.
     */
    private static final String KEY_KEEP_WALLPAPER = "keep_wallpaper";

    // Resolves choices in #SOUNDTYPE_RES.
    private static final int IDX_CONTROL_TITLE = 0;
    /**
     * Layout of each SOUNDTYPE_RES array: index 0 is the control title, index 1 the description,
     * and indices from 2 on are dialog option strings.
     */
    private static final int IDX_CONTROL_DESCRIPTION = 1;
    private static final int IDX_FIRST_OPTION = 2;

    /**
     * Must be implemented by the hosting activity; onAttach throws otherwise.
     */
    public interface Callbacks {
        /**
         * Called after loading meta-data for the first time.
         * @param skin The new skin or null if not able to load the skin.
         */
        void onSkinPreview(Skin skin);

        /**
         * Called when the skin has been applied.
         * @param skin The applied skin.
         */
        void onSkinApplied(Skin skin);

        /**
         * Read in onPrepareOptionsMenu; false removes the delete item from the menu.
         */
        boolean isDeleteSupported();

        /**
         * Called when the user wants to go to the skin's market link.
         * @param skin The skin whose market link was clicked.
         * @param uri The market uri.
         */
        void onShowMarketLink(Skin skin, Uri uri);
    }

    /**
     * Null object used while detached, so late calls reach no activity and the delete item stays
     * hidden.
     */
    private static final Callbacks DUMMY = new Callbacks() {

        @Override
        public void onSkinPreview(Skin skin) {
        }

        @Override
        public void onSkinApplied(Skin skin) {
        }

        @Override
        public boolean isDeleteSupported() {
            // Deleting skins are by default not supported.
            return false;
        }

        @Override
        public void onShowMarketLink(Skin skin, Uri uri) {
        }
    };

    /**
     * Title, description and dialog option strings for each combination of sound types.
     */
    private static final Map<EnumSet<SkinUtils.SoundType>, int[]> SOUNDTYPE_RES = new HashMap<EnumSet<SkinUtils.SoundType>, int[]>();

    /**
     * Private preferences file that holds only KEY_KEEP_WALLPAPER.
     */
    private static final String PREFERENCES_FILE = "preview.prefs";

    // Content & Components
    private View mHeader;
    /**
     * Faded and shrunk away once the header drawable has loaded.
     */
    private View mHeaderForeground;
    private View mScreenshotContainer;
    private RecyclerView mScreenshotRecyclerView;
    private View mMarketButton;
    private Button mApplySkinButton;
    private ViewGroup mWallpaperContainer;
    /**
     * Null until addSkinWallpapers builds it. setCurrentWallpaperType and setKeepingWallpaper do
     * nothing to it while it is null.
     */
    private SkinPreviewItem mWallpaperControl;
    private ViewGroup mSoundContainer;
    /**
     * Null until addSkinSounds builds it; setCurrentSoundTypes updates its description only when
     * it exists.
     */
    private SkinPreviewItem mSoundControl;

    // Data
    private Skin mSkin;
    /**
     * Set by addSkinInfo and cleared in onDestroyView; holds the screenshots and market Uri.
     */
    private SkinMetaInfo mSkinMetaInfo;
    private ScreenshotAdapter mScreenshotAdapter;
    /**
     * Kept across view destruction because the loader result that reads it arrives after
     * onActivityCreated.
     */
    private Bundle mLastReceivedInstanceState;
    /**
     * Set true in onResume and false in onSaveInstanceState.
     */
    private boolean mStateNotSaved;
    /**
     * Null means no wallpaper will be applied, and applying then stores the keep-wallpaper
     * preference.
     */
    private SkinUtils.WallpaperType mWallpaperType;
    /**
     * Final and changed in place; holds only sound types the skin offers once addSkinSounds has
     * run.
     */
    private final EnumSet<SkinUtils.SoundType> mSoundTypes
            = EnumSet.noneOf(SkinUtils.SoundType.class);

    private Callbacks mCallbacks = DUMMY;

    /**
     * Blocks repeated apply taps until the next onResume.
     */
    private boolean mApplyButtonPressed = false;


    static {
        // Keys cover all eight subsets of the three sound types. Lookups with any Set succeed
        // because Set equality compares elements only. The empty and single-type entries carry no
        // option strings, so onSoundConfirm shows no dialog for them.
        SOUNDTYPE_RES.put(EnumSet.noneOf(SkinUtils.SoundType.class), new int[] {
                R.string.skin_picker_preview_sound_control,
                R.string.skin_picker_preview_sound_none_control_description });

        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.ALARM), new int[] {
                R.string.skin_picker_preview_sound_alarm_control,
                R.string.skin_picker_preview_sound_alarm_control_description });

        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.NOTIFICATION), new int[] {
                R.string.skin_picker_preview_sound_notification_control,
                R.string.skin_picker_preview_sound_notification_control_description });

        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.RINGTONE), new int[] {
                R.string.skin_picker_preview_sound_ringtone_control,
                R.string.skin_picker_preview_sound_ringtone_control_description });

        // Option strings are listed in alarm, notification, ringtone order; onSoundConfirm maps
        // each string id back to its type.
        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.ALARM, SkinUtils.SoundType.NOTIFICATION),
                new int[] {
                        R.string.skin_picker_preview_sound_control,
                        R.string.skin_picker_preview_sound_alarm_notification_control_description,
                        R.string.skin_picker_dialog_sound_option_alarm,
                        R.string.skin_picker_dialog_sound_option_notification });

        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.ALARM, SkinUtils.SoundType.RINGTONE),
                new int[] {
                        R.string.skin_picker_preview_sound_control,
                        R.string.skin_picker_preview_sound_alarm_ringtone_control_description,
                        R.string.skin_picker_dialog_sound_option_alarm,
                        R.string.skin_picker_dialog_sound_option_ringtone } );

        SOUNDTYPE_RES.put(EnumSet.of(SkinUtils.SoundType.NOTIFICATION, SkinUtils.SoundType.RINGTONE),
                new int[] {
                        R.string.skin_picker_preview_sound_control,
                        R.string.skin_picker_preview_sound_notification_ringtone_control_description,
                        R.string.skin_picker_dialog_sound_option_notification,
                        R.string.skin_picker_dialog_sound_option_ringtone });

        SOUNDTYPE_RES.put(
                EnumSet.of(
                        SkinUtils.SoundType.ALARM,
                        SkinUtils.SoundType.NOTIFICATION,
                        SkinUtils.SoundType.RINGTONE),
                new int[] {
                        R.string.skin_picker_preview_sound_control,
                        R.string.skin_picker_preview_sound_all_control_description,
                        R.string.skin_picker_dialog_sound_option_alarm,
                        R.string.skin_picker_dialog_sound_option_notification,
                        R.string.skin_picker_dialog_sound_option_ringtone } );
    }

    /**
     * The intent goes into the arguments so it survives fragment recreation; getIntent reads it
     * back.
     */
    public static SkinPreviewFragment newInstance(Intent intent) {
        SkinPreviewFragment fragment = new SkinPreviewFragment();
        Bundle args = new Bundle();

        args.putParcelable(KEY_INTENT, intent);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Helper method. See {@link #newInstance(android.content.Intent)}
     * @param uri The skin to create a preview intent for.
     * @return The newly created fragment.
     */
    public static SkinPreviewFragment newInstance(Uri uri) {
         // Only package Uris are accepted; anything else throws IllegalArgumentException.
         if (!UriUtil.isPackageUri(uri)) {
             throw new IllegalArgumentException();
         }
         Intent intent = new Intent();
         intent.setData(uri);
         return newInstance(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof Callbacks)) {
            throw new IllegalArgumentException("Activity must implement " + Callbacks.class.getName());
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both loaders are destroyed so no pending result is delivered to a detached fragment.
        mCallbacks = DUMMY;
        // Clean up in case some loader callbacks are still awaiting a result.
        getLoaderManager().destroyLoader(R.id.skin_preview_skin_data_loader);
        getLoaderManager().destroyLoader(R.id.skin_preview_header_loader);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeader = view.findViewById(R.id.preview_fragment_splash);
        mHeaderForeground = view.findViewById(R.id.preview_fragment_splash_foreground);

        mScreenshotContainer = view.findViewById(R.id.preview_fragment_preview_container);
        mScreenshotRecyclerView = view.findViewById(R.id.preview_fragment_preview_recycler);

        mScreenshotRecyclerView.setLayoutManager(new LinearLayoutManager(
                mScreenshotRecyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mWallpaperContainer = view.findViewById(R.id.preview_fragment_wallpaper_container);
        mSoundContainer = view.findViewById(R.id.preview_fragment_sound_container);
        mMarketButton = view.findViewById(R.id.preview_fragment_btn_buy);
        mApplySkinButton = view.findViewById(R.id.apply_skin_button);
        // The apply button is optional in the layout, so its absence is tolerated.
        if (null != mApplySkinButton) {
            mApplySkinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Activity act = getActivity();
                    // Ignores taps while the activity is gone or finishing, and any tap after the
                    // first until onResume clears the flag.
                    if ((null != act) && (!act.isFinishing()) && !mApplyButtonPressed) {
                        mApplyButtonPressed = true;
                        onApplySkin();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clean everything below, just as a precaution.
        // Their views will automatically be destroyed.
        mHeader = null;
        mHeaderForeground = null;

        mScreenshotRecyclerView = null;
        // The adapter is destroyed before it is dropped; it is rebuilt by addSkinInfo on the next
        // load.
        if (mScreenshotAdapter != null) {
            mScreenshotAdapter.destroy();
        }
        mScreenshotAdapter = null;
        mScreenshotContainer = null;

        mWallpaperContainer = null;
        mWallpaperControl = null;

        mSoundContainer = null;
        mSoundControl = null;

        mMarketButton = null;

        mSkinMetaInfo = null;
        // keep mSkin and mLastReceivedInstanceState so we can go back to the
        // same state when recreating.

        BitmapCache.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Progress is shown and content hidden until onLoadFinished reveals the content.
        setContentContainerId(R.id.contentContainer);
        setProgressContainer(R.id.progressContainer);

        setContentShown(false, false);
        mLastReceivedInstanceState = savedInstanceState;

        // initLoader reuses an existing loader after a configuration change, so onLoadFinished can
        // be delivered again with the earlier result.
        getLoaderManager().initLoader(R.id.skin_preview_skin_data_loader, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mStateNotSaved = false;
        // Example: no wallpaper and sounds {ALARM, RINGTONE} save -1 and the two ordinals in enum
        // order.
        outState.putInt(KEY_WALLPAPER, mWallpaperType == null
                ? -1 : mWallpaperType.ordinal());
        int[] soundTypes = new int[mSoundTypes.size()];
        int i = 0;
        for (SkinUtils.SoundType type : mSoundTypes) {
            soundTypes[i++] = type.ordinal();
        }
        outState.putIntArray(KEY_SOUNDS, soundTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skin_preview_fragment, container, false);
    }

    @Override
    public Loader<SkinDisplayInformation> onCreateLoader(int id, Bundle args) {
        // The intent comes from the fragment arguments, or the activity intent as a fallback.
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException(
                    "Unable to start loading resources, missing starting intent");
        }
        Context applicationContext = getActivity().getApplicationContext();
        // The application context is used so the loader does not hold the activity.
        return new SkinResourceLoader(applicationContext, intent.getData(),
                    new SkinUtils(applicationContext));
    }

    @Override
    public void onLoadFinished(Loader<SkinDisplayInformation> loader, SkinDisplayInformation displayInfo) {
        // A null result means the skin could not be loaded, so the whole activity is closed.
        if (displayInfo == null) {
            // We could not load the skin resources.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            // Defaults: no wallpaper if the keep preference is set, else the resource default; all
            // sound types are selected. Saved state then overrides both.
            SkinUtils.WallpaperType wallpaperType = isKeepingWallpaper() ? null : getDefaultWallpaper();
            EnumSet<SkinUtils.SoundType> sounds = EnumSet.allOf(SkinUtils.SoundType.class);

            if (mLastReceivedInstanceState != null) {
                // Integer.MIN_VALUE marks a missing entry, which differs from the -1 saved for "no
                // wallpaper".
                int wpType = mLastReceivedInstanceState.getInt(KEY_WALLPAPER, Integer.MIN_VALUE);
                if (wpType != Integer.MIN_VALUE) {
                    wallpaperType = SkinUtils.WallpaperType.valueOf(wpType);
                }
                int[] soundTypes = mLastReceivedInstanceState.getIntArray(KEY_SOUNDS);
                if (soundTypes != null) {
                    sounds.clear();
                    for (int soundType : soundTypes) {
                        sounds.add(SkinUtils.SoundType.valueOf(soundType));
                    }
                }
            }
            // These run before the rows exist, so they only set the fields; addSkinWallpapers and
            // addSkinSounds then narrow them to what the skin offers.
            setCurrentWallpaperType(wallpaperType);
            setCurrentSoundTypes(sounds);

            setHasOptionsMenu(true);
            Intent intent = getIntent();
            if (intent != null) {

                mSkin = displayInfo.skin;
                if (mSkin != null) {
                    addSkinInfo(mSkin);
                    addSkinWallpapers(displayInfo);
                    addSkinSounds(displayInfo);

                    // Runs after the rows are added, because it depends on which containers ended
                    // up visible.
                    removeFirstVisibleSeparator();

                    // The header loader needs the header's measured size, which is known only
                    // after layout.
                    registerGlobalLayoutListener();
                }
            }
            setContentShown(true, false);
            // Called even when the result held no skin, in which case null is passed.
            mCallbacks.onSkinPreview(mSkin);
        }
    }

    @Override
    public void onLoaderReset(Loader<SkinDisplayInformation> loader) {
        // NOP
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.skin_preview_options, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Removes delete when the host does not support it, or when a loaded skin is not
        // deletable; with support and no skin the item stays.
        if (!mCallbacks.isDeleteSupported() || mSkin != null && !mSkin.isDeletable()) {
            menu.removeItem(R.id.action_delete_theme);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_delete_theme) {
            onDeleteSkin();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the apply button, e.g. after returning from a screen that did not finish this
        // activity.
        mStateNotSaved = true;
        mApplyButtonPressed = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed dialogs matter; the request code picks the wallpaper or the sound
        // handler.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == R.id.skin_picker_request_code_wallpaper) {
                onWallpaperChoice(data);
            } else if (requestCode == R.id.skin_picker_request_code_sound) {
                onSoundChoice(data);
            }
        }
    }

    private void onGlobalLayoutComplete() {
        loadHeader();
    }

    /**
     * restartLoader drops any earlier header load so the request uses the current measured size;
     * nothing happens without a header view or a skin.
     */
    private void loadHeader() {
        if (mHeader != null && mSkin != null) {
            getLoaderManager().restartLoader(
                    R.id.skin_preview_header_loader,
                    null,
                    new LoaderManager.LoaderCallbacks<Drawable>() {

                        @Override
                        public Loader<Drawable> onCreateLoader(int id, Bundle args) {
                            return new SkinPreviewHeaderLoader(
                                    getActivity(),
                                    mSkin,
                                    mHeader.getMeasuredWidth(),
                                    mHeader.getMeasuredHeight()
                            );
                        }

                        @Override
                        public void onLoadFinished(Loader<Drawable> loader, Drawable drawable) {
                            Activity activity = getActivity();
                            if (drawable != null && activity != null) {
                                // Cross-fades from the current background to the loaded drawable
                                // over the short animation time, while the foreground shrinks to
                                // 80% and fades out over the long time.
                                TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                        mHeader.getBackground(),
                                        drawable
                                });
                                mHeader.setBackground(transition);
                                transition.startTransition(
                                        activity.getResources().
                                                getInteger(android.R.integer.config_shortAnimTime)
                                );
                                if (mHeaderForeground != null) {
                                    mHeaderForeground
                                            .animate()
                                            .scaleX(0.8f)
                                            .scaleY(0.8f)
                                            .setInterpolator(new AnticipateInterpolator(2f))
                                            .alpha(0f)
                                            .setDuration(activity.getResources()
                                                    .getInteger(android.R.integer.config_longAnimTime))
                                            .start();
                                }
                            }
                        }

                        @Override
                        public void onLoaderReset(Loader<Drawable> loader) {
                            // NOP
                        }
                    }
            );

        }
    }

    /**
     * Fills in the title and version, then hides the market button and screenshots and shows each
     * only if the meta-info provides it. A NameNotFoundException is logged and leaves both hidden.
     */
    private void addSkinInfo(final Skin skin) {
        if (skin == null) {
            throw new IllegalArgumentException();
        }
        Activity activity = getActivity();
        View view = getView();

        if (view != null) {
            TextView title = view.findViewById(R.id.preview_fragment_skin_title);
            TextView version = view.findViewById(R.id.preview_fragment_skin_version);
            title.setText(skin.getName());
            version.setText(getString(
                    R.string.skin_picker_preview_version_name,
                    skin.getPackageInfo().versionName)
            );
        }
        mMarketButton.setVisibility(View.GONE);
        mScreenshotContainer.setVisibility(View.GONE);
        try {
            mSkinMetaInfo = SkinMetaInfo.getSkinMetaInfo(activity, skin.getPackageInfo());
            if (mSkinMetaInfo != null) {
                int height = getResources()
                        .getDimensionPixelSize(R.dimen.picker_preview_preview_recycler_height);
                mScreenshotAdapter = new ScreenshotAdapter(activity, mSkinMetaInfo, height);
                if (!mScreenshotAdapter.isEmpty()) {
                    mScreenshotAdapter.setOnScreenshotClickedListener(
                            new ScreenshotAdapter.OnScreenshotClickedListener() {
                                @Override
                                public void onScreenshotClicked(Resources skinResources, int resId) {
                                    // The manager may be null, in which case the click is ignored.
                                    // Any open "dialog" is dismissed first; the wallpaper and
                                    // sound dialogs share that tag.
                                    final FragmentManager fragmentManager = getChildFragmentManagerNoStateLoss();
                                    if (fragmentManager != null) {
                                        DialogFragment previousDialog = (DialogFragment)
                                                fragmentManager.findFragmentByTag("dialog");
                                        if (previousDialog != null) {
                                            previousDialog.dismiss();
                                        }

                                        SkinPreviewDialogFragment.newInstance(
                                                mSkin.getPackageInfo().packageName,
                                                resId
                                        ).show(fragmentManager, "dialog");
                                    }
                                }
                            }
                    );

                    mScreenshotRecyclerView.setAdapter(mScreenshotAdapter);
                    mScreenshotContainer.setVisibility(View.VISIBLE);
                }

                final Uri marketUri = mSkinMetaInfo.getMarketUri();
                if (marketUri != null) {
                    mMarketButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCallbacks.onShowMarketLink(skin, marketUri);
                        }
                    });
                    mMarketButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionLoggingUtil.w("configactivity", "Could not load skin meta-information", e);
        }
    }

    /**
     * Shows the wallpaper row only when the skin offers a type. When the selected type is not
     * offered it falls back to LIVE, then STATIC; a null selection stays null here. Example:
     * offered {STATIC} with LIVE selected gives STATIC.
     */
    private void addSkinWallpapers(final SkinDisplayInformation skinDisplayInfo) {
        if (skinDisplayInfo.skin == null) {
            throw new IllegalArgumentException();
        }

        final Set<SkinUtils.WallpaperType> types = skinDisplayInfo.wallpaperTypes;
        if (types.isEmpty()) {
            mWallpaperContainer.setVisibility(View.GONE);
            setCurrentWallpaperType(null);
        } else {
            SkinUtils.WallpaperType currentType = mWallpaperType;
            if (currentType != null && !types.contains(currentType)) {
                if (types.contains(SkinUtils.WallpaperType.LIVE)) {
                    currentType = SkinUtils.WallpaperType.LIVE;
                } else if (types.contains(SkinUtils.WallpaperType.STATIC)) {
                    currentType = SkinUtils.WallpaperType.STATIC;
                }
            }
            final ComponentName skinLwp = skinDisplayInfo.skinLiveWallpaper;

            // Do not make the item clickable if there is only one type of wallpaper and the skin's
            // live wallpaper is already set or the current live wallpaper is skinned.
            final boolean liveWallpaperAlreadySet = isLiveWallpaperSet(skinLwp);
            // Example: offered {LIVE} while the skin's live wallpaper is already set gives a row
            // that is shown but disabled.
            final boolean clickable = types.size() > 1
                    || (!liveWallpaperAlreadySet && !skinDisplayInfo.currentLiveWallpaperSkinned);

            mWallpaperControl = getPreviewItem(
                    null,
                    R.layout.preview_component_item,
                    mWallpaperContainer);
            mWallpaperControl.text1.setText(R.string.skin_picker_preview_wallpaper_control);
            mWallpaperControl.icon.setImageResource(R.drawable.ic_avatar_wallpapers);
            mWallpaperControl.text1.setEnabled(clickable);
            mWallpaperControl.text2.setEnabled(clickable);
            mWallpaperControl.text2.setMaxLines(
                    getResources().getInteger(R.integer.component_wallpaper_item_description_lines));

            if (clickable) {
                // Enable wallpaper picker UI.
                mWallpaperControl.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWallpaperConfirm(skinDisplayInfo);
                    }
                });
            }
            mWallpaperContainer.addView(mWallpaperControl.root);

            // Keep the live wallpaper selected when it is already set, unless static was chosen.
            if (currentType != SkinUtils.WallpaperType.STATIC && liveWallpaperAlreadySet) {
                currentType = SkinUtils.WallpaperType.LIVE;
            }
            setCurrentWallpaperType(currentType);
        }
    }

    /**
     * With one offered type the row is a checkbox; with more it opens a multi-choice dialog. The
     * row is hidden when nothing is offered or no resource entry matches.
     */
    private void addSkinSounds(final SkinDisplayInformation skinDisplayInfo) {
        if (skinDisplayInfo.skin == null) {
            throw new IllegalArgumentException();
        }

        final Set<SkinUtils.SoundType> types = skinDisplayInfo.soundTypes;
        int[] res = SOUNDTYPE_RES.get(types);
        // Drops selected types the skin lacks; e.g. all three selected and {ALARM} offered leaves
        // {ALARM}.
        mSoundTypes.retainAll(types);
        int descLines = getResources().getInteger(R.integer.component_sound_item_description_lines);

        if (types.isEmpty() || res == null) {
            mSoundContainer.setVisibility(View.GONE);
        } else {
            if (types.size() == 1) {
                mSoundControl = getPreviewItem(
                        null,
                        R.layout.preview_component_check_item,
                        mSoundContainer);
                mSoundControl.text1.setText(res[IDX_CONTROL_TITLE]);
                mSoundControl.text2.setMaxLines(descLines);
                mSoundControl.icon.setImageResource(R.drawable.ic_avatar_system_sounds);
                // The checkbox shows the selection before the listener is set, so this call does
                // not trigger setCurrentSoundTypes.
                mSoundControl.checkBox.setChecked(!mSoundTypes.isEmpty());
                mSoundControl.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            // Checking selects every offered type, which is the single one here;
                            // unchecking clears the selection.
                            setCurrentSoundTypes(types);
                        } else {
                            setCurrentSoundTypes(null);
                        }
                    }
                });
                mSoundContainer.addView(mSoundControl.root);
            } else {
                mSoundControl = getPreviewItem(
                        null,
                        R.layout.preview_component_item,
                        mSoundContainer);
                mSoundControl.text1.setText(res[IDX_CONTROL_TITLE]);
                mSoundControl.text2.setMaxLines(descLines);
                mSoundControl.icon.setImageResource(R.drawable.ic_avatar_system_sounds);

                mSoundControl.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSoundConfirm(types);
                    }
                });
                mSoundContainer.addView(mSoundControl.root);
            }
        }

        // Refreshes the description now that mSoundControl exists.
        setCurrentSoundTypes(mSoundTypes);
    }

    /**
     * Always stores the type; the row text says live, static or none only once the row exists.
     */
    public void setCurrentWallpaperType(SkinUtils.WallpaperType type) {
        mWallpaperType = type;
        if (mWallpaperControl != null) {
            int text;
            if (type == null) {
                text = R.string.skin_picker_preview_wallpaper_control_none;
            } else {
                text = type == SkinUtils.WallpaperType.LIVE ?
                        R.string.skin_picker_preview_wallpaper_control_live :
                        R.string.skin_picker_preview_wallpaper_control_static;
            }
            mWallpaperControl.text2.setText(text);
        }
    }

    /**
     * retainAll followed by addAll makes mSoundTypes equal to types; null clears it. The
     * description is then looked up for the new set, and every subset has an entry.
     */
    public void setCurrentSoundTypes(Set<SkinUtils.SoundType> types) {
        if (types != null) {
            mSoundTypes.retainAll(types);
            mSoundTypes.addAll(types);
        } else {
            mSoundTypes.clear();
        }
        if (mSoundControl != null) {
            int[] res = SOUNDTYPE_RES.get(mSoundTypes);
            if (res != null) {
                mSoundControl.text2.setText(res[IDX_CONTROL_DESCRIPTION]);
            }
        }
    }

    /**
     * Recycle and return an item to be used to represent a single selectable skin element.
     * @param old A view (or null) whose tagged item is reused if present.
     * @param layoutRes A layout resource to inflate if the old view has no item.
     * @param parent The parent this item will be inserted into prior to displaying it to the user.
     * @return A view item representing the skin component that may be modified.
     */
    private SkinPreviewItem getPreviewItem(View old, int layoutRes, ViewGroup parent) {
        // Reuses the item tagged on old; every call here passes null, so a new view is inflated
        // and tagged each time.
        SkinPreviewItem item = old == null ? null : (SkinPreviewItem) old.getTag();
        if (item == null) {
            View view = LayoutInflater.from(getActivity()).inflate(layoutRes, parent, false);
            item = new SkinPreviewItem(view);
            item.root.setTag(item);
        }
        return item;
    }

    /**
     * Builds parallel arrays of type names and labels. When the current wallpaper may be kept, a
     * trailing "none" option is added whose name entry stays null. Example: {LIVE, STATIC} plus
     * keep gives names [LIVE, STATIC, null], and a null selection preselects index 2.
     */
    private void onWallpaperConfirm(SkinDisplayInformation skinDisplayInfo) {
        if (skinDisplayInfo == null
                || skinDisplayInfo.skin == null
                || skinDisplayInfo.wallpaperTypes == null) {
            throw new IllegalArgumentException();
        }

        final FragmentManager fragmentManager = getChildFragmentManagerNoStateLoss();
        if (fragmentManager != null) {
            final boolean allowNewWallpaper = skinDisplayInfo.canKeepCurrentWallpaper;
            final String[] wallpaperTypes =
                    new String[skinDisplayInfo.wallpaperTypes.size() + (allowNewWallpaper ? 1 : 0)];
            final String[] wallpaperDescriptions = new String[wallpaperTypes.length];
            // Stays at the last index when no offered type equals mWallpaperType.
            int currentChoiceIndex = wallpaperDescriptions.length - 1; // default to none.
            int index = 0;
            for (SkinUtils.WallpaperType type : skinDisplayInfo.wallpaperTypes) {
                if (type == mWallpaperType) {
                    currentChoiceIndex = index;
                }
                wallpaperTypes[index] = type.name();

                wallpaperDescriptions[index++] = type == SkinUtils.WallpaperType.LIVE ?
                        getString(R.string.skin_picker_dialog_wallpaper_option_live) :
                        getString(R.string.skin_picker_dialog_wallpaper_option_static);
            }
            if (allowNewWallpaper) {
                wallpaperDescriptions[wallpaperDescriptions.length - 1] =
                        getString(R.string.skin_picker_dialog_wallpaper_option_none);
            }

            Intent positiveResponse = new Intent();
            positiveResponse.putExtra(KEY_WALLPAPER_TYPES, wallpaperTypes);

            SimpleDialogFragment.build()
                    .setTitle(R.string.skin_picker_dialog_wallpaper_title)
                    .setSingleChoiceItems(wallpaperDescriptions, currentChoiceIndex)
                    .setNegativeButton(android.R.string.cancel)
                    .setPostiveResponse(positiveResponse)
                    .setRequestCode(R.id.skin_picker_request_code_wallpaper)
                    .create()
                    .show(fragmentManager, "dialog");
        }
    }

    /**
     * Returns whether the live wallpaper having the given ComponentName is the currently set
     * live wallpaper, or not
     *
     * @param cn component name of the live wallpaper
     * @return whether the given component name is set
     */
    private boolean isLiveWallpaperSet(ComponentName cn) {
        // Only true when cn names the live wallpaper the system reports as current; null cn, no
        // activity or no live wallpaper give false.
        Activity a = getActivity();
        if (cn != null && a != null) {
            WallpaperManager wp = WallpaperManager.getInstance(a.getApplicationContext());
            if (wp != null) {
                WallpaperInfo wi = wp.getWallpaperInfo();
                if (wi != null) {
                    return cn.equals(wi.getComponent());
                }
            }
        }
        return false;
    }

    private void onWallpaperChoice(Intent data) {
        // Negative means nothing was chosen. A null name, i.e. the trailing "none" option, sets no
        // wallpaper.
        int choice = SimpleDialogFragment.getSelectedPosition(data);
        if (choice > -1) {
            String[] wallpaperTypes = data.getStringArrayExtra(KEY_WALLPAPER_TYPES);
            if (wallpaperTypes != null && wallpaperTypes.length > choice) {
                SkinUtils.WallpaperType type = null;
                if (wallpaperTypes[choice] != null) {
                    type = SkinUtils.WallpaperType.valueOf(wallpaperTypes[choice]);
                }
                setCurrentWallpaperType(type);
            }
        }
    }

    /**
     * Needs a multi-type entry with option strings; otherwise no dialog appears. Example: {ALARM,
     * RINGTONE} gives two options whose ordinals go into the response and whose checks mirror
     * mSoundTypes.
     */
    private void onSoundConfirm(Set<SkinUtils.SoundType> types) {
        if (types == null || types.isEmpty()) {
            throw new IllegalArgumentException();
        }

        int[] res = SOUNDTYPE_RES.get(types);
        if (res != null && res.length > IDX_FIRST_OPTION) {
            FragmentManager fragmentManager = getChildFragmentManagerNoStateLoss();
            if (fragmentManager != null) {
                String[] descriptions = new String[res.length - IDX_FIRST_OPTION];
                int[] soundTypes = new int[descriptions.length];
                boolean[] selected = new boolean[descriptions.length];

                for (int i = IDX_FIRST_OPTION, j = 0; i < res.length; i++, j++) {
                    SkinUtils.SoundType soundType = null;
                    if (res[i] == R.string.skin_picker_dialog_sound_option_alarm) {
                        soundType = SkinUtils.SoundType.ALARM;
                    } else if (res[i] == R.string.skin_picker_dialog_sound_option_notification) {
                        soundType = SkinUtils.SoundType.NOTIFICATION;
                    } else if (res[i] == R.string.skin_picker_dialog_sound_option_ringtone) {
                        soundType = SkinUtils.SoundType.RINGTONE;
                    }
                    // An option string that matches no sound type is stored as -1.
                    soundTypes[j] = soundType == null ? -1 : soundType.ordinal();
                    descriptions[j] = getString(res[i]);
                    selected[j] = soundType != null && mSoundTypes.contains(soundType);
                }

                Intent positiveResponse = new Intent();
                positiveResponse.putExtra(KEY_SOUND_TYPES, soundTypes);

                SimpleDialogFragment.build()
                        .setTitle(R.string.skin_picker_dialog_sound_title)
                        .setMultipleChoiceItems(descriptions, selected)
                        .setNegativeButton(android.R.string.cancel)
                        .setPositiveButton(R.string.skin_picker_dialog_sound_confirm)
                        .setRequestCode(R.id.skin_picker_request_code_sound)
                        .setPostiveResponse(positiveResponse)
                        .create()
                        .show(fragmentManager, "dialog");
            }
        }
    }

    /**
     * The checked positions line up with the ordinals saved in the response. Example: [true,
     * false] over [ALARM, RINGTONE] selects {ALARM}. If the arrays differ in length, the selection
     * is cleared.
     */
    private void onSoundChoice(Intent data) {
        boolean[] selected = SimpleDialogFragment.getCheckedPositions(data);
        if (selected != null) {
            EnumSet<SkinUtils.SoundType> chosenSoundTypes = EnumSet.noneOf(SkinUtils.SoundType.class);
            int[] soundTypes = data.getIntArrayExtra(KEY_SOUND_TYPES);
            if (soundTypes != null && soundTypes.length == selected.length) {
                for (int i = 0; i < selected.length; i++) {
                    SkinUtils.SoundType type = SkinUtils.SoundType.valueOf(soundTypes[i]);
                    if (selected[i]) {
                        chosenSoundTypes.add(type);
                    }
                }
            }
            setCurrentSoundTypes(chosenSoundTypes);
        }
    }

    /**
     * Saves whether no wallpaper was chosen, then sends the apply PendingIntent. If the activity
     * is a ClosePendingIntentFactory, a close intent goes with it.
     */
    private void onApplySkin() {
        if (!isForbiddenToApplySkin()) {
            setKeepingWallpaper(mWallpaperType == null);

            Activity activity = getActivity();
            ClosePendingIntentFactory pendingIntentFactory =
                    activity instanceof ClosePendingIntentFactory ? (ClosePendingIntentFactory) activity : null;
            sendPendingIntent(Constants.KEY_PENDING_INTENT_APPLY,
                    getApplySkinExtras(pendingIntentFactory));
        }
    }

    /**
     * Blocks applying during monkey runs unless a resource flag allows it.
     */
    private boolean isForbiddenToApplySkin() {
        return ActivityManager.isUserAMonkey() &&
                !getResources().getBoolean(R.bool.allow_monkey_to_change_skins);
    }

    /**
     * Wallpaper type name or null, sound type names or null when none are selected, and an
     * optional PendingIntent to fire once applied.
     */
    public Bundle getApplySkinExtras(ClosePendingIntentFactory pendingIntentFactory) {
        Bundle extras = new Bundle();
        extras.putString(Constants.KEY_WALLPAPER_TYPE,
                mWallpaperType != null ? mWallpaperType.toString() : null);
        String[] types = null;
        if (mSoundTypes.size() > 0) {
            types = new String[mSoundTypes.size()];
            int i = 0;
            for (SkinUtils.SoundType type : mSoundTypes) {
                types[i++] = type.toString();
            }
        }

        extras.putStringArray(Constants.KEY_SOUND_TYPES, types);
        if (pendingIntentFactory != null) {
            extras.putParcelable(Constants.KEY_EXTRA_PENDING_INTENT_ON_APPLIED,
                    pendingIntentFactory.createCloseActivityPendingIntent());
        }
        return extras;
    }

    private void onDeleteSkin() {
        sendPendingIntent(Constants.KEY_PENDING_INTENT_DELETE, null);
    }

    /**
     * Reads the PendingIntent from the activity's intent extras under the given key, only when
     * that intent has a data Uri. The extras become a fill-in intent, and a cancelled intent is
     * only logged.
     */
    private void sendPendingIntent(String action, Bundle data) {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getData() != null) {
            PendingIntent pendingIntent = intent.getParcelableExtra(action);
            if (pendingIntent != null) {
                try {
                    pendingIntent.send(
                            getActivity(),
                            0,
                            data != null ? new Intent().putExtras(data) : null
                    );
                } catch (PendingIntent.CanceledException e) {
                    Log.w("configactivity", "Unable to send a PendingIntent with action " + action);
                }
            }
        }
    }

    /**
     * Fragment arguments win; the activity intent is the fallback, and null is returned if neither
     * exists.
     */
    private Intent getIntent() {
        Intent intent = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            intent = arguments.getParcelable(KEY_INTENT);
        }
        if (intent == null) {
            Activity activity = getActivity();
            if (activity != null) {
                intent = activity.getIntent();
            }
        }
        return intent;
    }

    /**
     * Writes only when a wallpaper row was built, so a skin without wallpapers leaves the stored
     * preference unchanged.
     */
    private void setKeepingWallpaper(boolean keepingWallpaper) {
        if (mWallpaperControl != null) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                prefs.edit().putBoolean(KEY_KEEP_WALLPAPER, keepingWallpaper).apply();
            }
        }
    }

    private boolean isKeepingWallpaper() {
        SharedPreferences prefs = getPreferences();
        // False when the preference is absent or there is no activity.
        return prefs != null && prefs.getBoolean(KEY_KEEP_WALLPAPER, false);
    }

    private SkinUtils.WallpaperType getDefaultWallpaper() {
        // The default type is picked by ordinal from a resource, so it can vary by configuration.
        final int defaultWallpaperOrdinal = getResources()
                .getInteger(R.integer.default_wallpaper_type_ordinal);
        return SkinUtils.WallpaperType.valueOf(defaultWallpaperOrdinal);
    }

    private SharedPreferences getPreferences() {
        Activity activity = getActivity();
        return activity != null ? activity.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE) : null;
    }

    /**
     * Walks the visible child groups in order and clears the background of the first one whose
     * first child carries the separator tag, then stops.
     */
    private void removeFirstVisibleSeparator() {
        View rootContainer = getView();
        LinearLayout container = rootContainer.findViewById(R.id.include_preview_fragment_containers);

        String separatorTag = getResources().getString(R.string.skin_preview_separator_tag);

        boolean found = false;

        int childCount = container.getChildCount();
        for (int i = 0; !found && i < childCount; i++) {
            if (container.getChildAt(i) instanceof ViewGroup) {
                ViewGroup component = (ViewGroup) container.getChildAt(i);
                if (component != null && component.getVisibility() == View.VISIBLE) {
                    View first = component.getChildAt(0);
                    if (first != null) {
                        Object tag = first.getTag();
                        if (tag instanceof String && ((String) tag).contains(separatorTag)) {
                            first.setBackground(null);
                            found = true;
                        }
                    }
                }
            }
        }
    }

    private void registerGlobalLayoutListener() {
        final View view = getView();
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Waits until the header has a non-zero size, then removes itself so
                            // the header loads once per registration.
                            if (mHeader != null &&
                                    mHeader.getMeasuredWidth() > 0 &&
                                    mHeader.getMeasuredHeight() > 0) {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                onGlobalLayoutComplete();
                            }
                        }
                    }
            );
        }
    }
}
