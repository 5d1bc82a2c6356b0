package listeners;

/**
 * The search screen's name for callbacks.ItemClickListener.
 */
public interface ItemClickListener extends callbacks.ItemClickListener {
}
