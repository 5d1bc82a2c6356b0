/*
 * Sleep-timer screen that lets the user pick 30, 60, 90 or 120 minutes, or a custom number, and
 * runs the countdown in TimerService. Every start goes through startTimer, which checks the
 * switch, sends the time in milliseconds to the service and marks the TimerStore as running. The
 * service broadcasts the time left each second, and the receiver shows it. A 0 unchecks the
 * switch, whose listener then clears the presets, marks the store stopped and stops the service.
 * The running flag in TimerStore lets the screen restore its switch on resume without starting a
 * new countdown.
 */
package com.renvavo.vanillamusicdownload.timer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.common.AppUtils;
import com.renvavo.vanillamusicdownload.R;
import com.renvavo.vanillamusicdownload.base.BaseActivity;
import timerstate.TimerStore;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class TimerActivity extends BaseActivity implements View.OnClickListener {

    public ImageView closeButton;
    public TextView statusText;
    public TextView countdownText;
    public RadioButton radio120Min;
    public RadioButton radio90Min;
    public RadioButton radio60Min;
    public RadioButton radio30Min;
    public RelativeLayout layout30Min;
    public RelativeLayout layout60Min;
    public RelativeLayout layout90Min;
    public RelativeLayout layout120Min;
    public RelativeLayout customLayout;
    public Switch timerSwitch;

    public List<RadioButton> radioButtons;
    public TimerStore timerStore;

    /**
     * True once a preset was tapped, so the switch listener does not also start the 60-minute
     * default; reset when the switch goes off.
     */
    public boolean presetSelected;
    /**
     * Last custom time in minutes, 0 until one is entered; it is not reset when the switch goes
     * off, so a later switch-on reuses it.
     */
    public int minutes;
    /**
     * Set only around the setChecked call in onResume, so the switch listener does not restart a
     * countdown that is already running.
     */
    public boolean restoringState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        timerStore = new TimerStore(this);

        closeButton = findViewById(R.id.btn_close);
        timerSwitch = findViewById(R.id.timer_switch);
        statusText = findViewById(R.id.tv_status);
        countdownText = findViewById(R.id.tv_countdown);

        radio30Min = findViewById(R.id.radio_30min);
        radio60Min = findViewById(R.id.radio_60min);
        radio90Min = findViewById(R.id.radio_90min);
        radio120Min = findViewById(R.id.radio_120min);

        layout30Min = findViewById(R.id.layout_30min);
        layout60Min = findViewById(R.id.layout_60min);
        layout90Min = findViewById(R.id.layout_90min);
        layout120Min = findViewById(R.id.layout_120min);
        customLayout = findViewById(R.id.layout_custom);

        closeButton.setOnClickListener(this);
        radio30Min.setOnClickListener(this);
        radio60Min.setOnClickListener(this);
        radio90Min.setOnClickListener(this);
        radio120Min.setOnClickListener(this);
        layout30Min.setOnClickListener(this);
        layout60Min.setOnClickListener(this);
        layout90Min.setOnClickListener(this);
        layout120Min.setOnClickListener(this);
        customLayout.setOnClickListener(this);

        initTimerControls();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException when the receiver
            // is not registered.
            unregisterReceiver(countdownReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so updates sent while the screen is hidden are dropped
        // and the next broadcast after resume refills the countdown text.
        registerReceiver(countdownReceiver, new IntentFilter("countdown_timer"));

        if (timerStore.isRunning()) {
            countdownText.setVisibility(View.VISIBLE);
            restoringState = true;
            timerSwitch.setChecked(true);
            restoringState = false;
        }
        statusText.setText(timerStore.isRunning() ? getString(R.string.alarm_is_on) : getString(R.string.alarm_is_off));
    }

    // An index outside the list clears every button.
    public final void checkRadioButton(int index) {
        // Example: index 1 checks the 60-minute button and unchecks the other three.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (i == index) {
                radioButtons.get(i).setChecked(true);
            } else {
                radioButtons.get(i).setChecked(false);
            }
        }
    }

    public final void startTimer(int minutes) {
        try {
            countdownText.setVisibility(View.VISIBLE);
            // If the switch was off, this fires its listener first. Example: after a custom 45 the
            // switch was turned off, then 30 is tapped; the listener starts 45, then the
            // startService below sends 30, and the service cancels the 45 countdown, so 30 wins.
            timerSwitch.setChecked(true);

            Intent intent = new Intent(this, TimerService.class);
            // Minutes become milliseconds for the service, for example 90 becomes 5,400,000.
            intent.putExtra("timeCount", minutes * 60 * 1000);
            startService(intent);
            // Persists the running state that onResume and TimerService.onDestroy read.
            timerStore.setRunning(true);
            statusText.setText(getString(R.string.alarm_is_on));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTimerControls() {
        // The order fixes the indexes checkRadioButton takes: 0 for 30 minutes up to 3 for 120.
        radioButtons = new ArrayList<>();
        radioButtons.add(radio30Min);
        radioButtons.add(radio60Min);
        radioButtons.add(radio90Min);
        radioButtons.add(radio120Min);

        timerSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Switch turned on with no preset and no custom time, so it defaults to 60 minutes;
            // startTimer's own setChecked(true) does not fire the listener again because the
            // switch is already on.
            if (isChecked && !presetSelected && minutes == 0 && !restoringState) {
                checkRadioButton(1);
                startTimer(60);
            }
            // A switch-on after a custom time was entered restarts that time; this also runs in
            // the nested call described in startTimer.
            if (isChecked && minutes > 0 && !restoringState) {
                startTimer(minutes);
            } else if (!isChecked) {
                presetSelected = false;
                countdownText.setVisibility(View.GONE);
                checkRadioButton(5);
                timerStore.setRunning(false);
                statusText.setText(getString(R.string.alarm_is_off));
                stopService(new Intent(this, TimerService.class));
            }
        });
    }

    public final void showCustomTimeDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer);

        final EditText input = dialog.findViewById(R.id.et_custom);
        TextView ok = dialog.findViewById(R.id.btn_set);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);

        input.requestFocus();
        // The keyboard is toggled for the focused field here, and both buttons hide it before the
        // dialog closes.
        AppUtils.toggleKeyboard(this);
        ok.setOnClickListener(v -> {
            String min = input.getText().toString().trim();
            // An empty entry only closes the dialog and leaves the timer as it was.
            if (!TextUtils.isEmpty(min)) {
                // Clears the presets because a custom time is in use. The field takes at most four
                // digits, so parseInt succeeds and the milliseconds fit in an int.
                checkRadioButton(5);
                minutes = Integer.parseInt(min);
                startTimer(minutes);
            }
            AppUtils.hideKeyboard(this, input);
            dialog.dismiss();

        });

        cancel.setOnClickListener(v -> {
            AppUtils.hideKeyboard(this, v);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.radio_30min:
            case R.id.layout_30min:
                // Set before startTimer so the switch listener that startTimer triggers skips the
                // 60-minute default.
                presetSelected = true;
                checkRadioButton(0);
                startTimer(30);
                break;
            case R.id.radio_60min:
            case R.id.layout_60min:
                presetSelected = true;
                checkRadioButton(1);
                startTimer(60);
                break;
            case R.id.radio_90min:
            case R.id.layout_90min:
                presetSelected = true;
                checkRadioButton(2);
                startTimer(90);
                break;
            case R.id.radio_120min:
            case R.id.layout_120min:
                presetSelected = true;
                checkRadioButton(3);
                startTimer(120);
                break;
            case R.id.layout_custom:
                showCustomTimeDialog();
                break;
        }
    }

    public final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive timer", intent.getLongExtra("countdown", 0) + "");
            long time = intent.getLongExtra("countdown", 0);
            // The service sends 0 from onFinish; unchecking the switch runs the listener's off
            // branch.
            if (time == 0) {
                timerSwitch.setChecked(false);
            } else {
                // Any other value is the milliseconds left, which arrive once per second.
                countdownText.setText(AppUtils.formatDuration(time));
            }
        }
    };
}
