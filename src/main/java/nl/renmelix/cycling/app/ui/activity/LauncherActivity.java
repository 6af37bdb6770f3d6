/*
 * Entry screen that decides whether data must be loaded first. If the database is empty, it shows
 * a loading dialog that cannot be cancelled and opens the main activity once loading reports done.
 * Otherwise it opens the main activity at once. In both cases the launcher then finishes.
 */
package nl.renmelix.cycling.app.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import nl.renmelix.cycling.app.database.CyclingDatabase_;
import nl.renmelix.cycling.app.ui.dialog.LoadingDialogFragment;
import nl.renmelix.cycling.app.ui.dialog.LoadingDialogFragment_;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CyclingDatabase_.getInstance_(this).isEmpty()) {
            startLoading();
        } else {
            startMain();
        }
    }

    private void startLoading() {
        // autoDismiss(false) plus setCancelable(false) keep the dialog up until onLoaded hands
        // control to startMain.
        final LoadingDialogFragment dialogFragment = LoadingDialogFragment_.builder().autoDismiss(false).build();
        dialogFragment.setCancelable(false);
        dialogFragment.setOnLoadedListener(new LoadingDialogFragment.OnLoadedListener() {
            @Override
            public void onLoaded() {
                startMain();
            }
        });
        dialogFragment.show(getFragmentManager(), LoadingDialogFragment.class.getSimpleName());
    }

    private void startMain() {
        MainActivity_.intent(this).start();
        // Finishing removes the launcher from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }
}
