package app.items;

/**
 * An entry of a list, as ItemDiffer compares it.
 */
public interface Item {
}
