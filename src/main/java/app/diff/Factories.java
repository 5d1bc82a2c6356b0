package app.diff;

import java.util.Objects;

import app.items.Item;

class Factories {

    static class DefaultHolder {
        /** A differ that takes two items as the same, in identity and in content, when they are equal. */
        static ItemDiffer getDefault() {
            return new ItemDiffer() {
                @Override
                public boolean areItemsSame(Item oldItem, Item newItem) {
                    return Objects.equals(oldItem, newItem);
                }

                @Override
                public boolean areContentsSame(Item oldItem, Item newItem) {
                    return Objects.equals(oldItem, newItem);
                }
            };
        }
    }
}
