/*
 * Maps the JSON codes "H" and "1" to "4" to mountain categories and back; fromValue ignores case,
 * so "h" also gives H, and throws IllegalArgumentException for any other code or null.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The mountain categories.
 */
public enum MountainCategory {

  H("H"),
  FIRST("1"),
  SECOND("2"),
  THIRD("3"),
  FOURTH("4");

  private final String value;

  private MountainCategory(String v) {
    value = v;
  }

  @JsonValue
  public String value() {
    return value;
  }

  @JsonCreator
  public static MountainCategory fromValue(String v) {
    for (MountainCategory val : values()) {
      if (val.value.equalsIgnoreCase(v)) {
        return val;
      }
    }
    throw new IllegalArgumentException("value");
  }

}
