/*
 * Fills StageActivity's fields and drives its setup: onCreate registers this activity as view
 * listener, reads the colour and stage label from resources and the race and stage from the intent
 * extras, then sets activity_stage. Setting the content view notifies the listener, which binds
 * the pager and tabs and calls afterViews, so the extras must be read before that point. The
 * intent builder writes the same extra keys that injectExtras_ reads, and the home item is routed
 * to actionHomeClicked.
 */
package nl.renmelix.cycling.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.ui.widget.ConfigurableViewPager;
import nl.renmelix.cycling.model.Race;
import nl.renmelix.cycling.model.Stage;
import nl.renmelix.widget.ViewHasViews;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the race and stage extras and the resources into StageActivity, sets its layout and binds
 * its views, then runs afterViews. Start it through intent(context).race(race).stage(stage).start().
 */
public final class StageActivity_ extends StageActivity implements OnViewChangedListener {

    /**
     * The builder's race and stage methods and injectExtras_ share these keys, so changing one
     * breaks the round trip.
     */
    public static final String RACE_EXTRA = "race";
    public static final String STAGE_EXTRA = "stage";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate and after the extras are read, because binding the views runs
        // afterViews, which reads race and stage.
        setContentView(R.layout.activity_stage);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getResources();
        defaultABColor = resources_.getColor(R.color.default_ab_color);
        stageLabel = resources_.getString(R.string.label_stage);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The views exist from here on, so they are bound now. Activity.findViewById is generic
        // since API 26, so the lookups go through the window's decor view.
        onViewChangedNotifier_.notifyViewChanged(new ViewHasViews(getWindow().getDecorView()));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = (ConfigurableViewPager) hasViews.findViewById(R.id.stage_pager);
        tabs = (PagerSlidingTabStrip) hasViews.findViewById(R.id.stage_tabs);
        afterViews();
    }

    /**
     * A missing key leaves its field null, and afterViews would then fail on race.getColor().
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                race = (Race) extras_.getSerializable(RACE_EXTRA);
            }
            if (extras_.containsKey(STAGE_EXTRA)) {
                stage = (Stage) extras_.getSerializable(STAGE_EXTRA);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_ = super.onOptionsItemSelected(item);
        if (handled_) {
            return true;
        }
        // android.R.id.home is the up arrow that afterViews enables.
        if (item.getItemId() == android.R.id.home) {
            actionHomeClicked();
            return true;
        }
        return false;
    }

    /**
     * start() on the returned builder opens the stage screen; call race and stage first so that
     * both extras are set.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, StageActivity_.class);
        }

        /**
         * start() comes here with -1. A context that is no activity starts it without a result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        /**
         * Stores the race under RACE_EXTRA, where injectExtras_ reads it back with getSerializable
         * and a cast to Race.
         */
        public IntentBuilder_ race(Race race) {
            return super.extra(RACE_EXTRA, race);
        }

        public IntentBuilder_ stage(Stage stage) {
            return super.extra(STAGE_EXTRA, stage);
        }
    }
}
