/*
 * Maps the JSON codes "m" and "w" to gender constants and back; fromValue ignores case and throws
 * IllegalArgumentException for any other code, null included.
 */
package nl.renmelix.cycling.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * The possible gender categories.
 */
public enum GenderCategory {

  MEN("m"),
  WOMAN("w");

  private final String value;

  private GenderCategory(String v) {
    value = v;
  }

  @JsonValue
  public String value() {
    return value;
  }

  @JsonCreator
  public static GenderCategory fromValue(String v) {
    for (GenderCategory val : values()) {
      if (val.value.equalsIgnoreCase(v)) {
        return val;
      }
    }
    throw new IllegalArgumentException("value");
  }

}
