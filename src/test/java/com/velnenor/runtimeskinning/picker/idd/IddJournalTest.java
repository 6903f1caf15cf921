/*
 * Checks the journal that the picker reports to the device's IDD agent, starting each test from a
 * fresh SkinningCore with no current skin. Each journal round first delivers pending broadcasts,
 * which start IddEventManagerService. It then runs each of those starts until the service stops
 * itself, and takes the agent's reports. Taking the reports clears them, so each assertion sees
 * only what that round added. The second test drives a SkinLostEvent's delay from a fake clock.
 */
package com.velnenor.runtimeskinning.picker.idd;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.sonyericsson.idd.api.Idd;
import com.velnenor.runtimeskinning.RuntimeSkinning;
import com.velnenor.runtimeskinning.core.ChangeSkinActivity;
import com.velnenor.runtimeskinning.core.SkinningCore;
import com.velnenor.runtimeskinning.picker.idd.event.SkinLostEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IddJournalTest {

    private static final String SOLO = "com.velnenor.test.skin.solo";

    private SkinningCore mCore;

    @Before
    public void setUp() throws Exception {
        // install() also empties the agent's record, so the first round holds only what this test
        // causes.
        mCore = SkinningCore.install();
    }

    /** Runs the journal service that the receivers started; returns what reached the agent. */
    private List<JSONObject> runJournal() throws Exception {
        mCore.runStartedServices(IddEventManagerService.class);
        return Idd.takeReports();
    }

    /**
     * Reduces each report to "type skin", where optString gives an empty skin when there is none
     * (hence "journal_cleared " with a trailing space); sorting makes the comparison independent
     * of report order.
     */
    private static List<String> types(List<JSONObject> reports) throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject report : reports) {
            types.add(report.getString("type") + " " + report.optString("skin"));
        }
        Collections.sort(types);
        return types;
    }

    @Test
    public void journalReportsAppliedAddedAndRemovedSkins() throws Exception {
        Context context = mCore.getContext();
        PackageInfo ember = context.getPackageManager().getPackageInfo(SkinningCore.EMBER, 0);
        // create() alone runs the change-skin onCreate, which makes EMBER current and broadcasts
        // the skin change.
        Robolectric.buildActivity(ChangeSkinActivity.class, new RuntimeSkinning()
                .newChangeCurrentSkinAndResourcesIntent(context, ember, 0)).create();

        List<JSONObject> first = runJournal();
        // The first round reports the reset journal, both installed sample skins as added, and
        // only EMBER as applied, since install() leaves no skin current.
        assertEquals(List.of("journal_cleared ", "skin_added " + SkinningCore.AURORA,
                "skin_added " + SkinningCore.EMBER, "skin_applied " + SkinningCore.EMBER),
                types(first));
        JSONObject applied = first.stream()
                .filter(report -> "skin_applied".equals(report.optString("type")))
                .findFirst().get();
        assertEquals("1.1", applied.getString("json_version"));
        // The applied report carries the skin package's firstInstallTime as its timestamp, and an
        // empty flags array.
        assertEquals(ember.firstInstallTime, applied.getLong("precise_timestamp"));
        assertEquals(0, applied.getJSONArray("flags").length());

        mCore.addSkin("solo");
        // Only the new skin is reported, so earlier rounds' reports are not repeated.
        assertEquals(List.of("skin_added " + SOLO), types(runJournal()));

        mCore.removePackage(SOLO);
        // removePackage sends both PACKAGE_REMOVED and PACKAGE_FULLY_REMOVED, yet the round holds
        // a single skin_removed report.
        assertEquals(List.of("skin_removed " + SOLO), types(runJournal()));
    }

    @Test
    public void lostSkinWaitsOnTheJournalClock() {
        // The clock is an array so the lambda reads each later change. It counts milliseconds.
        long[] now = { 1000 };
        SkinLostEvent lost = new SkinLostEvent(() -> now[0], SOLO);
        // At 1000 ms the event is due 20 s later, giving 20,000,000,000 ns.
        assertEquals(TimeUnit.SECONDS.toNanos(20), lost.getDelay(TimeUnit.NANOSECONDS));

        // Moves the clock to 21,000 ms, the due time, so the remaining delay is 0.
        now[0] += TimeUnit.SECONDS.toMillis(20);

        assertEquals(0, lost.getDelay(TimeUnit.MILLISECONDS));
    }
}
