package com.velnenor.runtimeskinning.picker.util;

/**
 * Model for items (type {@code T}).
 */
public interface DataModel<T> {

    /**
     * @return the number of items in the model.
     */
    public int getItemCount();

    /**
     * @param position the position or index of the item to return.
     * @return an item from its position in the model.
     */
    public T getItem(int position);


    /**
     * Removes an item at a position.
     * @param position the position or index to remove an item from.
     * @return the removed item.
     */
    public T removeItem(int position);

    /**
     * Returns the position/index of an item.
     * @param item the item to find the position of.
     * @return the items position or index in the model, -1 if the item cannot be found.
     */
    public int getPosition(T item);

    /**
     * @return the selected item, null if nothing is currently selected.
     */
    public T getSelectedItem();

    /**
     * Resets the model.
     */
    public void clear();
}
