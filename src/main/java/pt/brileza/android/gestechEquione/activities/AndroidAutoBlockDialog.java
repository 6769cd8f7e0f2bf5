package pt.brileza.android.gestechEquione.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import pt.brileza.android.gestechEquione.R;

/**
 * The dialog that blocks the app while Android Auto is connected (layout dialog_android_auto_block). It cannot be cancelled: only
 * its activity closes it.
 */
public class AndroidAutoBlockDialog extends Dialog {

	public AndroidAutoBlockDialog(AppCompatActivity activity) {
		super(activity);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_android_auto_block);
	}
}
