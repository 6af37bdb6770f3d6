/*
 * Holds a rider record that Jackson fills from either plain bean property names or prefixed
 * provider field names, and it ignores JSON properties it does not map. The provider-named
 * @JsonSetter methods forward to the plain setters. The birth country, NOC nation and birth
 * location objects are built lazily from separate flat fields: whichever of geo id, name or short
 * name arrives first creates the object, and later fields fill the same object. A zero geo id or a
 * null name is skipped, so a nested object stays null when none of its fields carry a value.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

/**
 * Unknown properties are dropped, so provider payloads with more fields than this class maps still
 * deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rider implements Serializable
{
	private Nation birthCountry;
	private Date birthDate;
	private Location birthLocation;
	private String firstName;
	/**
	 * Height and weight stay 0 when the JSON omits them, so a 0 cannot be told apart from a
	 * missing value.
	 */
	private int height;
	/**
	 * The constraint takes effect only when a Bean Validation validator checks the object; Jackson
	 * itself accepts a missing or null id.
	 */
	@NotNull
	private String id;
	private String lastName;
	private Nation nocNation;
	private String teamId;
	private int weight;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getFirstName()
	{
		return this.firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return this.lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public int getHeight()
	{
		return this.height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getWeight()
	{
		return this.weight;
	}

	public void setWeight(int weight)
	{
		this.weight = weight;
	}

	public Date getBirthDate()
	{
		return this.birthDate;
	}

	public void setBirthDate(Date birthDate)
	{
		this.birthDate = birthDate;
	}

	public Nation getNocNation()
	{
		return this.nocNation;
	}

	public void setNocNation(Nation nocNation)
	{
		this.nocNation = nocNation;
	}

	public Nation getBirthCountry()
	{
		return this.birthCountry;
	}

	public void setBirthCountry(Nation birthCountry)
	{
		this.birthCountry = birthCountry;
	}

	public Location getBirthLocation()
	{
		return this.birthLocation;
	}

	public void setBirthLocation(Location birthLocation)
	{
		this.birthLocation = birthLocation;
	}

	@NotNull
	public String getTeamId()
	{
		return this.teamId;
	}

	public void setTeamId(@NotNull String teamId)
	{
		this.teamId = teamId;
	}

	/**
	 * Each Alt setter only maps a provider field name onto the plain setter, so any rule added to
	 * the plain setter applies to both spellings.
	 */
	@JsonSetter(value = "n_PersonID")
	public void setIdAlt(String id)
	{
		this.setId(id);
	}

	@JsonSetter(value = "c_FirstName")
	public void setFirstNameAlt(String firstName)
	{
		this.setFirstName(firstName);
	}

	@JsonSetter(value = "c_LastName")
	public void setLastNameAlt(String lastName)
	{
		this.setLastName(lastName);
	}

	@JsonSetter(value = "n_Height")
	public void setHeightAlt(int height)
	{
		this.setHeight(height);
	}

	@JsonSetter(value = "n_Weight")
	public void setWeightAlt(int weight)
	{
		this.setWeight(weight);
	}

	/**
	 * The provider's date text is parsed by DataProviderDateDeserializer rather than by Jackson's
	 * default date handling.
	 */
	@JsonSetter(value = "d_BirthDate")
	@JsonDeserialize(using = DataProviderDateDeserializer.class)
	public void setBirthDateAlt(Date dateOfBirth)
	{
		this.setBirthDate(dateOfBirth);
	}

	/**
	 * A geo id of 0 counts as absent. With n_NOCGeoID 0 and c_NOC present, the name setter still
	 * creates the nation, and this setter leaves its geo id untouched.
	 */
	@JsonSetter(value = "n_NOCGeoID")
	public void setNocNationGeoId(int geoId)
	{
		if (geoId != 0)
		{
			if (this.nocNation == null)
				this.nocNation = new Nation();
							
			this.nocNation.setGeoId(geoId);
		}
	}

	/**
	 * An empty string is not null, so it still creates the nation and overwrites any earlier name.
	 */
	@JsonSetter(value = "c_NOC")
	public void setNocNationName(String name)
	{
		if (name != null)
		{
			if (this.nocNation == null)
				this.nocNation = new Nation();
							
			this.nocNation.setName(name);
		}
	}

	@JsonSetter(value = "c_NOCShort")
	public void setNocNationNameShort(String nameShort)
	{
		if (nameShort != null)
		{
			if (this.nocNation == null)
				this.nocNation = new Nation();
							
			this.nocNation.setShortName(nameShort);
		}
	}

	@JsonSetter(value = "n_BirthCountryGeoID")
	public void setBirthCountryGeoId(int geoId)
	{
		if (geoId != 0)
		{
			if (this.birthCountry == null)
				this.birthCountry = new Nation();
							
			this.birthCountry.setGeoId(geoId);
		}
	}

	@JsonSetter(value = "c_BirthCountry")
	public void setBirthCountryName(String name)
	{
		if (name != null)
		{
			if (this.birthCountry == null)
				this.birthCountry = new Nation();
							
			this.birthCountry.setName(name);
		}
	}

	@JsonSetter(value = "c_BirthCountryShort")
	public void setBirthCountryNameShort(String nameShort)
	{
		if (nameShort != null)
		{
			if (this.birthCountry == null)
				this.birthCountry = new Nation();
							
			this.birthCountry.setShortName(nameShort);
		}
	}

	@JsonSetter(value = "n_BirthLocationGeoID")
	public void setBirthLocationGeoId(int geoId)
	{
		if (geoId != 0)
		{
			if (this.birthLocation == null)
				this.birthLocation = new Location();
							
			this.birthLocation.setGeoId(geoId);
		}
	}

	@JsonSetter(value = "c_BirthLocation")
	public void setBirthLocationName(String name)
	{
		if (name != null)
		{
			if (this.birthLocation == null)
				this.birthLocation = new Location();
							
			this.birthLocation.setName(name);
		}
	}

	@JsonSetter(value = "n_TeamID")
	public void setTeamIdAlt(String teamId)
	{
		this.setTeamId(teamId);
	}
}
