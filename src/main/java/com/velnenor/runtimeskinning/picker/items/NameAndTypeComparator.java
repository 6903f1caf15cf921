package com.velnenor.runtimeskinning.picker.items;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * The default order by comparator, that orders a list in the following manner:
 * <ul>
 * <li/>Source type, i.e. user created before downloads, before system
 * <li/>Default items before others
 * <li/>Skin name after that
 * </ul>
 *
 * Names are internationalized automatically, which makes names in Swedish have
 * æ after w for instance .
 *
 * <p>
 * <b>Important : This comparator imposes orderings that are inconsistent with
 * equals.</b>
 * </p>
 */
public class NameAndTypeComparator implements Comparator<Item> {

    /**
     * Set to SECONDARY strength, so names differing only in case compare equal. This is why the
     * ordering can disagree with equals.
     */
    private final Collator mCollator;

    /**
     * Default constructor.
     *
     * Use the default locale when comparing strings.
     */
    public NameAndTypeComparator() {
        // Passing null selects the default locale's collator.
        this(null);
    }

    /**
     * Constructor that allows for a certain locale to be passed in.
     *
     * The locale is used when the strings are to be compared.
     *
     * @param locale A certain locale, if <code>null</code> the default locale is used.
     */
    public NameAndTypeComparator(Locale locale) {
        if (locale == null) {
            mCollator = Collator.getInstance();
        } else {
            mCollator = Collator.getInstance(locale);
        }
        /*
         * PRIMARY  Typically, this is used to denote differences between base characters (for example, "a" < "b"). It is the strongest difference.
         * SECONDARY  Accents in the characters are considered secondary differences (for example, "as" < "às" < "at").
         * TERTIARY   Upper and lower case differences in characters are distinguished at this strength level (for example, "ao" < "Ao" < "aò").
         */
        mCollator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(Item lhs, Item rhs) {
        // Fast checks first
        if (lhs == rhs) {
            // Includes case if both are null
            return 0;
        } else if (lhs == null) {
            // Null items sort before all non-null items.
            return -1;
        } else if (rhs == null) {
            return 1;
        }

        // Source type, Created before Downloaded, before System, always
        // (reverse of the enum declaration order)
        int diff = rhs.getSource().compareTo(lhs.getSource());
        // A nonzero result here already decides the order. Default status and name only break ties
        // within one source.
        if (diff != 0) {
            return diff;
        }
        // Then check default (i.e. keep those at the top of the list)
        boolean lhsDefault = lhs.isDefault();
        boolean rhsDefault = rhs.isDefault();
        // Within one source, the default item sorts first.
        if (lhsDefault != rhsDefault) {
            return lhsDefault ? -1 : 1;
        }

        // Fetch names
        String lhsName = lhs.getName();
        String rhsName = rhs.getName();

        // Then check if there was names
        if (lhsName == null) {
            // A missing name sorts before any present name, and two missing names compare equal.
            return (rhsName == null ? 0 : -1);
        } else if (rhsName == null){
            return 1;
        }

        // Use the collator for name comparison - respect locale
        return mCollator.compare(lhsName, rhsName);
    }
}
