package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.DialogFragment;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.utils.Log;

/**
 * Dialog asking for an email address. The hosting activity must implement OnEmailDefinedListener,
 * which receives the typed text.
 */
public class RequestEmailDialog extends DialogFragment {
	private static final String TAG = "ATCodeDialog";

	private TextView messageView;
	private EditText emailField;
	private TextView errorView;

	private OnEmailDefinedListener mListener;

	public interface OnEmailDefinedListener {
		public void onEmailAssigned(String email);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (OnEmailDefinedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEmailDefinedListener");
		}
	}

	/**
	 * A non-null email pre-fills the field. It is passed in the arguments bundle so it survives
	 * the fragment being recreated.
	 */
	public static RequestEmailDialog newInstance(String email) {
		RequestEmailDialog frag = new RequestEmailDialog();
		Bundle args = new Bundle();
		args.putString("email", email);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String email = getArguments().getString("email");

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View view = inflater.inflate(R.layout.dialog_copies_number, null);

		// This reuses the copies-number layout, and each view is retargeted below for email entry.
		messageView = (TextView) view.findViewById(R.id.copiesNumberView);
		messageView.setText(R.string.request_email_text);
		emailField = (EditText) view.findViewById(R.id.copiesField);
		emailField.setInputType(InputType.TYPE_CLASS_TEXT);
		emailField.setEms(25);
		if (email != null) {
			emailField.setText(email);
		}
		errorView = (TextView) view.findViewById(R.id.errorView);
		errorView.setText(R.string.error_invalid_email);

		emailField.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The event is null for IME actions, so it is checked before getKeyCode. Returning
				// false lets the default editor handling continue.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
					gatherValue();
				}
				return false;
			}
		});

		// The empty handler is there only so the button is created. onStart replaces its click
		// listener.
		builder.setView(view).setTitle(R.string.attention).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}

		});
		// Create the AlertDialog object and return it
		return builder.create();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Getting the alert dialog object
		AlertDialog alertDialog = (AlertDialog) getDialog();

		// getButton returns the button only after the dialog is shown, which is why the listener
		// is swapped here and not in onCreateDialog.
		if (alertDialog != null) {
			// Replace the positive button's click handling so the dialog is not dismissed automatically
			(alertDialog.getButton(Dialog.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gatherValue();
				}
			});
		}
	}

	/**
	 * Empty text keeps the dialog open and shows the error view. Non-empty text dismisses it. The
	 * listener receives the text in both cases.
	 */
	private void gatherValue() {
		String email = emailField.getText().toString();
		if (email == null || email.length() == 0) {
			Log.w(TAG, "Inserted value is not valid: " + email);
			errorView.setVisibility(View.VISIBLE);
		}
		else {
			dismiss();
		}
		mListener.onEmailAssigned(email);
	}
}
