/*
 * Sends an email through the web service and returns an ErrorMessage to
 * PreviewFieldService_EmailActivity. It reads eight positional arguments, keeps only the first
 * sender address when several are joined by semicolons, and normalizes the reply to XML. It then
 * reads the <ERROR> and <DESCRIPTION> tags from that XML. Results use 2 for a zero error code and
 * 1 otherwise, with -50 for a null reply and -999 for a reply that cannot be parsed.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.fieldservice.PreviewFieldService_EmailActivity;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.ErrorMessage;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class SendGenericEmailTask extends AsyncTask<String, Void, ErrorMessage> {

	private static final String TAG = "SendGenericEmailTask";
	private final FragmentActivity parent;

	public SendGenericEmailTask(FragmentActivity parent) {
		this.parent = parent;
	}


	@SuppressWarnings("ResultOfMethodCallIgnored")
	@Override
	protected ErrorMessage doInBackground(String... params) {
		WebServiceManager wsManager = WebServiceManager.getInstance();
		DatabaseManager dbManager = DatabaseManager.getInstance();

		// Argument order is license id, username, to, bcc, cc, subject, body and sender; fewer
		// than eight strings makes one of these reads throw.
		String idLicense = params[0];
		String username = params[1];
		String sTo = params[2];
		String sBCC= params[3];
		String sCC= params[4];
		String subject = params[5];
		String body = params[6];
		String fromEmail = params[7];

		// Verifica se os emails de origem são mais que um email
		// usa geralmente o primeiro da lista porque tem mais que um email
		String[] listaEmail;
		String token = ";";
		// Two sender addresses joined by a semicolon split into two entries, so the first one,
		// lowercased, is sent; a single address goes through unchanged, not even lowercased.
		listaEmail = fromEmail.split(token);
		if (listaEmail.length > 1)
		{
			Log.e(TAG,"An error occurred with email. O email de origem \u00ef\u00bf\u00bd multiplo!, foi escolhido o primeiro da lista.",null);
			fromEmail = listaEmail[0].toLowerCase().replace(";", "");
		}

		// Geral
		String fullResponse = wsManager.sendEmail(idLicense,username, sTo, sBCC, sCC, subject,body,fromEmail);
		// The null check below is on this normalized value, so a reply that normalization turns
		// into null is reported as -50.
		String data = Utils.normalizeToXML(fullResponse);
		String error = "";
		String description = "";
		String errorCode = "";
		ErrorMessage res;

		// Verifica se foi retornada alguma informacao
		if (data == null) {
			res = new ErrorMessage(1, -50, "Null response from the webservice.");
			Log.e(TAG,"An error occurred sending email.",null);
		}
		else {
			try {
				// A response without <ERROR> tags also gives the -999 result.
				error = data.split("<ERROR>")[1].split("</ERROR>")[0];
				if (!dbManager.isOpen())
					dbManager.open();

				errorCode = error;
				int iErrorCode = Integer.parseInt(errorCode);
				String descriptionIni = "<DESCRIPTION>";
				String descriptionFim = "</DESCRIPTION>";
				// A reply with an <ERROR> tag but no <DESCRIPTION> tag throws here and ends as
				// -999, even when the error code is 0.
				description = data.split(descriptionIni)[1].split(descriptionFim)[0];

				if (iErrorCode == 0) {
					//sucesso
					res = new ErrorMessage(2, iErrorCode, description);
				} else {
					//erro
					res = new ErrorMessage(1, iErrorCode, description);
				}
			}
			catch(Exception e){
				Log.e(TAG, "An error occurred parsing the response. "+e.toString(), e);
				res = new ErrorMessage(1, -999, "An error occurred parsing the response.");
			}
		}
		return res;
	}

	@Override
	protected void onPostExecute(ErrorMessage result) {
		if(parent instanceof PreviewFieldService_EmailActivity) {
			((PreviewFieldService_EmailActivity) parent).sendEmailTaskResult(result);
		}
	}
}
