/*
 * Runs SkinPickerActivity against the core's two sample skins and checks the list it shows and how
 * it follows package changes. It also covers what tapping a skin or the store card starts, the
 * empty view, and ItemAdapter's activated-item tracking. A final test checks that the skin-added
 * notification is held back while the list is visible. Lists are compared as strings of item type
 * plus package or separator name, built by items(). Every launch waits until the list is loaded
 * and laid out, since setup alone does not fill it.
 */
package com.velnenor.runtimeskinning.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.runtimeskinning.common.Constants;
import com.velnenor.runtimeskinning.core.SkinningCore;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.util.BackgroundHandler;
import com.velnenor.runtimeskinning.picker.util.DataModel;
import com.velnenor.runtimeskinning.picker.util.SimpleRecylerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinPickerActivityTest {

    private SkinningCore mCore;
    /**
     * Controller of the most recent launch; launch replaces it, and the helpers reach the activity
     * through it.
     */
    private ActivityController<SkinPickerActivity> mController;

    @Before
    public void setUp() throws Exception {
        mCore = SkinningCore.install();
    }

    private SkinPickerActivity launch(Intent intent) throws Exception {
        mController = Robolectric.buildActivity(SkinPickerActivity.class, intent).setup();
        // Waits for an adapter, its data model, at least one item and at least one laid-out row,
        // because tests that click rows need view holders to exist.
        SkinningCore.idleUntil(() -> adapter() != null && adapter().getDataModel() != null
                && adapter().getItemCount() > 0 && recycler().getChildCount() > 0);
        return mController.get();
    }

    private RecyclerView recycler() {
        return mController.get().findViewById(R.id.recyclerView);
    }

    private ItemAdapter adapter() {
        RecyclerView recycler = recycler();
        // Null until the fragment has set its adapter, which lets the wait condition poll without
        // failing.
        return recycler == null ? null : (ItemAdapter) recycler.getAdapter();
    }

    /** The list as shown: item types with skin packages and separator names. */
    private List<String> items() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            Item item = adapter().getDataModel().getItem(i);
            // The view type number maps back to an ItemType name; skins add their package name,
            // other items their display name.
            String type = Item.ItemType.valueOf(adapter().getItemViewType(i)).name();
            items.add(item instanceof Skin
                    ? type + " " + ((Skin) item).getPackageInfo().packageName
                    : type + " " + item.getName());
        }
        return items;
    }

    /**
     * Registers an activity that resolves the store's what's-new intent, which makes the store
     * card appear in the next launch.
     */
    private void makeStoreResolvable() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.velnenor.store";
        store.activityInfo.name = "com.velnenor.store.WhatsNew";
        shadowOf(mCore.getContext().getPackageManager())
                .addResolveInfoForIntent(Constants.WHATS_NEW_INTENT, store);
    }

    @Test
    public void listShowsCurrentSkinThenEachSourceBehindItsSeparator() throws Exception {
        mCore.setCurrentSkin(SkinningCore.EMBER);
        launch(new Intent());
        // With Ember current, it is listed first as SELECTED and no Downloaded section is shown
        // for it.
        assertEquals(List.of("SELECTED " + SkinningCore.EMBER, "SEPARATOR Pre-installed",
                "SKIN " + SkinningCore.AURORA), items());

        // The first activity is torn down before the second launch, so only one picker is live.
        mController.pause().stop().destroy();
        // An empty name means no current skin, so Ember goes back under its Downloaded separator.
        mCore.setCurrentSkin("");
        launch(new Intent());
        assertEquals(List.of("SEPARATOR Downloaded", "SKIN " + SkinningCore.EMBER,
                "SEPARATOR Pre-installed", "SKIN " + SkinningCore.AURORA), items());
    }

    @Test
    public void listFollowsRemovalsAndInstalls() throws Exception {
        launch(new Intent());

        // Removing Ember also drops the Downloaded separator it headed, so 4 items shrink to 2.
        mCore.removePackage(SkinningCore.EMBER);
        SkinningCore.idleUntil(() -> items().size() == 2);
        assertEquals(List.of("SEPARATOR Pre-installed", "SKIN " + SkinningCore.AURORA), items());

        // Reinstalling brings back both the separator and Ember, restoring 4 items.
        mCore.addSkin("ember");
        SkinningCore.idleUntil(() -> items().size() == 4);
        assertTrue(items().contains("SKIN " + SkinningCore.EMBER));
    }

    @Test
    public void tappingASkinOpensItInApplySkinActivity() throws Exception {
        SkinPickerActivity activity = launch(new Intent());
        // The test asks getSkinPosition for Aurora's row rather than using a fixed index, so it
        // does not depend on list order.
        int position = adapter().getSkinPosition(SkinningCore.AURORA);
        recycler().findViewHolderForAdapterPosition(position).itemView.performClick();

        ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName(activity, ApplySkinActivity.class),
                started.intent.getComponent());
        assertEquals(Constants.ACTION_APPLY_SKIN, started.intent.getAction());
        assertEquals(Uri.parse("package:" + SkinningCore.AURORA), started.intent.getData());
        assertEquals(R.id.skin_picker_request_code_set_theme, started.requestCode);

        // A RESULT_OK for that request finishes the picker.
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeFrontCardIsListedOnlyWhenTheStoreResolves() throws Exception {
        launch(new Intent());
        // Without a resolvable store the first item is not the card; the activity is then
        // destroyed, so the next launch checks the store again.
        assertFalse(items().get(0).startsWith("STORE_FRONT_HINT"));
        mController.pause().stop().destroy();

        makeStoreResolvable();
        SkinPickerActivity activity = launch(new Intent());
        assertTrue(items().get(0).startsWith("STORE_FRONT_HINT"));
        // The card's hint button, not the row itself, starts the store intent.
        recycler().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.hint_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Constants.WHATS_NEW_INTENT.getData(), started.getData());
    }

    @Test
    public void visibilityHintBeforeTheAdapterExistsIsAccepted() {
        // The fragment is never attached, so no adapter exists; the test passes as long as the
        // call does not throw.
        new SkinPickerFragment().setUserVisibleHint(true);
    }

    @Test
    public void recreatedPickerKeepsItsBackgroundThread() throws Exception {
        BackgroundHandler handler = launch(new Intent()).getBackgroundHandler();

        mController.recreate();

        // Recreation must hand the same BackgroundHandler to the new activity instance rather than
        // build another one.
        assertSame(handler, mController.get().getBackgroundHandler());
    }

    @Test
    public void emptyTextShowsWhenAnEmptyAdapterIsSet() throws Exception {
        SkinPickerActivity activity = launch(new Intent());
        View empty = activity.findViewById(android.R.id.empty);
        // The empty view is hidden while the loaded list has items.
        assertEquals(View.GONE, empty.getVisibility());

        ((SkinPickerFragment) activity.getFragmentManager().findFragmentById(
                R.id.picker_container)).setAdapter(new ItemAdapter(null, null, false, null));

        // An adapter built with null arguments shows nothing, so the empty view turns visible as
        // soon as it is set.
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void activatedSkinFollowsAMoveAndIsDroppedWhenNoLongerTracked() throws Exception {
        PackageManager pm = mCore.getContext().getPackageManager();
        // Ember is first and Aurora second; the list is mutable so the test can reorder it under
        // the adapter.
        List<Item> skins = new ArrayList<>(List.of(
                new Skin(mCore.getContext(), Item.SourceType.DOWNLOADED,
                        pm.getPackageInfo(SkinningCore.EMBER, 0), false),
                new Skin(mCore.getContext(), Item.SourceType.SYSTEM,
                        pm.getPackageInfo(SkinningCore.AURORA, 0), true)));
        ItemAdapter adapter = new ItemAdapter(null, null, false, null);
        adapter.setActivatedItemsMode(SimpleRecylerAdapter.Mode.ONE);
        // Data model backed directly by the skins list, so editing the list and then notifying the
        // adapter simulates a model change; it reports no selected item.
        adapter.setDataModel(new DataModel<Item>() {
            public int getItemCount() { return skins.size(); }
            public Item getItem(int position) { return skins.get(position); }
            public Item removeItem(int position) { return skins.remove(position); }
            public int getPosition(Item item) { return skins.indexOf(item); }
            public Item getSelectedItem() { return null; }
            public void clear() { skins.clear(); }
        });
        // In ONE mode a single position is activated, here Aurora at position 1.
        adapter.setItemActivated(1, true);

        // Aurora moves from 1 to 0 in the data and notifyItemMoved reports the same move, so the
        // activated position must follow it to 0.
        skins.add(0, skins.remove(1));
        adapter.notifyItemMoved(1, 0);
        assertEquals(0, adapter.getActivatedItemPosition());

        // Switching to NONE drops tracking, so no position is reported as activated any more.
        adapter.setActivatedItemsMode(SimpleRecylerAdapter.Mode.NONE);
        assertEquals(RecyclerView.NO_POSITION, adapter.getActivatedItemPosition());
    }

    @Test
    public void skinInstalledNotificationWaitsWhileTheListIsShown() throws Exception {
        launch(new Intent());
        Context context = mCore.getContext();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + SkinningCore.EMBER));
        // The service is built and created directly, so onHandleIntent can be called at chosen
        // moments.
        SkinAddedNotificationService service =
                Robolectric.buildService(SkinAddedNotificationService.class, added).create().get();

        // While the picker is resumed and showing the list, the added skin produces no
        // notification.
        service.onHandleIntent(added);
        assertEquals(0, shadowOf(notifications).size());

        // After pause and stop the list is no longer shown, so the same intent now posts the
        // notification under Ember's package with id 1.
        mController.pause().stop();
        service.onHandleIntent(added);
        assertNotNull(shadowOf(notifications).getNotification(SkinningCore.EMBER, 1));
    }
}
