package listeners;

/**
 * The search screen's name for callbacks.PlaybackController.
 */
public interface PlaybackController extends callbacks.PlaybackController {
}
