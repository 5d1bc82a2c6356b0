/*
 * Declares identity and content checks for old and new items, a row matcher, and a shared default
 * instance.
 */
package app.diff;

import app.items.Item;
import app.items.Row;

public interface ItemDiffer {
    boolean areItemsSame(Item oldItem, Item newItem);
    boolean areContentsSame(Item oldItem, Item newItem);

    interface PairMatcher {
        boolean matches(Row oldRow, Row newRow);
    }

    ItemDiffer DEFAULT = Factories.DefaultHolder.getDefault();
}
