/*
 * Lists a race's stages in sort order, inserts rest days at their day positions, and scrolls to
 * the current stage. The lifecycle matches the riders list: afterInject builds the adapter once,
 * afterViews loads or lays out again, and onUpdate reloads. onResume redraws rows if the unit
 * preference changed since injection. Each stage row is a Pair of the stage and the race colour.
 * Rest-day rows are disabled, and clicking a stage starts StageActivity for that race and stage.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.util.Pair;

import com.couchbase.lite.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.activity.StageActivity_;
import nl.renmelix.cycling.app.ui.itemview.RestDayItemView;
import nl.renmelix.cycling.app.ui.itemview.StageItemView;
import nl.renmelix.cycling.app.ui.util.UnitLocale;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.RestDay;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.widget.adapter.CollectionAdapter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class StagesFragment extends BaseRaceFragment
        implements CollectionAdapter.IsItemEnabledListener {

    private final AtomicBoolean loading = new AtomicBoolean(false);
    private CollectionAdapter adapter;
    private List<Stage> stages;
    /**
     * The unit preference captured at injection; onResume compares against it to notice a change
     * made while this screen was away.
     */
    private UnitLocale unitLocale;

    ProgressListView listView;

    void afterInject() {
        if (adapter == null) {
            adapter = new CollectionAdapter(getActivity());
            adapter.registerItemType(Pair.class, StageItemView.class);
            adapter.registerItemType(RestDay.class, RestDayItemView.class);
            adapter.setIsItemEnabledListener(this);
        }
        // Read on every injection, unlike the adapter, which is built once.
        unitLocale = UnitLocale.getPreference(getActivity());
    }

    void afterViews() {
        showListProgress(true);

        if (adapter.isEmpty()) {
            loadStages();
        } else {
            updateList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if the unit preference is changed, inform adapter if it has
        UnitLocale currentUnitLocale = UnitLocale.getPreference(getActivity());
        // A null value means afterInject has not run yet. On a change only the existing rows are
        // redrawn; the stages are not loaded again.
        if (unitLocale != null && currentUnitLocale != unitLocale) {
            unitLocale = currentUnitLocale;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    void showListProgress(boolean showProgress) {
        listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
    }

    @Override
    public void onUpdate(Race race) {
        super.onUpdate(race);
        loadStages();
    }

    /**
     * Load all stages
     */
    void loadStages() {
        if (loading.compareAndSet(false, true)) {
            // A null race is only logged, and the load still goes ahead with it.
            if (race == null) {
                Log.e(getClass().getSimpleName(), "Race is null");
            }
            stages = dataProvider.getStages(race);
            // Orders the stages by ascending sort order.
            Collections.sort(stages, new Comparator<Stage>() {
                @Override
                public int compare(Stage lhs, Stage rhs) {
                    return Integer.valueOf(lhs.getSortOrder())
                            .compareTo(Integer.valueOf(rhs.getSortOrder()));
                }
            });
            updateList();
            loading.set(false);
        }
    }

    void updateList() {

        // Set the adapter
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        // Add all stages
        adapter.setNotifyOnChange(false);
        // Clearing first keeps repeated updates from duplicating rows.
        adapter.clear();
        // Wraps each stage with the race colour, which gives the Pair item type that StageItemView
        // renders.
        adapter.addAll(
                CollectionUtils.collect(stages, new Transformer() {
                    @Override
                    public Object transform(Object input) {
                        return Pair.create(input, race.getColor());
                    }
                }));

        // And all rest days
        try {
            for (RestDay restDay : race.getRestDays()) {
                // Day numbers start at 1, so a rest day goes in at index day minus 1. For example,
                // rest day 10 lands at index 9 and pushes the stage there down one place. Inserts
                // happen in list order, so each one shifts later positions. An index past the end
                // throws, and once the loop is left any remaining rest days are skipped.
                adapter.add(restDay.getDayNumber() - 1, restDay);
            }
        } catch (IndexOutOfBoundsException e) {
            Log.w(StagesFragment.class.getSimpleName(), "Adapter insert RestDay", e);
        }

        showListProgress(false);
        adapter.notifyDataSetChanged();

        // Select the current stage
        final Object current = CollectionUtils.find(adapter, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                // Returns the first stage row whose stage reports itself as current; rest days
                // never match.
                return object instanceof Pair ? ((Stage) ((Pair) object).first).isCurrent() : false;
            }
        });
        if (current != null) {
            // Places the current stage 1.5 × 64dp = 96dp below the top of the list, converted to
            // pixels, so the rows before it stay partly visible.
            final int offset = (int) (Utilities.dipToPixels(getActivity(), 64.0F) * 1.5F);
            listView.setSelectionFromTop(adapter.indexOf(current), offset);
        }
    }

    /**
     * The first element of the pair is the stage; the second is the colour added in updateList.
     */
    void onItemClicked(Pair<Stage, Integer> item) {
        StageActivity_.intent(getActivity()).race(race).stage(item.first).start();
    }

    @Override
    public boolean isItemEnabled(int position, Object item) {
        // Rest days are disabled so that only stage rows respond to clicks.
        return !(item instanceof RestDay);
    }
}
