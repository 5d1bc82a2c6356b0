package ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The local extras of a TopOn native request: none are needed.
 */
public class AdExtras {
    public static Map<String, Object> buildLocalExtra(Context context) {
        return new HashMap<>();
    }
}
