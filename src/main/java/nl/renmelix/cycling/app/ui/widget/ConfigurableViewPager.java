/*
 * Gates both touch entry points of ViewPager on one flag, so with paging off the pager neither
 * takes gestures from its children nor scrolls on drags that reach it.
 */
package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off with setPagingEnabled(false); setCurrentItem still
 * changes the page.
 */
public class ConfigurableViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts as a plain ViewPager until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public ConfigurableViewPager(Context context) {
        super(context);
    }

    public ConfigurableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the flag is false the && short-circuits, so ViewPager never sees the event and
        // never intercepts.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also turns down touches that reach the pager itself.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
