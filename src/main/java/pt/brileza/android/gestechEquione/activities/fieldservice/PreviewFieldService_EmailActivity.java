/*
 * Shows an HTML document passed in the launching intent and emails it to an address the user
 * enters. onCreate reads the document, sender email and subject extras, shows the document in a
 * WebView and prepares a normalized copy for sending. requestRecipients opens RequestEmailDialog,
 * whose answer arrives in onEmailAssigned and starts SendGenericEmailTask. sendEmailTaskResult
 * closes the screen on success or shows the error.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.asynctasks.SendGenericEmailTask;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;
import pt.brileza.android.gestechEquione.fragments.utils.RequestEmailDialog;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class PreviewFieldService_EmailActivity extends FragmentActivity implements RequestEmailDialog.OnEmailDefinedListener {

    private static final String TAG = "PreviewDocumentActivity";

    private ProgressDialog progressDialog;

    private VendorConfigurations configs;

    private WebView htmlView;

    private String document;

    private String finalDoc;

    private String subject;

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.field_service_preview_email_report);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        htmlView = findViewById(R.id.htmlView);

        document = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_DOCUMENT");

        email = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_EMAIL");

        subject = getIntent().getStringExtra("pt.brileza.gestechEquione.EXTRA_SUBJECT");

        // Without a document the method returns early, leaving finalDoc and configs unset, so
        // onEmailAssigned can only repeat this error.
        if (document == null) {
            displayErrorMessage(R.string.attention, R.string.error_accessing_sale, true);
            return;
        }
        Log.v(TAG, "HTML Document: "+document);

        // The normalized copy is what gets sent, while the WebView below shows the document as
        // received.
        finalDoc = Utils.normalizeHTMLtoSend(document);

        htmlView.loadDataWithBaseURL(null, document, "text/html", "UTF-8", null);

        configs = VendorConfigurations.getConfigs();
    }

    public void displayErrorMessage(int title, int message, boolean cancelable) {
        ErrorDialogFragment.newInstance(title, message, R.string.ok, cancelable)
                .show(getSupportFragmentManager(), "errorDialog");
    }

    public void displayErrorMessage(int title, String message, boolean cancelable) {
        ErrorDialogFragment.newInstance(title, message, R.string.ok, cancelable)
                .show(getSupportFragmentManager(), "errorDialog");
    }

    @Override
    public void onEmailAssigned(String value) {
        if (finalDoc == null) {
            displayErrorMessage(R.string.attention, R.string.error_accessing_sale, true);
            return;
        }
        progressDialog = ProgressDialog.show(this, getResources().getText(R.string.chooserTitle),
                getResources().getText(R.string.sending_email));

        // The sender is the configured operator email when set, else the intent's email, else the
        // literal fallback when that is null or blank. For example, no configured email and an
        // extra of "  " gives the fallback.
        email = configs.getOpEmail() == null ? email : configs.getOpEmail();

        email = email == null ? "Example Sender" : email;
        email = email.trim().equalsIgnoreCase("") ? "Example Sender" : email;

        SendGenericEmailTask task = new SendGenericEmailTask(this);
        // Arguments are the body, the subject (the details string when none was passed), the
        // recipient from the dialog, two empty strings, "HTML", "NORMAL" and the sender.
        task.execute(finalDoc,
                subject == null ? getString(R.string.details) : subject,
                value,
                "",
                "",
                "HTML",
                "NORMAL",
                email);
    }

    public void sendEmailTaskResult(ErrorMessage result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only error code 0 counts as success; on failure the task's message, when present, is
        // appended in parentheses.
        if (result.getErrorCode() == 0) {
            Toast.makeText(this, getString(R.string.success_sending_email), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String str = getString(R.string.error_sending_email);
            if (result.getMessage() != null) {
                str += " (" + result.getMessage() + ")";
            }
            displayErrorMessage(R.string.attention, str, false);
        }
    }

    /**
     * Takes a View so it can serve as a layout click handler. After one send attempt, email holds
     * the sender chosen in onEmailAssigned, and that value pre-fills the dialog.
     */
    public void requestRecipients(View view) {
        RequestEmailDialog emailAddress = RequestEmailDialog.newInstance(email);
        emailAddress.show(getSupportFragmentManager(), "emailDialog");
    }
}
