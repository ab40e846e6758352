/*
 * Shows a full-width dialog with three toggle rows, for lineups, events and goals, preset from the
 * fragment arguments. On save it reports the three switch states to the hosting activity through
 * OnTeamAlertsChangedListener and closes. Because the initial states live in the arguments bundle,
 * they survive the fragment being recreated.
 */
package com.galvimex.andbocajuniors.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.gsm.bo.TeamAlert;

public class AlertsDialogFragment extends DialogFragment {

	public static final String TAG = AlertsDialogFragment.class.getSimpleName();

	private static final String EXTRA_LINEUPS = "extra_lineups";
	private static final String EXTRA_EVENTS = "extra_events";
	private static final String EXTRA_GOALS = "extra_goals";

	/**
	 * Each flag becomes the starting checked state of its switch, and the dialog never writes the
	 * flags back to the arguments.
	 */
	public static AlertsDialogFragment newInstance(boolean lineups, boolean events, boolean goals) {
		final Bundle args = new Bundle();
		args.putBoolean(EXTRA_LINEUPS, lineups);
		args.putBoolean(EXTRA_EVENTS, events);
		args.putBoolean(EXTRA_GOALS, goals);
		final AlertsDialogFragment dialog = new AlertsDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Each alert field counts as enabled when it is non-zero, mapped in order to lineups, events
	 * and goals; for example, values 1, 0 and 2 preset the switches to on, off and on.
	 */
	public static AlertsDialogFragment newInstance(TeamAlert teamAlert) {
        return newInstance(teamAlert.t_comp != 0, teamAlert.t_temp != 0, teamAlert.t_but != 0);
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dlg = new Dialog(getActivity());
		// The feature request has to come before setContentView, as Android requires for window
		// features.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFullWidthLayoutParams(dlg);
		dlg.setContentView(R.layout.alerts_dialog_layout);

		// Each row is an instance of the same layout, so its switch is looked up within the row;
		// searching the whole dialog by the shared id would find only one of them.
		final View lineups = dlg.findViewById(R.id.lineups);
		setupRow(lineups, R.drawable.ic_alerts_lineups, R.string.alerts_lineups);
		final Switch lineupsSwitch = (Switch) lineups.findViewById(R.id.switch_button);
		lineupsSwitch.setChecked(getArguments().getBoolean(EXTRA_LINEUPS));

		final View events = dlg.findViewById(R.id.events);
		setupRow(events, R.drawable.ic_alerts_events, R.string.alerts_events);
		final Switch eventsSwitch = (Switch) events.findViewById(R.id.switch_button);
		eventsSwitch.setChecked(getArguments().getBoolean(EXTRA_EVENTS));

		final View goals = dlg.findViewById(R.id.goals);
		setupRow(goals, R.drawable.ic_alerts_goals, R.string.alerts_goals);
		final Switch goalsSwitch = (Switch) goals.findViewById(R.id.switch_button);
		goalsSwitch.setChecked(getArguments().getBoolean(EXTRA_GOALS));

		dlg.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the activity does not implement the listener, the choice is dropped but the
				// dialog still closes.
				if (getActivity() instanceof OnTeamAlertsChangedListener) {
					((OnTeamAlertsChangedListener)getActivity()).
							onTeamAlertsChange(lineupsSwitch.isChecked(),
									eventsSwitch.isChecked(), goalsSwitch.isChecked());
				}
				dismiss();
			}
		});
		return dlg;
	}

	private void setupRow(View parent, int iconResId, int textResId) {
		ImageView icon = (ImageView) parent.findViewById(R.id.image);
		icon.setImageResource(iconResId);
		TextView text = (TextView) parent.findViewById(R.id.text);
		text.setText(textResId);
	}

	/**
	 * Copying the current attributes first keeps the dialog's other window settings, and only
	 * width and height are replaced, stretching the dialog across the screen.
	 */
	private void setFullWidthLayoutParams(Dialog dlg) {
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		final Window window = dlg.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	public interface OnTeamAlertsChangedListener {
        public void onTeamAlertsChange(boolean lineups, boolean events, boolean goals);
    }

}
