/*
 * Holds a row's root view together with the icon, two text views and checkbox found under the
 * platform's standard ids; a child that is absent is left null, and a null root is rejected.
 */
package com.velnenor.runtimeskinning.configactivity.preview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SkinPreviewItem {
    final View root;
    final ImageView icon;
    final TextView text1;
    final TextView text2;
    final CheckBox checkBox;

    /* package */ SkinPreviewItem(View root) {
        if (root == null) {
            throw new IllegalArgumentException();
        }

        this.root = root;

        icon = root.findViewById(android.R.id.icon);
        text1 = root.findViewById(android.R.id.text1);
        text2 = root.findViewById(android.R.id.text2);
        checkBox = root.findViewById(android.R.id.checkbox);
    }
}
