/*
 * Preference screen that also holds the process-wide sound, music and vibration flags.
 * loadSettings and saveSettings copy these three flags between SharedPreferences and static
 * fields. onCreate shows the sound and vibro flags as checkbox states. While the screen is
 * resumed, onSharedPreferenceChanged copies changed values back into the statics and applies side
 * effects, such as stopping music or a test vibration.
 */
package com.ralnoro.NecroDefence.menu;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.ralnoro.NecroDefence.R;
import com.ralnoro.NecroDefence.SoundManager;
import com.ralnoro.engine.Engine;
import com.ralnoro.engine.sound.MusicPlayer;
import com.ralnoro.engine.util.DeviceProperty;

public class Settings extends PreferenceActivity implements OnSharedPreferenceChangeListener {
    
    /**
     * Public static, so other code reads them without an instance; loadSettings defaults sound to
     * true and vibro to false.
     */
    public static boolean soundEnabled, vibroEnabled;
    private static boolean musicEnabled;
    
    private CheckBoxPreference soundPreference;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        addPreferencesFromResource(R.xml.prefs);
        
        // The checkboxes take their state from the static flags, which loadSettings filled.
        soundPreference = (CheckBoxPreference)getPreferenceScreen().findPreference("sound");
        
        soundPreference.setChecked(soundEnabled);
        
        CheckBoxPreference vibro = (CheckBoxPreference)getPreferenceScreen().findPreference("vibro");
        
        vibro.setChecked(vibroEnabled);
    }
       
    /**
     * Only the sound, music and vibro keys update a static; each getBoolean default applies when
     * the key has no stored value.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	if(key.equals("sound"))
    		soundEnabled = sharedPreferences.getBoolean("sound", true);    
    	
    	if(key.equals("music")) {
    		musicEnabled = sharedPreferences.getBoolean("music", true);
    		
    		// Turning music off stops the player at once; turning it on does not start playback
    		// here.
    		if (musicEnabled == false)
    		{
    			MusicPlayer.stop();
    		}
    	}
    	if(key.equals("vibro")) {
    		vibroEnabled = sharedPreferences.getBoolean("vibro", false);
    		
    		// A 200 ms vibration confirms that vibration was enabled; it is skipped when no Engine
    		// instance exists.
    		if(Engine.getInstance() != null && vibroEnabled)
    			Engine.getInstance().vibrate(200);
    	}
    	
    	if(key.equals("smoke")) {
    		sharedPreferences.getBoolean(key, DeviceProperty.mHighEnd);    
    	}
    	
    	if(key.equals("bullets")) {
    		sharedPreferences.getBoolean(key, DeviceProperty.mHighEnd);    
    	}
    	
    	if(key.equals("control_tilt")) {
    		sharedPreferences.getBoolean(key, true);    
    	}
    	
    	if(key.equals("control_touch")) {
    		sharedPreferences.getBoolean(key, false);    
    	}
    	
    	if(key.equals("control_key")) {
    		sharedPreferences.getBoolean(key, false);    
    	}
    	
    	if(key.equals("invert")) {
    		Integer.parseInt(sharedPreferences.getString(key, "0"));    
    	}
    }
    
	public static void loadSettings(SharedPreferences settings) {
	    // A null argument leaves the flags at their current values, which are false on first use
	    // as Java statics.
	    if (settings != null)
	    {
	        soundEnabled = settings.getBoolean("sound", true);
	        musicEnabled = settings.getBoolean("music", true);
	        vibroEnabled = settings.getBoolean("vibro", false);
	    }
	}

    public static void saveSettings(SharedPreferences settings) {
    	SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sound", soundEnabled);
		editor.putBoolean("music", musicEnabled);
		editor.putBoolean("vibro", vibroEnabled);
		// commit writes the three keys synchronously before returning.
		editor.commit();
    }
    
	public void onPause()
	{
		SoundManager.schedulePause();
		
		super.onPause();
	}
	
	public void onResume () {
		super.onResume();

		// Changes reach onSharedPreferenceChanged only after this registration, once the screen is
		// resumed.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        SoundManager.resumeMusic();
	}
}
