/*
 * Shows live battery details while the screen is visible: onResume registers an inner receiver for
 * battery-change broadcasts and onPause removes it. Each broadcast turns health, status and
 * charger codes into labels and an icon, formats temperature and voltage, reads the rated capacity
 * by reflection and estimates the remaining mAh. The same values and a timestamp are copied into a
 * BatteryStats object, which is saved when its capacity is -1 or the stored percentage changes.
 * The menu opens the home, settings and about screens.
 */
package com.belredor.autobatterysaver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.belredor.autobatterysaver.R;
import com.belredor.autobatterysaver.model.BatteryStats;
import com.belredor.autobatterysaver.recievers.bcrBatteryStats;

import java.text.DecimalFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BatteryHealthActivity extends AppCompatActivity {

    private double mCurrentBatterymAh;
    private double mBatteryCapacitymAh;
    private TextView mTxtBatHealth;
    private TextView mTxtBatPlugged;
    private TextView mTxtBatVoltage;
    private TextView mTxtBatTemp;
    private TextView mTxtBatStatus;
    private TextView mTxtBatCap;
    private TextView mTxtCurrentBat;
    private ImageView mImgPlugged;
    private bcrBatteryStats bcrStats = new bcrBatteryStats();


    /**
     * Registered without a handler, so onReceive runs on the main thread and may update the views
     * directly.
     */
    private BroadcastReceiver bcrGetBatteryStats = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Get Battery Health
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            // Codes with no case, including 0 when the extra is absent, keep the previous text.
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    mTxtBatHealth.setText("Cold");

                    break;

                case BatteryManager.BATTERY_HEALTH_DEAD:
                    mTxtBatHealth.setText("Dead");

                    break;

                case BatteryManager.BATTERY_HEALTH_GOOD:
                    mTxtBatHealth.setText("Good");

                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    mTxtBatHealth.setText("Overheat");

                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    mTxtBatHealth.setText("Over Voltage");

                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    mTxtBatHealth.setText("Unknown");

                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    mTxtBatHealth.setText("Unspecified Failure");


                    break;
            }

            // Battery current status

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // An absent status gives -1, which matches no case, so the label keeps its last text.
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    mTxtBatStatus.setText("Charging");

                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    mTxtBatStatus.setText("Discharging");


                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    mTxtBatStatus.setText("Full");

                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    mTxtBatStatus.setText("Not Charging");


                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    mTxtBatStatus.setText("Unknown");

                    break;
            }

            // Plugged Type
            int pluggedType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Each branch sets the label and a matching icon; any code other than AC or USB shows
            // the unplugged pair.
            switch (pluggedType) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    mTxtBatPlugged.setText("AC CHARGER");
                    mImgPlugged.setImageResource(R.drawable.ic_flash_on_black_36dp);
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    mTxtBatPlugged.setText("USB");
                    mImgPlugged.setImageResource(R.drawable.ic_usb_black_36dp);
                    break;

                default:
                    mTxtBatPlugged.setText("Unplugged");
                    mImgPlugged.setImageResource(R.drawable.ic_battery_std_black_36dp);
            }

            // Temperature
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The extra is in tenths of a degree Celsius: 285 becomes 28.5, and an absent extra
            // gives 99.9.
            double temp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 999) / 10.0);
            mTxtBatTemp.setText(decimalFormat.format(temp) + "°C");
            stats.setBatteryTemperature(temp);

            // Voltage
            double volt = (intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000.0);
            // Millivolts were divided by 1000, so 3850 displays as 3.85V.
            mTxtBatVoltage.setText(decimalFormat.format(volt) + "V");
            stats.setBatteryVoltage(volt);

            // Get Battery Capacity and level
             getBatteryCapacity();
            // The capacity read just above must come before the capacity label and the
            // remaining-charge estimate, which both use mBatteryCapacitymAh.
            int batteryLevelPercentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            stats.setBatteryPercentage(batteryLevelPercentage);



            // Show Battery Capacity in mAh
            mTxtBatCap.setText(String.valueOf(mBatteryCapacitymAh) + " mAh");
            // stats receives the same capacity just shown, so the check below tests that value.
            stats.setBatteryCapacity(mBatteryCapacitymAh);

            // save battery capacity to shared prefs
            if (stats.getBatteryCapacity() == -1){
                stats.savePrefValuesXML(getApplicationContext());
                Log.i("AppDebug", "Cap is default save occured");
            }
            // Run Time checks

            runTimeCheck();

            // Show Current Bat in mAh
            mCurrentBatterymAh = (mBatteryCapacitymAh * batteryLevelPercentage) / 100;
            // 3000 mAh at 45% gives 1350.0, shown as 1350.0 mAh because String.valueOf prints the
            // raw double.
            mTxtCurrentBat.setText(String.valueOf(mCurrentBatterymAh) + " mAh");
            stats.setBatteryCurrent(mCurrentBatterymAh);

            // load loaded percentage from file
            stats.loadPrefValuesXML(getApplicationContext());

            // Writes only when the stored current-battery value differs from this broadcast's
            // percentage, so broadcasts at an unchanged level skip the save.
            if (stats.getSpCurrentBattery() != batteryLevelPercentage){
                stats.setSpCurrentBattery(batteryLevelPercentage);
                stats.savePrefValuesXML(getApplicationContext());
            }


}
    };
    /**
     * This field is declared after the receiver, but all field initializers run at construction,
     * before any broadcast, so stats is set when onReceive uses it.
     */
    private BatteryStats stats = new BatteryStats();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_health);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The views must be bound before onResume registers the receiver, since onReceive writes
        // to them, and the lifecycle calls onCreate first.
        initializeControls();


    }

    private void initializeControls() {
        mTxtBatHealth = findViewById(R.id.txtBatHealth);
        mTxtBatPlugged = findViewById(R.id.txtPlugged);
        mTxtBatVoltage = findViewById(R.id.txtBatVolt);
        mTxtBatTemp = findViewById(R.id.txtBatTemp);
        mTxtBatStatus = findViewById(R.id.txtBatState);
        mTxtBatCap = findViewById(R.id.txtBatCap);
        mTxtCurrentBat = findViewById(R.id.txtCurrentBat);
        mImgPlugged = findViewById(R.id.imgPlugged);
    }

    /**
     * Same reflection read as in the stats receiver, with this activity as the Context; failures
     * are printed and mBatteryCapacitymAh keeps its last value.
     */
    private void getBatteryCapacity() {
        Object powerProfile = null;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // If the constructor failed, powerProfile is null and invoke throws into the catch
            // below; invoke boxes the double, which is why the result is cast to Double.
            mBatteryCapacitymAh = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    /**
     * Stamps stats with the current date as year-month-day, and the time field with the full
     * ISO-8601 timestamp string from DateTime.toString.
     */
    private void runTimeCheck() {
        String dateTimeNow = new DateTime().toString();
        DateTime date = DateTime.parse(dateTimeNow);
        DateTime time = DateTime.parse(dateTimeNow);
        DateTimeFormatter ftime = DateTimeFormat.forPattern("hh:mm:ss");
        // In Joda-Time, YYYY is year of era, so it prints the calendar year.
        DateTimeFormatter fdate = DateTimeFormat.forPattern("YYYY-MM-dd");
        String currentTime = ftime.print(time);
        String currentDate = fdate.print(date);

        // Update local currentBatteryStats
        stats.setDate(currentDate);
        stats.setTime(dateTimeNow);

    }

    @Override
    public void onResume() {
        super.onResume();
        // register BroadcastReceiver to get battery Stats
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-change is sticky, so registering delivers the current state at once and fills
        // the labels immediately.
        registerReceiver(bcrGetBatteryStats, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume; unregistering a receiver that is not registered throws
        // IllegalArgumentException, so these calls must stay balanced.
        unregisterReceiver(bcrGetBatteryStats);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_health, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true; other items fall through to the superclass.
        boolean returnValue = true;
        Intent intentHome, intentSettings, intentSettingsAbout;

        switch (item.getItemId()) {
            case R.id.action_health_home:
                // This activity is not finished, so Back returns here from the started screen.
                intentHome = new Intent(this, MainActivity.class);
                startActivity(intentHome);
                break;

            case R.id.action_health_settings:
                intentSettings = new Intent(this, SettingsActivity.class);
                startActivity(intentSettings);
                break;

            case R.id.action_health_about:
                intentSettingsAbout = new Intent(this, AboutActivity.class);
                startActivity(intentSettingsAbout);
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

}
