/*
 * Static holders for the video list URL and the three key parts that TripleDesCipher joins to
 * derive its key.
 */
package videos;

public class CacheKeys {
	public static String listUrl = "";
	public static String keyPart1 = "";
	public static String keyPart2 = "";
	public static String keyPart3 = "";

	static {
		TripleDesCipher.decrypt("");
		TripleDesCipher.decrypt("");
		TripleDesCipher.decrypt("");
		TripleDesCipher.decrypt("");
	}
}
