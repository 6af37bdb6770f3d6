/*
 * Maps integer weather codes 0 to 6 to constants and back. Code 0 and any code without a match,
 * such as 9, both read as UNKNOWN, which writes back as 0.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum WeatherCondition
{
	UNKNOWN(0),
	DRY(1),
	SUNNY(2),
	OVERCAST(3),
	RAIN(4),
	SNOW(5),
	FOG(6);

	private final int value;

	private WeatherCondition(int value)
	{
		this.value = value;
	}

	@JsonValue
	public int value()
	{
		return this.value;        
	}

	@JsonCreator
	public static WeatherCondition fromValue(int value)
	{
		for (WeatherCondition item : WeatherCondition.values())
		{
			if (item.value == value)
				return item;
		}
				
		return UNKNOWN;        
	}
}
