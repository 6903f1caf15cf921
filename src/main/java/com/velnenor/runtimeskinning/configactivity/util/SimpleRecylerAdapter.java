package com.velnenor.runtimeskinning.configactivity.util;

import android.support.v7.widget.RecyclerView;

/**
 * This class provides a simple recycler adapter class that keeps track of selected items along with
 * some other useful utilities. In order to use this class you must implement the abstract method
 * {@link SimpleRecylerAdapter#onBindViewHolder(RecyclerView.ViewHolder, Object, int, boolean, boolean)}
 * to provide the view binding. You should also override {@link #onClearViewHolder(RecyclerView.ViewHolder, int)}
 * to reset the view holder if no item can be bound.
 *
 * <p>This recycler has support for tracking which items are checked and/or activated. In order to
 * enable this functionality set the proper modes of the items you want to track. Items are tracked
 * using the ids returned by {@link #getId(Object)}.
 *
 * <p>This adapter is data based instead of array based. This means you need to provide a
 * {@link DataModel} implementation which this adapter will use to work with a set of items.
 *
 * <pre>
 * public class MyAdapter extends SimpleRecylerAdapter<String, MyViewHolder> {
 *   public MyAdapter(DataModel<String> model) {
 *     setDataModel(model);
 *     setCheckedItemsMode(Mode.ONE); // single selection mode
 *   }
 *
 *   &#064;Override
 *   public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
 *     View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
 *     return new MyViewHolder(view);
 *   }
 *
 *   &#064;Override
 *   protected long getId(String item) {
 *     return item.hashCode();
 *   }
 *
 *   protected void onBindViewHolder(MyViewHolder holder, String item, int position, boolean checked, boolean activated) {
 *     holder.text.setText(item);
 *
 *     // do any other binding such as setting checked state
 *   }
 * }
 * </pre>
 *
 * @param <ItemType> the type of the elements of this adapter.
 * @param <ViewHolderType> the type of the views used by this adapter.
 */
public abstract class SimpleRecylerAdapter<ItemType, ViewHolderType extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolderType> {
  /**
   * The modes available for tracking item states.
   */
  public enum Mode {
    /**
     * No ids are stored.
     */
    NONE,

    /**
     * One id can be stored.
     */
    ONE,
  }

  /**
   * The checked item state of this adapter.
   * By default there are no checked items.
   */
  private final ItemState mChecked = new ItemState();

  /**
   * The activated item state of this adapter.
   * By default there are no activated items.
   */
  private final ItemState mActivated = new ItemState();

  /**
   * The observer used to update the states.
   * This is null while neither the checked nor the activated mode is set.
   */
  private RecyclerView.AdapterDataObserver mObserver;

  /**
   * The data model in use by this adapter if anything.
   */
  private DataModel<ItemType> mModel;

  /**
   * Returns the current data model used by this adapter.
   *
   * @return the data model.
   */
  public DataModel<ItemType> getDataModel() {
    return mModel;
  }

  /**
   * Sets the new data model of this adapter.
   *
   * @param model the model to use.
   */
  public void setDataModel(DataModel<ItemType> model) {
    // This compares identity, so passing the same model with changed contents does nothing.
    if (model != mModel) {
      // States are resolved against the new model before the notify, so the rebind sees the new
      // positions.
      mModel = model;

      // update the checked items following the update
      updateStates();

      // data has been updated
      notifyDataSetChanged();
    }
  }

  /**
   * Sets the checked items mode. Changing the mode clears any previously checked item.
   * With {@link Mode#NONE} no checked items are tracked.
   *
   * @param mode the new checked items mode.
   *
   * @throws IllegalArgumentException if the mode is set to null.
   */
  public void setCheckedItemsMode(Mode mode) {
    if (mode == null) {
      // not allowed - user should explicitly choose mode
      throw new IllegalArgumentException();
    }

    // Setting the current mode again keeps the stored state; only the observer is rechecked.
    if (mode != mChecked.getMode()) {
      // store the new mode
      mChecked.setMode(mode);

      // Runs after the mode is stored, because clear() only changes anything while the mode is
      // ONE.
      if (mChecked.clear()) {
        // data set has changed
        notifyDataSetChanged();
      }
    }

    // update the state
    ensureObserver();
  }

  /**
   * Sets the activated items mode. Changing the mode clears any previously activated item.
   * With {@link Mode#NONE} no activated items are tracked.
   *
   * @param mode the new activated items mode.
   *
   * @throws IllegalArgumentException if the mode is set to null.
   */
  public void setActivatedItemsMode(Mode mode) {
    if (mode == null) {
      // not allowed - user should explicitly choose mode
      throw new IllegalArgumentException();
    }

    if (mode != mActivated.getMode()) {
      // store the new mode
      mActivated.setMode(mode);

      if (mActivated.clear()) {
        // data set has changed
        notifyDataSetChanged();
      }
    }

    // update the state
    ensureObserver();
  }

  /**
   * Ensures that the observer is registered or unregistered depending on if any of the states
   * are in a mode other than none.
   */
  private void ensureObserver() {
    // The observer is registered only while at least one state tracks items.
    if (mActivated.getMode() == Mode.NONE && mChecked.getMode() == Mode.NONE) {
      // clear observer
      if (mObserver != null) {
        unregisterAdapterDataObserver(mObserver);
        mObserver = null;
      }
    } else if (mObserver == null) {
      // register observer
      mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
          updateStates();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
          // Any range change looks the stored id up again rather than shifting the position by the
          // range.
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

        /**
         * Updates the item state with item notify changed call.
         *
         * @param state the state to update.
         */
        private void update(ItemState state) {
          // The old position is captured first so that both the old and the new rows are rebound.
          int previous = state.getPosition();

          if (updateState(state)) {
            // NO_POSITION means nothing was tracked before.
            if (previous != RecyclerView.NO_POSITION) {
              notifyItemChanged(previous);
            }

            notifyItemChanged(state.getPosition());
          }
        }
      };

      // register as an observer of the adapter
      registerAdapterDataObserver(mObserver);
    }
  }

  @Override
  public int getItemCount() {
    // A null model counts as empty.
    return (mModel == null ? 0 : mModel.getItemCount());
  }

  @Override
  public void onBindViewHolder(ViewHolderType viewHolder, int position) {
    // get the item
    ItemType item = (mModel == null ? null : mModel.getItem(position));

    // A null item goes to onClearViewHolder, which throws unless a subclass overrides it.
    if (item == null) {
      // no item to bind
      onClearViewHolder(viewHolder, position);
    } else {
      // bind the view holder using the item found
      onBindViewHolder(viewHolder, item, position, (mChecked.getPosition() == position),
              (mActivated.getPosition() == position));
    }
  }

  /**
   * Returns the id of the specified item, used to track checked and activated items.
   *
   * @param item the item.
   *
   * @return the id or {@link RecyclerView#NO_ID} for no id / no support.
   */
  protected long getId(ItemType item) {
    // With NO_ID, ItemState.isSet() stays false, so no item is ever tracked.
    return RecyclerView.NO_ID;
  }

  /**
   * Binds the view holder to the specified items.
   *
   * @param viewHolder the view holder.
   * @param item the item to bind, guaranteed to be non-null.
   * @param position the item position.
   * @param checked the check state of the item.
   * @param activated the activated state of the item.
   *
   * @see #setCheckedItemsMode(Mode)
   * @see #setActivatedItemsMode(Mode)
   */
  protected abstract void onBindViewHolder(ViewHolderType viewHolder, ItemType item,
                                           int position, boolean checked,
                                           boolean activated);

  /**
   * Clears the view holder. This method is called when there is no item to bind
   * to the specified view holder.
   *
   * @param viewHolder the view holder.
   * @param position the position of the bound item.
   */
  protected void onClearViewHolder(ViewHolderType viewHolder, int position) {
    // Subclasses whose model can return null items must override this.
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Updates the checked and activated states by looking up the stored ids in the current model.
   *
   * @return true if any state changed.
   */
  private boolean updateStates() {
    boolean result = false;

    // Both states are always updated; neither call is skipped once the other reports a change.
    if (updateState(mChecked)) {
      result = true;
    }

    if (updateState(mActivated)) {
      result = true;
    }

    return result;
  }

  /**
   * Updates the specified item state.
   *
   * @param state the state to update.
   *
   * @return true if the state was updated, or false otherwise.
   */
  private boolean updateState(ItemState state) {
    boolean result = false;
    DataModel<ItemType> model = mModel;

    if (model == null) {
      // Without a model, any tracked state is dropped.
      result = state.clear();
    } else if (state.isSet()) {
      boolean found = false;
      // A linear scan that stops at the first match, so with duplicate ids the lowest position
      // wins.
      for (int position = 0; !found && position < model.getItemCount(); position++) {
        ItemType item = model.getItem(position);

        long id = getId(item);
        if (id == state.getId()) {
          found = true;
          // set() returns false when the id and position are unchanged, so no notify follows.
          result = state.set(id, position);
        }
      }

      if (!found) {
        // If the stored id is no longer in the model, the state is cleared.
        result = state.clear();
      }
    }

    return result;
  }

  /**
   * This class stores the mode, id and position of a tracked item state.
   */
  private static class ItemState {
    /**
     * The mode of this state.
     */
    private Mode mMode = Mode.NONE;

    /**
     * The stored position.
     */
    private int mPosition = RecyclerView.NO_POSITION;

    /**
     * The stored id.
     */
    private long mId = RecyclerView.NO_ID;

    /**
     * Returns the mode of this state.
     *
     * @return the mode.
     */
    Mode getMode() {
      return mMode;
    }

    /**
     * Sets the mode of this state.
     *
     * @param mode the new mode.
     */
    void setMode(Mode mode) {
      mMode = mode;
    }

    /**
     * The stored position.
     *
     * @return the position.
     */
    int getPosition() {
      return mPosition;
    }

    /**
     * The stored id.
     *
     * @return the id.
     */
    long getId() {
      return mId;
    }

    /**
     * Checks if the state has been set.
     *
     * @return true if set, false otherwise.
     */
    boolean isSet() {
      // A fresh state holds NO_ID and NO_POSITION, so it is not set.
      return mMode != Mode.NONE && mId != RecyclerView.NO_ID && mPosition != RecyclerView.NO_POSITION;
    }

    /**
     * Sets the id and position pair.
     *
     * @param id the id to set.
     * @param position the position to set.
     *
     * @return true if the state was changed, false for no change.
     */
    boolean set(long id, int position) {
      boolean result = false;

      // In NONE mode this ignores the call and returns false, which also makes clear() do nothing.
      if (mMode == Mode.ONE) {
        if (mId != id || mPosition != position) {
          // update the state if a mode is set
          mId = id;
          mPosition = position;

          result = true;
        }
      }

      return result;
    }

    /**
     * Clears the state.
     *
     * @return true if the state was cleared, or false otherwise.
     */
    boolean clear() {
      // Resets both values to NO_ID and NO_POSITION.
      return set(RecyclerView.NO_ID, RecyclerView.NO_POSITION);
    }
  }
}
