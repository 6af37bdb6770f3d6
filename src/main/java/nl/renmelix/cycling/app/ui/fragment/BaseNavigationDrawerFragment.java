/*
 * Base for navigation drawer fragments that keeps the instance across configuration changes and
 * requires subclasses to report isDrawerOpen and didShow.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseNavigationDrawerFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public abstract boolean isDrawerOpen();

    public abstract boolean didShow();

}
