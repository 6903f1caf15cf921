package com.velnenor.runtimeskinning.picker.items;

/**
 * Abstract base classes that keeps the information in all items.
 */
abstract class AbstractItem implements Item {

    private final String mName;
    private final ItemType mItemType;
    private final SourceType mSourceType;

    /**
     * The default constructor
     *
     * Does not cope with null input values (like what <code>name</code> should
     * be set to).
     *
     * @param name The name of this item, may be <code>null</code>.
     * @param itemType The type of this item, may not be <code>null</code>.
     * @param sourceType The source where this item is from, i.e. built in or downloaded,
     * may not be <code>null</code>.
     * @throws IllegalArgumentException if <code>itemType</code> or <code>sourceType</code>,
     * is <code>null</code>.
     */
    AbstractItem(String name, ItemType itemType, SourceType sourceType) {
        if (itemType == null || sourceType == null) {
            throw new IllegalArgumentException();
        }
        mName = name;
        mItemType = itemType;
        mSourceType = sourceType;
    }

    @Override
    public long getId() {
        // Item type ordinal in bits 0-7, source ordinal from bit 8. For example, SKIN (0) from
        // DOWNLOADED (1) gives 0 | 256 = 256. Items sharing both type and source therefore share
        // this id.
        return getType().ordinal() | (getSource().ordinal() << 8);
    }

    @Override
    public boolean isDefault() {
        // Subclasses override this. Only Skin can report true.
        return false;
    }

    @Override
    public ItemType getType() {
        return mItemType;
    }

    @Override
    public SourceType getSource() {
        return mSourceType;
    }

    @Override
    public String getName() {
        return mName;
    }
}
