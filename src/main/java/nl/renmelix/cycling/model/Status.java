/*
 * Maps the provider's integer status codes to constants, where combined states are sums of flag
 * values; for example, RESULT_OFFICIAL is 128 + 256 = 384.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Status
{
	UNKNOWN(-1),
	UNSTARTED(0),
	STARTING_LIST(2),
	IN_PROGRESS(8),
	SUSPENDED(16),
	FINISHED(128),
	RESULT_OFFICIAL(FINISHED.value + 256),
	RESCHEDULED(4096),
	POSTPONED(8192),
	POSTPONED_RESCHEDULED(POSTPONED.value + RESCHEDULED.value),
	DELAYED(16384),
	ABANDONED(32768),
	ABANDONED_RESCHEDULED(ABANDONED.value + RESCHEDULED.value),
	CANCELLED(262144);

	private final int value;

	private Status(int value)
	{
		this.value = value;
	}

	@JsonValue
	public int value()
	{
		return this.value;        
	}

	/**
	 * Only an exact match counts: IN_PROGRESS plus DELAYED, 8 + 16384 = 16392, has no constant and
	 * yields UNKNOWN.
	 */
	@JsonCreator
	public static Status fromValue(int value)
	{
		for (Status item : Status.values())
		{
			if (item.value == value)
				return item;
		}
				
		return UNKNOWN;        
	}
}
