/*
 * Base activity that hosts a navigation drawer fragment and adapts the options menu to the drawer
 * state. initDrawer must run before the menu or post-create callbacks, because they read
 * navigationDrawerFragment. After recreation it reuses the fragment found by tag; otherwise it
 * asks the subclass to build one and place it in the subclass's container. While the drawer is
 * closed, the subclass menu is inflated and restoreActionBar may run; while it is open, the
 * default activity menu is used.
 */
package nl.renmelix.cycling.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;

import nl.renmelix.cycling.app.ui.fragment.BaseNavigationDrawerFragment;
import nl.renmelix.cycling.app.ui.fragment.NavigationDrawerFragment;

abstract public class BaseNavigationDrawerActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Captured once, from the activity title before any subclass changes it, so restoreActionBar
     * can fall back to it.
     */
    String originalTitle;
    private BaseNavigationDrawerFragment navigationDrawerFragment;

    void afterViews() {
        initDrawer();
    }

    void initDrawer() {
        // The null check keeps a later initDrawer call from capturing a title that was already
        // replaced.
        if (originalTitle == null) {
            originalTitle = getTitle().toString();
        }

        String fragmentTag = BaseNavigationDrawerFragment.class.getSimpleName();
        // The fixed tag lets a fragment the FragmentManager restored after a configuration change
        // be reused instead of adding a second drawer.
        Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (f != null) {
            navigationDrawerFragment = (BaseNavigationDrawerFragment) f;
        } else {
            navigationDrawerFragment = buildNavigationDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(getDrawerContainerViewId(), navigationDrawerFragment, fragmentTag)
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only on recreation with the drawer closed; a fresh start leaves the action bar to the
        // menu and drawer callbacks.
        if (savedInstanceState != null && !navigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = true;

        Fragment contentFragment = getContentFragment();
        if (contentFragment != null) {
            // Hides the content fragment's own menu items while the drawer covers the screen.
            contentFragment.setMenuVisibility(!navigationDrawerFragment.isDrawerOpen());
        }

        if (!navigationDrawerFragment.isDrawerOpen()) {
            Log.d("NAV_DRAWER", "Drawer not open");
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(getMenuRes(), menu);
            Log.d("NAV_DRAWER", "Drawer fragment - " + (navigationDrawerFragment.didShow() ? "did-show" : "did-not-show"));
            // restoreActionBar is called only when the drawer fragment reports didShow; otherwise
            // the action bar is left as is.
            if (navigationDrawerFragment.didShow()) {
                restoreActionBar();
            }
        } else {
            Log.d("NAV_DRAWER", "Drawer is open");
            // show global app menu
            res = super.onCreateOptionsMenu(menu);
        }

        return res;
    }

    String getOriginalTitle() {
        return originalTitle;
    }

    BaseNavigationDrawerFragment getNavigationDrawerFragment() {
        return navigationDrawerFragment;
    }

    /**
     * Subclass hooks: the view id that holds the drawer, its factory, the fragment whose menu is
     * toggled, the menu resource for the closed state, and the action bar restore.
     */
    abstract int getDrawerContainerViewId();

    abstract BaseNavigationDrawerFragment buildNavigationDrawerFragment();

    abstract Fragment getContentFragment();

    abstract int getMenuRes();

    abstract public void restoreActionBar();
}
