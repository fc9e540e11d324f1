/*
 * Holds one battery reading, as a percentage, voltage, temperature, capacity, current and date,
 * time, plug, status and health text, plus a few device values kept between runs.
 * savePrefValuesXML writes a subset (current battery, device capacity, device index, battery
 * capacity, unplug instant) to a private preferences file, and loadPrefValuesXML reads it back.
 * The stored unplug instant feeds getTimeSinceLastUnpluggedAsTime, which returns "N/A" while that
 * instant is -1, the load default. A freshly built object holds 0 there instead, so before a load
 * it formats the time since the 1970 epoch. Both persistence methods catch any exception and show
 * a short toast.
 */
package com.belredor.autobatterysaver.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class BatteryStats {

    private String mDate, mTime, mPlugged, mStatus, mBatteryHealth;


    private int mID;
    private int mBatteryPercentage;
    /**
     * Boxed so an unset reading is null rather than 0; of these four, only the capacity is
     * persisted.
     */
    private Double mBatteryVoltage, mBatteryTemperature, mBatteryCapacity, mBatteryCurrent;
    /**
     * Persisted under "CurrentBattery"; loads as 100 when nothing was saved.
     */
    private int spCurrentBattery;
    /**
     * Epoch milliseconds of the last unplug, used as the start of the elapsed period; -1 means
     * unknown.
     */
    private long mlTimeSinceLastUnplugged;

    //Device Name Index
    private int mDeviceNameIndex;

    //Device Capacity
    private int mDeviceCap;





    public BatteryStats(){

    }
    /**
     * Every other field keeps its default: null for strings and Doubles, 0 for ints and the unplug
     * instant.
     */
    public BatteryStats(int id, String timeDate, int batteryPercentage){

        mID = id;
        mDate = timeDate;
        mBatteryPercentage = batteryPercentage;
    }

    public long getTimeSinceLastUnplugged() {
        return mlTimeSinceLastUnplugged;
    }

    /**
     * Formats the time elapsed from the stored instant until now as hours:minutes:seconds, each at
     * least two digits. For example, 1 h 5 min 3 s gives "01:05:03". The hours carry the whole
     * elapsed time, so 25 h shows as "25:00:00". "N/A" is returned when no instant is stored (-1)
     * or if building or formatting the period throws.
     */
    public String getTimeSinceLastUnpluggedAsTime() {

        String s = "N/A";
        // Only exactly -1 short-circuits; any other value, including 0 or another negative, goes
        // on to the formatter.
        if (mlTimeSinceLastUnplugged == -1) {
            return s;
        }
        try {

            DateTime timeNow = new DateTime();
            DateTime timeLastUnplugged = new DateTime(mlTimeSinceLastUnplugged);


            // The time period type also carries milliseconds, but the formatter below never prints
            // them, so they are dropped: 3.9 s shows as seconds 03.
            Period p = new Period(timeLastUnplugged, timeNow, PeriodType.time());

            // printZeroAlways keeps zero fields, so a 45 s gap prints "00:00:45" rather than
            // omitting hours and minutes.
            PeriodFormatter formatter = new PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .appendLiteral(":")
                    .appendMinutes()
                    .appendLiteral(":")
                    .appendSeconds()
                    .toFormatter();

            s = p.toString(formatter);


        } catch (Exception e){

            //Do Nothing
        }

        return s;
    }

    public void setTimeSinceLastUnplugged(long rlTimeSinceLastUnplugged) {
        this.mlTimeSinceLastUnplugged = rlTimeSinceLastUnplugged;
    }

    public int getSpCurrentBattery() {
        return spCurrentBattery;
    }

    public void setSpCurrentBattery(int spCurrentBattery) {
        this.spCurrentBattery = spCurrentBattery;
    }

    public int getDeviceNameIndex() {
        return mDeviceNameIndex;
    }

    public void setDeviceNameIndex(int mDeviceNameIndex) {
        this.mDeviceNameIndex = mDeviceNameIndex;
    }

    public int getDeviceCap() {
        return mDeviceCap;
    }

    public void setDeviceCap(int mDeviceCap) {
        this.mDeviceCap = mDeviceCap;
    }

    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public Double getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public void setBatteryCapacity(Double mBatteryCapacity) {
        this.mBatteryCapacity = mBatteryCapacity;
    }

    public Double getBatteryCurrent() {
        return mBatteryCurrent;
    }

    public void setBatteryCurrent(Double mBatteryCurrent) {
        this.mBatteryCurrent = mBatteryCurrent;
    }

    public int getBatteryPercentage() {
        return mBatteryPercentage;
    }

    public void setBatteryPercentage(int mBatteryPercentage) {
        this.mBatteryPercentage = mBatteryPercentage;
    }

    public Double getBatteryVoltage() {
        return mBatteryVoltage;
    }

    public void setBatteryVoltage(Double mBatteryVoltage) {
        this.mBatteryVoltage = mBatteryVoltage;
    }

    public Double getBatteryTemperature() {
        return mBatteryTemperature;
    }

    public void setBatteryTemperature(Double mBatteryTemperature) {
        this.mBatteryTemperature = mBatteryTemperature;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getBatteryHealth() {
        return mBatteryHealth;
    }

    public void setBatteryHealth(String mBatteryHealth) {
        this.mBatteryHealth = mBatteryHealth;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getPlugged() {
        return mPlugged;
    }

    public void setPlugged(String mPlugged) {
        this.mPlugged = mPlugged;
    }


    /**
     * File name shared by save and load; each of those methods replaces prefs with the handle it
     * opens.
     */
    String prefName = "batteryStatsPref";
    SharedPreferences prefs;

    /**
     * Only the device values, battery capacity and unplug instant are written; the reading's text
     * fields, percentage, voltage, temperature and current are not.
     */
    public void savePrefValuesXML(Context context){
    try {
        prefs = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CurrentBattery", spCurrentBattery);
        editor.putInt("DeviceCap", mDeviceCap);
        editor.putInt("DeviceIndex", mDeviceNameIndex);
        // Capacity is stored as text; a capacity never set is stored as the load step's -1.
        editor.putString("BatteryCapacity", mBatteryCapacity == null ? "-1" : String.valueOf(mBatteryCapacity));
        editor.putLong("TimeSinceLastUnplugged", mlTimeSinceLastUnplugged);

        // commit writes synchronously and returns a boolean that is ignored here, so a write that
        // reports false shows no toast; only a thrown exception does.
        editor.commit();

         } catch (Exception e){
        Toast.makeText(context.getApplicationContext(), "Couldn't update battery values", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadPrefValuesXML(Context context){

        try {
        // Opened through the application context, unlike the save step; both name the same
        // app-private file.
        prefs = context.getApplicationContext().getSharedPreferences(prefName , Context.MODE_PRIVATE);
        // -1 marks a device capacity or name index that was never saved.
        mDeviceCap = prefs.getInt("DeviceCap", -1);
        mDeviceNameIndex = prefs.getInt("DeviceIndex", -1);
        spCurrentBattery = (prefs.getInt("CurrentBattery", 100));
        mlTimeSinceLastUnplugged = (prefs.getLong("TimeSinceLastUnplugged", -1));
        // Parses the text the save step wrote; a non-numeric value throws NumberFormatException,
        // caught below after the earlier fields have already been assigned.
        mBatteryCapacity = Double.valueOf(prefs.getString("BatteryCapacity", "-1"));

        } catch (Exception e){
            Toast.makeText(context.getApplicationContext(), "Couldn't load battery values", Toast.LENGTH_SHORT).show();
        }

    }


}
