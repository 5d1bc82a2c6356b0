package ads.webview;

/**
 * Starter of a LoadTask: the spot whose page the task fetches.
 */
public abstract class TaskOwner {

	public AdSpot spot;
}
