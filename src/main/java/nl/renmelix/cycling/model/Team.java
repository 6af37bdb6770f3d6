/*
 * Holds a team record that Jackson fills from plain bean names or from provider names through
 * forwarding @JsonSetter methods, and it ignores unknown properties. Its nation is assembled
 * lazily from three flat fields, skipping a zero geo id or a null name. putJerseyUrl derives the
 * jersey image address from the short name, so it must run after shortName is set.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.validation.constraints.NotNull;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Team implements Serializable
{
	@NotNull
	private String id;
	private String jerseyUrl;
	private String name;
	private Nation nation;
	private String officialName;
	private String shortName;

	public String getId()
	{
		return this.id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getShortName()
	{
		return this.shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public String getOfficialName()
	{
		return this.officialName;
	}

	public void setOfficialName(String officialName)
	{
		this.officialName = officialName;
	}

	public Nation getNation()
	{
		return this.nation;
	}

	public void setNation(Nation nation)
	{
		this.nation = nation;
	}

	public String getJerseyUrl()
	{
		return this.jerseyUrl;
	}

	public void setJerseyUrl(String jerseyUrl)
	{
		this.jerseyUrl = jerseyUrl;
	}

	@JsonSetter(value = "n_TeamID")
	public void setIdAlt(String id)
	{
		this.setId(id);
	}

	@JsonSetter(value = "c_Team")
	public void setNameAlt(String name)
	{
		this.setName(name);
	}

	@JsonSetter(value = "c_TeamShort")
	public void setShortNameAlt(String shortName)
	{
		this.setShortName(shortName);
	}

	@JsonSetter(value = "c_TeamOfficial")
	public void setOfficialNameAlt(String officialName)
	{
		this.setOfficialName(officialName);
	}

	/**
	 * Whichever nation field arrives first creates the Nation, and later ones fill the same
	 * object, so the order of fields in the JSON does not matter.
	 */
	@JsonSetter(value = "n_TeamNatioGeoID")
	public void setTeamNationGeoId(int geoId)
	{
		if (geoId != 0)
		{
			if (this.nation == null)
				this.nation = new Nation();
							
			this.nation.setGeoId(geoId);
		}
	}

	@JsonSetter(value = "c_TeamNatio")
	public void setTeamNationName(String name)
	{
		if (name != null)
		{
			if (this.nation == null)
				this.nation = new Nation();
							
			this.nation.setName(name);
		}
	}

	@JsonSetter(value = "c_TeamNatioShort")
	public void setTeamNationNameShort(String nameShort)
	{
		if (nameShort != null)
		{
			if (this.nation == null)
				this.nation = new Nation();

			this.nation.setShortName(nameShort);
		}
	}

	/**
	 * The spec starts with the context path because a leading slash makes it an absolute path that
	 * replaces the context's own path. For example, context path /jerseys and short name ABC
	 * resolve to /jerseys/abc.png on the context's host. A null shortName throws
	 * NullPointerException.
	 */
	@JsonIgnore
	public void putJerseyUrl(URL context)
	{
		try
		{
			var url = new URL(context, String.format("%s/%s.png", context.getPath(), this.shortName.toLowerCase()));
			this.setJerseyUrl(url.toString()); 
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		}
	}
}
