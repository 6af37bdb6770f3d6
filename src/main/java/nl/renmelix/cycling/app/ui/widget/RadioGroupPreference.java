package nl.renmelix.cycling.app.ui.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import nl.renmelix.cycling.app.R;

/**
 * A preference shown as a RadioGroup of the unit_metric and unit_imperial buttons. The checked id
 * and the listener are kept, so check and setOnCheckedChangeListener work before the view exists
 * and are applied to it whenever it is bound. It stores nothing itself: the listener does.
 */
public class RadioGroupPreference extends Preference {

    private RadioGroup radioGroup;

    private int checkedId = View.NO_ID;

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;

    public RadioGroupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.radio_group_preference);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        radioGroup = (RadioGroup) view;
        // Detached while the kept id is applied, so binding a view reports no change.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.check(checkedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                checkedId = id;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(group, id);
                }
            }
        });
    }

    public void check(int id) {
        checkedId = id;
        if (radioGroup != null) {
            radioGroup.check(id);
        }
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }
}
