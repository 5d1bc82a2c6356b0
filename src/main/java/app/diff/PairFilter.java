/*
 * Declares a yes-or-no test over an old and new row pair.
 */
package app.diff;

import app.items.Row;

public interface PairFilter {
    boolean accept(Row oldRow, Row newRow);
}
