/*
 * Shows one ranking list for a race. When classificationId is set, it shows that race
 * classification; otherwise navigationOption chooses a stage result or the stage's intermediates
 * of one type. loadResults gets riders and teams from a parent RankingsFragment if there is one,
 * otherwise from the data provider, then calls updateList. updateList rebuilds the adapter from
 * Pair rows, each joining a Rank to its Rider or Team and sorted by rank sort value. Intermediate
 * objects become disabled section headers. Search text filters the rows by rider or team name
 * through the adapter's constraint listener.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.itemview.IntermediateSectionItemView;
import nl.renmelix.cycling.app.ui.itemview.RankItemView;
import nl.renmelix.cycling.app.ui.widget.ProgressListView;
import nl.renmelix.cycling.model.Intermediate;
import nl.renmelix.cycling.model.Participant;
import nl.renmelix.cycling.model.Rank;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.cycling.model.Team;
import nl.renmelix.widget.adapter.AbsItemBindListener;
import nl.renmelix.widget.adapter.CollectionAdapter;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class RankingFragment extends BaseRaceFragment implements CollectionAdapter.IsItemEnabledListener {

	/**
	 * When null, every stage mode leaves the list empty.
	 */
	Stage stage;

	/**
	 * When set, it takes precedence over navigationOption and selects a race classification.
	 */
	Integer classificationId;

	RankingsFragment.NavigationOption navigationOption;

	ProgressListView listView;

	private CollectionAdapter adapter;

	private final AtomicBoolean loading = new AtomicBoolean(false);

	private List<Team> teams;

	/**
	 * Only the values are used here, to look up riders by id and to fetch teams.
	 */
	private Map<Participant, Rider> riders;

	void afterInject() {
		if (adapter == null) {
			adapter = new CollectionAdapter(getActivity());
			adapter.registerItemType(Intermediate.class, IntermediateSectionItemView.class);
			// Every bound rank row highlights the current search constraint, so matches stay
			// marked while the list is filtered.
			adapter.registerItemType(Pair.class, RankItemView.class, new AbsItemBindListener<Pair, RankItemView>() {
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
		loadResults();
	}

	void showListProgress(boolean showProgress) {
		listView.setShowNoItemsNotice(this, R.id.empty_text, !showProgress);
	}

	void loadResults() {
		// Only one load runs at a time; a call made during a load is skipped.
		if (loading.compareAndSet(false, true)) {
			RankingsFragment parent = getParentFragment() instanceof RankingsFragment ? (RankingsFragment) getParentFragment() : null;
			// Riders and teams are fetched again only while they are null or empty, so later loads
			// reuse the cached values.
			if (riders == null || riders.isEmpty()) {
				riders = parent != null ? parent.getRiders() : dataProvider.getRiders(race);
			}
			if (teams == null || teams.isEmpty()) {
				teams = parent != null ? parent.getTeams() : dataProvider.getTeams(riders.values());
			}
			updateList();
			loading.set(false);
		}
	}

	void updateList() {
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		adapter.setNotifyOnChange(false);
		adapter.clear();
		if (classificationId != null) {
			loadRaceRanks();
		} else {
			// A navigation option not listed here leaves the list empty.
			switch (navigationOption) {
				case STAGE_RESULT:
					loadStageResultRanks();
					break;
				case STAGE_TIME_TRIAL:
					loadStageIntermediateRanks(Intermediate.Type.TIME_TRIAL);
					break;
				case STAGE_SPRINTS:
					loadStageIntermediateRanks(Intermediate.Type.SPRINT);
					break;
				case STAGE_MOUNTAIN_PASSAGES:
					loadStageIntermediateRanks(Intermediate.Type.MOUNTAIN_PASSAGE);
					break;
			}
		}
		showListProgress(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isItemEnabled(int position, Object item) {
		return !(item instanceof Intermediate);
	}

	private void loadRaceRanks() {
		// The ranks may be null; addRanksToAdapter then takes the team path, and
		// getTeamEntries(null) returns an empty list, so nothing is added.
		List<Rank> ranks = race.getClassificationRanks().get(classificationId);
		addRanksToAdapter(ranks);
	}

	private void loadStageResultRanks() {
		if (stage != null) {
			List<Rank> ranks = stage.getClassificationRanks().get(stage.getClassificationId());
			addRanksToAdapter(ranks);
		}
	}

	private void loadStageIntermediateRanks(final Intermediate.Type type) {
		if (stage != null) {
			// Filtering works on a copy because CollectionUtils.filter removes elements in place,
			// which would otherwise change the stage's own list.
			List<Intermediate> intermediates = new ArrayList<Intermediate>(stage.getIntermediates());
			CollectionUtils.filter(intermediates, new Predicate() {
				@Override
				public boolean evaluate(Object object) {
					return ((Intermediate) object).getIntermediateType() == type;
				}
			});
			Collections.sort(intermediates, new Comparator<Intermediate>() {
				@Override
				public int compare(Intermediate lhs, Intermediate rhs) {
					// Intermediates appear in ascending number order.
					return Integer.valueOf(lhs.getNumber()).compareTo(rhs.getNumber());
				}
			});
			for (Intermediate intermediate : intermediates) {
				List<Rank> ranks = stage.getClassificationRanks().get(intermediate.getClassificationId());
				// An intermediate without ranks gets no header, so empty sections are never shown.
				if (ranks != null && !ranks.isEmpty()) {
					adapter.add(intermediate);
					addRanksToAdapter(ranks);
				}
			}
		}
	}

	/**
	 * Each rank is compared with every rider by id, so the cost is ranks times riders; a rank
	 * whose rider is not loaded is dropped.
	 */
	private List<Pair<Rider, Rank>> getRiderEntries(List<Rank> ranks) {
		List<Pair<Rider, Rank>> entries;
		if (ranks != null && isRiderRanking(ranks)) {
			entries = new ArrayList<Pair<Rider, Rank>>();
			for (Rank rank : ranks) {
				for (Rider rider : riders.values()) {
					if (rank.getRiderId() != null && rank.getRiderId().equals(rider.getId())) {
						entries.add(Pair.create(rider, rank));
					}
				}
			}
			sortEntries(entries);
		} else {
			entries = Collections.emptyList();
		}
		return entries;
	}

	private List<Pair<Team, Rank>> getTeamEntries(List<Rank> ranks) {
		List<Pair<Team, Rank>> entries;
		// The team lookup mirrors the rider lookup, matching each rank's team id against every
		// loaded team.
		if (ranks != null && !isRiderRanking(ranks)) {
			entries = new ArrayList<Pair<Team, Rank>>();
			for (Rank rank : ranks) {
				for (Team team : teams) {
					if (rank.getTeamId() != null && rank.getTeamId().equals(team.getId())) {
						entries.add(Pair.create(team, rank));
					}
				}
			}
			sortEntries(entries);
		} else {
			entries = Collections.emptyList();
		}
		return entries;
	}

	private void addRanksToAdapter(List<Rank> ranks) {
		if (isRiderRanking(ranks)) {
			adapter.addAll(getRiderEntries(ranks));
		} else {
			adapter.addAll(getTeamEntries(ranks));
		}
	}

	/**
	 * Only the first entry decides the kind: a first rank with a rider id makes the whole list a
	 * rider ranking.
	 */
	private boolean isRiderRanking(List<Rank> ranks) {
		return ranks != null && !ranks.isEmpty() && ranks.get(0) != null && ranks.get(0).getRiderId() != null;
	}

	private <T> void sortEntries(List<Pair<T, Rank>> entries) {
		Collections.sort(entries, new Comparator<Pair<T, Rank>>() {
			@Override
			public int compare(Pair<T, Rank> lhs, Pair<T, Rank> rhs) {
				// Ascending rank sort value; Collections.sort is stable, so ties keep their source
				// order.
				return Integer.valueOf(lhs.second.getRankSort()).compareTo(rhs.second.getRankSort());
			}
		});
	}

	private CollectionAdapter.ItemMatchesConstraintListener itemMatchesConstraintListener = new CollectionAdapter.ItemMatchesConstraintListener() {
		@Override
		public boolean matchesConstraint(Object item, CharSequence constraint) {
			// Rider rows match on "lastname firstname" in lower case; for last name Xy and first
			// name Zw the text is "xy zw", so "y z" matches. Headers and other non-pair rows
			// always match, so headers stay visible.
			if (item instanceof Pair) {
				Pair pair = (Pair) item;
				if (pair.first instanceof Rider) {
					Rider rider = (Rider) pair.first;
					String lastFirstName = new StringBuilder(rider.getLastName())
							.append(' ')
							.append(rider.getFirstName())
							.toString().toLowerCase();
					return lastFirstName.contains(constraint.toString().toLowerCase());
				} else if (pair.first instanceof Team) {
					Team team = (Team) pair.first;
					return team.getName().toLowerCase().contains(constraint.toString().toLowerCase());
				}
			}
			return true;
		}
	};

	/**
	 * The text is applied only while this fragment's user-visible hint is set; otherwise it is
	 * ignored.
	 */
	public void setSearchFilter(String text) {
		if (getUserVisibleHint()) {
			adapter.filter(text);
		}
	}
}
