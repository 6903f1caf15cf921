package com.velnenor.runtimeskinning.picker.items;

import android.content.Context;

import com.velnenor.runtimeskinning.picker.R;

/**
 * A separator, i.e. an item that marks the transition from one "list" to another.
 *
 * For instance: system provided skins, downloads and user created skins.
 *
 */
public class Separator extends AbstractItem {

    /**
     * Kept only for getOrder(). equals and hashCode ignore it.
     */
    private final int mOrder;

    /**
     * Creates a separator.
     *
     * @param context A reference to some context.
     * @param source The source of the skins represented by this separator.
     * @param order The order this separator has in the list of the underlaying
     * {@link RecyclerView.Adapter}, specifically the adapter used by
     * the {@link SkinPickerFragment}
     * @throws IllegalArgumentException if the <code>context</code> is null
     */
    public Separator(Context context,
            SourceType source, int order) {
        // getName runs before super, so a null context throws before any field is set.
        super(getName(context, source), ItemType.SEPARATOR, source);
        mOrder = order;
    }

    /**
     * Internal name getter method
     */
    private static String getName(Context context, SourceType source) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        final int nameId;
        // A null source throws NullPointerException at this switch, since Java cannot switch on a
        // null enum.
        switch (source) {
            case CREATED:
                nameId = R.string.skin_picker_adapter_user_created_section;
                break;
            case DOWNLOADED:
                nameId = R.string.skin_picker_adapter_downloaded_section;
                break;
            case SYSTEM:
                nameId = R.string.skin_picker_adapter_system_section;
                break;
            // Reached only by a SourceType constant with no section string listed above.
            default:
                throw new IllegalArgumentException("Invalid source type, " + source);
        }
        return context.getString(nameId);
    }

    /**
     * Returns the order of this separator in the list of {@link RecyclerView.Adapter}.
     *
     * @return the order of the separator.
     */
    public int getOrder() {
        return mOrder;
    }

    @Override
    public boolean equals(Object o) {
        // Separators are equal exactly when they share a source; the name and order are ignored.
        return (o instanceof Separator) && //Check type and let ordinal do the rest
                (getSource() == ((Separator) o).getSource());
    }

    @Override
    public int hashCode() {
        // Hashes the source alone, matching equals.
        return getSource().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '#' + getSource();
    }
}
