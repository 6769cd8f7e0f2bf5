/*
 * Downloads the template archive for the printer chosen by index, stores it under the app's
 * external files folder and unpacks it there. The constructor turns the index into a printer name
 * from the string array. The background step builds the archive URL from the login URL and the
 * printer name, then clears the folder, writes the archive and unzips it, and only then saves the
 * printer index to preferences. The result code goes to the parent activity after the progress
 * dialog is closed: -2 when no login URL is set, -1 on any exception, and 0 otherwise, which
 * includes a non-200 reply.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.activities.ConfigurationsActivity;
import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;

public class LoadTemplatesTask extends AsyncTask<Void, Integer, Integer> {

	private static final String TAG = "LoadTemplatesTask";
	private String templateFolder;
	private static final int BUFFER_SIZE = 8000;
	/**
	 * May be null; onPostExecute checks for that before dismissing it.
	 */
	private final ProgressDialog mProgressDialog;
	private final FragmentActivity parent;
	private final String printer;
	//Used to save into preferences
	private int id_printer;

	public LoadTemplatesTask(ProgressDialog progressDialog, int id_printer, FragmentActivity parent) {
		mProgressDialog = progressDialog;
		this.parent = parent;
		// The index must be within the printer array, or the array lookup throws here, before the
		// task ever runs.
		this.printer = Values.appContext.getResources().getStringArray(R.array.array_printers)[id_printer].toString(); //Get all printers from strings.xml

		this.id_printer = id_printer;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		VendorConfigurations values = VendorConfigurations.getInstance();
		String urlTemplates = values.getLoginUrl() + Values.PATH_TO_TEMPLATES;
		
		// The folder path is plain string concatenation of the external files directory and the
		// templates path, so it only resolves if that directory is available.
		templateFolder = Values.appContext.getExternalFilesDir(null) + Values.PATH_TO_TEMPLATES;

		/* Test if login has been initiated */
		if (values.getLoginUrl() == null)
			return -2;

		// The request path ends in the printer name plus .zip, so for the first printer name P it
		// requests P.zip under the templates path.
		urlTemplates = urlTemplates + printer + ".zip";

		HttpURLConnection conection = null;
		try {
			URL url = new URL(urlTemplates);
			conection = (HttpURLConnection) url.openConnection();
			
			// optional default is GET
			int responseCode = conection.getResponseCode();

			// Any status other than 200 only logs the code and still falls through to return 0.
			if (responseCode == 200) {
				String fileName = "";
				String disposition = conection.getHeaderField("Content-Disposition");
				String contentType = conection.getContentType();
				int contentLength = conection.getContentLength();

				if (disposition != null) {
					// extracts file name from header field
					int index = disposition.indexOf("filename=");
					if (index > 0) {
						// The +9 skips "filename=", and surrounding quotes, when present, are
						// dropped. For example, attachment; filename="a.zip" gives
						// a.zip. If the header starts with filename= (index 0), the name stays
						// empty and the fallback is used.
						fileName = disposition.substring(index + 9).trim();
						if (fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\""))
							fileName = fileName.substring(1, fileName.length() - 1);
					}
				} else {
					// extracts file name from URL
					fileName = urlTemplates.substring(urlTemplates.lastIndexOf("/") + 1);
				}

				// Whatever name the header or URL gave is reduced to its last path segment, so a
				// header name such as dir\sub/x.zip becomes x.zip, and an empty name, "." or ".."
				// falls back to the URL's last segment (the printer name plus .zip).
				fileName = baseFileName(fileName, urlTemplates.substring(urlTemplates.lastIndexOf("/") + 1));

				System.out.println("Content-Type = " + contentType);
				System.out.println("Content-Disposition = " + disposition);
				System.out.println("Content-Length = " + contentLength);
				System.out.println("fileName = " + fileName);

				// opens input stream from the HTTP connection
				InputStream input = conection.getInputStream();

				//create template dir
				File imagesFolder = new File(templateFolder);

				// A failed mkdirs is only logged; a missing folder then shows up as an exception
				// when the file is opened, which returns -1.
				if (!imagesFolder.exists() && !imagesFolder.isDirectory()) {
					try {
						// Create one directory
						boolean success = (imagesFolder).mkdirs();
						if (success) {
							Log.i("createdir", "Intervention Images folder created");
						} else {
							Log.i("createdir", "Directory allready exists");
						}
					} catch (Exception e) {
						Log.i("createdir", "Template folder error " + e.toString());
					}
				}

				//first clean all files and then save.
				Utils.deleteFilesInDirectory(templateFolder);
				// The folder is emptied just before this, so old templates and old archives are
				// gone before the new archive is written.
				String saveFilePath = templateFolder + File.separator + fileName;

				// opens an output stream to save into file
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(saveFilePath);

					int bytesRead = -1;
					byte[] buffer = new byte[BUFFER_SIZE];
					while ((bytesRead = input.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
				} finally {
					// The nested finally closes the network stream even when closing the file
					// stream throws.
					try {
						if (outputStream != null)
							outputStream.close();
					} finally {
						input.close();
					}
				}

				System.out.println("File downloaded");

				File unzipFile = new File(saveFilePath);
				File toDestinationDir = new File(templateFolder);

				// The archive is unpacked into the same folder it was saved in, so the zip file
				// itself stays next to the extracted templates.
				Utils.unzip(unzipFile, toDestinationDir);

				System.out.println("File unzipped");

				//Save printer name
				Preferences.setPrinter(Values.appContext, id_printer);

				Log.v(TAG, "Printer: " + printer);
			} else {
				System.out.println("No file to download. Server replied HTTP code: " + responseCode);
			}
		} catch (Exception e) {
			Log.e(TAG, "Error", e);
			return -1;
		} finally {
			// Runs on every path out of the try, including the early -1 return.
			if (conection != null)
				conection.disconnect();
		}
		return 0;
	}

	/**
	 * Keeps only the last segment of a name after backslashes are turned into slashes, and returns
	 * the fallback for an empty result, "." or "..".
	 */
	private static String baseFileName(String name, String fallback) {
		String base = new File(name.replace('\\', '/')).getName();
		if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
			return fallback;
		}
		return base;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Only the first value passed is used as the dialog's progress.
		mProgressDialog.setProgress(values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();//Close progress
		super.onPostExecute(result);
		Log.i(TAG, "The donwload is completed");

		// Send a signal to the parent activity
		if(parent instanceof ConfigurationsActivity) {
			((ConfigurationsActivity) parent).onLoadTemplatesTaskResult(result);
		}
		else if (parent instanceof LoginActivity) {
			((LoginActivity) parent).onLoadTemplatesTaskResult(result);
		}
	}
}
