/*
 * Robolectric tests that NudgeReporter and ExceptionLoggingUtil push events to the Tag Manager
 * data layer only while the global reporting setting is 1. The SkinningCore fixture supplies the
 * context. The pushed helper renders each recorded push as one string, so a whole sequence can be
 * compared in a single assertion.
 */
package com.velnenor.runtimeskinning.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.tagmanager.TagManager;
import com.velnenor.gagtmhelper.GaGtmSystemSetting;
import com.velnenor.runtimeskinning.common.analytics.nudge.NudgeReporter;
import com.velnenor.runtimeskinning.core.SkinningCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = SkinningCore.install().getContext();
    }

    private void setReporting(int on) {
        // Writes the global setting that switches reporting. Each test sets it before anything is
        // reported.
        Settings.Global.putInt(mContext.getContentResolver(), GaGtmSystemSetting.SETTING, on);
    }

    /** The pushed events, each as its label or exception description and its value. */
    private List<String> pushed() {
        List<String> events = new ArrayList<>();
        for (Map<String, Object> event : TagManager.getInstance(mContext).getDataLayer()
                .getPushed()) {
            // An exception event is rendered by its description, and any other event by its label
            // and value.
            events.add("exception".equals(event.get("event"))
                    ? "exception " + event.get("exceptionDescription")
                    : event.get("eventLabel") + " " + event.get("eventValue"));
        }
        return events;
    }

    @Test
    public void nudgeEventsReachTagManagerWhileReportingIsOn() {
        setReporting(1);
        NudgeReporter reporter = new NudgeReporter(mContext);

        reporter.reportNudgeShown();
        reporter.reportNudgeSnoozed();
        reporter.reportNudgeShown();
        reporter.reportNudgeDismissed();

        // The two shows are counted 1 and 2, snooze and dismiss each report 0 minutes, and
        // dismissing also pushes the show count of 2.
        assertEquals(List.of("show_nudge 1", "snooze_nudge_minutes 0", "show_nudge 2",
                "dismiss_nudge_minutes 0", "dismiss_nudge_count 2"), pushed());
    }

    @Test
    public void handledExceptionsAtTheContainerLevelReachTagManager() {
        setReporting(1);

        ExceptionLoggingUtil.e("test", "Apply failed", new IllegalStateException("core"));
        // Only the error-level call pushes anything; the verbose one is not reported, so exactly
        // one event, carrying the error's message, arrives.
        ExceptionLoggingUtil.v("test", "Verbose", new IllegalStateException("ignored"));

        List<String> pushed = pushed();
        assertEquals(1, pushed.size());
        assertTrue(pushed.get(0).contains("Apply failed"));
    }

    @Test
    public void nothingIsPushedWhileReportingIsOff() {
        setReporting(0);

        new NudgeReporter(mContext).reportNudgeShown();
        ExceptionLoggingUtil.e("test", "Apply failed", new IllegalStateException("core"));

        // With reporting off, neither the nudge nor the error reaches the data layer.
        assertEquals(List.of(), pushed());
    }
}
