/*
 * Shows the settings screen built from the preferences XML resource.
 */
package com.melsavia.allsocialdownloader;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings, stored in the preferences file that MainActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, so the preferences are read from and
        // written to the pref_appname file, which whatsappAdapter.downloadFolder also reads.
        getPreferenceManager().setSharedPreferencesName(getResources().getString(R.string.pref_appname));
        addPreferencesFromResource(R.xml.preferences);
    }
}
