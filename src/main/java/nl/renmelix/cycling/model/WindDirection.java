/*
 * Maps integer wind codes to directions, where the four main directions are bit values and the
 * diagonals are their sums; for example, NORTH_EAST is 1 + 2 = 3. A code with no exact match, such
 * as 5, reads as UNKNOWN and writes back as -1.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum WindDirection
{
	UNKNOWN(-1),
	NORTH(1),
	EAST(2),
	SOUTH(4),
	WEST(8),
	NORTH_EAST(NORTH.value + EAST.value),
	SOUTH_EAST(SOUTH.value + EAST.value),
	SOUTH_WEST(SOUTH.value + WEST.value),
	NORTH_WEST(NORTH.value + WEST.value);
 	
	private final int value;

	private WindDirection(int value)
	{
		this.value = value;
	}

	@JsonValue
	public int value()
	{
		return this.value;        
	}

	@JsonCreator
	public static WindDirection fromValue(int value)
	{
		for (WindDirection item : WindDirection.values())
		{
			if (item.value == value)
				return item;
		}
				
		return UNKNOWN;        
	}
}
