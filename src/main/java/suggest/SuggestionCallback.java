package suggest;

import java.util.ArrayList;

/**
 * Gets the fetched suggestions, or null when the fetch failed.
 */
public interface SuggestionCallback {
    void onSuggestionsLoaded(ArrayList<String> list);
}
