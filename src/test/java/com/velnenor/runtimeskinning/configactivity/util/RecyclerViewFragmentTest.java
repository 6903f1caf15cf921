/*
 * Checks that RecyclerViewFragment's setEmptyText writes to the empty view of the layout it
 * inflates, once the fragment is attached to a running activity.
 */
package com.velnenor.runtimeskinning.configactivity.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velnenor.runtimeskinning.picker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewFragmentTest {

    @Test
    public void emptyTextIsShownByTheLayoutsEmptyView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The empty braces make an anonymous subclass, so the fragment can be built with the
        // picker's layout and list id.
        RecyclerViewFragment fragment =
                new RecyclerViewFragment(R.layout.skin_picker_fragment, R.id.recyclerView) { };
        // commitNow runs the add synchronously, so the fragment's view exists before setEmptyText
        // is called.
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        fragment.setEmptyText("No skins");

        assertEquals("No skins",
                ((TextView) activity.findViewById(android.R.id.empty)).getText().toString());
    }
}
