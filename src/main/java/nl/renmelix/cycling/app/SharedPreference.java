/*
 * Names three stored settings by key: a boolean, a long and an int.
 */
package nl.renmelix.cycling.app;

public interface SharedPreference {

    boolean navigationDrawerLearned();

    long databaseVersion();

    int displayUnit();
}
