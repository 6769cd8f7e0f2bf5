/*
 * Builds a confirmation dialog with a positive and a negative button whose actions depend on a
 * type code, and sends each choice to a method of the hosting activity. newInstance stores the
 * type, title, button labels and either a message resource ID or literal text in the arguments.
 * onCreateDialog reads them back, picks the message and wires both buttons, and onStart then
 * adjusts the buttons for some types. Most branches cast the host to one specific activity, so
 * each type must be shown from the activity it expects.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.ImportInterventionActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activity_interventionDoIt;
import pt.brileza.android.gestechEquione.activities.fieldservice.activity_intervention_service;

public class DialogTwoButtons extends DialogFragment {
	public static final int TYPE_CONFIRM_CANCEL_RECEIPT = 1;
	public static final int TYPE_CONFIRM_CANCEL_OPPORTUNITY = 19;
	public static final int TYPE_SEND_REPORT = 5;
	public static final int TYPE_VALIDATION_REPORT = 6;
	public static final int TYPE_ERROR_LOAD_DATA = 17;
	public static final int TYPE_RESET_APP = 25;
	public static final int TYPE_USE_EQUIPMENT_MAP_CUSTOMER = 26;
	public static final int TYPE_NO_TIME_TO_GO = 27;
	public static final int TYPE_CONFIRM_CLOSE_INTERVENTION = 28;
	public static final int TYPE_ADD_INTERVENTION = 29;
	public static final int TYPE_LOGIN = 4;
	public static final int TYPE_CHECK_VALIDATION = 7;
	public static final int TYPE_CONFIRM_PERMISSIONS = 99;

	/**
	 * Copied from the type argument in onCreateDialog so that onStart, which runs later, can tell
	 * which dialog is showing.
	 */
	public int auxType = -1;


	/**
	 * Kept so that onStart can reach the created buttons.
	 */
	public AlertDialog dialog;

	/**
	 * Stores the message as a string resource ID.
	 */
	public static DialogTwoButtons newInstance(int type, int title, int message, int buttonPos, int buttonNeg) {
		DialogTwoButtons frag = new DialogTwoButtons();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("buttonPos", buttonPos);
		args.putInt("buttonNeg", buttonNeg);

		frag.setArguments(args);
		return frag;
	}

	/**
	 * Stores literal message text under its own key, and this text takes precedence over any
	 * resource ID.
	 */
	public static DialogTwoButtons newInstance(int type, int title, String message, int buttonPos, int buttonNeg) {
		DialogTwoButtons frag = new DialogTwoButtons();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("title", title);
		args.putInt("buttonPos", buttonPos);
		args.putInt("buttonNeg", buttonNeg);
		args.putString("messageStr", message);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int type = getArguments().getInt("type");
		final int title = getArguments().getInt("title");
		final int message;
		final int buttonPos;
		final int buttonNeg;

		final String messageStr = getArguments().getString("messageStr");

		final String msg;

		message = getArguments().getInt("message");
		buttonPos = getArguments().getInt("buttonPos");
		buttonNeg = getArguments().getInt("buttonNeg");

		// Literal text is used when present; otherwise the resource ID is resolved, so one of the
		// two must be supplied.
		msg = messageStr == null ? getString(message) : messageStr;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);
		builder.setMessage(msg)
				.setPositiveButton(buttonPos, (dialog, id) -> {
					dialog.dismiss();
					FragmentActivity fa = getActivity();
					// A type without a case only dismisses the dialog. Branches without an
					// instanceof check throw ClassCastException if the host is a different
					// activity.
					switch (type) {
						case TYPE_CONFIRM_CANCEL_RECEIPT:
							getActivity().finish();
							break;
						case TYPE_CONFIRM_CANCEL_OPPORTUNITY:
							getActivity().finish();
							break;
						case TYPE_SEND_REPORT:
							((LoginActivity) getActivity()).sendReport();
							break;
						case TYPE_RESET_APP:
							((LoginActivity) getActivity()).resetApp();
							break;
						case TYPE_LOGIN:
							if (fa instanceof LoginActivity) {
								((LoginActivity) fa).handleDialogResult(TYPE_LOGIN);
							}
							break;
						case TYPE_VALIDATION_REPORT:
							((LoginActivity) getActivity()).sendValidationReport();
							break;

						case TYPE_ERROR_LOAD_DATA:
							if (fa instanceof ClientsFSActivity) {
								((ClientsFSActivity) fa).loadingData();
							}
							break;
						case TYPE_CHECK_VALIDATION:
							if (fa instanceof LoginActivity) {
								((LoginActivity) fa).checkCredentials();
							}
							break;
						case TYPE_USE_EQUIPMENT_MAP_CUSTOMER:
							((activity_intervention_service) getActivity()).addResourceAlreadyExist();
							break;
						case TYPE_NO_TIME_TO_GO:
							((activity_interventionDoIt) getActivity()).finishAsNoTime();
							break;
						case TYPE_ADD_INTERVENTION:
							((ImportInterventionActivity) getActivity()).addIntervention();
							break;
						case TYPE_CONFIRM_CLOSE_INTERVENTION:
							((PrintFS_PreviewReports) getActivity()).acceptCloseInterventionWithoutPrint();
							break;
						case TYPE_CONFIRM_PERMISSIONS:
							// Opens the system settings page for this app's own package, then
							// finishes the host.
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
							intent.setData(uri);
							// FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back
							// stack once the user leaves it.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent);
							getActivity().finish();
							break;
					}
				})
				.setNegativeButton(buttonNeg, (dialog, id) -> {
					dialog.dismiss();
					// Only two types react to the negative button; for every other type it just
					// closes the dialog.
					switch (type) {
						case TYPE_USE_EQUIPMENT_MAP_CUSTOMER:
							((activity_intervention_service) getActivity()).openAddResource();
							break;
						case TYPE_CONFIRM_PERMISSIONS:
							((LoginActivity) getActivity()).finish();
							break;
					}
				});
		dialog = builder.create();
		auxType = type;
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// For TYPE_ERROR_LOAD_DATA the negative button is shown disabled, so only the positive
		// button, which calls loadingData, can act.
		if (auxType == TYPE_ERROR_LOAD_DATA) {
			Button nBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			nBtn.setEnabled(false);
		}
	}
}
