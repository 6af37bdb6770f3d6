package nl.renmelix.cycling.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import nl.renmelix.cycling.app.ui.fragment.SettingsFragment;

/**
 * Shows the settings screen as the activity's whole content.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
