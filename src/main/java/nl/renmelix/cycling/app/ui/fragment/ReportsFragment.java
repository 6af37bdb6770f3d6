/*
 * Shows a stage's groups as a horizontal strip of views and, when the app locale is plain Dutch,
 * the stage's report texts as a list with the newest first. afterViews loads riders and draws the
 * groups, then fills the list; onUpdate redraws both from the new stage. Tapping a group that is
 * not the peloton and has members opens a dialog listing its riders for this race.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.dialog.GroupRidersDialogFragment;
import nl.renmelix.cycling.app.ui.dialog.GroupRidersDialogFragment_;
import nl.renmelix.cycling.app.ui.itemview.StageReportItemView;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.app.ui.widget.StageGroupView;
import nl.renmelix.cycling.app.ui.widget.StageGroupView_;
import nl.renmelix.cycling.model.Group;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.ReportText;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.CollectionAdapter;

public class ReportsFragment extends BaseStageFragment {

    ProgressListView listView;
    HorizontalScrollView scrollView;
    LinearLayout groupsLayout;
    View emptyView;

    Race race;

    private CollectionAdapter adapter;

    private Map<Participant, Rider> riders;
    private List<Team> teams;

    /**
     * Guards loadRiders against overlapping calls; a call made while another holds the flag
     * returns without loading.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The adapter is created once and kept when the views are rebuilt; report texts are drawn with
     * StageReportItemView.
     */
    void afterInject() {
        if (adapter == null) {
            adapter = new CollectionAdapter(getActivity());
            adapter.registerItemType(ReportText.class, StageReportItemView.class);
        }
    }

    void afterViews() {
        showListProgress(true);
        loadRiders();
        updateList();
    }

    void loadRiders() {
        if (loading.compareAndSet(false, true)) {
            riders = getRiders();
            updateGroups();

            loading.set(false);
        }
    }

    /**
     * The strip is rebuilt from scratch on each call. Sorting a copy leaves the stage's own group
     * list in its original order.
     */
    void updateGroups() {
        groupsLayout.removeAllViews();

        final List<Group> groups = new ArrayList<Group>(stage.getGroups());
        if (!showGroups(groups)) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);

            // Groups are placed in descending sort order, so the lowest sort order ends up at the
            // right-hand end.
            Collections.sort(groups, Collections.reverseOrder(new Comparator<Group>() {
                @Override
                public int compare(Group lhs, Group rhs) {
                    return ((Integer)lhs.getSortOrder()).compareTo(rhs.getSortOrder());
                }
            }));

            for (final Group group : groups) {
                StageGroupView groupView = StageGroupView_.build(getActivity());
                groupsLayout.addView(groupView);

                groupView.bind(group);

                // The peloton and groups without members get no click handler.
                if (!group.isPeloton() && !group.getMembers().isEmpty()) {
                    groupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showGroupRidersDialog(group);
                        }
                    });
                }
            }

            // Posted so the scroll runs after the new views are laid out; this brings the
            // right-hand end, the lowest sort order, into view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Returns false for a null or empty list, and for exactly three groups that each have one
     * rider, a number equal to the sort order and no attack start. Any other list returns true,
     * including three groups where one differs.
     */
    public static boolean showGroups(List<Group> groups) {
        if (groups == null || groups.isEmpty()) {
            return false;
        }

        if (groups.size() == 3) {
            boolean allFinishGroups = true;

            for (Group group : groups) {
                final boolean finishGroup = group.getGroupSize() == 1 && group.getNumber() == group.getSortOrder() &&
                        group.getAttackStart() == null;

                if (!finishGroup) {
                    allFinishGroups = false;
                    break;
                }
            }

            if (allFinishGroups) {
                return false;
            }
        }

        return true;
    }

    /**
     * When reports are off, both the list and its empty view are hidden. Otherwise the list is
     * refilled with notifications held back until the end.
     */
    void updateList() {
        if (!showReports()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }

            adapter.setNotifyOnChange(false);
            adapter.clear();

            List<ReportText> reportTexts = new ArrayList<ReportText>(stage.getReportTexts());
            // Sorted by date in reverse, so the newest text comes first.
            Collections.sort(reportTexts, Collections.reverseOrder(new Comparator<ReportText>() {
                @Override
                public int compare(ReportText lhs, ReportText rhs) {
                    return lhs.getDate().compareTo(rhs.getDate());
                }
            }));

            adapter.addAll(reportTexts);
            showListProgress(false);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Locale.equals also compares country and variant, so only a locale of language nl with
     * neither one matches.
     */
    public static boolean showReports() {
        return Utilities.getLocale().equals(new Locale("nl"));
    }

    /**
     * The no-items notice is allowed only once progress is off.
     */
    void showListProgress(boolean showProgress) {
        listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
    }

    @Override
    public void onUpdate(Race race, Stage stage) {
        super.onUpdate(race, stage);

        updateGroups();
        updateList();
    }

    /**
     * Kept between calls; fetched again only when null or empty.
     */
    public Map<Participant, Rider> getRiders() {
        if (riders == null || riders.isEmpty()) {
            riders = dataProvider.getRiders(race);
        }
        return riders;
    }

    /**
     * The dialog targets this fragment and is tagged with its class's simple name.
     */
    private void showGroupRidersDialog(Group group) {
        GroupRidersDialogFragment dialogFragment = GroupRidersDialogFragment_.builder()
                .race(race)
                .group(group)
                .build();

        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getFragmentManager(), GroupRidersDialogFragment.class.getSimpleName());
    }
}
