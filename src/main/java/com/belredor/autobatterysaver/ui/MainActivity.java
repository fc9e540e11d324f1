/*
 * Main screen that shows the live battery level and charging state and lets the user edit three
 * warning levels plus a full-battery mode flag. onCreate starts svc_Service, wires the controls
 * and checks the write-settings permission. Each level has its own SettingsAndLevels object,
 * reloaded from storage in onResume and written back in onPause. The edit dialog loads its level
 * when opened, saves on a switch change or on Confirm, and reloads on dismiss. A receiver that is
 * registered only between onResume and onPause redraws the battery icon, the percent and the
 * charge indicator from battery broadcasts.
 */
package com.belredor.autobatterysaver.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.model.SettingsAndLevels;
import com.belredor.autobatterysaver.recievers.svc_Service;
import com.belredor.autobatterysaver.util.AppRater;
import com.belredor.autobatterysaver.util.Util;
import com.triggertrap.seekarc.SeekArc;

public class MainActivity extends AppCompatActivity {

    private ImageView mImgBattery;
    private ImageView mImgCharge;
    private TextView mtxtPercent;
    /**
     * Holds only the feature flags for this screen, read and written with loadFeaturesStates and
     * saveFeaturesStates. It is separate from the three per-level objects below.
     */
    private SettingsAndLevels settingsAndLevels;

    /**
     * One object per warning level, each built with its level number; dialogBtnClick, onResume and
     * onPause pick among them by that number.
     */
    private SettingsAndLevels mSettings1 = new SettingsAndLevels(1);
    private SettingsAndLevels mSettings2 = new SettingsAndLevels(2);
    private SettingsAndLevels mSettings3 = new SettingsAndLevels(3);

    private SeekArc mSeekArc;
    private TextView mSeekArcProgress;
    private TextView mDialogText;
    private Switch mSwitchLevel;
    private Switch mSwitchFullBatteryMode;

    private TextView mTxtDialogTitle;
    private TextView mTxtDialogBody;

    private Button mBtnLevelOne;
    private Button mBtnLevelTwo;
    private Button mBtnLevelThree;
    private ImageButton mImgBtnFullBattery;

    private static final int PERMISSION_REQUEST_WRITE_SETTINGS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity);
        // initializeControls later sets the title again with a fixed string, which replaces this
        // one because it runs afterwards.
        setTitle(getString(R.string.abs));

        // Runs on every creation of this screen; calling startService on a service that is already
        // running delivers another start request rather than creating a second instance.
        runBCRService();
        initializeControls();
        AppRater.app_launched(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Util.checkForWriteSettingsPermission(this);

    }

    /**
     * Builds and shows the edit dialog for level 1, 2 or 3. Any other number leaves the arc at 0
     * and the switch off, and touches no settings object. The views found here are stored in
     * fields, so each opening replaces the previous dialog's references, and the listeners below
     * read those fields.
     */
    private void dialogBtnClick(final int levelPressed) {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate(R.layout.alert_dialog_arc_battery_level, null);

        mSeekArcProgress = dialogView.findViewById(R.id.seekArcProgress);
        mDialogText = dialogView.findViewById(R.id.txtDialog);
        // The text is the first string resource, the level number, then the second string
        // resource, joined with no added spaces.
        mDialogText.setText(getString(R.string.edit_level_dialog_text) + levelPressed + getString(R.string.battery_warning_level) );
        mSeekArc = dialogView.findViewById(R.id.dialogSeekArc);
        mSwitchLevel = dialogView.findViewById(R.id.switchLevel);

        int originalLevel = 0;
        boolean levelState = false;

        // Loads from storage just before showing, so the dialog starts from the saved value and
        // not from any unsaved value left in memory.
        if(levelPressed == 1) {
            mSettings1.loadSettings(this);
            originalLevel = mSettings1.getBatteryWarningLevel();
            levelState = mSettings1.isMasterOnOff();
        }

        else if(levelPressed == 2) {
            mSettings2.loadSettings(this);
            originalLevel = mSettings2.getBatteryWarningLevel();
            levelState = mSettings2.isMasterOnOff();
        }

        else if(levelPressed == 3) {
            mSettings3.loadSettings(this);
            originalLevel = mSettings3.getBatteryWarningLevel();
            levelState = mSettings3.isMasterOnOff();
        }

        // Progress and checked state are set before the listeners below are attached, so these
        // calls trigger neither a save nor a label update. That is why the percent label is filled
        // in by hand a few lines further down.
        mSeekArc.setProgress(originalLevel);
        mSwitchLevel.setChecked(levelState);
        // The arc can be dragged only while the level is switched on.
        mSeekArc.setEnabled(levelState);
        if(levelState) {
            mSwitchLevel.setText(R.string.disable_level);
        } else {
            mSwitchLevel.setText(R.string.enable_level);
        }

        mSeekArcProgress.setText(String.valueOf(originalLevel) + "%");

        mSwitchLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedState) {
                mSeekArc.setEnabled(checkedState);
                if(checkedState) mSwitchLevel.setText(R.string.disable_level);
                else mSwitchLevel.setText(R.string.enable_level);

                // Toggling the switch saves the on/off state at once, without waiting for Confirm,
                // so pressing Cancel afterwards does not undo it.
                if(levelPressed == 1) {
                    mSettings1.setMasterOnOff(checkedState);
                    mSettings1.saveSettings(MainActivity.this);
                }

                else if(levelPressed == 2) {
                    mSettings2.setMasterOnOff(checkedState);
                    mSettings2.saveSettings(MainActivity.this);
                }

                else if(levelPressed == 3) {
                    mSettings3.setMasterOnOff(checkedState);
                    mSettings3.saveSettings(MainActivity.this);
                }

            }
        });

        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Updates the label on every change, whether or not it came from the user.
                mSeekArcProgress.setText(String.valueOf(progress) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // Stores the new value only in memory when the drag ends; Confirm is what writes
                // it to storage.
                if(levelPressed == 1) {
                    mSettings1.setBatteryWarningLevel(seekArc.getProgress());
                }

                else if(levelPressed == 2) {
                    mSettings2.setBatteryWarningLevel(seekArc.getProgress());
                }

                else if(levelPressed == 3) {
                    mSettings3.setBatteryWarningLevel(seekArc.getProgress());
                }
            }
        });

        // Cancel writes nothing itself. However the dialog closes, the level is reloaded from
        // storage, so an arc value that was not confirmed is not saved later by onPause.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // Each save is wrapped on its own, so a failure is only logged and the
                        // Saved toast below still appears.
                        if(levelPressed == 1) {
                            try {
                                mSettings1.saveSettings(MainActivity.this);
                            }catch (Exception e) {
                                Log.e("MainActivityDialogClick " + "settingsSave1", e.getMessage());
                            }
                        }

                        else if(levelPressed == 2) {
                            try {
                                mSettings2.saveSettings(MainActivity.this);
                            }catch (Exception e) {
                                Log.e("MainActivityDialogClick " + "settingsSave2", e.getMessage());
                            }
                        }

                        else if(levelPressed == 3) {
                            try {
                                mSettings3.saveSettings(MainActivity.this);
                            }catch (Exception e) {
                                Log.e("MainActivityDialogClick " + "settingsSave3", e.getMessage());
                            }
                        }

                        Toast.makeText(MainActivity.this, R.string.saved, Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(levelPressed == 1) mSettings1.loadSettings(MainActivity.this);
                        else if(levelPressed == 2) mSettings2.loadSettings(MainActivity.this);
                        else if(levelPressed == 3) mSettings3.loadSettings(MainActivity.this);
                    }
                });

        // The dialog and its views are rebuilt from scratch on every button press.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void runBCRService() {
        Intent runServiceIntent = new Intent(MainActivity.this, svc_Service.class);
        startService(runServiceIntent);
    }

    private void initializeControls() {
        setTitle("Auto Battery Saver");

        mImgBattery = findViewById(R.id.imgBattery);
        mImgCharge = findViewById(R.id.imgCharge);
        mtxtPercent = findViewById(R.id.txtPercent);
        settingsAndLevels = new SettingsAndLevels();
        mSwitchFullBatteryMode = findViewById(R.id.switchFullBatteryMode);
        // Stored feature states are loaded before setChecked, and the listener is attached only
        // afterwards, so restoring the switch does not write the same state back.
        settingsAndLevels.loadFeaturesStates(this);
        mSwitchFullBatteryMode.setChecked(settingsAndLevels.isFullBatteryModeOnOff());

        mSwitchFullBatteryMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved immediately; this flag has no confirm step.
                settingsAndLevels.setFullBatteryModeOnOff(isChecked);
                settingsAndLevels.saveFeaturesStates(MainActivity.this);
            }
        });

        mBtnLevelOne = findViewById(R.id.btnLevelOne);
        // The three level buttons share one dialog method and differ only in the level number they
        // pass.
        mBtnLevelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBtnClick(1);
            }
        });

        mBtnLevelTwo = findViewById(R.id.btnLevelTwo);
        mBtnLevelTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBtnClick(2);
            }
        });

        mBtnLevelThree = findViewById(R.id.btnLevelThree);
        mBtnLevelThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBtnClick(3);
            }
        });

        mImgBtnFullBattery = findViewById(R.id.imgBtnHintFullBatMode);
        mImgBtnFullBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fullBatteryModeHintBtnClick();
            }
        });

    }

    /**
     * Shows a read-only information dialog. Its Back button has an empty handler, so pressing it
     * only closes the dialog.
     */
    private void fullBatteryModeHintBtnClick() {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogViewInfo = li.inflate(R.layout.alert_dialog_info, null);

        mTxtDialogTitle = dialogViewInfo.findViewById(R.id.txtDialogInfoTitle);
        mTxtDialogTitle.setText(R.string.full_bat_feature_title);
        mTxtDialogBody = dialogViewInfo.findViewById(R.id.txtDialogInfoBody);
        mTxtDialogBody.setText(R.string.full_bat_feature_body);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setView(dialogViewInfo)
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    @Override
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state as
        // soon as it is registered, and the screen fills in without waiting for the next change.
        registerReceiver(bcrGetBatteryStates, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Refreshes each level from storage every time the screen comes back to the front, before
        // onPause writes them out again.
        mSettings1.loadSettings(MainActivity.this);
        mSettings2.loadSettings(MainActivity.this);
        mSettings3.loadSettings(MainActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver updates views only while the
        // screen is in front.
        unregisterReceiver(bcrGetBatteryStates);

        // Writes all three levels back as held in memory.
        mSettings1.saveSettings(MainActivity.this);
        mSettings2.saveSettings(MainActivity.this);
        mSettings3.saveSettings(MainActivity.this);
    }

    private BroadcastReceiver bcrGetBatteryStates = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the previous icon before the new one is chosen.
            mImgBattery.setImageDrawable(null);

            //get battery level
            // The level is read as a percent without consulting the scale extra. A missing extra
            // gives 0 and shows the empty icon.
            int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The ranges are: 20 or below shows battery0, 21 to 39 battery20, 40 to 59 battery40,
            // 60 to 79 battery60, 80 to 99 battery80, and 100 or anything above battery100. For
            // example, 45 fails the first two tests and matches the third.
            if(batteryLevel <= 20) {
                mImgBattery.setImageResource(R.drawable.battery0);
            } else if(batteryLevel > 20 && batteryLevel < 40) {
                mImgBattery.setImageResource(R.drawable.battery20);
            } else if(batteryLevel >= 40 && batteryLevel < 60) {
                mImgBattery.setImageResource(R.drawable.battery40);
            } else if(batteryLevel >= 60 && batteryLevel < 80) {
                mImgBattery.setImageResource(R.drawable.battery60);
            } else if(batteryLevel >= 80 && batteryLevel < 100) {
                mImgBattery.setImageResource(R.drawable.battery80);
            } else if(batteryLevel == 100) {
                mImgBattery.setImageResource(R.drawable.battery100);
            } else {
                mImgBattery.setImageResource(R.drawable.battery100);
            }

            mtxtPercent.setText(String.valueOf(batteryLevel) + "%");

            //getting battery charging state
            // Charging or full shows the charge icon. A missing extra gives -1, which counts as not
            // charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

            if(isCharging) mImgCharge.setVisibility(View.VISIBLE);
            else mImgCharge.setVisibility(View.INVISIBLE);

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The activity's default returns true, which lets the inflated menu be shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Each known item opens its screen and returns true to mark the click as handled; any
            // other item is passed to the superclass.
            case R.id.action_main_settings:
                Intent intentSettings = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intentSettings);
                return true;
            case R.id.action_main_health:
                Intent intentHealth = new Intent(MainActivity.this, BatteryHealthActivity.class);
                startActivity(intentHealth);
                return true;
            case R.id.action_main_about:
                Intent intentSettingsAbout = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intentSettingsAbout);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
