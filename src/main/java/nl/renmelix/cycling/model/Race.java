/*
 * Describes a whole race as read from the data provider. Jackson fills it either from plain
 * property names or from the provider's prefixed names, which the Alt setters forward to the
 * ordinary setters. Identity, dates, locations, classification ids and ranks come from RaceBase;
 * this class adds competition naming, nation, category, stages, participants and rest days. The
 * nation arrives as three separate flat fields that are merged into one lazily created Nation
 * object.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider fields with no matching setter are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Race extends RaceBase {

    private int competitionId;
    private String name;
    private String shortName;
    private Nation nation;
    private boolean multiStage;
    private String category;
    private String categoryShort;
    /**
     * Boxed, so an absent colour stays null instead of becoming 0.
     */
    private Integer color;
    /**
     * The three lists start empty, so their getters return a list without a null check unless a
     * setter stores null.
     */
    private List<String> stageIds = new ArrayList<>();
    private List<Participant> participants = new ArrayList<>();
    private List<RestDay> restDays = new ArrayList<>();

    public int getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Nation getNation() {
        return nation;
    }

    public void setNation(Nation nation) {
        this.nation = nation;
    }

    @JsonGetter("multiStage")
    public boolean isMultiStage() {
        return multiStage;
    }

    public void setMultiStage(boolean multiStage) {
        this.multiStage = multiStage;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryShort() {
        return categoryShort;
    }

    public void setCategoryShort(String categoryShort) {
        this.categoryShort = categoryShort;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public List<String> getStageIds() {
        return stageIds;
    }

    public void setStageIds(List<String> stageIds) {
        this.stageIds = stageIds;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Participant> participants) {
        this.participants = participants;
    }

    public List<RestDay> getRestDays() {
        return restDays;
    }

    public void setRestDays(List<RestDay> restDays) {
        this.restDays = restDays;
    }


    /**
     * Each Alt setter forwards to the plain setter, so provider input and plain JSON end up in the
     * same field.
     */
    @JsonSetter("n_CompetitionID")
    public void setCompetitionIdAlt(int competitionId) {
        setCompetitionId(competitionId);
    }

    @JsonSetter("c_Competition")
    public void setNameAlt(String name) {
        setName(name);
    }

    @JsonSetter("c_CompetitionShort")
    public void setShortNameAlt(String shortName) {
        setShortName(shortName);
    }

    /**
     * A geo id of 0 is treated as absent and leaves nation untouched, so a feed without a nation
     * does not produce an empty Nation.
     */
    @JsonSetter("n_CompetitionNatioGeoID")
    public void setNationGeoId(int geoId) {
        if (geoId != 0) {
            // Whichever of the three nation fields arrives first creates the Nation, and the later
            // ones fill in the same object, so the order of fields in the input does not matter.
            if (nation == null) {
                nation = new Nation();
            }
            nation.setGeoId(geoId);
        }
    }

    @JsonSetter("c_CompetitionNatio")
    public void setNationName(String name) {
        // A null name is ignored instead of clearing a name that was set earlier.
        if (name != null) {
            if (nation == null) {
                nation = new Nation();
            }
            nation.setName(name);
        }
    }

    @JsonSetter("c_CompetitionNatioShort")
    public void setNationNameShort(String nameShort) {
        // Uses the same lazy creation and null skip as setNationName, here for the short name.
        if (nameShort != null) {
            if (nation == null) {
                nation = new Nation();
            }
            nation.setShortName(nameShort);
        }
    }

    @JsonSetter("b_MultipleStages")
    public void setMultiStageAlt(boolean multiStage) {
        setMultiStage(multiStage);
    }

    @JsonSetter("c_SportCategory")
    public void setCategoryAlt(String category) {
        setCategory(category);
    }

    @JsonSetter("c_SportCategoryShort")
    public void setCategoryShortAlt(String categoryShort) {
        setCategoryShort(categoryShort);
    }

}
