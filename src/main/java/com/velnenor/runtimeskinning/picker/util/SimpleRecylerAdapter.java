/*
 * Adapts a DataModel to a RecyclerView and tracks at most one checked and one activated item, each
 * stored as a stable id plus its current position. Selection changes go through setState, which
 * triggers a full rebind. While either mode is ONE, an AdapterDataObserver is registered on the
 * adapter itself, so after any data change updateState finds the remembered id again and moves or
 * drops the selection. Binding passes checked and activated flags derived from those stored
 * positions to the subclass.
 */
package com.velnenor.runtimeskinning.picker.util;

import android.support.v7.widget.RecyclerView;

public abstract class SimpleRecylerAdapter<ItemType, ViewHolderType extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolderType> {

    private DataModel<ItemType> mModel;
    private RecyclerView.AdapterDataObserver mObserver;
    private final ItemState mChecked = new ItemState();
    private final ItemState mActivated = new ItemState();

    /**
     * NONE disables a kind of selection and ONE allows a single selected item; ItemState only
     * accepts values in ONE.
     */
    public enum Mode {
        NONE,
        ONE
    }

    public DataModel<ItemType> getDataModel() {
        return mModel;
    }

    /**
     * A different model re-resolves both selections against the new data before the full rebind;
     * passing the same instance does nothing.
     */
    public void setDataModel(DataModel<ItemType> model) {
        if (model != mModel) {
            mModel = model;
            updateStates();
            notifyDataSetChanged();
        }
    }

    /**
     * The old selection is cleared while the old mode still applies, since clear only acts in ONE,
     * so switching from ONE to NONE drops the selection and redraws. Calling with the current mode
     * still re-checks the observer.
     */
    public void setCheckedItemsMode(Mode mode) {
        if (mode == null) {
            throw new IllegalArgumentException();
        }

        if (mode != mChecked.getMode()) {
            if (mChecked.clear()) {
                notifyDataSetChanged();
            }
            mChecked.setMode(mode);
        }

        ensureObserver();
    }

    /**
     * Follows the same rules as setCheckedItemsMode, applied to the activated selection.
     */
    public void setActivatedItemsMode(Mode mode) {
        if (mode == null) {
            throw new IllegalArgumentException();
        }

        if (mode != mActivated.getMode()) {
            if (mActivated.clear()) {
                notifyDataSetChanged();
            }
            mActivated.setMode(mode);
        }

        ensureObserver();
    }

    /**
     * Keeps one observer registered while any mode is ONE and none when both are NONE, so no
     * tracking runs while selection is unused.
     */
    private void ensureObserver() {
        if (mActivated.getMode() == Mode.NONE
                && mChecked.getMode() == Mode.NONE) {
            if (mObserver != null) {
                unregisterAdapterDataObserver(mObserver);
                mObserver = null;
            }

        } else if (mObserver == null) {
            mObserver = new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    // Re-resolves both states without further notifying, because a full rebind is
                    // already pending after a data-set change.
                    updateStates();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Range events ignore the given range and rescan the whole model for each
                    // remembered id.
                    update(mActivated);
                    update(mChecked);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    update(mActivated);
                    update(mChecked);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    update(mActivated);
                    update(mChecked);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    update(mActivated);
                    update(mChecked);
                }

                // Both the old and the new position are rebound so the highlight moves. Each is
                // skipped when nothing is selected there.
                private void update(ItemState state) {
                    // p is captured before updateState moves it. Example: id 42 sits at position 3
                    // and an item is inserted at 0; the rescan finds 42 at 4, set returns true,
                    // and positions 3 and 4 are both rebound.
                    int p = state.getPosition();
                    if (updateState(state)) {
                        if (p != RecyclerView.NO_POSITION) {
                            notifyItemChanged(p);
                        }

                        if (state.getPosition() != RecyclerView.NO_POSITION) {
                            notifyItemChanged(state.getPosition());
                        }
                    }
                }
            };

            registerAdapterDataObserver(mObserver);
        }
    }

    /**
     * Activating looks up the item's id; deactivating clears whatever is activated, not only the
     * item at this position.
     */
    public void setItemActivated(int position, boolean activated) {
        setState(mActivated, position, activated);
    }

    public int getActivatedItemPosition() {
        return mActivated.getPosition();
    }

    @Override
    public int getItemCount() {
        // A null model is shown as an empty list.
        return (mModel == null) ? 0 : mModel.getItemCount();
    }

    @Override
    public void onBindViewHolder(ViewHolderType holder, int position) {
        // A missing model or a null item goes to onClearViewHolder instead of the subclass bind.
        ItemType item = (mModel == null)
                ? null
                : mModel.getItem(position);

        if (item == null) {
            onClearViewHolder(holder, position);
        } else {
            // Each flag compares a stored position with this one; NO_POSITION never matches a
            // bound position, so nothing is flagged when unset.
            onBindViewHolder(
                    holder,
                    item,
                    position,
                    mChecked.getPosition() == position,
                    mActivated.getPosition() == position);
        }
    }

    protected abstract void onBindViewHolder(
            ViewHolderType holder,
            ItemType data,
            final int position,
            boolean checked,
            boolean activated);

    /**
     * Returns the unique ID for a model object. This method is only called when ActivatedItemsMode
     * and/or CheckedItemsMode is enabled.
     * <p>
     * If any of the modes are enabled (e.g. ONE) then this method is expected to provide a valid
     * ID of the current item that provide a unique id that is not changing.
     * @param item The data model object
     * @return A unique id of the data model ItemType
     */
    protected long getId(ItemType item) {
        // NO_ID means "no id". setState then clears instead of selecting, so subclasses must
        // override this to use either mode.
        return RecyclerView.NO_ID;
    }

    /**
     * Called when the view holder should clear it self because there was no data corresponding to
     * the given position.
     * @param holder The ViewHolder which should be cleared
     * @param position The adapter position
     */
    protected void onClearViewHolder(ViewHolderType holder, int position) {
        // The default throws, so a subclass whose model can yield null items must override this.
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * Does nothing in NONE, for NO_POSITION, or without a model. An item whose id is NO_ID clears
     * the state instead of selecting it, and any real change causes a full rebind.
     */
    private void setState(ItemState state, int position, boolean set) {
        if (state.getMode() != Mode.NONE
                && position != RecyclerView.NO_POSITION
                && mModel != null) {

            long id = getId(mModel.getItem(position));
            if (id == RecyclerView.NO_ID) {
                if (state.clear()) {
                    notifyDataSetChanged();
                }
            } else {
                boolean result = (set)
                        ? state.set(id, position)
                        : state.clear();

                if (result) {
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Checked is resolved before activated; returns true if either changed.
     */
    private boolean updateStates() {
        boolean u = false;

        if (updateState(mChecked)) {
            u = true;
        }

        if (updateState(mActivated)) {
            u = true;
        }

        return u;
    }

    /**
     * Scans linearly for the first position whose id equals the stored one. An unset state is left
     * alone and returns false; a missing model or a vanished id clears it. Returns whether the id
     * or position changed.
     */
    private boolean updateState(ItemState outState) {
        boolean result = false;

        DataModel<ItemType> model = mModel;
        if (model == null) {
            return outState.clear();
        }

        if (outState.isSet()) {
            boolean found = false;

            for (int position = 0; !found && position < model.getItemCount(); position++) {
                ItemType item = model.getItem(position);
                long id = getId(item);

                if (id == outState.getId()) {
                    found = true;
                    // set returns false when the item is still at the same position.
                    result = outState.set(id, position);
                }
            }

            if (!found) {
                result = outState.clear();
            }
        }

        return result;
    }

    /**
     * An id of NO_ID or a position of NO_POSITION means nothing is selected.
     */
    private static class ItemState {
        private Mode mMode = Mode.NONE;
        private int mPosition = RecyclerView.NO_POSITION;
        private long mId = RecyclerView.NO_ID;

        Mode getMode() {
            return mMode;
        }

        void setMode(Mode mode) {
            mMode = mode;
        }

        int getPosition() {
            return mPosition;
        }

        long getId() {
            return mId;
        }

        /**
         * Counts as selected only when all three hold; a cleared state holds both sentinels.
         */
        boolean isSet() {
            return mMode != Mode.NONE
                    && mId != RecyclerView.NO_ID
                    && mPosition != RecyclerView.NO_POSITION;
        }

        /**
         * Only ONE accepts values, so in NONE both set and clear report false and leave the stored
         * values untouched.
         */
        boolean set(long id, int position) {
            boolean result = false;

            if (mMode == Mode.ONE && (mId != id || mPosition != position)) {
                mId = id;
                mPosition = position;
                result = true;
            }

            return result;
        }

        boolean clear() {
            return set(RecyclerView.NO_ID, RecyclerView.NO_POSITION);
        }
    }
}
