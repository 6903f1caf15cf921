package com.velnenor.runtimeskinning.picker;

import android.content.Context;
import android.text.TextUtils;

import com.velnenor.runtimeskinning.configactivity.util.BitmapCache;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Separator;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.items.StoreFrontHint;
import com.velnenor.runtimeskinning.picker.util.DataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link ArrayList} based {@link DataModel} implementation.
 */

public class ItemDataModel extends ArrayList<Item> implements DataModel<Item> {

    private final Context mAppContext;
    private final Comparator<Item> mComparator;
    private final boolean mStoreFrontSupported;
    private Skin mSelectedSkin;

    /**
     * Constructs an item data model.
     *
     * @param context context of the application
     * @param showHint true if the hint should be included in the model
     * @param comparator the comparator used to sort the items
     * @param skins the data to populate the model with
     * @param selectedSkin the skin to be displayed as selected
     */
    public ItemDataModel(final Context context, final boolean showHint, final Comparator<Item> comparator,
            final List<Skin> skins, final Skin selectedSkin) {
        // A null skins list is allowed and gives a model with only the hint and the selected skin.
        if (context == null || comparator == null) {
            throw new IllegalArgumentException();
        }

        mAppContext = context.getApplicationContext();
        mSelectedSkin = selectedSkin;
        mStoreFrontSupported = showHint;
        mComparator = comparator;

        setSkins(skins);
    }

    /**
     * Rebuilds the whole list in this order: the hint, then the selected skin, then the sorted
     * skins grouped by source with a separator before each group. It also empties the shared
     * BitmapCache.
     */
    private void setSkins(final List<Skin> skins) {
        clear();
        BitmapCache.clear();

        if (mStoreFrontSupported) {
            add(StoreFrontHint.INSTANCE);
        }

        if (mSelectedSkin != null) {
            // the selected skin is listed once, before the sorted skins
            if (skins != null) {
                // This changes the caller's list, so the selected skin is not listed twice.
                skins.remove(mSelectedSkin);
            }

            add(mSelectedSkin);
        }

        if (skins == null || skins.isEmpty()) {
            return;
        }

        final List<Item> sorted = new ArrayList<Item>(skins);
        Collections.sort(sorted, mComparator);

        Item.SourceType type = null;

        // separator order counts up from zero; the first separator
        // is shown without a background
        int id = 0;

        // A hint in the sorted list is never added where it sorts. It is added only if it alone
        // starts its source group and another group follows; for example, sorted [hint(A),
        // skin(B)] gives Separator A, hint, Separator B, skin.
        StoreFrontHint hint = null;
        for (final Item item : sorted) {
            final Item.SourceType newType = item.getSource();
            if (hint != null && type != newType) {
                add(hint);
            }
            hint = null;

            if (type != newType) {
                if (item.getType() == Item.ItemType.STORE_FRONT_HINT) {
                    hint = (StoreFrontHint) item;
                }

                type = newType;
                add(new Separator(mAppContext, type, id++));
            }

            if (item.getType() != Item.ItemType.STORE_FRONT_HINT) {
                add(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return size();
    }

    @Override
    public Item getItem(final int position) {
        Item item = null;
        // Positions outside the list give null instead of throwing.
        if (position > -1 && position < size()) {
            item = get(position);
        }
        return item;
    }

    @Override
    public Item removeItem(final int position) {
        Item item = null;
        if (position > -1 && position < size()) {
            item = remove(position);
        }
        return item;
    }

    @Override
    public Item getSelectedItem() {
        return mSelectedSkin;
    }

    public Skin getSkin(final String packageName) {
        for (final Item item : this) {
            if (item instanceof Skin && TextUtils.equals(packageName, ((Skin) item).getPackageInfo().packageName)) {
                return (Skin) item;
            }
        }
        return null;
    }

    @Override
    public int getPosition(final Item item) {
        return indexOf(item);
    }

}
