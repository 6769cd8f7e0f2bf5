/*
 * Asks for confirmation and asks for a password only when getPasswordNumeracao returns a non-blank
 * value. onCreate chooses the visible layout and message from that value and hides the error and
 * justification views of the reused layout. validatePassword reads the stored value again,
 * compares it with the entered text and finishes with RESULT_OK on a match or when no password is
 * set.
 */
package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;

public class DialogPasswordNumeracao extends Activity implements OnClickListener {

	private static final String TAG = "DialogPasswordNumeracao";
	
	private DatabaseManager dbManager;
	private EditText passwordField;
	


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request window with no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set dialog layout
        setContentView(R.layout.activity_credit_justification);

        // get database instance
        dbManager = DatabaseManager.getInstance();
        if (!dbManager.isOpen()) {
        	dbManager.open();
        }
        
		// A null or blank password counts as none, which hides the password layout and shows the
		// other message.
		String password = dbManager.getPasswordNumeracao();
        
		if(password!= null && password.trim().length() != 0)
		{
			((View) findViewById(R.id.passwordLayout)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.infoMessageView)).setText(R.string.dialog_reset_app_password);
		}
		else
		{
			((View) findViewById(R.id.passwordLayout)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.infoMessageView)).setText(R.string.dialog_reset_app);
		}
		
		passwordField = (EditText) findViewById(R.id.passwordField);
        // hide unused error message and justification
        ((View) findViewById(R.id.errorMessageView)).setVisibility(View.GONE);
        ((View) findViewById(R.id.justificationField)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.totalDebtView)).setText(R.string.attention);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.cancelButton) {
            finish();
        } else if (viewId == R.id.confirmButton) {
            validatePassword();
        }
    }

    
    /**
     * The comparison is exact: it is case-sensitive and the entered text is not trimmed. A blank
     * stored value accepts any input. On a mismatch, the field shows an error drawable and the
     * activity stays open.
     */
    private void validatePassword() {

        if(passwordField.getVisibility() == View.VISIBLE)
        {
        	if (!dbManager.isOpen()) {
                dbManager.open();
            }
        	 
        	// The password is read again instead of being kept from onCreate, so the current
        	// stored value is the one checked.
        	String password = dbManager.getPasswordNumeracao();
             
        	
            // validate password, only when one is configured
            if (password != null && password.trim().length() != 0
                    && !password.equals(passwordField.getText().toString())){
                // mark the field as wrong
                passwordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.wrong_field, 0);
            	return;
            }
        }
       
        // return with an ok result (which means everything is ok)
        setResult(Activity.RESULT_OK, new Intent());

        finish();
    }
   
}
