/*
 * Concrete VideoErrorListener that adds no members; its methods come from its supertypes.
 */
package ad.webview;

public class DefaultAdsListener extends NoOpAdListener implements VideoErrorListener{

}
