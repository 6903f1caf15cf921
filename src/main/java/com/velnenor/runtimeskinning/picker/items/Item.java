package com.velnenor.runtimeskinning.picker.items;

/**
 * @hide
 *
 * Common interface shared by the several different kinds of items
 * used in the picker
 */
public interface Item {

    /**
     * Different kinds of types that can be found in a manager
     */
    enum ItemType {
        /**
         * Declaration order fixes the ordinals used in ids and by valueOf(int), so reordering
         * changes both.
         */
        SKIN,
        SEPARATOR,
        STORE_FRONT_HINT,
        BANNER,
        SELECTED;

        /**
         * Maps an ordinal back to its constant. A value outside 0..4 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ItemType valueOf(final int ordinal) {
            return ItemType.values()[ordinal];
        }
    }

    /**
     * The source of the item.
     */
    enum SourceType {
        /**
         * NameAndTypeComparator sorts sources in reverse of this order, and ids embed these
         * ordinals.
         */
        SYSTEM,
        DOWNLOADED,
        CREATED
    }

    /**
     * Returns the name of this item.
     * <p>
     * The name might not be suitable for the current locale.
     * </p>
     *
     * @return The name of this item
     */
    String getName();

    /**
     * Returns the id of this item. The id will not be the same across reboots
     * and updates.
     * An item's id is guaranteed to be unique, but no guarantees are provided
     * about the number series.
     *
     * @return The item's id
     */
    long getId();

    /**
     * Returns the type of this item.
     * <p>
     * The type will be one fo the following ones
     * <li/> Skin
     * <li/> Separator
     * <li/> StoreFrontHint
     * <li/> Banner
     * <li/> Selected
     * </p>
     *
     * @return The type of this item
     */
    ItemType getType();

    /**
     * Returns the source of this item.
     * <p>
     * The source will be one fo the following ones
     * <li/> System
     * <li/> Downloaded
     * <li/> Created
     * </p>
     *
     * @return The source of this item
     */
    SourceType getSource();

    /**
     * Returns <code>true</code> if this is the default item.
     * <p>
     * Each source type should have one item that is
     * <li/> the default
     * <li/> always available
     * </p>
     *
     * @return true if this is the default item, false otherwise
     */
    boolean isDefault();
}
