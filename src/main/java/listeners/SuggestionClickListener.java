package listeners;

/**
 * Taps on a suggestion row: its fill arrow (onSuggestionClick) or its text (onHistoryClick).
 */
public interface SuggestionClickListener {
    void onSuggestionClick(int position);

    void onHistoryClick(int position);
}
