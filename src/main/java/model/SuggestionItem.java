package model;

import java.util.Objects;

/**
 * One row of the suggestion list: a past query (type 1) or a fetched suggestion (type 2). Rows are
 * equal when their texts are, so a suggestion already listed from history is skipped.
 */
public class SuggestionItem {
    private String text;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SuggestionItem && Objects.equals(text, ((SuggestionItem) o).text);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(text);
    }
}
