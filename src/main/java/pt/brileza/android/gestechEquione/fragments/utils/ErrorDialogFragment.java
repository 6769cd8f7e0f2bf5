/*
 * Shows an error message with one positive button that dismisses the dialog and can also finish
 * the hosting activity. Three newInstance forms store the title, the message as a resource ID or
 * as text, the button label, the finish flag and a cancel-button flag in the arguments.
 * onCreateDialog reads them back, and onStart checks the cancel-button flag.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

	public AlertDialog dialog;
	/**
	 * Read from "cancelButton" in onCreateDialog and checked in onStart; the first two factories
	 * always store true.
	 */
	public boolean buttonNegative;

	public static ErrorDialogFragment newInstance(int title, int message, int button, boolean finishFlag) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("button", button);
		args.putBoolean("finishFlag", finishFlag);
		args.putBoolean("cancelButton", true);

		frag.setArguments(args);
		return frag;
	}

	public static ErrorDialogFragment newInstance(int title, String message, int button, boolean finishFlag) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putString("messageStr", message);
		args.putInt("button", button);
		args.putBoolean("finishFlag", finishFlag);
		args.putBoolean("cancelButton", true);

		frag.setArguments(args);
		return frag;
	}
	public static ErrorDialogFragment newInstance(int title, int message, int button, boolean finishFlag, boolean cancelButton) {
		ErrorDialogFragment frag = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("message", message);
		args.putInt("button", button);
		args.putBoolean("finishFlag", finishFlag);
		args.putBoolean("cancelButton", cancelButton);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int title = getArguments().getInt("title");
		final int message;
		final String messageStr = getArguments().getString("messageStr");
		final String msg;
		final int buttonRes = getArguments().getInt("button");
		final boolean finish = getArguments().getBoolean("finishFlag");
		buttonNegative = getArguments().getBoolean("cancelButton");

		message = getArguments().getInt("message");


		// Literal text is used when present; otherwise the resource ID is resolved, so one of the
		// two must be set.
		msg = messageStr == null ? getString(message) : messageStr;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);
		builder.setMessage(msg)
		.setPositiveButton(buttonRes,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// After the dismiss, the host is finished when finishFlag was true, so the
					// user leaves the current screen after acknowledging the error.
					dialog.dismiss();
					if(finish)
						getActivity().finish();
				}
			}
		);
		dialog = builder.create();
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the five-argument factory can store false here; onStart runs after onCreateDialog,
		// so the flag has been read by then.
		if (!buttonNegative) {
			Button nBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			nBtn.setEnabled(false);
		}
	}
}
