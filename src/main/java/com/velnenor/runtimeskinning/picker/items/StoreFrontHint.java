package com.velnenor.runtimeskinning.picker.items;

/**
 * Item that marks the end of the downloaded skins and is used as a catch all item to drive user
 * actions like "Get more skins".
 *
 */
public class StoreFrontHint extends AbstractItem {

    /**
     * The Singleton instance of this class.
     */
    public static final StoreFrontHint INSTANCE = new StoreFrontHint();

    private StoreFrontHint() {
        // The item has no name and is counted with the downloaded source, so the comparator places
        // it among downloaded items.
        super(null, ItemType.STORE_FRONT_HINT, SourceType.DOWNLOADED);
    }

    @Override
    public boolean equals(Object o) {
        // All instances are equal, and hashCode returns a constant to match.
        return o instanceof StoreFrontHint;
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
