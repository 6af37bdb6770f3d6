/*
 * Fills an untitled dialog with this app's label and version. afterViews reads the package info of
 * the activity's own package and writes the two values into nameTextView and versionTextView, so
 * both fields must already be set when it runs.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;

/**
 * Shows the app's name and version as the package manager reports them.
 */
public class InfoDialogFragment extends DialogFragment {

    TextView nameTextView;

    TextView versionTextView;

    void afterViews() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Activity activity = getActivity();
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 asks for the basic package info only, which already carries versionName and
            // applicationInfo.
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new RuntimeException(e);
        }
        nameTextView.setText(packageManager.getApplicationLabel(packageInfo.applicationInfo));
        versionTextView.setText(getString(R.string.info_version, packageInfo.versionName));
    }
}
