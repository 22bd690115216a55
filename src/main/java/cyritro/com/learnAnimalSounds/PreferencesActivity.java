/*
 * Connects the generic preferences screen to this app's settings by supplying a fragment that
 * loads R.xml.preferences.
 */
package cyritro.com.learnAnimalSounds;

import cyritro.com.learngenericmodule.PreferencesActivityAbstract;

public class PreferencesActivity extends PreferencesActivityAbstract {

    @Override
    public PreferencesFragment getNewPreferencesFragment() {
        // Builds a new fragment on each call.
        return new PreferencesFragment();
    }

    public static class PreferencesFragment extends PreferencesActivityAbstract.PreferencesFragment {

        @Override
        public int getXmlPreferences() {
            return R.xml.preferences;
        }

    }

}
