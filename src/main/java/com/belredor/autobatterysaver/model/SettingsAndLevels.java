/*
 * Holds one profile of power-saving choices: a master switch, a battery warning level, Wi-Fi,
 * Bluetooth, vibrate and haptic on/off flags, and an index plus a level each for screen timeout
 * and brightness. The profile lives in a preferences file named "MyPref" followed by
 * settingsIndex. loadSettings fills the fields with defaults for missing keys, the setters change
 * them, and saveSettings writes them back. runAllSettings hands each device setting to its
 * controller to change the phone. A separate "FeatureState" file stores the full-battery-mode
 * flag, and every save or load overwrites the shared prefName and prefs fields, so they reflect
 * whichever file was opened last.
 */
package com.belredor.autobatterysaver.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.belredor.autobatterysaver.model.settingsControllers.BluetoothController;
import com.belredor.autobatterysaver.model.settingsControllers.HapticController;
import com.belredor.autobatterysaver.model.settingsControllers.ScreenBrightnessController;
import com.belredor.autobatterysaver.model.settingsControllers.ScreenTimeoutController;
import com.belredor.autobatterysaver.model.settingsControllers.VibrateController;
import com.belredor.autobatterysaver.model.settingsControllers.WiFiController;

public class SettingsAndLevels
{

	/**
	 * Never read before being replaced: each load and save method assigns its own file name first.
	 */
	String prefName = "MyPref";
    SharedPreferences prefs;
	/**
	 * Picks the stored profile; index 2 reads and writes "MyPref2".
	 */
	private int settingsIndex;
    private ContentResolver cResolver;
    
    //Class Initialization
    private WiFiController wifiController = new WiFiController();
    /**
     * One controller per device setting, created with this object and reused by each
     * runAllSettings call.
     */
    private BluetoothController bluetoothController = new BluetoothController();
    private VibrateController vibrateController = new VibrateController();
    private HapticController hapticController = new HapticController();
    private ScreenTimeoutController screenTimeoutController = new ScreenTimeoutController();
    private ScreenBrightnessController screenBrightnessController = new ScreenBrightnessController();

    //GUI Master On OFF
    private boolean mMasterOnOff;
    //GUI Battery Warning Level
    private int mBatteryWarningLevel;
    
    //Master Settings
    private boolean mWiFiOnOff;
    private boolean mBTOnOff;

    //Master Settings 2nd Phase
    private boolean mHapticOnOff;
    private boolean mVibrateOnOff;

    //Screen Timeout
    private int mScreenTimeoutLevel;
    /**
     * The index and the level are stored under separate keys and both are handed to the timeout
     * controller.
     */
    private int mScreenTimeoutIndex;

    //Screen Brightness
    private int mScreenBrightnessLevel;
    /**
     * As with timeout, both index and level are passed to the brightness controller.
     */
    private int mScreenBrightnessIndex;

    //Features State
    private boolean mFullBatteryModeOnOff;

    /**
     * settingsIndex stays 0, so this object loads and saves "MyPref0".
     */
    public SettingsAndLevels(){

    }


	public SettingsAndLevels(int settingsIndex) {

        this.settingsIndex = settingsIndex;

	}

    public boolean isFullBatteryModeOnOff() {
        return mFullBatteryModeOnOff;
    }

    public void setFullBatteryModeOnOff(boolean mFullBatteryModeOnOff) {
        this.mFullBatteryModeOnOff = mFullBatteryModeOnOff;
    }

    public int getScreenBrightnessIndex() {
        return mScreenBrightnessIndex;
    }

    public void setScreenBrightnessIndex(int mScreenBrightnessIndex) {
        this.mScreenBrightnessIndex = mScreenBrightnessIndex;
    }

    public int getScreenTimeoutIndex() {
        return mScreenTimeoutIndex;
    }

    public void setScreenTimeoutIndex(int mScreenTimeoutIndex) {
        this.mScreenTimeoutIndex = mScreenTimeoutIndex;
    }

    public int getBatteryWarningLevel() {
	    return mBatteryWarningLevel;
    }
    public void setBatteryWarningLevel(int mBatteryWarningLevel) {
        this.mBatteryWarningLevel = mBatteryWarningLevel;
    }
    public boolean isMasterOnOff() {
        return mMasterOnOff;
    }
    public void setMasterOnOff(boolean mMasterOnOff) {
        this.mMasterOnOff = mMasterOnOff;
    }
    public boolean isWiFiOnOff() {
        return mWiFiOnOff;
    }
    public void setWiFiOnOff(boolean mWiFiOnOff) {
        this.mWiFiOnOff = mWiFiOnOff;
    }
    public boolean isHapticOnOff() {
        return mHapticOnOff;
    }
    public void setHapticOnOff(boolean mHapticOnOff) {
        this.mHapticOnOff = mHapticOnOff;
    }
    public boolean isBTOnOff() {
        return mBTOnOff;
    }
    public void setBTOnOff(boolean mBTOnOff) {
        this.mBTOnOff = mBTOnOff;
    }
    public int getScreenBrightnessLevel() {
        return mScreenBrightnessLevel;
    }
    public void setScreenBrightnessLevel(int mScreenBrightnessLevel) {
        this.mScreenBrightnessLevel = mScreenBrightnessLevel;
    }
    public int getScreenTimeoutLevel() {
        return mScreenTimeoutLevel;
    }
    public void setScreenTimeoutLevel(int mScreenTimeoutLevel) {
        this.mScreenTimeoutLevel = mScreenTimeoutLevel;
    }

    public boolean isVibrateOnOff() {
	    return mVibrateOnOff;
    }

    public void setVibrateOnOff(boolean mVibrateOnOff) {
        this.mVibrateOnOff = mVibrateOnOff;
    }


    public void saveFeaturesStates(Context context){


        // This file is separate from the numbered profiles, so the full-battery flag is one value
        // shared by every settingsIndex.
        prefName = "FeatureState";
        prefs = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("fullBatMode", mFullBatteryModeOnOff);
        try{
            // apply queues the disk write in the background and reports no failure, so this catch
            // sees only exceptions thrown by the call itself.
            editor.apply();
        } catch (Exception e){
            Log.e("saveSettingsFeatures  ", e.getMessage());
        }

    }

    public void loadFeaturesStates(Context context){

        prefName = "FeatureState";
        prefs = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
        // Defaults to false when nothing was saved.
        mFullBatteryModeOnOff = prefs.getBoolean("fullBatMode", false);
    }


	public void loadSettings(Context context)
	{



		// Must build the same name as saveSettings so a saved profile is read back.
		prefName = "MyPref" + String.valueOf(settingsIndex);        
        prefs = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
        
        //Master On Off
        mMasterOnOff =  prefs.getBoolean("MasterOnOff", false); 
        
        //Master Settings
        mWiFiOnOff =  prefs.getBoolean("WiFi", false); 
        mBTOnOff =  prefs.getBoolean("Bluetooth", false);
        mHapticOnOff = prefs.getBoolean("HapticFB", false);
        mVibrateOnOff = prefs.getBoolean("Vibrate", false);


		//Screen Timeout
        mScreenTimeoutLevel = prefs.getInt("ScreenTimeout", 15);
        mScreenTimeoutIndex = prefs.getInt("ScreenTimeoutIndex", 0);

        //Screen Brightness
        mScreenBrightnessIndex = prefs.getInt("ScreenBrightnessIndex", 0);
		mScreenBrightnessLevel = prefs.getInt("ScreenBrightness", 50);

        //Battery Warning Level
        mBatteryWarningLevel =  prefs.getInt("BatteryLevelPercentage", 25);
	}


	public void saveSettings(Context context)
	{


		prefName = "MyPref" + String.valueOf(settingsIndex);
		prefs = context.getSharedPreferences(prefName , Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
       
		//Master On Off
		editor.putBoolean("MasterOnOff", mMasterOnOff);
			
		//Battery Warning Level
		editor.putInt("BatteryLevelPercentage", mBatteryWarningLevel);
		
		//Master Settings
		editor.putBoolean("WiFi", mWiFiOnOff);	
		editor.putBoolean("Bluetooth", mBTOnOff);
        editor.putBoolean("HapticFB", mHapticOnOff);
        editor.putBoolean("Vibrate", mVibrateOnOff);
		
		//Screen Timeout
        editor.putInt("ScreenTimeoutIndex", mScreenTimeoutIndex);
		editor.putInt("ScreenTimeout", mScreenTimeoutLevel);

		//Screen Brightness
        editor.putInt("ScreenBrightnessIndex", mScreenBrightnessIndex);
		editor.putInt("ScreenBrightness", mScreenBrightnessLevel);

        try{
            // Later reads through the same preferences see the new values at once, even before the
            // background write finishes.
            editor.apply();
        } catch (Exception e){
            Log.e("saveSettings  ", e.getMessage());
        }

	}

	/**
	 * Applies the device settings in a fixed order: Wi-Fi, Bluetooth, vibrate, haptic, timeout,
	 * brightness. Each call has its own try, so a RuntimeException from one is logged and the rest
	 * still run. The master switch, warning level and full-battery flag are not applied here.
	 */
	public void runAllSettings(Context context) {


        try{

        wifiController.toggleWiFi(context, mWiFiOnOff);
        } catch (RuntimeException e){
            Log.e("runAllSettings WiFiError", e.getMessage());
        }

        try{
            // Unlike the other controllers, this one is given only the flag and no context.
            bluetoothController.toggleBT(mBTOnOff);

        } catch (RuntimeException e){
            Log.e("runAllSettings BluetoothError", e.getMessage());
        }

        try{
            vibrateController.toggleVibrate(context, mVibrateOnOff);

        } catch (RuntimeException e){
            Log.e("runAllSettings VibrateError", e.getMessage());
        }

        try{
            hapticController.toggleHaptic(context, mHapticOnOff);

        } catch (RuntimeException e){
            Log.e("runAllSettings HapticError", e.getMessage());
        }

        try{
            // The index comes through its getter and the level straight from its field.
            screenTimeoutController.toggleScreenTimeout(context, getScreenTimeoutIndex(), mScreenTimeoutLevel);

        } catch (RuntimeException e){
            Log.e("runAllSettings ScreenTimeoutError", e.getMessage());
        }

        try{
            // Fetched again on every run from the given context before the brightness controller
            // uses it.
            cResolver = context.getContentResolver();
            screenBrightnessController.toggleScreenBrightness(context, mScreenBrightnessIndex, cResolver, mScreenBrightnessLevel);

        } catch (RuntimeException e){
            Log.e("runAllSettings screenBrightnessError", e.getMessage());
        }

	}

}
