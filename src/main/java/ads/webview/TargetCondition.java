/*
 * Base for targeting conditions: subclasses gather child results and combine folds them by
 * operator and negation, caching the outcome in result.
 */
package ads.webview;

import java.util.List;

public abstract class TargetCondition {

	public String operator;
	public Boolean negated;
	public Boolean result;
	
	public TargetCondition() {
		this.operator = null;
		this.negated = null;
		this.result = null;
	}
	
	public abstract Boolean evaluate();
	
	/**
	 * AND with [true, false] gives false; any other operator acts as OR and gives true. A single
	 * element passes through, and an empty list yields false without applying negated.
	 */
	public final Boolean combine(List< Boolean > combined) {
		Boolean result;
		if (combined.size() > 1) {
			if (operator.equals("AND")) {
				result = !combined.contains(Boolean.FALSE);
			} else {
				result = combined.contains(Boolean.TRUE);
			}
		} else if (combined.size() == 1) {
			result = combined.get(0);
		} else {
			return this.result = Boolean.FALSE;
		}
		this.result = result;
		if (negated) {
			this.result = !this.result;
		}

		return this.result;
	}
	
}
