/*
 * Preferences screen that shows a subclass-supplied PreferenceFragment as the whole activity
 * content. The nested fragment loads its preference XML and listens to SharedPreferences changes
 * only between onResume and onPause. On each change it refreshes the summary of the question-type
 * and answer-type entries with their stored value. MainActivity writes the same two keys from its
 * choice dialogs.
 */
package cyritro.com.learngenericmodule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

public abstract class PreferencesActivityAbstract extends PreferenceActivity {
    // Question preferences type
    public static final String KEY_PREF_QUESTION_TYPE = "pref_question_type";
    /**
     * Type values are kept as strings rather than ints, matching the string entries they are
     * stored as in SharedPreferences.
     */
    public static final String KEY_PREF_QUESTION_TYPE_SOUND_ONLY = "1";
    public static final String KEY_PREF_QUESTION_TYPE_VOICE_ONLY = "2";
    // Answer preferences type
    public static final String KEY_PREF_ANSWER_TYPE = "pref_answer_type";
    public static final String KEY_PREF_ANSWER_TYPE_SOUND_ONLY = "1";
    public static final String KEY_PREF_ANSWER_TYPE_VOICE_ONLY = "2";
    public static final String KEY_PREF_ANSWER_TYPE_SOUND_VOICE = "3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Affichage de PreferenceFragment
        getFragmentManager().beginTransaction().replace(android.R.id.content, getNewPreferencesFragment()).commit();
    }

    /**
     * Get new instance of PreferencesFragment
     */
    public abstract PreferencesFragment getNewPreferencesFragment();

    /**
     * Listens to the SharedPreferences while shown, so the summaries follow each change.
     */
    public static abstract class PreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getXmlPreferences());
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registered in onResume and removed in onPause, so the fragment reacts only while
            // visible and is no longer referenced by the preferences once it is paused.
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        /**
         * Retrieve id of XML preferences
         */
        public abstract int getXmlPreferences();

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the two type keys are handled; the summary shows the raw stored value, or empty
            // text if the key was removed.
            if (key.equals(KEY_PREF_QUESTION_TYPE)) {
                Preference pref = findPreference(key);

                pref.setSummary(sharedPreferences.getString(key, ""));
            } else if (key.equals(KEY_PREF_ANSWER_TYPE)) {
                Preference pref = findPreference(key);

                pref.setSummary(sharedPreferences.getString(key, ""));
            }
        }

    }

}
