/*
 * Sends all locally pending data to the web service as one XML DATASET, then fetches ATCUDs for
 * the new documents and marks the data synchronized. doInBackground opens the database, runs
 * uploadData and closes it; the integer result goes to any matching parent activity. uploadData
 * returns -10 when there is nothing to send, -1 on any failure, and 0 after the data is sent, the
 * ATCUDs are stored and the synchronized flags are set. GetATCUDS first starts a separate
 * post-processing call on its own thread and then requests the ATCUDs without waiting for it.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.fieldservice.PrintFS_PreviewReports;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class UploadTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "UploadTask";
	private DatabaseManager dbManager;
	private WebServiceManager wsManager;
	private final FragmentActivity parent;

	public UploadTask(FragmentActivity parent) {
		this.parent = parent;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		wsManager = WebServiceManager.getInstance();
		dbManager = DatabaseManager.getInstance();

		if (!dbManager.isOpen())
			dbManager.open();

		// The database must stay open for the whole upload, so it is closed only after uploadData
		// returns, on every result.
		int result = uploadData();
		dbManager.close();

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.i(TAG, "The uploading of the data has finished!");

		// Do whatever with the result!
		if (parent instanceof activityListFieldServices) {
			((activityListFieldServices) parent).uploadTaskResult(result);
		}
		if (parent instanceof ClientsFSActivity) {
			((ClientsFSActivity) parent).uploadTaskResult(result);
		}
		if (parent instanceof PrintFS_PreviewReports) {
			((PrintFS_PreviewReports) parent).uploadTaskResult(result);
		}
	}

	private int uploadData() {
		String response = "";
		String data;

		try {
			data = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATASET>";
			data += dbManager.getUpdatedCoordinatesClientsString();
			data += dbManager.getNewDocumentsString();

			//loads plafond and receipts list
			String listReceipts = dbManager.getNewReceiptsString();
			// Receipt lines and payments are added only when there are new receipts.
			if(!"".equals(listReceipts)){
				data +=listReceipts;
				data +=dbManager.getNewReceiptLinesString();
				data +=dbManager.getNewReceiptPaymentsString();
			}

			data += dbManager.getNewFormsList();
			data += dbManager.getNewFormsLnList();
			data += dbManager.getNewResourcesList();
			data += dbManager.getInterventionsList();
			data += dbManager.getInterventionsLnList();
			data += dbManager.getInterventionsSignaturesList();
			data += "</DATASET>";

			// When every part is empty the string ends in <DATASET></DATASET>, so nothing is sent
			// and -10 is returned.
			if(data.contains("<DATASET></DATASET>")) {
				Log.v(TAG, "There is not data to send.");
				return -10;
			}

			response = wsManager.sendData(data);
			Log.v(TAG, "Response: " + response);

			if (response == null) {
				Log.e(TAG, "Error: response = null ", null);
				return -1;
			}

			// A reply with Error=anyType{} counts as success; otherwise, for a reply like
			// Error=3;..., splitting on ';' gives Error=3, the substring after "Error=" is 3, and
			// any nonzero value returns -1.
			if(!response.contains("Error=anyType{}")) {
				//Use this to parse error to enable two modes on webMethod
				response = response.split(";")[0];
				response = response.substring(response.indexOf("Error=") + 6).trim();

				if (Integer.parseInt(response) != 0) {
					Log.e(TAG, "Error: " + response, null);
					return -1;
				}
			}

			//get ATCUDS and set it on database
			if(GetATCUDS()!= 0){
				// ATCUD failure stops the upload before the synchronized flags are set, so the
				// same data is still pending on the next run.
				Log.e(TAG, "An error occurred get ATCUDS.", null);
				Utils.displayErrorMessage(R.string.attention, "Erro ao obter ATCUDS ", false,parent.getSupportFragmentManager() );
				return -1;
			}


			// Both flag updates sit in one transaction after the server accepted the data and the
			// ATCUDs were stored.
			dbManager.beginTransaction();

			// Mark everything as synchronized...
			dbManager.setDocumentsSynchronized();

			dbManager.setDataSynchronized();
			dbManager.finishTransaction();

			return 0;
		} catch (NumberFormatException e) {
			// Reached when the text after "Error=" is not an integer.
			Log.e(TAG, "Error parsing the error value: " + response, e);
			return -1;
		} catch (Exception e) {
			Log.e(TAG, "An error occurred uploading the data.", e);
			Log.w(TAG, "Present an error message and leave.");
			return -1;
		}
	}

	/**
	 * Returns 0 when there are no new document numbers (null or empty), 0 after storing the
	 * ATCUDs, and -1 for a null reply, a nonzero error code or any exception.
	 */
	private int GetATCUDS() {
		String response = "";
		try {
			//search data to pass to WEBServcie
		String listIdDocuments = dbManager.getDocNumberNewDocumentsString();

			//check if exists data to pass and if not, then doesnt call webservice.
			if(listIdDocuments !=null){

				// PostProcessData only queues its web call on another thread, so the ATCUD request
				// below runs at once and does not depend on it finishing.
				if(listIdDocuments.length() > 0) {
					//First call data
					PostProcessData(listIdDocuments);
					//Next get ACUSDS
					response = wsManager.getATCUDS(listIdDocuments);
					Log.v(TAG, "Response: " + response);

					if (response == null) {
						Log.e(TAG, "Error: response = null ", null);
						return -1;
					}

					// Same error parsing as in uploadData: Error=anyType{} passes, otherwise the
					// number before the first ';' must be 0.
					if(!response.contains("Error=anyType{}")) {
						//Use this to parse error to enable two modes on webMethod
						String errorCode = response.split(";")[0];
						errorCode = errorCode.substring(errorCode.indexOf("Error=") + 6).trim();
						if (Integer.parseInt(errorCode) != 0) {

							Log.e(TAG, "Error: " + errorCode, null);
							return -1;
						}
					}

				//Update data to database
				dbManager.beginTransaction();
                // The whole service reply is handed to the database to store, inside its own
                // transaction.
                dbManager.setATCUDS(response);
                dbManager.finishTransaction();
					return 0;
				}
				else {
					Log.v(TAG, "There is not data to send to get ATCUD.");
					return 0;
				}
			}
			else {
				Log.v(TAG, "There is not data to send to get ATCUD.");
				return 0;
			}
		} catch (NumberFormatException e) {
			Log.e(TAG, "Error parsing the error value: " + response, e);
			return -1;
		} catch (Exception e) {
			Log.e(TAG, "An error occurred uploading the data.", e);
			Log.w(TAG, "Present an error message and leave.");
			return -1;
		}
	}


	/**
	 * Runs the post-processing web call on a new single-thread executor; any exception is only
	 * logged and never reaches the caller.
	 */
	private void PostProcessData(String listIdDocuments) {
		final ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(() -> {
			try {
				Log.v(TAG, "Execute PostProcessData");
				String rPostProcessData = wsManager.PostProcessData(listIdDocuments);
				Log.v(TAG, "Response PostProcessData: " + rPostProcessData);
			} catch (Exception e) {
				Log.e(TAG, "Error execute PostProcessData", e);
			}
		});
		// shutdown lets the one queued task finish and then ends the thread; it does not wait or
		// block the caller.
		executorService.shutdown();
	}
}
