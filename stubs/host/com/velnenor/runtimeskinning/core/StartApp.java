/*
 * The start command (see README): sets up a run with the stand-in skinning core and both sample
 * skins, Ember current, launches SkinPickerActivity as the launcher does, prints the items the
 * list shows and writes a screenshot to target/skin-picker.png. It asserts nothing.
 */
package com.velnenor.runtimeskinning.core;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnenor.runtimeskinning.picker.ItemAdapter;
import com.velnenor.runtimeskinning.picker.R;
import com.velnenor.runtimeskinning.picker.SkinPickerActivity;
import com.velnenor.runtimeskinning.picker.items.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SkinningCore core = SkinningCore.install();
        core.setCurrentSkin(SkinningCore.EMBER);
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(core.getContext(), SkinPickerActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SkinPickerActivity activity =
                Robolectric.buildActivity(SkinPickerActivity.class, launcher).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        SkinningCore.idleUntil(() -> list.getAdapter() != null
                && ((ItemAdapter) list.getAdapter()).getDataModel() != null
                && list.getChildCount() > 0);

        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        System.out.println("Skin picker list:");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Item item = adapter.getDataModel().getItem(i);
            System.out.println("  " + Item.ItemType.valueOf(adapter.getItemViewType(i)) + ": "
                    + item.getName());
        }

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/skin-picker.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/skin-picker.png");
    }
}
