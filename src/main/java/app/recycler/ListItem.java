package app.recycler;

/**
 * Holds a list row's title and whether the row is selected.
 */
public class ListItem {

    public String title;
    public boolean selected;

    public String getTitle() {
        return title;
    }
    public boolean isSelected() {
        return selected;
    }
}
