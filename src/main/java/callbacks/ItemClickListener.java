package callbacks;

/**
 * Told which result row's download button was pressed.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
