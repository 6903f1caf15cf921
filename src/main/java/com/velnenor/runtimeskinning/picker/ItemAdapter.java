/*
 * Binds a model of picker items (store-front hint, separators, skins) to a RecyclerView, picking a
 * layout per item type and giving the model's selected skin a view type of its own. Skin rows load
 * their preview on the shared background handler and post the drawable back to a main-looper
 * handler; recycling a row dequeues any pending load and clears the drawable. The newest hint
 * holder is kept in a field so callers can save its state, change its visibility or recycle it.
 * When a new model has more items than the old one, the hint shows an award, or the flag waits for
 * the next hint holder built. The saved instance state goes only to the first hint holder created
 * and is then dropped.
 */
package com.velnenor.runtimeskinning.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.runtimeskinning.common.Utils;
import com.velnenor.runtimeskinning.picker.items.Item;
import com.velnenor.runtimeskinning.picker.items.Separator;
import com.velnenor.runtimeskinning.picker.items.Skin;
import com.velnenor.runtimeskinning.picker.items.StoreFrontHint;
import com.velnenor.runtimeskinning.picker.util.BackgroundHandler;
import com.velnenor.runtimeskinning.picker.util.DataModel;
import com.velnenor.runtimeskinning.picker.util.SimpleRecylerAdapter;

/**
 * Adapter for handling skins/items in a list.
 */
public class ItemAdapter extends SimpleRecylerAdapter<Item, ItemAdapter.ItemViewHolder> {

    /**
     * Shared by all skin rows; each row enqueues and dequeues its own load runnable here.
     */
    private BackgroundHandler mBackgroundHandler;

    /**
     * Bound to the main looper, so loaded previews reach the ImageView on the UI thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Newest hint holder built by onCreateViewHolder, or null after recycleHint; the hint methods
     * below do nothing while it is null.
     */
    private StoreFrontViewHolder mStoreFrontViewHolder;

    private final ItemListener mListener;

    /**
     * Used once: handed to the first hint holder, then set to null so later hint holders start
     * without saved state.
     */
    private Bundle mSavedInstanceState;

    /**
     * Pending award: set when the model grows before a hint holder exists, passed to the next hint
     * holder built, then cleared.
     */
    private boolean mAwardTheUser;

    public ItemAdapter(ItemListener listener, Bundle savedInstanceState, boolean awardTheUser,
                       final BackgroundHandler backgroundHandler) {
        super();

        mListener = listener;
        mSavedInstanceState = savedInstanceState;
        mAwardTheUser = awardTheUser;
        mBackgroundHandler = backgroundHandler;

        // Stable ids come from Item.getId through getItemId, so RecyclerView can match views to
        // items across model changes.
        setHasStableIds(true);
    }

    @Override
    public void setDataModel(final DataModel<Item> dataModel) {
        final DataModel<Item> oldDataModel = getDataModel();
        // Growth is judged only by item count: a model of 5 items replaced by one of 6 triggers
        // the award. The first model set (old is null) never does, and neither does a null new
        // model.
        if (dataModel != null && oldDataModel != null && oldDataModel.getItemCount() < dataModel.getItemCount()) {
            if (mStoreFrontViewHolder != null) {
                mStoreFrontViewHolder.showAward();
            } else {
                mAwardTheUser = true;
            }
        }

        // The old model must be read before super replaces it, or the growth check would compare
        // the new model with itself.
        super.setDataModel(dataModel);
    }

    protected ItemListener getListener() {
        return mListener;
    }

    @Override
    public long getItemId(final int position) {
        // Requires a model to be set and the position to hold an item, since getId is called on
        // the result without a check.
        return getDataModel().getItem(position).getId();
    }

    @Override
    public int getItemViewType(final int position) {
        final DataModel<Item> model = getDataModel();

        final Item item = getDataModel().getItem(position);

        // The selected skin gets its own view type so that it
        // is inflated with the selected layout.
        final boolean isSelectedSkin = item == model.getSelectedItem();

        // The test is by identity: only the exact instance returned by getSelectedItem maps to
        // SELECTED, so an equal but separate Skin object keeps the SKIN type.
        return isSelectedSkin ?
                Item.ItemType.SELECTED.ordinal() :
                item.getType().ordinal();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        ItemViewHolder viewHolder;

        // Turns the int produced by getItemViewType back into the enum, so each case below matches
        // one ordinal.
        final Item.ItemType type = Item.ItemType.valueOf(viewType);
        switch (type) {
            case STORE_FRONT_HINT:
                // The hint holder gets the saved state and the award flag, and both are cleared
                // right after. A later hint holder, for example one built after recycleHint, does
                // not replay them.
                mStoreFrontViewHolder = new StoreFrontViewHolder(parent,
                        R.layout.item_store_front_hint, this, mSavedInstanceState, mAwardTheUser);
                mAwardTheUser = false;
                viewHolder = mStoreFrontViewHolder;
                mSavedInstanceState = null;
                break;

            case SEPARATOR:
                viewHolder = new SeparatorViewHolder(parent, R.layout.item_separator);
                break;

            case SKIN:
                viewHolder = new SkinViewHolder(parent, R.layout.item_skin);
                break;

            case SELECTED:
                viewHolder = new SkinViewHolder(parent, R.layout.item_skin_selected);
                break;

            default:
                // Reached for any ItemType that has no case here.
                throw new IllegalArgumentException("Unknown view type");
        }
        return viewHolder;
    }

    /**
     * Recycles the current hint view holder.
     */
    public void recycleHint() {
        // The holder's values are cleared before the reference is dropped, so a later hint holder
        // starts from a fresh field.
        if (mStoreFrontViewHolder != null) {
            mStoreFrontViewHolder.clearAllValues();
            mStoreFrontViewHolder = null;
        }
    }

    /**
     * Saves the current state of the hint.
     *
     * @param outState the {@link Bundle} to contain the current state
     */
    public void saveStoreFrontHintState(final Bundle outState) {
        if (mStoreFrontViewHolder != null) {
            mStoreFrontViewHolder.saveInstanceState(outState);
        }
    }

    /**
     * Changes the visibility of the hint.
     *
     * @param isVisible true if the hint should be visible
     */
    public void setStoreFrontHintVisibility(final boolean isVisible) {
        if (mStoreFrontViewHolder != null) {
            mStoreFrontViewHolder.setActiveState(isVisible);
        }
    }

    @Override
    protected void onBindViewHolder(final ItemViewHolder holder, final Item item, final int position,
            final boolean checked, final boolean activated) {
        // The activated flag comes from the base adapter and is set on the row before its content
        // is updated.
        holder.itemView.setActivated(activated);
        holder.updateView(item);
    }

    @Override
    public void onViewRecycled(final ItemViewHolder holder) {
        // The base adapter's cleanup runs first, then the holder's own cleanup.
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    protected long getId(final Item item) {
        return item.getId();
    }

    /**
     * Shows a skin's name and loads its preview on the background handler, then hands the drawable
     * to the UI thread through a posted runnable.
     */
    final class SkinViewHolder extends ItemViewHolder implements View.OnClickListener {
        private final TextView mTitle;
        private final ImageView mImage;
        private final Context mContext;
        private Skin mCurrentSkin;
        /**
         * Written on the background thread and read on the main thread; the holder's lock guards
         * each access, and the recycle path writes null under the same lock.
         */
        private volatile Drawable mDrawable;
        private final Runnable mSetImageRunnable = new Runnable() {
            // Runs on the main thread. If the row was recycled after the load finished, the
            // drawable is null and the image is left empty.
            public void run() {
                final Drawable drawable;
                synchronized (SkinViewHolder.this) {
                    drawable = mDrawable;
                }
                if (drawable != null) {
                    mImage.setImageDrawable(drawable);
                }
            }
        };

        private final Runnable mLoadImageRunnable = new Runnable() {
            // Runs on the background handler and reads mCurrentSkin at run time, so a row rebound
            // before the runnable runs loads its newest skin.
            public void run() {
                final Drawable drawable = Utils.getPreview(mContext, mCurrentSkin.getPackageInfo());
                synchronized (SkinViewHolder.this) {
                    mDrawable = drawable;
                }
                mMainThreadHandler.post(mSetImageRunnable);
            }
        };

        SkinViewHolder(final ViewGroup parent, final int layout) {
            super(parent, layout);
            itemView.setOnClickListener(this);
            mTitle = itemView.findViewById(R.id.skinTitle);
            mImage = itemView.findViewById(R.id.skinImage);
            // The application context is kept because the preview is loaded off the main thread,
            // after the row's parent may be gone.
            mContext = parent.getContext().getApplicationContext();
        }

        @Override
        public void onClick(final View view) {
            final DataModel<Item> model = getDataModel();
            if (model != null) {
                // Reads the holder's position when clicked; an item that is not a Skin at that
                // position is ignored.
                final int position = getPosition();
                final Item item = model.getItem(position);
                if (item instanceof Skin) {
                    mListener.onSkinClicked(model, position, (Skin) item);
                }
            }
        }

        @Override
        void updateView(final Item item) {
            mCurrentSkin = (Skin) item;
            mTitle.setText(mCurrentSkin.getName());
            // The same runnable instance is enqueued on every bind, so onViewRecycled can dequeue
            // it by reference.
            mBackgroundHandler.enqueue(mLoadImageRunnable);
        }

        @Override
        void onViewRecycled() {
            super.onViewRecycled();
            // Clears the old preview so a reused row does not show the previous skin until its new
            // load finishes.
            mImage.setImageBitmap(null);
            mBackgroundHandler.dequeue(mLoadImageRunnable);
            synchronized (this) {
                mDrawable = null;
            }
        }
    }

    static class SeparatorViewHolder extends ItemViewHolder {

        private final TextView mTitle;

        private final Drawable mBackground;

        SeparatorViewHolder(final ViewGroup parent, final int separator) {
            super(parent, separator);
            mTitle = itemView.findViewById(R.id.separatorTitle);
            // Keeps the layout's own background so it can be restored on a row that earlier had it
            // removed.
            mBackground = mTitle.getBackground();
        }

        @Override
        void updateView(final Item item) {
            final Separator separator = (Separator) item;
            // Separator orders count up from zero in ItemDataModel. With orders 0, 1 and 2, only
            // the first separator is drawn without a background.
            if (separator.getOrder() == 0) {
                mTitle.setBackground(null);
            } else {
                mTitle.setBackground(mBackground);
            }

            mTitle.setText(item.getName());
        }
    }

    /**
     * Inflates the layout against the parent without attaching it, leaving RecyclerView to add the
     * view.
     */
    public abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(final ViewGroup parent, final int layout) {
            super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        void updateView(final Item item) {
        }

        void onViewRecycled() {
        }
    }

    interface ItemListener {

        /**
         * Called when a {@link Skin} has been selected.
         *
         * @param dataModel the current {@link DataModel}
         * @param position  the skin position
         * @param skin      the selected skin
         */
        void onSkinClicked(final DataModel<Item> dataModel, int position, final Skin skin);

        /**
         * Called when a {@link StoreFrontHint} has been selected.
         *
         * @param dataModel the current {@link DataModel}
         * @param position  the hint position
         * @param hint      the hint
         */
        void onHintClicked(final DataModel<Item> dataModel, int position, final StoreFrontHint hint);
    }

    /**
     * @param packageName the package name of the skin
     * @return the position of a specific skin item
     */
    public int getSkinPosition(final String packageName) {
        // A null package name is rejected instead of being matched against skins.
        if (packageName == null) {
            throw new IllegalArgumentException();
        }

        final DataModel<Item> dataModel = getDataModel();
        if (dataModel != null) {
            final int count = dataModel.getItemCount();
            for (int i = 0; i < count; i++) {
                final Item item = dataModel.getItem(i);
                // The first match wins, so if two skins share a package name, the earlier position
                // is returned.
                if (item instanceof Skin && TextUtils.equals(packageName, ((Skin) item).getPackageInfo().packageName)) {
                    return i;
                }
            }
        }

        // Returns NO_POSITION when there is no model or no skin has that package name.
        return RecyclerView.NO_POSITION;
    }

    /**
     * @return the position of the first skin item
     */
    public int getFirstSkinPosition() {
        final DataModel<Item> dataModel = getDataModel();
        if (dataModel != null) {
            final int count = dataModel.getItemCount();
            for (int i = 0; i < count; i++) {
                final Item item = dataModel.getItem(i);
                // Skips the hint and separators. For [hint, selected skin, separator, skin], the
                // result is 1, because ItemDataModel puts the selected skin before the first
                // separator.
                if (item instanceof Skin) {
                    return i;
                }
            }
        }

        // Returns NO_POSITION when there is no model or it holds no skins.
        return RecyclerView.NO_POSITION;
    }
}
