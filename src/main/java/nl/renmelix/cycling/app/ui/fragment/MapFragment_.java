/*
 * Prepares the map fragment without any background or posted work. onCreate sets the stage
 * argument and the data provider before the base class's onCreate, and onCreateView keeps or
 * inflates fragment_map. onViewCreated then fires the notifier, so onViewChanged binds the two
 * TouchImageViews and the empty view and calls afterViews.
 */
package nl.renmelix.cycling.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.renmelix.cycling.app.R;
import nl.renmelix.cycling.app.data.DbDataProvider_;
import nl.renmelix.cycling.app.ui.widget.TouchImageView;
import nl.renmelix.cycling.model.Stage;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the stage argument and the data provider and binds the two map views. Instances come from
 * builder().
 */
public final class MapFragment_ extends MapFragment implements HasViews, OnViewChangedListener {

    public static final String STAGE_ARG = "stage";

    /**
     * Root searched by findViewById; it is null until onCreateView, so earlier lookups return
     * null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration in init_ attach to this fragment's notifier, then restores the
        // previous one once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's view is used when present; fragment_map is inflated unattached only
        // when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false);
        }
        return contentView_;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Set after the stage argument and before the base onCreate; no afterInject hook is called
        // in this fragment.
        dataProvider = DbDataProvider_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById on contentView_; ids not in the layout leave the fields
        // null, and emptyView stays an untyped View.
        baseImageView = (TouchImageView) hasViews.findViewById(R.id.base_image);
        imageView = (TouchImageView) hasViews.findViewById(R.id.image);
        emptyView = hasViews.findViewById(android.R.id.empty);
        afterViews();
    }

    /**
     * Only a present stage key overwrites the field; with no arguments, stage keeps its declared
     * value.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(STAGE_ARG)) {
                stage = (Stage) args_.getSerializable(STAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public MapFragment build() {
            MapFragment_ fragment_ = new MapFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Stores the stage as a Serializable that injectFragmentArguments_ casts back to Stage;
         * returns this for chaining.
         */
        public FragmentBuilder_ stage(Stage stage) {
            args_.putSerializable(STAGE_ARG, stage);
            return this;
        }
    }
}
