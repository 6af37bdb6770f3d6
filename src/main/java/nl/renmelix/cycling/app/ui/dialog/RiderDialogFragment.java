/*
 * Shows one rider's details in a dialog without a title bar: the surname in capitals followed by
 * the first name, a flag for the rider's NOC nation, and optional rows for team, birth date,
 * birthplace, height and weight. The view fields, rider, unit labels and dataProvider are all
 * filled in by RiderDialogFragment_ before it calls afterViews. Each optional row is only ever
 * switched to visible here, and only when its value is present, so a missing value leaves the row
 * as the layout defines it.
 */
package nl.renmelix.cycling.app.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.renmelix.cycling.app.data.DataProvider;
import nl.renmelix.cycling.app.ui.util.Constants;
import nl.renmelix.cycling.app.ui.util.Utilities;
import nl.renmelix.cycling.model.Nation;
import nl.renmelix.cycling.model.Rider;
import nl.renmelix.cycling.model.Team;

public class RiderDialogFragment extends DialogFragment {

    DataProvider dataProvider;

    View birthplaceLayout;
    View lengthLayout;
    View teamLayout;
    View weightLayout;
    View birthdateLayout;

    TextView teamTextView;
    TextView lengthTextView;
    TextView birthplaceTextView;

    TextView birthdateTextView;
    TextView weightTextView;
    TextView nameTextView;

    ImageView pictureImageView;
    ImageView countryImageView;

    Rider rider;

    String unitFeet;
    String unitPounds;
    String unitInch;
    String unitKilograms;
    String unitMeters;

    /**
     * Runs once the views are bound; rider is dereferenced without a null check, so the fragment
     * must be built with a rider argument.
     */
    void afterViews() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // getTeams works on a list of riders, so the single rider is wrapped in one, and only the
        // first team returned is shown.
        List<Rider> riderAsList = new ArrayList<>();
        riderAsList.add(rider);
        List<Team> teamAsList = dataProvider.getTeams(riderAsList);

        Nation nation = rider.getNocNation();
        // A rider without a nation passes a null short name to the flag lookup instead of skipping
        // it.
        int resId = Utilities.getFlagResource(getActivity(), nation == null ? null : nation.getShortName());
        // For first name "Jan" and last name "de Vries" this builds "DE VRIES Jan"; toUpperCase
        // uses the default locale.
        StringBuilder nameBuilder = new StringBuilder(rider.getLastName().toUpperCase()).append(' ').append(rider.getFirstName());

        countryImageView.setImageResource(resId);
        nameTextView.setText(nameBuilder);

        if (!teamAsList.isEmpty()) {
            teamTextView.setText(teamAsList.get(0).getName());
            teamLayout.setVisibility(View.VISIBLE);
        }
        if (rider.getBirthDate() != null) {
            birthdateTextView.setText(formatter.format(rider.getBirthDate()));
            birthdateLayout.setVisibility(View.VISIBLE);
        }
        // formatBirthplace is called twice, once to test and once to display, and builds the
        // string each time.
        if (formatBirthplace() != null) {
            birthplaceTextView.setText(formatBirthplace());
            birthplaceLayout.setVisibility(View.VISIBLE);
        }
        // A height or weight of zero is treated as unknown and leaves the row untouched.
        if (rider.getHeight() != 0) {
            lengthTextView.setText(formatLength());
            lengthLayout.setVisibility(View.VISIBLE);
        }
        if (rider.getWeight() != 0) {
            weightTextView.setText(formatWeight());
            weightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height is held in thousandths of a metre: 1830 gives 1.83. The inch count is cut to a whole
     * number before the split, so 73 inches shows as 6 feet 1 inch and 72 as 6 feet 0 inches.
     */
    private String formatLength() {
        double m = rider.getHeight() / 1000.0;
        int inches = (int) (m * Constants.INCH_PER_METER);
        int feet = inches / 12;
        int leftover = inches % 12;
        return String.format("%.2f %s (%d %s %d %s)", m, unitMeters, feet, unitFeet, leftover, unitInch);
    }

    private String formatWeight() {
        // Integer division drops the remainder, so 68900 shows as 68 kg, and the pounds are
        // computed from that cut-down value and cut to a whole number again.
        int kg = rider.getWeight() / 1000;
        int lbs = (int) (kg * Constants.POUNDS_PER_KILOGRAM);
        return String.format("%d %s (%d %s)", kg, unitKilograms, lbs, unitPounds);
    }

    /**
     * Returns "location, country" when both are known, either name alone when only one is, and
     * null when neither is.
     */
    private String formatBirthplace() {
        String birthplace = null;
        if (rider.getBirthCountry() != null) {
            birthplace = rider.getBirthCountry().getName();
        }
        if (rider.getBirthLocation() != null) {
            if (birthplace == null) {
                birthplace = rider.getBirthLocation().getName();
            } else {
                birthplace = String.format("%s, %s", rider.getBirthLocation().getName(), birthplace);
            }
        }
        return birthplace;
    }

}
