package app.items;

/**
 * A row of a list, as PairFilter and ItemDiffer.PairMatcher pair them.
 */
public interface Row {
}
