/*
 * Shows which riders belong to one group: afterInject prepares an adapter that renders participant
 * and rider pairs with RiderItemView, afterViews attaches it and starts loadRiders, and loadRiders
 * matches the group's members against the riders held by the target fragment before handing the
 * rows to updateList. The target fragment must be a ReportsFragment, and group must be set before
 * the views are bound.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.util.Pair;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.cycling.app.ui.fragment.ReportsFragment;
import nl.renmelix.cycling.app.ui.itemview.RiderItemView;
import nl.renmelix.cycling.model.Group;
import nl.renmelix.cycling.model.GroupMember;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.widget.adapter.CollectionAdapter;

/**
 * The riders of one group of a stage, in the group's sort order. The riders come from the target
 * ReportsFragment.
 */
public class GroupRidersDialogFragment extends DialogFragment {

    ListView listView;

    Race race;
    Group group;

    private CollectionAdapter adapter;

    /**
     * Pair.class is the registered row type, so each row must be a Pair to find its item view.
     */
    void afterInject() {
        adapter = new CollectionAdapter(getActivity());
        adapter.registerItemType(Pair.class, RiderItemView.class);
    }

    void afterViews() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        listView.setAdapter(adapter);
        loadRiders();
    }

    void loadRiders() {
        // The target's riders are keyed by participant; members name their rider by id.
        Map<Participant, Rider> riders = ((ReportsFragment) getTargetFragment()).getRiders();
        Map<String, Pair<Participant, Rider>> ridersById = new HashMap<>();
        for (Map.Entry<Participant, Rider> entry : riders.entrySet()) {
            // Two participants with the same rider id leave only the last one in this map.
            ridersById.put(entry.getValue().getId(), Pair.create(entry.getKey(), entry.getValue()));
        }

        List<GroupMember> members = new ArrayList<>(group.getMembers());
        Collections.sort(members, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                // Boxing lets Integer.compareTo order members by ascending sort order, for example
                // orders 2, 0, 1 become 0, 1, 2.
                return ((Integer) lhs.getSortOrder()).compareTo(rhs.getSortOrder());
            }
        });

        // A member whose rider is not in the race's riders gets no row.
        List<Pair<Participant, Rider>> rows = new ArrayList<>();
        for (GroupMember member : members) {
            Pair<Participant, Rider> row = ridersById.get(member.getRiderId());
            if (row != null) {
                rows.add(row);
            }
        }
        updateList(rows);
    }

    void updateList(List<Pair<Participant, Rider>> rows) {
        // Notifications stay off during clear and addAll, so the list redraws once, on the
        // explicit notify.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
