/*
 * Reads and writes three typed settings in the app's SharedPreference file through
 * AndroidAnnotations helpers. Each reader returns a field bound to a key and a default, and edit()
 * returns an editor whose same-named methods write those keys. The key strings in both places must
 * match.
 */
package nl.renmelix.cycling.app;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SharedPreference_ extends SharedPreferencesHelper {

  private Context context_;
  
  public SharedPreference_(Context context) {
    // MODE_PRIVATE keeps the file private to the app. Renaming the file leaves earlier values unread.
    super(context.getSharedPreferences("SharedPreference", Context.MODE_PRIVATE));
    context_ = context;
  }

  /**
   * Each call wraps the same preferences in a new editor.
   */
  public SharedPreferenceEditor_ edit() {
    return new SharedPreferenceEditor_(getSharedPreferences());
  }

  /**
   * This and the next two readers give false, 0 and -1 while their key has never been written.
   */
  public BooleanPrefField navigationDrawerLearned() {
    return booleanField("navigationDrawerLearned", false);
  }

  public LongPrefField databaseVersion() {
    return longField("databaseVersion", 0);
  }

  public IntPrefField displayUnit() {
    return intField("displayUnit", -1);
  }

  /**
   * Typed with itself so each field setter returns this editor and calls chain.
   */
  public static final class SharedPreferenceEditor_ extends EditorHelper<SharedPreferenceEditor_> {
    
    SharedPreferenceEditor_(SharedPreferences sharedPreferences_) {
      super(sharedPreferences_);
    }

    public BooleanPrefEditorField<SharedPreferenceEditor_> navigationDrawerLearned() {
      return booleanField("navigationDrawerLearned");
    }

    public LongPrefEditorField<SharedPreferenceEditor_> databaseVersion() {
      return longField("databaseVersion");
    }

    public IntPrefEditorField<SharedPreferenceEditor_> displayUnit() {
      return intField("displayUnit");
    }

  }

}
