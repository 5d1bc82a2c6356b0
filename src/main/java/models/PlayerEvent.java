package models;

/**
 * MusicPlayer's name for model.PlaybackEvent (EventBus hands it to PlaybackEvent subscribers).
 */
public class PlayerEvent extends model.PlaybackEvent {
    public PlayerEvent(int state) {
        super(state);
    }
}
