package ads.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaf of the targeting tree: its details' values combined by its operator.
 */
public final class ConditionDetailGroup extends TargetCondition {

	public ArrayList< ConditionDetail > details = new ArrayList< >();

	@Override
	public final Boolean evaluate() {
		List< Boolean > combined = new ArrayList< Boolean >();
		for (ConditionDetail detail : details) {
			combined.add(detail.value);
		}
		return combine(combined);
	}

	public final void addDetail(ConditionDetail detail) {
		details.add(detail);
	}
}
