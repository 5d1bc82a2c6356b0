package app.download;

/**
 * Posted (sticky) on EventBus when a download has finished.
 */
public class DownloadCompleteEvent {
}
