/*
 * Shows and edits the level-two battery settings: a master switch, a warning-level seek bar, four
 * feature switches and spinners for screen timeout and brightness. Each control's listener writes
 * straight into one SettingsAndLevels object built for level 2, so the model follows every edit.
 * onResume loads the stored values into that model and pushes them onto the controls, and onPause
 * saves the model back, so edits persist when the screen is left. The master switch decides
 * whether the other controls can be edited.
 */
package com.belredor.autobatterysaver.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.model.SettingsAndLevels;
import com.belredor.autobatterysaver.util.SpinnerValues;

/**
 * onResume relies on onCreateView having run first, since setControlsEnabled and setControlStates
 * dereference every control field and onCreateView assigns them all.
 */
public class SettingsLevelTwo extends Fragment {

    // Create a SettingsAndLevels object and pass in the level the preference will be under
    private SettingsAndLevels mSettings = new SettingsAndLevels(2);
    /**
     * Root of the inflated layout, returned to the fragment manager at the end of onCreateView.
     */
    private View view;
    private Switch mSwitchMasterOnOff;
    private SeekBar mSeekbarBatteryLevel;
    private TextView mtxtSeekValue;
    private Switch mSwitchWiFi;
    private Switch mSwitchBT;
    private Switch mSwitchHB;
    private Switch mSwitchVibrate;
    private Spinner mSpinnerScreenTimeout;
    private Spinner mSpinnerBrightness;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_level_two, container, false);

        // Battery Level SeekBar
        mSeekbarBatteryLevel = view.findViewById(R.id.seekbarBatteryLevel);
        mtxtSeekValue = view.findViewById(R.id.txtSeekbarProgress);

        // This listener is registered before the other controls are looked up; it only touches
        // mtxtSeekValue and mSettings, which already exist at this point.
        mSeekbarBatteryLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean boolFromUser) {
                // boolFromUser is ignored, so a programmatic setProgress from setControlStates
                // also relabels the bar and writes the same value back to the model; progress 15
                // becomes the text "15%" and warning level 15.
                String strProgress = String.valueOf(progress);
                strProgress += "%";
                mtxtSeekValue.setText(strProgress);
                mSettings.setBatteryWarningLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Setup the master On/Off Switch
        mSwitchMasterOnOff = view.findViewById(R.id.switchOnOff);
        // This listener uses the spinners and feature switches, which are only assigned further
        // down; that works because the checked state does not change until onResume calls
        // setChecked, after every field is set.
        mSwitchMasterOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mSettings.setMasterOnOff(isChecked);
                // Enables or disables the same seven controls as setControlsEnabled; a control
                // added to one list must be added to the other or the two paths will disagree.
                if (isChecked) {
                    mSeekbarBatteryLevel.setEnabled(true);
                    mSpinnerScreenTimeout.setEnabled(true);
                    mSpinnerBrightness.setEnabled(true);
                    mSwitchWiFi.setEnabled(true);
                    mSwitchBT.setEnabled(true);
                    mSwitchHB.setEnabled(true);
                    mSwitchVibrate.setEnabled(true);
                } else {
                    mSeekbarBatteryLevel.setEnabled(false);
                    mSpinnerScreenTimeout.setEnabled(false);
                    mSpinnerBrightness.setEnabled(false);
                    mSwitchWiFi.setEnabled(false);
                    mSwitchBT.setEnabled(false);
                    mSwitchHB.setEnabled(false);
                    mSwitchVibrate.setEnabled(false);
                }
            }
        });

        // Setup WiFi Switch
        mSwitchWiFi = view.findViewById(R.id.switchFullWiFi);
        // Each feature switch only records its state in the model; whether it can be changed is
        // decided by the master switch.
        mSwitchWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { mSettings.setWiFiOnOff(isChecked); }
        });

        // Setup Bluetooth Toggle Switch
        mSwitchBT = view.findViewById(R.id.switchFullBluetooth);
        mSwitchBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { mSettings.setBTOnOff(isChecked); }
        });

        // Setup the Haptic Feedback switch
        mSwitchHB = view.findViewById(R.id.switchFullHepticFB);
        mSwitchHB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { mSettings.setHapticOnOff(isChecked); }
        });

        // Setup the Vibrate Switch
        mSwitchVibrate = view.findViewById(R.id.switchVibrate);
        mSwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettings.setVibrateOnOff(isChecked);

            }
        });

        // Setup the Timeout Spinner
        mSpinnerScreenTimeout = view.findViewById(R.id.spinnerScreenTimeout);

        // Populate ArrayAdapter with labels and values for display in spinner with keys
        // SpinnerValues holds both the Integer key and the display Title
        ArrayAdapter<SpinnerValues> spinnerArrayAdapterTimeout = new ArrayAdapter<>(
                getContext(),
                android.support.design.R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[]{
                        new SpinnerValues(999999999, "Select a Value: "),
                        new SpinnerValues(15000, "15 Seconds"),
                        new SpinnerValues(20000, "20 Seconds"),
                        new SpinnerValues(30000, "30 Seconds"),
                        new SpinnerValues(60000, "60 Seconds"),
                        new SpinnerValues(300000, "5 Minutes"),
                        new SpinnerValues(600000, "10 Minutes"),
                        new SpinnerValues(900000, "15 Minutes"),
                        new SpinnerValues(1800000, "30 Minutes")

                }
        );

        // Configure the Timeout spinner settings
        mSpinnerScreenTimeout.setPrompt("Select screen timeout:");
        // Positions in the adapter match the array order, so the index saved with
        // setScreenTimeoutIndex selects the same entry on restore; keys are milliseconds per their
        // labels, e.g. position 3 has key 30000, "30 Seconds".
        mSpinnerScreenTimeout.setAdapter(spinnerArrayAdapterTimeout);
        mSpinnerScreenTimeout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both key and position are stored: the key is the setting's value, while the
                // position is what setControlStates later passes to setSelection. Choosing the
                // prompt entry at position 0 still stores that entry's key.
                SpinnerValues sv = (SpinnerValues) mSpinnerScreenTimeout.getSelectedItem();
                mSettings.setScreenTimeoutLevel(sv.getKey());
                mSettings.setScreenTimeoutIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Setup the Screen Brightness Spinner
        mSpinnerBrightness = view.findViewById(R.id.spinnerScreenBrightness);

        // Populate ArrayAdapter with labels and values for display in spinner with keys
        // SpinnerValues holds both the Integer key and the display Title
        ArrayAdapter<SpinnerValues> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(),
                android.support.design.R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[]{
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
                }
        );

        // Configure the Brightness spinner settings
        mSpinnerBrightness.setPrompt("Select screen brightness:");
        // Keys map the percentage labels onto a 0 to 255 scale, e.g. 50% gives 255 × 0.5 ≈ 128 and
        // 10% gives 26. The prompt entry at position 0 carries the same key as 10%, so choosing it
        // stores brightness 26 with index 0.
        mSpinnerBrightness.setAdapter(spinnerArrayAdapter);
        mSpinnerBrightness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Like the timeout spinner, this also runs when setControlStates restores a
                // selection, writing the loaded key and index back to the model.
                SpinnerValues sv = (SpinnerValues) mSpinnerBrightness.getSelectedItem();
                mSettings.setScreenBrightnessLevel(sv.getKey());
                mSettings.setScreenBrightnessIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }


    @Override
    public void onPause() {
        // Save the settings when the user leaves the fragment/screen
        // through saveSettings on our SettingsAndLevels model/object
        mSettings.saveSettings(getContext());
        // Saving on every pause means any value changed by the listeners since the last resume is
        // written out without a separate save action.
        super.onPause();
    }


    @Override
    public void onResume() {

        // Settings may have changed elsewhere, so reload them each time the fragment is resumed
        // Load settings through our SettingsAndLevels model/object
        mSettings.loadSettings(getContext());

        // Update the enabled state and the values of the controls
        setControlsEnabled(getContext());
        // setControlsEnabled above reads the master switch before its state is restored; if
        // setControlStates then changes that switch, its listener runs and re-applies the enabled
        // states, so the controls end up matching the loaded master flag.
        setControlStates(getContext());

        super.onResume();
    }

    /**
     * Decides from the master switch's on-screen state rather than the model: checked enables all
     * seven dependent controls, unchecked disables them.
     */
    public void setControlsEnabled(Context context) {

        // Enable or disable the controls according to the master switch
        if (mSwitchMasterOnOff.isChecked()) {
            mSeekbarBatteryLevel.setEnabled(true);
            mSpinnerScreenTimeout.setEnabled(true);
            mSpinnerBrightness.setEnabled(true);
            mSwitchWiFi.setEnabled(true);
            mSwitchBT.setEnabled(true);
            mSwitchHB.setEnabled(true);
            mSwitchVibrate.setEnabled(true);
        } else {
            mSeekbarBatteryLevel.setEnabled(false);
            mSpinnerScreenTimeout.setEnabled(false);
            mSpinnerBrightness.setEnabled(false);
            mSwitchWiFi.setEnabled(false);
            mSwitchBT.setEnabled(false);
            mSwitchHB.setEnabled(false);
            mSwitchVibrate.setEnabled(false);
        }
    }

    /**
     * Copies model values onto the controls; each setChecked, setSelection and setProgress can
     * trigger its listener, which stores the same value back in mSettings.
     */
    public void setControlStates(Context context) {

        // Update on / off state of toggle switches
        mSwitchMasterOnOff.setChecked(mSettings.isMasterOnOff());
        mSwitchWiFi.setChecked(mSettings.isWiFiOnOff());
        mSwitchBT.setChecked(mSettings.isBTOnOff());
        mSwitchHB.setChecked(mSettings.isHapticOnOff());
        mSwitchVibrate.setChecked(mSettings.isVibrateOnOff());

        // Update the Spinner selection
        mSpinnerScreenTimeout.setSelection(mSettings.getScreenTimeoutIndex());
        // The stored index, not the key, picks the entry; with 9 timeout entries and 11 brightness
        // entries the positions run 0 to 8 and 0 to 10.
        mSpinnerBrightness.setSelection(mSettings.getScreenBrightnessIndex());

        // Update Seekbar
        mSeekbarBatteryLevel.setProgress(mSettings.getBatteryWarningLevel());
    }






}
