package timerstate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the sleep timer runs, kept in SharedPreferences so TimerActivity and TimerService share it.
 */
public class TimerStore {

    public final SharedPreferences prefs;

    public TimerStore(Context context) {
        prefs = context.getSharedPreferences("timer", Context.MODE_PRIVATE);
    }

    public boolean isRunning() {
        return prefs.getBoolean("running", false);
    }

    public void setRunning(boolean running) {
        prefs.edit().putBoolean("running", running).apply();
    }
}
