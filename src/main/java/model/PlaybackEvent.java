package model;

/**
 * A preview player state change: 1 prepared, 2 completed. models.PlayerEvent is another name for it.
 */
public class PlaybackEvent {
    private final int state;

    public PlaybackEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
