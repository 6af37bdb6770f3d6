/*
 * Settings screen backed by a named shared preferences file, with a radio group choosing the
 * display unit. onCreate has to set the file name before inflating the preferences so that they
 * read and write that file. onViewCreated then checks the radio button for the stored UnitLocale
 * and saves each new choice through UnitLocale.setPreference.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.RadioGroup;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.SharedPreference;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.app.ui.widget.RadioGroupPreference;

public class SettingsFragment extends PreferenceFragment {

    private static final String PREFERENCE_DISPLAY_UNIT = "displayUnit";
    private RadioGroupPreference displayUnitPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the settings in a file named after the SharedPreference class rather than in the
        // default preferences file.
        getPreferenceManager().setSharedPreferencesName(SharedPreference.class.getSimpleName());
        addPreferencesFromResource(R.xml.preferencescreen_settings);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        displayUnitPreference = (RadioGroupPreference) findPreference(PREFERENCE_DISPLAY_UNIT);
        // Preselects the saved unit; each UnitLocale id doubles as a radio button id.
        displayUnitPreference.check(UnitLocale.getPreference(getActivity()).getId());
        displayUnitPreference.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Saves the checked id as soon as the selection changes.
                UnitLocale.setPreference(getActivity(), checkedId);
            }
        });

    }
}
