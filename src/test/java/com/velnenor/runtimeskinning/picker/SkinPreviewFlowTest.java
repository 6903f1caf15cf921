/*
 * Walks a skin from ApplySkinActivity into the SkinDetailActivity preview. From there it is
 * applied with a chosen wallpaper and sounds, cancelled or deleted. A separate test applies a skin
 * at once through AutoApplySkinActivity. ApplySkinActivity finishes straight away and starts the
 * preview with pending intents for Apply and Delete. Either one starts ConfirmOperationActivity,
 * whose dialog must be confirmed before the core records a skin change or the uninstall service
 * runs. Helpers build each step from the intent the previous step started, and they idle the main
 * looper after taps so posted dialog work has run.
 */
package com.velnenor.runtimeskinning.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.configactivity.preview.SkinDetailActivity;
import com.velnenor.runtimeskinning.core.SkinningCore;
import com.velnenor.runtimeskinning.picker.install.SkinUninstallService;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Skin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SkinPreviewFlowTest {

    /**
     * Extra keys under which ApplySkinActivity puts the Apply and Delete pending intents on the
     * preview intent.
     */
    private static final String EXTRA_APPLY =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_APPLY";
    private static final String EXTRA_DELETE =
            "com.velnenor.runtimeskinning.picker.intent.extra.PENDING_INTENT_DELETE";

    /**
     * Package of the solo test skin that installSkin("solo", ...) adds.
     */
    private static final String SOLO = "com.velnenor.test.skin.solo";

    private SkinningCore mCore;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
    }

    /**
     * Builds an intent that names the skin as a package: URI, the form in which these tests start
     * each activity.
     */
    private static Intent apply(String action, String skin) {
        return new Intent(action, Uri.parse("package:" + skin));
    }

    /** ApplySkinActivity as the picker starts it; returns the preview intent it starts. */
    private Intent open(String skin) {
        Activity apply = Robolectric.buildActivity(ApplySkinActivity.class,
                apply(Constants.ACTION_APPLY_SKIN, skin)).setup().get();
        // ApplySkinActivity only forwards; it must have finished by the time it has started the
        // preview.
        assertTrue(apply.isFinishing());
        return shadowOf(apply).getNextStartedActivity();
    }

    private SkinDetailActivity preview(String skin) throws Exception {
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class,
                open(skin)).setup().get();
        // The title is filled in after setup, so the helper waits for it before any view is read.
        SkinningCore.idleUntil(() -> text(detail, R.id.preview_fragment_skin_title).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int container) {
        // Each container's option row is its second child, and every row query here reads that
        // child.
        return ((ViewGroup) activity.findViewById(container)).getChildAt(1);
    }

    private static String description(Activity activity, int container) {
        // text2 of that row holds the description that changes with the chosen option.
        return ((TextView) row(activity, container).findViewById(android.R.id.text2)).getText()
                .toString();
    }

    /** The dialog that the last tap shows, once the main looper has shown it. */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets anything the button posted run before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Apply; returns the confirmation activity that its pending intent starts. */
    private ConfirmOperationActivity confirmApply(SkinDetailActivity detail) {
        detail.findViewById(R.id.apply_skin_button).performClick();
        // The Apply tap fires the preview's pending intent, which shows up as the next started
        // activity.
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(ConfirmOperationActivity.class, confirm).setup().get();
    }

    @Test
    public void applySkinActivityOpensThePreviewWithItsPendingIntents() throws Exception {
        NotificationManager notifications =
                mCore.getContext().getSystemService(NotificationManager.class);
        // A notification tagged with Aurora's package and id 1, the scheme the skin-added service
        // uses, lets the test see that opening the skin clears it.
        notifications.notify(SkinningCore.AURORA, 1, new android.app.Notification());

        Intent preview = open(SkinningCore.AURORA);

        assertEquals(0, shadowOf(notifications).size());
        assertEquals(Constants.ACTION_CONFIGURE_SKIN, preview.getAction());
        // The preview intent is pinned to this app's package, so only the app's own activity can
        // handle it.
        assertEquals(mCore.getContext().getPackageName(), preview.getPackage());
        assertEquals(Uri.parse("package:" + SkinningCore.AURORA), preview.getData());
        // FORWARD_RESULT hands ApplySkinActivity's caller on to the preview, so the preview's
        // result goes straight back to whoever started ApplySkinActivity.
        assertTrue((preview.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertNotNull(preview.getParcelableExtra(EXTRA_APPLY));
        assertNotNull(preview.getParcelableExtra(EXTRA_DELETE));
        // A VIEW intent for the same skin is refused with a SecurityException during setup.
        assertThrows(SecurityException.class, () -> Robolectric.buildActivity(
                ApplySkinActivity.class, apply(Intent.ACTION_VIEW, SkinningCore.AURORA)).setup());
    }

    @Test
    public void applySkinActivityCancelsWhenNoPreviewCanBeStarted() {
        // Removing the preview activity and turning on activity checks makes starting the preview
        // fail, which ApplySkinActivity must turn into a cancelled result.
        shadowOf(mCore.getContext().getPackageManager()).removeActivity(
                new ComponentName(mCore.getContext(), SkinDetailActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        Activity apply = Robolectric.buildActivity(ApplySkinActivity.class,
                apply(Constants.ACTION_APPLY_SKIN, SkinningCore.AURORA)).setup().get();

        assertTrue(apply.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(apply).getResultCode());
    }

    @Test
    public void previewShowsTheSkinAndItsChoices() throws Exception {
        SkinDetailActivity detail = preview(SkinningCore.AURORA);

        assertEquals("Aurora", text(detail, R.id.preview_fragment_skin_title));
        assertEquals("Version 1.2", text(detail, R.id.preview_fragment_skin_version));
        RecyclerView screenshots = detail.findViewById(R.id.preview_fragment_preview_recycler);
        // Aurora ships two preview screenshots.
        assertEquals(2, screenshots.getAdapter().getItemCount());
        assertEquals("Static wallpaper",
                description(detail, R.id.preview_fragment_wallpaper_container));
        assertEquals("All theme sounds",
                description(detail, R.id.preview_fragment_sound_container));

        View market = detail.findViewById(R.id.preview_fragment_btn_buy);
        assertEquals(View.VISIBLE, market.getVisibility());
        market.performClick();
        Intent store = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The buy button opens the store page for the skin's extras package.
        assertEquals("market://details?id=com.velnenor.sample.skin.aurora.extras",
                store.getDataString());

        // Screenshot rows are laid out after load, so the test waits for one before tapping it;
        // the tap opens a dialog with an icon view.
        SkinningCore.idleUntil(() -> screenshots.getChildCount() > 0);
        screenshots.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.icon));
    }

    /**
     * A fixed w480dp-h600dp screen gives the scroll view a known size for the scroll offsets
     * below.
     */
    @Test
    @Config(qualifiers = "w480dp-h600dp")
    public void actionBarFadesInAsTheContentScrollsUpAndOutAsItScrollsBack() throws Exception {
        SkinDetailActivity detail = preview(SkinningCore.EMBER);
        ScrollView scroll = detail.findViewById(R.id.preview_parallax_scroll_view);
        // The action bar background is read by reflection from the activity's private field; its
        // alpha is what scrolling changes.
        Drawable bar = ReflectionHelpers.getField(detail, "mActionBarBackground");

        scroll.scrollTo(0, 72);
        // Each alpha is read right after its scroll, because every later scroll changes the same
        // Drawable.
        int halfway = bar.getAlpha();
        scroll.scrollTo(0, 10000);
        int end = bar.getAlpha();
        scroll.scrollTo(0, 0);

        // At 72 pixels the bar is part way faded in; at the far end it is fully opaque at 255, and
        // back at the top fully transparent at 0.
        assertTrue(halfway > 0 && halfway < 255);
        assertEquals(255, end);
        assertEquals(0, bar.getAlpha());
    }

    @Test
    public void applyWithChosenWallpaperAndSoundMakesTheSkinCurrentAndClosesAll()
            throws Exception {
        SkinPickerActivity picker = Robolectric.buildActivity(SkinPickerActivity.class).setup()
                .get();
        // onShowSkin starts the preview for a result; its intent is kept so that result can be
        // handed back to the picker later.
        picker.onShowSkin(new Skin(picker, Item.SourceType.DOWNLOADED, picker.getPackageManager()
                .getPackageInfo(SkinningCore.EMBER, 0), false));
        Intent showSkin = shadowOf(picker).getNextStartedActivityForResult().intent;
        SkinDetailActivity detail = preview(SkinningCore.EMBER);

        row(detail, R.id.preview_fragment_wallpaper_container).performClick();
        // Position 1 in the wallpaper dialog is the live wallpaper, as the description then shows.
        latestDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("Live wallpaper",
                description(detail, R.id.preview_fragment_wallpaper_container));
        row(detail, R.id.preview_fragment_sound_container).performClick();
        AlertDialog sounds = latestDialog();
        // Tapping the first two entries toggles them; after OK the description names only the
        // ringtone.
        sounds.getListView().performItemClick(null, 0, 0);
        sounds.getListView().performItemClick(null, 1, 1);
        press(sounds, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Use the theme's ringtone",
                description(detail, R.id.preview_fragment_sound_container));

        ConfirmOperationActivity confirm = confirmApply(detail);
        // Confirming lets the core record the change; runChangeSkin returns the change intent sent
        // from the confirmation.
        press(confirm.getDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent change = mCore.runChangeSkin(confirm);

        assertEquals(SkinningCore.EMBER, mCore.getCurrentSkin());
        // The flags must equal exactly this OR of masks, so adding or dropping a chosen option
        // changes the value.
        assertEquals(0x400 | 0x80 | 0x54, change.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, 0));
        SkinningCore.idleUntil(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The picker gets the preview's result as its own and finishes on RESULT_OK.
        shadowOf(picker).receiveResult(showSkin, shadowOf(detail).getResultCode(), null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cancelledConfirmationAppliesNothing() throws Exception {
        SkinDetailActivity detail = preview(SkinningCore.EMBER);
        ConfirmOperationActivity confirm = confirmApply(detail);

        // The negative button ends the flow: the confirmation finishes without starting anything,
        // no skin becomes current and the preview stays open.
        press(confirm.getDialog(), AlertDialog.BUTTON_NEGATIVE);

        assertTrue(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals("", mCore.getCurrentSkin());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void deleteUninstallsTheSkinAndClosesThePreview() throws Exception {
        SkinDetailActivity detail = preview(SkinningCore.EMBER);
        // The delete menu action fires the Delete pending intent, which starts another
        // confirmation.
        shadowOf(detail).clickMenuItem(R.id.action_delete_theme);
        ConfirmOperationActivity confirm = Robolectric.buildActivity(
                ConfirmOperationActivity.class, shadowOf(detail).getNextStartedActivity())
                .setup().get();
        press(confirm.getDialog(), AlertDialog.BUTTON_POSITIVE);

        // The uninstall runs in SkinUninstallService; the shadow installer records a status
        // receiver for Ember once the uninstall has been requested.
        mCore.runStartedServices(SkinUninstallService.class);
        assertNotNull(shadowOf(confirm.getPackageManager().getPackageInstaller())
                .getLastUninstalledStatusReceiver(SkinningCore.EMBER));

        // The package only goes away when the core removes it, and that removal is what closes the
        // preview.
        mCore.removePackage(SkinningCore.EMBER);
        SkinningCore.idleUntil(detail::isFinishing);
    }

    @Test
    public void autoApplyChangesTheSkinAtOnce() throws Exception {
        Activity auto = Robolectric.buildActivity(AutoApplySkinActivity.class,
                apply(Constants.ACTION_APPLY_SKIN_INSTANTLY, SkinningCore.EMBER)).setup().get();

        assertTrue(auto.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auto).getResultCode());
        Intent change = mCore.runChangeSkin(auto);
        // The instant path sends a fixed flag value that differs from the confirmed path's, again
        // compared exactly.
        assertEquals(981, change.getIntExtra(RuntimeSkinning.EXTRA_FLAGS, 0));
        assertEquals(SkinningCore.EMBER, mCore.getCurrentSkin());
    }

    @Test
    public void singleWallpaperStaysChoosableBesideAnotherLiveWallpaper() throws Exception {
        // The solo skin is installed but Aurora stays current, while solo's live wallpaper is the
        // active one.
        mCore.installSkin("solo", false);
        mCore.setCurrentSkin(SkinningCore.AURORA);
        WallpaperManager.getInstance(mCore.getContext()).setWallpaperComponent(
                new ComponentName(SOLO, SOLO + ".LiveWallpaper"));

        SkinDetailActivity detail = preview(SOLO);

        // The wallpaper row still responds to taps, so a choice remains even though solo's
        // wallpaper is already in use.
        assertTrue(row(detail, R.id.preview_fragment_wallpaper_container).hasOnClickListeners());
    }

    @Test
    public void liveWallpaperOfTheAppliedSkinCannotBeKept() throws Exception {
        String keeper = "com.velnenor.test.skin.keeper";
        // keeper is both the current skin and the owner of the active live wallpaper.
        mCore.installSkin("keeper", false);
        mCore.setCurrentSkin(keeper);
        WallpaperManager.getInstance(mCore.getContext()).setWallpaperComponent(
                new ComponentName(keeper, keeper + ".LiveWallpaper"));

        SkinDetailActivity detail = preview(SkinningCore.EMBER);
        row(detail, R.id.preview_fragment_wallpaper_container).performClick();

        // Ember's live and static wallpaper, without the choice to keep the current one.
        assertEquals(2, latestDialog().getListView().getCount());
    }

    @Test
    public void singleSoundCheckboxKeepsAnEmptyChoiceWhenRecreated() throws Exception {
        // For solo the sound row carries a checkbox, which soundBox finds.
        mCore.installSkin("solo", false);
        ActivityController<SkinDetailActivity> controller =
                Robolectric.buildActivity(SkinDetailActivity.class, open(SOLO)).setup();
        SkinningCore.idleUntil(() -> soundBox(controller.get()) != null);
        // The checkbox starts checked, and one tap clears it.
        assertTrue(soundBox(controller.get()).isChecked());
        soundBox(controller.get()).performClick();

        // Recreation must restore the cleared choice rather than fall back to the checked default.
        controller.recreate();
        SkinningCore.idleUntil(() -> soundBox(controller.get()) != null);

        assertFalse(soundBox(controller.get()).isChecked());
    }

    private static CheckBox soundBox(Activity activity) {
        // Returns null until the preview has loaded and added the row, which lets idleUntil poll
        // it.
        ViewGroup sounds = activity.findViewById(R.id.preview_fragment_sound_container);
        View row = sounds == null ? null : sounds.getChildAt(1);
        return row == null ? null : row.findViewById(android.R.id.checkbox);
    }
}
