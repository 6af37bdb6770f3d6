/*
 * Holds one stage of a race on top of the fields inherited from RaceBase. Jackson fills it from
 * plain property names or from prefixed provider names whose @JsonSetter methods forward to the
 * plain setters. The group, intermediate and report-text lists start empty, their setters replace
 * them wholesale, and addIntermediates can grow the intermediates list. Weather properties are
 * read and written at the stage's own JSON level rather than as a nested object.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stage extends RaceBase
{
	/**
	 * This field is boxed so an absent average speed stays null, while distanceDriven falls back
	 * to 0.0.
	 */
	private Double averageSpeed;
	private boolean cancelled;
	private int classificationId;
	private int dayNumber;
	private double distanceDriven;
	/**
	 * The lists start empty so the getters and addIntermediates do not meet null unless a setter
	 * is handed null.
	 */
	private List<Group> groups = new ArrayList<>();
	private List<Intermediate> intermediates = new ArrayList<>();
	private int number;
	private String raceId;
	private List<ReportText> reportTexts = new ArrayList<>();
	private int sortOrder; // aka 'Phase Sort'
	@JsonUnwrapped
	private WeatherInfo weatherInfo;
	
	public String getRaceId()
	{
		return this.raceId;
	}

	public void setRaceId(String raceId)
	{
		this.raceId = raceId;
	}

	public int getNumber()
	{
		return this.number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public int getDayNumber()
	{
		return this.dayNumber;
	}

	public void setDayNumber(int dayNumber)
	{
		this.dayNumber = dayNumber;
	}

	public int getSortOrder()
	{
		return this.sortOrder;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	@JsonGetter(value = "cancelled")
	public boolean isCancelled()
	{
		return this.cancelled;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public double getDistanceDriven()
	{
		return this.distanceDriven;
	}

	public void setDistanceDriven(double distanceDriven)
	{
		this.distanceDriven = distanceDriven;
	}

	public Double getAverageSpeed()
	{
		return this.averageSpeed;
	}

	public void setAverageSpeed(Double averageSpeed)
	{
		this.averageSpeed = averageSpeed;
	}

	public WeatherInfo getWeatherInfo()
	{
		return this.weatherInfo;
	}

	public void setWeatherInfo(WeatherInfo weatherInfo)
	{
		this.weatherInfo = weatherInfo;
	}

	public int getClassificationId()
	{
		return this.classificationId;
	}

	public void setClassificationId(int classificationId)
	{
		this.classificationId = classificationId;
	}

	public List<Intermediate> getIntermediates()
	{
		return this.intermediates;
	}

	public void setIntermediates(List<Intermediate> intermediates)
	{
		this.intermediates = intermediates;
	}

	public List<ReportText> getReportTexts()
	{
		return this.reportTexts;
	}

	public void setReportTexts(List<ReportText> reportTexts)
	{
		this.reportTexts = reportTexts;
	}

	public List<Group> getGroups()
	{
		return this.groups;
	}

	public void setGroups(List<Group> groups)
	{
		this.groups = groups;
	}

	/**
	 * c_PhaseShort is bound as an int, so its JSON value must be a number or numeric text such as
	 * "3"; other text makes deserialization fail.
	 */
	@JsonSetter(value = "c_PhaseShort")
	public void setNumberAlt(int number)
	{
		this.setNumber(number);
	}

	@JsonSetter(value = "n_PhaseNr")
	public void setDayNumberAlt(int dayNumber)
	{
		this.setDayNumber(dayNumber);
	}

	@JsonSetter(value = "n_PhaseSort")
	public void setSortOrderAlt(int sortOrder)
	{
		this.setSortOrder(sortOrder);
	}

	@JsonSetter(value = "b_Cancelled")
	public void setCancelledAlt(boolean cancelled)
	{
		this.setCancelled(cancelled);
	}

	@JsonSetter(value = "c_DistanceDriven")
	public void setDistanceDrivenAlt(double distanceDriven)
	{
		this.setDistanceDriven(distanceDriven);
	}

	@JsonSetter(value = "c_AverageSpeed")
	public void setAverageSpeedAlt(Double averageSpeed)
	{
		this.setAverageSpeed(averageSpeed);
	}

	@JsonSetter(value = "n_StageClassificationID")
	public void setClassificationIdAlt(int classificationId)
	{
		this.setClassificationId(classificationId);
	}

	/**
	 * This override only binds the stage's status code under the name n_PhaseStatusCode;
	 * Status.fromValue turns the int code into a Status.
	 */
	@Override
	@JsonSetter(value = "n_PhaseStatusCode")
	public void setStatusAlt(Status status)
	{
		super.setStatusAlt(status);
	}

	@JsonIgnore
	public void addIntermediates(List<Intermediate> intermediates)
	{
		this.intermediates.addAll(intermediates);
	}
}
