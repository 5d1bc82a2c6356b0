/*
 * Holds one evaluated targeting detail result, which ConditionGroup's parser fills in.
 */
package ads.webview;

public final class ConditionDetail {

	public Boolean value;
	
}
