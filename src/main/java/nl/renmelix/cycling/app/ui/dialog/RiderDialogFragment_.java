/*
 * Completes RiderDialogFragment by supplying its inputs and binding its views. The builder stores
 * the rider as a serializable argument; onCreate then reads the unit labels, that argument and the
 * data provider; onCreateView inflates dialog_rider; and onViewCreated fires onViewChanged, which
 * looks up every view by id and only then calls afterViews. During init_ the fragment's own
 * notifier is installed as the current one, so the listener registration made there attaches this
 * fragment to its own notifier before the previous one is restored.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.model.Rider;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RiderDialogFragment_ extends RiderDialogFragment implements HasViews, OnViewChangedListener {

    /**
     * Bundle key under which the builder stores the rider and from which init_ reads it back.
     */
    public static final String RIDER_ARG = "rider";
    /**
     * Null until onCreateView has run, and findViewById returns null in that window.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaces, which is put back right after
        // super.onCreate so that other fragments keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Limits view lookups to this fragment's content view, which is what onViewChanged
        // searches through.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent class builds no view, the fixed layout is inflated; attachToRoot is false
        // because the fragment manager adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_rider, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is only non-null once the fragment is attached, which holds by the time
        // onCreate runs.
        Resources resources_ = getActivity().getResources();
        unitFeet = resources_.getString(R.string.config_unit_feet_short);
        unitPounds = resources_.getString(R.string.config_unit_pounds_short);
        unitInch = resources_.getString(R.string.config_unit_inch_short);
        unitKilograms = resources_.getString(R.string.config_unit_kilograms_short);
        unitMeters = resources_.getString(R.string.config_unit_meters_short);
        // With no arguments or no rider key, rider keeps its current value, null on a fresh
        // instance.
        injectFragmentArguments_();
        dataProvider = DbDataProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each listener registered with this notifier, which init_ made
        // this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        birthplaceLayout = hasViews.findViewById(R.id.birthplace_layout);
        lengthTextView = (TextView) hasViews.findViewById(R.id.length_text);
        teamTextView = (TextView) hasViews.findViewById(R.id.team_text);
        lengthLayout = hasViews.findViewById(R.id.length_layout);
        teamLayout = hasViews.findViewById(R.id.team_layout);
        weightLayout = hasViews.findViewById(R.id.weight_layout);
        birthdateTextView = (TextView) hasViews.findViewById(R.id.birthdate_text);
        pictureImageView = (ImageView) hasViews.findViewById(R.id.picture);
        weightTextView = (TextView) hasViews.findViewById(R.id.weigth_text);
        birthdateLayout = hasViews.findViewById(R.id.birthdate_layout);
        countryImageView = (ImageView) hasViews.findViewById(R.id.icon);
        birthplaceTextView = (TextView) hasViews.findViewById(R.id.birthplace_text);
        nameTextView = (TextView) hasViews.findViewById(R.id.name_text);
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(RIDER_ARG)) {
                rider = (Rider) args_.getSerializable(RIDER_ARG);
            }
        }
    }

    /**
     * Used as builder().rider(r).build(); the private constructor makes builder() the only way to
     * get one.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public RiderDialogFragment build() {
            RiderDialogFragment_ fragment_ = new RiderDialogFragment_();
            // The rider travels in the arguments Bundle, which the framework keeps when it
            // recreates the fragment, and init_ reads it back from there.
            fragment_.setArguments(args_);
            return fragment_;
        }

        public FragmentBuilder_ rider(Rider rider) {
            // putSerializable only accepts a Serializable, so Rider must implement it, matching
            // the cast when it is read back.
            args_.putSerializable(RIDER_ARG, rider);
            return this;
        }
    }
}
