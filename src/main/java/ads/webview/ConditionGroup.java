/*
 * Builds a tree of targeting conditions from JSON and evaluates it. parseCondition turns an object
 * with a conditions array into a ConditionGroup and recurses into each entry. An object with
 * conditionDetails becomes a ConditionDetailGroup: its detail values are computed at once, it is
 * attached to the parent, and the call returns null. evaluate walks the children depth first and
 * folds their results with the inherited combine. Any JSON format error is logged and rethrown as
 * an SdkException.
 */
package ads.webview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.imobile.sdkads.android.FailNotificationReason;

public final class ConditionGroup extends TargetCondition {

	/**
	 * parent is used only for the conditionDetails case, where the detail group is added to it; an
	 * object with neither key returns null and adds nothing.
	 */
	public static ConditionGroup parseCondition(JSONObject condition, ConditionGroup parent) throws SdkException {
		try {
			if (condition.has("conditions")) {
				ConditionGroup group = new ConditionGroup();
				group.operator = condition.getString("operator");
				group.negated = condition.getBoolean("not");
				JSONArray conditions = condition.getJSONArray("conditions");
				for (int i = 0; i < conditions.length(); i++) {
					TargetCondition conditionChild = ConditionGroup.parseCondition(conditions.getJSONObject(i), group);
					// A null return means the child was a detail group that the recursive call
					// already attached to group, so skipping it keeps null entries out of
					// children.
					if (conditionChild != null) {
						group.addChild(conditionChild);
					}
				}
				return group;
			} else if (condition.has("conditionDetails")) {
				ConditionDetailGroup detailGroup = new ConditionDetailGroup();
				detailGroup.operator = condition.getString("operator");
				detailGroup.negated = condition.getBoolean("not");
				
				JSONArray detailsJsonArray = condition.getJSONArray("conditionDetails");
				for (int j = 0; j < detailsJsonArray.length(); j++) {
					ConditionDetail targetConditionDetail = new ConditionDetail();
					JSONObject detailJson = detailsJsonArray.getJSONObject(j);
					// check condition for supported type
					targetConditionDetail.value = false;
					// A type with no case here keeps the default false before the contain and
					// action adjustments below.
					switch (detailJson.getInt("")) {
					case 1:
						AdPageJson.refresh();
						detailJson.getString("");
						targetConditionDetail.value = AdPageJson.check();
						break;
					case 2:
						detailJson.getString("");
						targetConditionDetail.value = AdPageJson.verify();
						break;
					}
					// set value: if flip operation occurs, flip logic also needs to be applied.
					targetConditionDetail.value = targetConditionDetail.value && detailJson.getBoolean("contain") || targetConditionDetail.value == detailJson.getBoolean("contain");
					// A false action inverts the result once more, so the stored value is (v ==
					// contain) == action.
					if (!detailJson.getBoolean("action")) {
						targetConditionDetail.value = !targetConditionDetail.value;
					}
					detailGroup.addDetail(targetConditionDetail);
				}
				parent.addChild(detailGroup);
			}
		} catch (JSONException e) {
			e.getMessage();
			AdLog.logForced("Ad targeting condition format error.", "parse");
			// Any JSONException, including a missing key in a nested entry, aborts the whole parse
			// with the RESPONSE reason.
			throw new SdkException(FailNotificationReason.RESPONSE);
		}
		return null;
	}

	public ArrayList< TargetCondition > children = new ArrayList< >();

	@Override
	public final Boolean evaluate() {
		// Every child is evaluated before combining, so each child's result field is refreshed
		// even when the outcome is already decided.
		List< Boolean > combined = new ArrayList< Boolean >();
		for (TargetCondition child : children) {
			combined.add(child.evaluate());
		}
		return combine(combined);
	}

	public final void addChild(TargetCondition child) {
		children.add(child);
	}

}
