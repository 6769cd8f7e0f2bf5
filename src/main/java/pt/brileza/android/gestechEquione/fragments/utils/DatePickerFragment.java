/*
 * Shows a date picker prefilled from the year, month and day arguments and sends the chosen date
 * to a listener picked by the "type" argument.
 */
package pt.brileza.android.gestechEquione.fragments.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import pt.brileza.android.gestechEquione.activities.fieldservice.fieldService_NewFormActivity;

public class DatePickerFragment extends DialogFragment
{
	public static final int TYPE_SALE_DELIVERY_DATE = 0;
	public static final int TYPE_RECEIPT_CHECK_NUM = 1;
	public static final int TYPE_WAYBILL_FROM = 2;
	public static final int TYPE_WAYBILL_TO = 3;
	public static final int TYPE_NEW_OCCURRENCE = 4;
	public static final int TYPE_NEW_ACTIVITY = 5;
	public static final int TYPE_SET_FORM_DATE = 6;
	public static final int TYPE_SET_FORM_DATE_FOR_FIELDSERVICE = 7;


	private DatePickerDialog.OnDateSetListener dateListener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		int year = getArguments().getInt("year");
		int month = getArguments().getInt("month");
		// The month argument is taken as one-based and lowered by one for the picker, which counts
		// months from zero; 3 is passed as 2 and shows March.
		int day = getArguments().getInt("day");
		int type = getArguments().getInt("type");

		// Only TYPE_SET_FORM_DATE_FOR_FIELDSERVICE has a case, so every other type, including the
		// other declared constants, throws when the dialog is created.
		switch (type) {
			case TYPE_SET_FORM_DATE_FOR_FIELDSERVICE:
				// The cast requires the host to be fieldService_NewFormActivity, which then
				// receives onDateSet.
				dateListener = (fieldService_NewFormActivity) getActivity();
				break;
			default:
				throw new IllegalStateException("Unexpected value: " + type);
		}
		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), dateListener, year, month-1, day);
	}
}
