/*
 * Builds the settings screen for a SettingsAndLevels object created with the value 3, with the
 * same controls and behaviour as the level-one screen. onCreateView finds each switch, spinner and
 * the seek bar in the inflated layout and wires listeners that write every change into mSettings,
 * with the master switch also enabling or disabling the other seven controls. onResume loads
 * stored values and pushes them into the controls, and onPause passes mSettings to saveSettings.
 */
package com.belredor.autobatterysaver.ui.fragments;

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

public class SettingsLevelThree extends Fragment
{
    /**
     * Inflated root, which every later findViewById searches.
     */
    private View view;

    private Switch mSwitchMasterOnOff;
    private Switch mSwitchWiFi;
    private Switch mSwitchBT;
    private Switch mSwitchHB;
    private Switch mSwitchVibrate;

    private Spinner mSpinnerScreenTimeout;
    private Spinner mSpinnerBrightness;
    private Spinner mSpinnerBatteryLevel;

    private SeekBar mSeekbarBatteryLevel;
    private TextView mtxtSeekValue;

    /**
     * Single model that the listeners write into, onResume fills from storage and onPause hands to
     * saveSettings; the constructor argument 3 is the only difference in setup from the level-one
     * screen.
     */
    private SettingsAndLevels mSettings = new SettingsAndLevels(3);

    public SettingsLevelThree()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_level_three, container, false);

        mSeekbarBatteryLevel = view.findViewById(R.id.seekbarBatteryLevel);
        mtxtSeekValue = view.findViewById(R.id.txtSeekbarProgress);
        // Runs for user drags and for setProgress calls from setControlStates that change the
        // value, keeping the "%" label and the stored warning level equal; progress 35 shows "35%"
        // and stores 35.
        mSeekbarBatteryLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mtxtSeekValue.setText(String.valueOf(progress) + "%");
                mSettings.setBatteryWarningLevel(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        mSwitchMasterOnOff = view.findViewById(R.id.switchOnOff);
        // The master switch enables or disables the seven other controls but never itself. The
        // listener refers to fields assigned further down in this method and depends on no check
        // change happening before they are set, which holds because nothing here changes the
        // switch's state during setup.
        mSwitchMasterOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSettings.setMasterOnOff(isChecked);
                if (isChecked)        //On - all controls enabled
                {
                    mSeekbarBatteryLevel.setEnabled(true);
                    mSpinnerScreenTimeout.setEnabled(true);
                    mSpinnerBrightness.setEnabled(true);
                    mSwitchWiFi.setEnabled(true);
                    mSwitchBT.setEnabled(true);
                    mSwitchHB.setEnabled(true);
                    mSwitchVibrate.setEnabled(true);
                }
                else
                {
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

        mSwitchWiFi = view.findViewById(R.id.switchFullWiFi);
        // Feature switches only record their state; enabling them is left to the master switch
        // listener and setControlsEnabled.
        mSwitchWiFi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSettings.setWiFiOnOff(isChecked);
            }
        });

        mSwitchBT = view.findViewById(R.id.switchFullBluetooth);
        mSwitchBT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSettings.setBTOnOff(isChecked);
            }
        });

        mSwitchHB = view.findViewById(R.id.switchFullHepticFB);
        mSwitchHB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSettings.setHapticOnOff(isChecked);
            }
        });

        mSwitchVibrate = view.findViewById(R.id.switchVibrate);
        mSwitchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                mSettings.setVibrateOnOff(isChecked);
            }
        });

        //Spinners
        mSpinnerScreenTimeout = view.findViewById(R.id.spinnerScreenTimeout);

        //Timeout values in milliseconds
        ArrayAdapter<SpinnerValues> spinnerArrayAdapterTimeout = new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[]
                        {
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

        //Build the main spinner
        mSpinnerScreenTimeout.setPrompt("Select screen timeout:");
        // Row 0 is a placeholder whose key 999999999 is stored if it stays selected; rows 1 to 8
        // hold timeouts in milliseconds, e.g. "30 Seconds" is 30 × 1000 = 30000.
        mSpinnerScreenTimeout.setAdapter(spinnerArrayAdapterTimeout);

        mSpinnerScreenTimeout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            //The id field is the long parameter!
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Storing the position as well as the key lets setControlStates restore the row
                // directly by index; choosing "30 Seconds" stores 30000 and index 3.
                SpinnerValues sv = (SpinnerValues) mSpinnerScreenTimeout.getSelectedItem();
                mSettings.setScreenTimeoutLevel(sv.getKey());
                mSettings.setScreenTimeoutIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        mSpinnerBrightness = view.findViewById(R.id.spinnerScreenBrightness);

        //Brightness values on the 0-255 scale
        ArrayAdapter<SpinnerValues> spinnerArrayAdapter = new ArrayAdapter<>(
                getContext(),
                R.layout.support_simple_spinner_dropdown_item,
                new SpinnerValues[]
                        {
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

        //Build the main spinner
        mSpinnerBrightness.setPrompt("Select screen brightness:");
        // Keys are the labelled percentages of 255, rounded, e.g. 90% is 229.5, stored as 230. The
        // placeholder row reuses the 10% key of 26, so it still stores a usable brightness while
        // recording index 0.
        mSpinnerBrightness.setAdapter(spinnerArrayAdapter);

        mSpinnerBrightness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            //The id field is the long parameter!
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Mirrors the timeout listener; picking "40%" stores 102 and index 4.
                SpinnerValues sv = (SpinnerValues) mSpinnerBrightness.getSelectedItem();
                mSettings.setScreenBrightnessLevel(sv.getKey());
                mSettings.setScreenBrightnessIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        return view;
    }


    @Override
    public void onPause()
    {
        // Saving runs before super so that changes are written each time the fragment is paused.
        mSettings.saveSettings(getContext());
        super.onPause();
    } //end onPause()


    @Override
    public void onResume()
    {
        // Must precede both helpers: they read mSettings, and the listeners fired while restoring
        // the controls write back into it.
        mSettings.loadSettings(getContext());

        // Runs against the master switch's state from before the restore. If setControlStates then
        // flips the switch, its listener corrects the enabled states; otherwise the state read
        // here already matched.
        setControlsEnabled();
        setControlStates();

        super.onResume();
    } //end onResume()


    /**
     * Same enabled rule as the master switch listener, but driven by the switch's current state,
     * so it can be called whenever the controls may be out of step with the switch.
     */
    public void setControlsEnabled()
    {
        if (mSwitchMasterOnOff.isChecked())
        {
            mSeekbarBatteryLevel.setEnabled(true);
            mSpinnerScreenTimeout.setEnabled(true);
            mSpinnerBrightness.setEnabled(true);
            mSwitchWiFi.setEnabled(true);
            mSwitchBT.setEnabled(true);
            mSwitchHB.setEnabled(true);
            mSwitchVibrate.setEnabled(true);
        }
        else        //Switch is off or false
        {
            mSeekbarBatteryLevel.setEnabled(false);
            mSpinnerScreenTimeout.setEnabled(false);
            mSpinnerBrightness.setEnabled(false);
            mSwitchWiFi.setEnabled(false);
            mSwitchBT.setEnabled(false);
            mSwitchHB.setEnabled(false);
            mSwitchVibrate.setEnabled(false);
        }
    } //end setControlsEnabled()


    public void setControlStates()
    {
        // Each setter that changes a control's value triggers that control's listener, which
        // writes the same just-loaded value back into mSettings.
        mSwitchMasterOnOff.setChecked(mSettings.isMasterOnOff());
        mSwitchWiFi.setChecked(mSettings.isWiFiOnOff());
        mSwitchBT.setChecked(mSettings.isBTOnOff());
        mSwitchHB.setChecked(mSettings.isHapticOnOff());
        mSwitchVibrate.setChecked(mSettings.isVibrateOnOff());

        // Spinners are restored by position, so the stored index must be below 9 for timeout and
        // 11 for brightness, and reordering either array changes what a saved index selects.
        mSpinnerScreenTimeout.setSelection(mSettings.getScreenTimeoutIndex());
        mSpinnerBrightness.setSelection(mSettings.getScreenBrightnessIndex());
        mSeekbarBatteryLevel.setProgress(mSettings.getBatteryWarningLevel());
    } //end setControlStates()

}
