/*
 * Collects stateless helpers for the UI: converting density-independent sizes to pixels, loading
 * and probing images in the assets folder, and picking country flag drawables by resource name. It
 * also animates the action bar background between two colours, builds progress dialogs, restyles
 * the platform SearchView and chooses a display locale. The methods share no state; each works
 * only on its arguments and on the resources reached through them. Several look things up by name,
 * so their results depend on which assets, drawables and view ids exist at runtime.
 */
package nl.renmelix.cycling.app.ui.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.validation.constraints.NotNull;

import nl.renmelix.cycling.app.R;

public class Utilities {

    private Utilities() {
    }

    /**
     * Scales by the display density, so 16 dip on a screen with density 2.0 gives 32 pixels; the
     * result is a float and is not rounded.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                metrics);
    }

    /**
     * Opens the named asset and decodes it, with try-with-resources closing the stream on both
     * paths. A missing or unreadable file surfaces as an unchecked RuntimeException, while data
     * that cannot be decoded gives the null that BitmapFactory returns.
     */
    public static Bitmap getBitmapFromAssets(AssetManager assetManager,
                                             String fileName) {
        try (InputStream inputStream = assetManager.open(fileName)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // Cannot access assets folder
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports whether raceId/dir/stageId.png exists in the assets, listing each level before going
     * deeper; for race r1, dir maps and stage 4 it looks for r1/maps/4.png. An IOException while
     * listing is swallowed and gives false.
     */
    public static boolean isAvailable(@NotNull AssetManager assetManager,
                                      String raceId,
                                      String stageId,
                                      String dir) {

        try {

            String filename = String.format("%s.%s", stageId,
                    "png");

            // Listing the empty path returns the top-level entries of the assets folder, so raceId
            // must be a folder name there, not a nested path.
            List<String> foldersList = Arrays.asList(assetManager.list(""));

            if (foldersList.contains(raceId)) {

                List<String> racesList = Arrays.asList(assetManager
                        .list(raceId));

                if (racesList.contains(dir)) {

                    List<String> gpxList = Arrays.asList(assetManager
                            .list(String.format("%s/%s", raceId, dir)));

                    return gpxList.contains(filename);
                }
            }
        } catch (IOException e) {
            // Cannot access assets folder
        }
        return false;
    }

    /**
     * Maps a country code to a drawable named flag_ plus the lower-cased code, so NL looks up
     * flag_nl; Locale.ROOT keeps the lower-casing independent of the device language. A null code,
     * or a name with no matching drawable, yields the placeholder.
     */
    public static int getFlagResource(Context context,
                                      String code) {

        int resourceId = R.drawable.flag_placeholder;

        if (code == null) {

            // There is no country code available

        } else {

            String resourceName = String.format("flag_%s", code.toLowerCase(Locale.ROOT));

            // getIdentifier returns 0 when no resource has that name, and that is the only case
            // that logs a missing flag.
            int countryResourceId = context.getResources().getIdentifier(resourceName, "drawable",
                    context.getPackageName());

            if (countryResourceId != 0) {
                resourceId = countryResourceId;
            } else {
                Log.d("Utilities", "Missing flag: " + code.toLowerCase(Locale.ROOT));
            }

        }

        return resourceId;
    }

    /**
     * Animates the action bar background from colorFrom to colorTo over 200 ms, each colour drawn
     * beneath the same actionbar_bottom drawable in a two-layer stack. Throws
     * IllegalArgumentException when the activity has no action bar; the handler runs the animation
     * frames on older platforms.
     */
    public static void changeActionBarColor(@NotNull Activity activity,
                                            int colorFrom,
                                            int colorTo,
                                            @NotNull Handler handler) {

        Drawable bottomDrawable = activity.getResources().getDrawable(
                R.drawable.actionbar_bottom);

        LayerDrawable colorToDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(colorTo), bottomDrawable});

        LayerDrawable colorFromDrawable = new LayerDrawable(new Drawable[]{
                new ColorDrawable(colorFrom), bottomDrawable});

        final ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            throw new IllegalArgumentException(
                    "Activity doesn't have an ActionBar");
        }

        // Below API 17 the transition is not set on the action bar; instead this callback passes
        // each invalidated frame to setBackgroundDrawable and schedules further frames on the
        // handler.
        Drawable.Callback drawableCallback = new Drawable.Callback() {

            @Override
            public void invalidateDrawable(Drawable who) {
                actionBar.setBackgroundDrawable(who);
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                handler.postAtTime(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                handler.removeCallbacks(what);
            }
        };

        TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[]{colorFromDrawable, colorToDrawable});

        // From API 17 on, the action bar is given the transition drawable directly and redraws it
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            transitionDrawable.setCallback(drawableCallback);
        } else {
            actionBar.setBackgroundDrawable(transitionDrawable);
        }

        transitionDrawable.startTransition(200);
        // Switches the title flag off and back on, so the title is shown when the method returns.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   int messageResId) {
        return getProgressDialog(context, null,
                context.getString(messageResId));
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   int messageResId,
                                                   boolean cancelable) {
        return getProgressDialog(context, null,
                context.getString(messageResId), cancelable);
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   int titleResId,
                                                   int messageResId) {
        return getProgressDialog(context,
                context.getString(titleResId), context.getString(messageResId));
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   int titleResId,
                                                   int messageResId,
                                                   boolean cancelable) {
        return getProgressDialog(context,
                context.getString(titleResId),
                context.getString(messageResId), cancelable);
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   String message) {
        return getProgressDialog(context, null, message);
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   String message,
                                                   boolean cancelable) {
        return getProgressDialog(context, null, message, cancelable);
    }

    public static ProgressDialog getProgressDialog(Context context,
                                                   String title,
                                                   String message) {
        return getProgressDialog(context, title, message, true);
    }

    /**
     * Every other getProgressDialog overload ends up here: resource-id variants resolve their
     * strings with getString first, variants without a title pass null, and those without the flag
     * default to cancelable. The dialog is built but not shown.
     */
    public static ProgressDialog getProgressDialog(Context context,
                                                   String title,
                                                   String message,
                                                   boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * Restyles the platform SearchView by finding its internal child views through android:id
     * names: the plate background, the text colours, the close and search icons, and a hint that
     * shows the search icon. Each named view is expected to exist in the SearchView layout.
     */
    public static void changeSearchViewStyle(Context context,
                                             SearchView searchView) {
        // The name carries its package prefix, so the type and package arguments are passed as
        // null.
        int id = context.getResources().getIdentifier("android:id/search_plate",
                null,
                null);
        View searchPlate = searchView.findViewById(id);
        searchPlate
                .setBackgroundResource(R.drawable.search_view_holo_light);

        id = context.getResources().getIdentifier("android:id/search_src_text",
                null,
                null);
        EditText searchEditText = (EditText) searchView.findViewById(id);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.LTGRAY);

        // Set the search view CLOSE button
        id = context.getResources().getIdentifier("android:id/search_close_btn",
                null,
                null);
        ImageView closeButtonImage = (ImageView) searchView.findViewById(id);
        closeButtonImage.setImageResource(R.drawable.ic_action_cancel_small);

        // Set the search view ICON button
        id = searchView.getContext().getResources().getIdentifier("android:id/search_button",
                null,
                null);
        ImageView iconifiedSearchIcon = (ImageView) searchView.findViewById(id);
        iconifiedSearchIcon
                .setImageResource(R.drawable.ic_action_search);

        // The hint is set through reflection on the nested SearchAutoComplete class; a reflection
        // failure is printed and leaves the default hint in place.
        try {
            //	Set the QUERY hint
            int queryTextViewId = context.getResources().getIdentifier("android:id/search_src_text",
                    null,
                    null);

            View autoComplete = searchView.findViewById(queryTextViewId);

            Class<?> clazz = Class
                    .forName("android.widget.SearchView$SearchAutoComplete");

            // Three spaces leave room for the icon, which an ImageSpan draws over the span from
            // index 1 to 2, the middle space.
            SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");
            Drawable searchIcon = context.getResources().getDrawable(
                    R.drawable.ic_action_search);

            Method textSizeMethod = clazz.getMethod("getTextSize");
            float rawTextSize = (Float) textSizeMethod.invoke(autoComplete);
            // The icon is drawn 25 percent larger than the text, so a 32 px text size gives a 40
            // px square icon.
            int textSize = (int) (rawTextSize * 1.25);

            searchIcon.setBounds(0, 0, textSize, textSize);

            // Add the icon as a spannable
            stopHint.setSpan(new ImageSpan(searchIcon), 1, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Method setHintMethod = clazz
                    .getMethod("setHint", CharSequence.class);
            setHintMethod.invoke(autoComplete, stopHint);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a language-only Dutch locale when the default language is Dutch, dropping any
     * country, and otherwise returns the default locale unchanged.
     */
    public static Locale getLocale() {
        Locale locale;

        switch (Locale.getDefault().getLanguage()) {
            case "nl_NL": // Dutch Netherlands
                locale = new Locale("nl");
                break;

            case "nl_BE": // Dutch Belgium, Flanders
                locale = new Locale("nl");
                break;

            case "nl": // Dutch
                locale = new Locale("nl");
                break;
            default:
                locale = Locale.getDefault();
        }

        return locale;
    }

}
