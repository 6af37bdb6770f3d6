/*
 * Builds a side drawer that lists races in live, upcoming and past sections, and reports the
 * chosen item to the hosting activity through NavigationDrawerCallbacks. afterInject creates the
 * adapter once. afterViews then either loads races or reuses what the adapter already holds.
 * loadRaces fetches the races and sorts them by start, then calls init and updateList; init sets
 * up the drawer and updateList rebuilds the sections and restores the selection. init looks up the
 * activity's container and drawer views by the ids in containerViewId and drawerViewId. While
 * attached the fragment is registered as an update listener, so an update triggers loadRaces.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.renmelix.cycling.app.Config;
import nl.renmelix.cycling.app.Main;
import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.SharedPreference_;
import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.data.Updater;
import nl.renmelix.cycling.app.ui.itemview.DrawerNavigationItemView;
import nl.renmelix.cycling.app.ui.itemview.DrawerSectionItemView;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.widget.adapter.CollectionAdapter;

public class NavigationDrawerFragment extends BaseNavigationDrawerFragment implements Updater.UpdateListener, CollectionAdapter.IsItemEnabledListener {

	/**
	 * Passed to Utilities.changeActionBarColor when the drawer's own action bar is shown.
	 */
	private final Handler handler = new Handler();

	/**
	 * Id of the activity view that holds the drawer's content; init looks it up, and the drawer is
	 * opened, closed and queried with it.
	 */
	int containerViewId;

	int drawerViewId;

	SharedPreference_ sharedPrefs;

	int defaultABColor;

	Config config;

	DataProvider dataProvider;

	ProgressListView listView;

	/**
	 * True once init has configured the drawer for the current view; it gates updateList and the
	 * automatic first opening, and is kept in the saved instance state.
	 */
	boolean initialized = false;

	/**
	 * Records whether the drawer's global menu was last shown, as decided in onCreateOptionsMenu,
	 * and is reported by didShow().
	 */
	boolean didShow = true;

	/**
	 * Adapter position of the selected row; it starts at 1 because position 0 holds a section
	 * header whenever any race is listed.
	 */
	int currentSelectedPosition = 1;

	int currentColor;

	private NavigationDrawerCallbacks callbacks;

	private ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	private View containerView;

	private CollectionAdapter adapter;

	/**
	 * Guards loadRaces so that only one load runs at a time; a call made during a load is dropped,
	 * not queued.
	 */
	private final AtomicBoolean loading = new AtomicBoolean(false);

	/**
	 * Races sorted by ascending start; each load replaces the list, and init and updateList both
	 * read it.
	 */
	private List<Race> races;

	/**
	 * The adapter is built only when none exists, so a retained instance keeps its rows; Section
	 * values render as headers and Race values as navigation rows, and isItemEnabled disables the
	 * headers.
	 */
	void afterInject() {
		if (adapter == null) {
			adapter = new CollectionAdapter(getActivity());
			adapter.registerItemType(DrawerSectionItemView.Section.class, DrawerSectionItemView.class);
			adapter.registerItemType(Race.class, DrawerNavigationItemView.class);
			adapter.setIsItemEnabledListener(this);
		}
	}

	/**
	 * Clearing initialized makes init run again for this view, also when the retained adapter
	 * already holds the races. Until init sets it back, updateList does nothing.
	 */
	void afterViews() {
		initialized = false;
		showListProgress(true);
		if (adapter.isEmpty()) {
			loadRaces();
		} else {
			init();
			updateList();
		}
	}

	/**
	 * Does nothing while the fragment has no activity or is not added, so a load that finishes
	 * after detaching touches no views.
	 */
	void init() {
		Log.d("NAV_DRAWER", "Init");
		if (getActivity() != null && isAdded()) {
			didShow = true;
			containerView = getActivity().findViewById(containerViewId);
			drawerLayout = (DrawerLayout) getActivity().findViewById(drawerViewId);
			// A single race needs no drawer: select it directly and keep the drawer closed
			if (races.size() == 1) {
				selectItem(currentSelectedPosition, races.get(0));
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				return;
			}

			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			ActionBar ab = getActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);

			createDrawerToggle();

			// The drawer opens by itself only until the user has opened it once, which
			// onDrawerOpened records, and only on the first init for this view.
			if (!isDrawerLearned() && !initialized) {
				drawerLayout.openDrawer(containerView);
			}

			initialized = true;

			// Posting defers syncState until the drawer layout has been processed, so the toggle
			// icon matches the drawer's actual open or closed state.
			drawerLayout.post(new Runnable() {
				@Override
				public void run() {
					drawerToggle.syncState();
				}
			});
			drawerLayout.setDrawerListener(drawerToggle);
		}
	}

	private void createDrawerToggle() {
		Log.d("NAV_DRAWER", "Create drawer toggle");
		// Each open or close invalidates the options menu, so onCreateOptionsMenu runs again and
		// switches between the global menu and the activity's menu.
		drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.drawable.ic_drawer, R.string.action_drawer_open, R.string.action_drawer_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (isAdded()) {
					getActivity().invalidateOptionsMenu();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (isAdded()) {
					if (!isDrawerLearned()) {
						// The first opening marks the drawer as learned, which stops init from
						// opening it automatically.
						sharedPrefs.navigationDrawerLearned().put(true);
					}
					getActivity().invalidateOptionsMenu();
				}
			}
		};
	}

	void loadRaces() {
		if (loading.compareAndSet(false, true)) {
			races = dataProvider.getRaces();
			// Ascending start order carries over into the live and future sections, because
			// updateList keeps the order when it splits the races.
			Collections.sort(races, new Comparator<Race>() {
				@Override
				public int compare(Race lhs, Race rhs) {
					return lhs.getStart().compareTo(rhs.getStart());
				}
			});
			// init runs only once per view; later loads, such as those triggered by onUpdate, only
			// rebuild the list.
			if (!initialized) {
				init();
			}
			updateList();
			loading.set(false);
		}
	}

	/**
	 * Example: race A is live, B and C have not started, D has finished; the rows become NOW, A,
	 * FUTURE, B, C, PAST, D at positions 0 to 6.
	 */
	void updateList() {
		if (initialized) {
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
			List<Race> live = new ArrayList<Race>();
			List<Race> future = new ArrayList<Race>();
			List<Race> past = new ArrayList<Race>();
			for (Race race : races) {
				// A race that is neither live nor started counts as upcoming; any started race
				// that is not live counts as past.
				if (race.isLive()) {
					live.add(race);
				} else if (!race.isStarted()) {
					future.add(race);
				} else {
					past.add(race);
				}
			}
			// The selected race is looked up again in the rebuilt list, as its position moves
			// when section sizes change.
			Object selected = currentSelectedPosition < adapter.getCount() ? adapter.get(currentSelectedPosition) : null;
			// Notifications are suspended so that the clear and all the adds reach the list as one
			// notifyDataSetChanged.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			if (!live.isEmpty()) {
				adapter.add(DrawerSectionItemView.Section.NOW);
				adapter.addAll(live);
			}
			if (!future.isEmpty()) {
				adapter.add(DrawerSectionItemView.Section.FUTURE);
				adapter.addAll(future);
			}
			if (!past.isEmpty()) {
				// Past races are shown newest first, the reverse of the order the other sections
				// use.
				Collections.sort(past, Collections.reverseOrder(new Comparator<Race>() {
					@Override
					public int compare(Race lhs, Race rhs) {
						return lhs.getStart().compareTo(rhs.getStart());
					}
				}));
				adapter.add(DrawerSectionItemView.Section.PAST);
				adapter.addAll(past);
			}
			showListProgress(false);
			adapter.notifyDataSetChanged();
			// A position that no longer holds a race falls back to the first race.
			if (!adapter.isEmpty()) {
				// The loop runs only when the previous selection was a race; it matches by id, so
				// the race is found at its new position.
				for (int i = 0; selected instanceof Race && i < adapter.getCount(); i++) {
					if (adapter.get(i) instanceof Race && ((Race) adapter.get(i)).getId().equals(((Race) selected).getId())) {
						currentSelectedPosition = i;
					}
				}
				if (currentSelectedPosition >= adapter.getCount() || !adapter.isEnabled(currentSelectedPosition)) {
					// Position 1 is the first race, because a non-empty list always begins with a
					// header.
					currentSelectedPosition = 1;
				}
				// Passing false highlights the row and notifies the callbacks without closing the
				// drawer.
				selectItem(currentSelectedPosition, false);
			}
		}
	}

	@Override
	public void onUpdate() {
		loadRaces();
	}

	private boolean isDrawerLearned() {
		return sharedPrefs.navigationDrawerLearned().get();
	}

	@Override
	public boolean isDrawerOpen() {
		// Returns false before init has found the drawer layout.
		return drawerLayout != null && drawerLayout.isDrawerOpen(containerView);
	}

	@Override
	public boolean didShow() {
		return didShow;
	}

	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}

	public void setCurrentColor(Integer currentColor) {
		this.currentColor = currentColor;
	}

	/**
	 * The empty-list notice is hidden while progress is shown, so an empty adapter during loading
	 * does not look like "no races".
	 */
	private void showListProgress(boolean showProgress) {
		if (listView != null) {
			listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
		}
	}

	@Override
	public boolean isItemEnabled(int position, Object object) {
		return !(object instanceof DrawerSectionItemView.Section);

	}

	/**
	 * Clicking the row that is already selected does nothing, so the activity is not notified
	 * twice for the same item.
	 */
	void onItemClicked(int position) {
		if (position != currentSelectedPosition) {
			selectItem(position, true);
		}
	}

	/**
	 * Stores the position, checks the row, optionally closes the drawer, then passes the adapter
	 * item at that position to the callbacks.
	 */
	private void selectItem(int position, boolean closeDrawer) {
		currentSelectedPosition = position;
		if (listView != null) {
			listView.setItemChecked(position, true);
		}
		if (drawerLayout != null && closeDrawer) {
			drawerLayout.closeDrawer(containerView);
		}
		selectItem(position, adapter.get(position));
	}

	private void selectItem(int position, Object object) {
		if (callbacks != null) {
			callbacks.onNavigationDrawerItemSelected(position, object);
		}
	}

	void actionHomeClicked(MenuItem item) {
		drawerToggle.onOptionsItemSelected(item);
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		Utilities.changeActionBarColor(getActivity(), currentColor, defaultABColor, handler);
		actionBar.setTitle(R.string.title_races);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// While the drawer is open, the global menu, the races title and the current color replace
		// the activity's action bar content.
		if (drawerLayout != null && isDrawerOpen()) {
			inflater.inflate(R.menu.global, menu);
			showGlobalContextActionBar();
			didShow = true;
		} else {
			didShow = false;
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement NavigationDrawerCallbacks; otherwise attaching fails
		// with a clearer ClassCastException message.
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
		// Registered for data updates only while attached; onDetach removes the listener and drops
		// the callbacks.
		Main.get().registerListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
		Main.get().unregisterListener(this);
	}

	public static interface NavigationDrawerCallbacks {

		void onNavigationDrawerItemSelected(int position, Object data);
	}
}
