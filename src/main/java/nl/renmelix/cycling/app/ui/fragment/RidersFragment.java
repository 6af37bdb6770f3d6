/*
 * Shows a race's riders in a list grouped under team header rows, with a search box that filters
 * by rider name. afterInject builds the adapter once, and afterViews either loads riders or lays
 * out the riders and teams it already holds again. onUpdate reloads whenever the race changes.
 * loadRiders fills the riders map and teams list that both updateList and the filter listener
 * read, so those fields must be set before either runs. Team rows are disabled, and a click on a
 * Pair row opens that rider in a dialog.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.dialog.RiderDialogFragment;
import nl.renmelix.cycling.app.ui.dialog.RiderDialogFragment_;
import nl.renmelix.cycling.app.ui.itemview.RiderItemView;
import nl.renmelix.cycling.app.ui.itemview.RiderSectionItemView;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.AbsItemBindListener;
import nl.renmelix.widget.adapter.CollectionAdapter;

public class RidersFragment extends BaseRaceFragment
        implements CollectionAdapter.IsItemEnabledListener {

    /**
     * Guards loadRiders, so a call that arrives while a load is running is skipped instead of
     * running a second time; the flag is cleared only after updateList finishes.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Maps each participant to its rider. The keys supply shirt numbers, and the values supply
     * names and team ids.
     */
    private Map<Participant, Rider> riders;
    private List<Team> teams;

    private CollectionAdapter adapter;

    ProgressListView listView;

    /**
     * Builds the adapter only when none exists, so a repeated injection keeps the items already
     * loaded. Team items render as section headers, and Pair items render as rider rows; each
     * rider row highlights the current search text when bound.
     */
    void afterInject() {
        if (adapter == null) {
            adapter = new CollectionAdapter(getActivity());
            adapter.registerItemType(Team.class, RiderSectionItemView.class);
            adapter.registerItemType(Pair.class, RiderItemView.class,
                    new AbsItemBindListener<Pair, RiderItemView>() {
                        @Override
                        public void onBind() {
                            itemViewController.highlightSearchRequest(currentConstraint);
                        }
                    });
            adapter.setItemMatchesConstraintListener(itemMatchesConstraintListener);
            adapter.setIsItemEnabledListener(this);
        }
    }

    void afterViews() {
        showListProgress(true);

        // We want to use the Options menu
        setHasOptionsMenu(true);

        listView.setFastScrollEnabled(true);

        // An empty adapter means nothing has been loaded yet; otherwise the stored riders and
        // teams are laid out again without asking the data provider.
        if (adapter.isEmpty()) {
            loadRiders();
        } else {
            updateList();
        }
    }

    @Override
    public void onUpdate(Race race) {
        super.onUpdate(race);
        loadRiders();
    }

    void showListProgress(boolean showProgress) {
        listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
    }

    /**
     * Load all riders
     */
    void loadRiders() {
        // Only the caller that flips the flag from false to true does the load; any other caller
        // returns without doing anything.
        if (loading.compareAndSet(false, true)) {
            riders = dataProvider.getRiders(race);
            // Teams are looked up from the loaded riders and later supply the section header
            // items.
            teams = dataProvider.getTeams(riders.values());
            updateList();
            loading.set(false);
        }
    }

    void updateList() {

        // Set the adapter
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        // Clearing first keeps repeated updates from duplicating rows.
        adapter.clear();

        // A shirt number of zero counts as no number. This pass collects the numbered participants
        // and the distinct team ids of their riders.
        final List<Participant> participantsWithShirtNr = new ArrayList<>();
        final List<String> teamsWithShirtNr = new ArrayList<>();
        for (Participant p : riders.keySet()) {
            if (p.getShirtNumber() != 0) {
                participantsWithShirtNr.add(p);
                Rider rider = riders.get(p);
                if (!teamsWithShirtNr.contains(rider.getTeamId())) {
                    teamsWithShirtNr.add(rider.getTeamId());
                }
            }
        }

        // When every participant has a number, the list follows shirt number alone, and a team
        // header is added each time the team id differs from the previous rider's. For example,
        // numbers 1 and 2 in team A and 11 in team B give: A header, 1, 2, B header, 11.
        if (participantsWithShirtNr.size() == riders.keySet().size()) {
            Collections.sort(participantsWithShirtNr,
                    new Comparator<Participant>() {
                        @Override
                        public int compare(Participant lhs, Participant rhs) {
                            return Integer.valueOf(lhs.getShirtNumber())
                                    .compareTo(Integer.valueOf(rhs.getShirtNumber()));
                        }
                    });

            String currentTeamSection = null;
            for (Participant participant : participantsWithShirtNr) {
                Rider rider = riders.get(participant);
                // The null check makes the first rider always open a section.
                if (currentTeamSection == null || !rider.getTeamId().equals(currentTeamSection)) {
                    currentTeamSection = rider.getTeamId();
                    // New team, add header
                    for (Team team : teams) {
                        // Adds a header for every team in the list whose id matches the rider's
                        // team id.
                        if (team.getId().equals(rider.getTeamId())) {
                            adapter.add(team);
                        }
                    }
                }
                adapter.add(Pair.create(participant, rider));
            }
        } else {
            // Sort teams
            if (participantsWithShirtNr.isEmpty()) {
                // No rider has a number, so the teams are ordered by name alone.
                Collections.sort(teams, new Comparator<Team>() {
                    @Override
                    public int compare(Team lhs, Team rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });
            } else {
                // Teams with shirt numbers first, then by name
                Collections.sort(teams, new Comparator<Team>() {
                    @Override
                    public int compare(Team lhs, Team rhs) {
                        // Some riders are numbered, so teams with at least one numbered rider come
                        // first, and each group is ordered by name. For example, Zeta (numbered)
                        // comes before Alpha (unnumbered).
                        boolean lhsHasShirtNr = teamsWithShirtNr.contains(lhs.getId());
                        boolean rhsHasShirtNr = teamsWithShirtNr.contains(rhs.getId());
                        return lhsHasShirtNr != rhsHasShirtNr ? (lhsHasShirtNr ? -1 : 1)
                                : lhs.getName().compareTo(rhs.getName());
                    }
                });
            }

            // Each team gathers its riders by scanning every participant, so the work grows with
            // the number of teams times the number of riders.
            for (Team team : teams) {
                List<Pair<Participant, Rider>> sortedParticipants = new ArrayList<>();
                for (Participant participant : riders.keySet()) {
                    Rider rider = riders.get(participant);
                    if (rider.getTeamId().equals(team.getId())) {
                        sortedParticipants.add(Pair.create(participant, rider));
                    }
                }

                Collections.sort(sortedParticipants,
                        new Comparator<Pair<Participant, Rider>>() {
                            @Override
                            public int compare(Pair<Participant, Rider> lhs,
                                    Pair<Participant, Rider> rhs) {
                                // Numbered riders come first, in shirt number order, and
                                // unnumbered riders follow, ordered by last name. For example, 12,
                                // Bakker(0), 5 and Appel(0) sort to 5, 12, Appel, Bakker.
                                return (lhs.first.getShirtNumber() != 0
                                        && rhs.first.getShirtNumber() != 0) ? Integer
                                        .valueOf(lhs.first.getShirtNumber())
                                        .compareTo(Integer.valueOf(rhs.first.getShirtNumber()))
                                        : lhs.first.getShirtNumber() != 0 ? -1
                                                : rhs.first.getShirtNumber() != 0 ? 1
                                                        : lhs.second.getLastName().compareTo(
                                                                rhs.second.getLastName());
                            }
                        });

                // Add header
                adapter.add(team);

                // The header is added before its riders, so a team with no riders still shows an
                // empty header.
                adapter.addAll(sortedParticipants);
            }
        }

        // Turning progress off lets the empty-list notice appear if nothing was added; the single
        // notify call covers every add above.
        showListProgress(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The pair's second element is the rider. The dialog is added through the child fragment
     * manager, tagged with the dialog class's simple name.
     */
    void onItemClicked(Pair riderData) {
        Rider rider = (Rider) riderData.second;
        RiderDialogFragment frag = RiderDialogFragment_.builder().rider(rider).build();
        getChildFragmentManager().beginTransaction()
                .add(frag, RiderDialogFragment.class.getSimpleName()).commit();
    }

    /**
     * Used by adapter.filter. A rider row matches when the lowercased "last first" name contains
     * the lowercased query, for example "bakker jan" matches "er j". A team header matches when
     * any of its riders would, which keeps headers visible above matching riders. Any other item
     * always matches.
     */
    private CollectionAdapter.ItemMatchesConstraintListener itemMatchesConstraintListener = new CollectionAdapter.ItemMatchesConstraintListener() {
        @Override
        public boolean matchesConstraint(Object item, CharSequence constraint) {
            if (item instanceof Pair) {
                Pair<Participant, Rider> p = (Pair) item;
                final Rider rider = p.second;
                final String compareString = String.format("%s %s", rider.getLastName(),
                        rider.getFirstName()).toLowerCase();
                return compareString.contains(constraint.toString().toLowerCase());
            } else if (item instanceof Team) {
                Team team = (Team) item;
                for (Rider rider : riders.values()) {
                    if (rider.getTeamId().equals(team.getId())) {
                        final String compareString = String.format("%s %s", rider.getLastName(),
                                rider.getFirstName()).toLowerCase();
                        if (compareString.contains(constraint.toString().toLowerCase())) {
                            return true;
                        }
                    }
                }
                return false;
            }

            return true;
        }
    };

    @Override
    public boolean isItemEnabled(int position, Object item) {
        // Header rows are disabled so that only rider rows respond to clicks.
        return !(item instanceof Team);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.search, menu);

        // Non SupportLib version of the searchview!
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Applies the app's search view styling before the view starts collapsed as an icon.
        Utilities.changeSearchViewStyle(getActivity(), searchView);
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the adapter on every keystroke; submitting the query does nothing beyond
                // consuming the event.
                adapter.filter(newText);
                return true;
            }
        });
    }
}
