package nl.renmelix.cycling.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import nl.renmelix.cycling.app.Config_;
import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.service.SyncService_;
import nl.renmelix.util.ExceptionHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets MainActivity's beans and colour, sets activity_main as its content and binds its views,
 * dispatches its options items, runs sync in the background and its view methods on the main
 * looper. Start it through intent(context).start().
 */
public final class MainActivity_ extends MainActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current while init_ runs, so the listener registered there attaches to
        // it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view binds the views and runs afterViews.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        defaultABColor = resources_.getColor(R.color.default_ab_color);
        syncService = SyncService_.getInstance_(this);
        dataProvider = DbDataProvider_.getInstance_(this);
        config = Config_.getInstance_(this);
        exceptionHandler = ExceptionHandler_.getInstance_(this);
        // Runs before the views exist; it may start a sync.
        afterInject();
    }

    @Override
    public View findViewById(int id) {
        // Declared here with HasViews' return type; it is the activity's own lookup.
        return super.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.refresh));
        // The notice shown in the container until a race's fragment replaces it.
        emptyView = hasViews.findViewById(android.R.id.empty);
        // Called last because it relies on the views bound above.
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first; the actions are handled only if nothing consumed it.
        boolean handled_ = super.onOptionsItemSelected(item);
        if (handled_) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_refresh) {
            actionRefreshClicked();
            return true;
        }
        if (itemId_ == R.id.action_info) {
            actionInfoClicked();
            return true;
        }
        if (itemId_ == R.id.action_settings) {
            actionSettingsClicked();
            return true;
        }
        return false;
    }

    @Override
    public void showRefreshing(final boolean refreshing) {
        // Posted, so it runs later even when called on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showRefreshing(refreshing);
            }
        }
        );
    }

    @Override
    public void restoreActionBar() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.restoreActionBar();
            }
        }
        );
    }

    @Override
    public void sync() {
        // The sync runs off the main thread. Exceptions that escape it are passed to the default
        // uncaught handler rather than lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.sync();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // From an activity the result can come back; from any other context it is a plain
            // start.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }
    }
}
