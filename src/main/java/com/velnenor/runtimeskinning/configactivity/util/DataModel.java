package com.velnenor.runtimeskinning.configactivity.util;

/**
 * Provides access to a list of items and the currently selected one.
 *
 * @param <T> the type of data this model will return
 */
public interface DataModel<T> {
    /**
     * @return the T object at the position requested.
     */
    T getItem(int pos);

    /**
     * @return int the current number of items.
     */
    int getItemCount();

    /**
     * Locates an item in the DataModel and returns its position.
     *
     * @param item the item to search for and return the position of.
     * @return the int position of item.
     */
    int getPosition(T item);

    /**
     * Removes the item at {@code position}.
     *
     * @param position the location of the item to remove.
     * @return the item removed.
     */
    T removeItem(int position);

    /**
     * Empties the DataModel.
     */
    void clear();

    /**
     * Enables the retrieval of the currently selected item.
     *
     * @return the currently selected item.
     */
    T getSelectedItem();
}
