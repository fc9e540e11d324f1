/*
 * Collects a full-battery profile on one screen and applies it when the floating button is
 * pressed. initializeControls creates a fresh SettingsAndLevels and wires two spinners and four
 * switches, so each selection or toggle writes straight into that shared object; nothing is loaded
 * from storage first. The button's handler passes the gathered object to runAllSettings, opens
 * MainActivity and finishes this screen. The expected order is therefore to pick values first and
 * press the button last.
 */
package com.belredor.autobatterysaver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.model.SettingsAndLevels;
import com.belredor.autobatterysaver.util.SpinnerValues;

public class FullBatterySettingsActivity extends AppCompatActivity {

    /**
     * The one object that every control listener writes into and that the button later applies. It
     * is created in initializeControls, which onCreate calls before any listener or the button can
     * fire.
     */
    private SettingsAndLevels settingsAndLevels;

    private Spinner mSpinFullScreenBrightness;
    private Spinner mSpinFullScreenTimeout;
    private Switch mSwitchFullBluetooth;
    private Switch mSwitchFullHaptic;
    private Switch mSwitchFullVibrate;
    private Switch mSwitchFullWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_battery_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initializeControls();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Applies everything gathered so far in one call. If it throws, the error is
                    // logged, the navigation lines below are skipped, and the screen stays open.
                    settingsAndLevels.runAllSettings(FullBatterySettingsActivity.this);
                    Intent intent = new Intent(FullBatterySettingsActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                } catch (Exception e) {
                    Log.e("errorFullBatActivRunSet", e.getMessage());
                }
            }
        });

    }

    private void initializeControls () {
        settingsAndLevels = new SettingsAndLevels();

        mSpinFullScreenBrightness = findViewById(R.id.spinnerFullScreenBrightness);
        // Each key is the label's percent of 255, rounded; for example 30% gives 0.3 × 255 = 76.5,
        // stored as 77. The leading prompt entry reuses the 10% key, 26, so if the prompt is the
        // reported selection, the lowest brightness is recorded with position 0.
        ArrayAdapter<SpinnerValues> spinnerArrayAdapter = new ArrayAdapter<SpinnerValues>(
                this,
                R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[] {
                        new SpinnerValues(26, "Select a Value: "),
                        new SpinnerValues(26, "10%"),
                        new SpinnerValues(51, "20%"),
                        new SpinnerValues(77, "30%"),
                        new SpinnerValues(102, "40%"),
                        new SpinnerValues(128, "50%"),
                        new SpinnerValues(153, "60%"),
                        new SpinnerValues(179, "70%"),
                        new SpinnerValues(204, "80%"),
                        new SpinnerValues(230, "90%"),
                        new SpinnerValues(255, "100%")
                });
        mSpinFullScreenBrightness.setPrompt("Select screen brightness:");
        mSpinFullScreenBrightness.setAdapter(spinnerArrayAdapter);
        mSpinFullScreenBrightness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the item through the spinner rather than through the position argument;
                // both point to the same selection here. The key and the list position are stored
                // separately on the shared object.
                SpinnerValues sv = (SpinnerValues)mSpinFullScreenBrightness.getSelectedItem();
                settingsAndLevels.setScreenBrightnessLevel(sv.getKey());
                settingsAndLevels.setScreenBrightnessIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinFullScreenTimeout = findViewById(R.id.spinnerFullScreenTimeout);
        // Each key is the label's duration in milliseconds; for example 5 minutes is 5 × 60 × 1000
        // = 300000. The prompt entry at position 0 carries its own key, which differs from every
        // listed duration.
        ArrayAdapter<SpinnerValues> spinnerArrayAdapterTimeout = new ArrayAdapter<SpinnerValues>(
                this,
                R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[] { // values in milliseconds
                        new SpinnerValues(999999999, "Select a Value: "),
                        new SpinnerValues(15000, "15 Seconds"),
                        new SpinnerValues(20000, "20 Seconds"),
                        new SpinnerValues(30000, "30 Seconds"),
                        new SpinnerValues(60000, "60 Seconds"),
                        new SpinnerValues(300000, "5 Minutes"),
                        new SpinnerValues(600000, "10 Minutes"),
                        new SpinnerValues(900000, "15 Minutes"),
                        new SpinnerValues(1800000, "30 Minutes")
                });
        mSpinFullScreenTimeout.setPrompt("Select screen timeout:");
        mSpinFullScreenTimeout.setAdapter(spinnerArrayAdapterTimeout);
        mSpinFullScreenTimeout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // As with brightness, both the chosen key and its position reach the shared object
                // on each selection.
                SpinnerValues sv = (SpinnerValues)mSpinFullScreenTimeout.getSelectedItem();
                settingsAndLevels.setScreenTimeoutLevel(sv.getKey());
                settingsAndLevels.setScreenTimeoutIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSwitchFullBluetooth = findViewById(R.id.switchFullBluetooth);
        // Switch listeners fire only when the checked state changes, so a switch left untouched
        // makes no setter call before the button applies the settings.
        mSwitchFullBluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsAndLevels.setBTOnOff(isChecked);
            }
        });

        mSwitchFullHaptic = findViewById(R.id.switchFullHepticFB);
        mSwitchFullHaptic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsAndLevels.setHapticOnOff(isChecked);
            }
        });

        mSwitchFullVibrate = findViewById(R.id.switchFullVibrate);
        mSwitchFullVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                settingsAndLevels.setVibrateOnOff(isChecked);
            }
        });

        mSwitchFullWifi = findViewById(R.id.switchFullWiFi);
        mSwitchFullWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedState) {
                settingsAndLevels.setWiFiOnOff(checkedState);
            }
        });

    }

}
