/*
 * Checks, with a two-constant enum as the items, that ItemDiffer.DEFAULT reports equal items as
 * the same in both identity and content, and unequal items as different in both.
 */
package app.diff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.items.Item;

public class ItemDifferTest {
    enum Song implements Item { A, B }

    @Test
    public void defaultDifferComparesWithEquals() {
        assertTrue(ItemDiffer.DEFAULT.areItemsSame(Song.A, Song.A));
        assertTrue(ItemDiffer.DEFAULT.areContentsSame(Song.A, Song.A));
        assertFalse(ItemDiffer.DEFAULT.areItemsSame(Song.A, Song.B));
        assertFalse(ItemDiffer.DEFAULT.areContentsSame(Song.A, Song.B));
    }
}
