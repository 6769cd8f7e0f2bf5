/*
 * Rebuilds the local database from the server: it clears the database, loads five tables range by
 * range in steps of 1000 rows, then loads thirteen more whole files, each retried up to ten times
 * inside its own transaction. After that it refreshes form ids, logs in with the stored
 * credentials, optionally loads stock for auto-selling vendors, downloads the logo image and
 * starts LoadTemplatesTask. Progress is published as an index into nameTables plus an attempt
 * message, and onPostExecute or onCancelled then clean up the database, with onPostExecute also
 * reporting the result code to the parent activity.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ClientsFSActivity;
import pt.brileza.android.gestechEquione.activities.fieldservice.activityListFieldServices;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.VendorConfigurations;
import pt.brileza.android.gestechEquione.webservices.APImyTeamManager;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Task that will load Information from the various WebServices
 * <p>
 * Use it by providing the parent activity (to manage changes on the view), and the progress dialog, previously created so that this activity can update it and follow the progress of the loading process (tasks in AT are exclusive to the activity that created it, thus we need to send it from parent to this task).
 * <p>
 * <b>PT</b>: Task que irá carregar toda a informação para a BD da aplicação, através dos diferentes WebServices
 * <p>
 * <b>PT</b>: Utilize-a fornecendo a activity pai (para que possa gerir as mudanças da view) e o progress dialog, que foi previamente criado no parent e que será atualizado para que o parent possa mostrar o estado do processo de carregamento (esta task é exclusiva à activity que a criou, devendo ser passado o dialog do parent para permitir a atualização do mesmo)
 */
public class LoadTask extends AsyncTask<Void, String, Integer> {

    private static final String TAG = "LoadTask";

    private final DatabaseManager dbManager;
    private APImyTeamManager apiManager;

    private final WebServiceManager wsManager;
    private final ProgressDialog progressDialog;

    private final FragmentActivity parent;

    /**
     * Files loaded whole, one service call each; their progress indices start after the chunked
     * files, at 5.
     */
    private static final String[] files = new String[]{
            "gte-v19/POSData_History_Waybills.sql",
            "gte-v19/POSData_Operators.sql",
            "gte-v19/POSData_Sales.sql",
            "gte-v19/POSData_Segprod1.sql",
            "gte-v19/POSData_Segprod2.sql",
            "gte-v19/POSData_Segprod3.sql",
            "gte-v19/POSData_Segprod4.sql",
            "gte-v19/POSData_Segprod5.sql",
            "gte-v19/POSData_Segprod6.sql",
            "gte-v19/POSData_Forms.sql",
            "gte-v19/POSData_fieldservices.sql",
            "gte-v19/POSData_Docs.sql",
            "gte-v19/POSData_Configurations.sql"
    };

    /**
     * Files loaded in ranges of 1000 rows; their order must match the first five entries of
     * nameTables, because the loop index i picks the table name.
     */
    private static final String[] files_inChuck = new String[]{
            "gte-v19/POSData_Cust_Addresses.sql",
            "gte-v19/POSData_Customers.sql",
            "gte-v19/POSData_Forms_Questions.sql",
            "gte-v19/POSData_Products.sql",
            "gte-v19/POSData_Warehouses.sql"
    };

    /**
     * Display names indexed by progress position: entries 0 to 4 follow files_inChuck and entries
     * 5 to 17 follow files, so the 18 names must stay aligned with the 5 + 13 files.
     */
    public static final String[] nameTables = new String[]{
            "Moradas Clientes",
            "Clientes",
            "Perguntas dos Formulários",
            "Produtos",
            "Armazéns",
            "Guias de Transporte",
            "Operadores",
            "Mestres de Documentos e Tesouraria",
            "Segmentos de Produtos(1º)",
            "Segmentos de Produtos(2º)",
            "Segmentos de Produtos(3º)",
            "Segmentos de Produtos(4º)",
            "Segmentos de Produtos(5º)",
            "Segmentos de Produtos(6º)",
            "Mestres dos Formulários",
            "Assistência Técnica",
            "Documentos",
            "Configurações"

    };

    /**
     * @param parent         the activity that instantiated this task, to directly manage the result
     * @param progressDialog the progressDialog to show on the screen
     *                       <p>
     *                       <p>
     *                       PT
     *                       <p>
     *                       A activity que instanciou esta task, para que esta possa gerir diretamente o resultado obtido
     *                       <p>
     *                       O progressDialog para mostrar no ecrã
     */
    public LoadTask(FragmentActivity parent, ProgressDialog progressDialog) {

        this.parent = parent;
        dbManager = DatabaseManager.getInstance();
        wsManager = WebServiceManager.getInstance();
        this.progressDialog = progressDialog;

    }

    /**
     * Returns 0 when loading finishes, -1 on any exception or failed stock load, and the service's
     * negative result when a file runs out of retries; a transaction still open when an exception
     * hits is finished in the catch block.
     */
    protected Integer doInBackground(Void... voids) {

        long tinit = System.currentTimeMillis();

        boolean transactionOpen = false;
        try {

            if (!dbManager.isOpen()) dbManager.open();
            Log.v(TAG, "To ensure data is not corrupted after loading, let's delete all the data before");
            dbManager.clearDatabase();

            for (int i = 0; i < files_inChuck.length; i++) {

                if (isCancelled()) break;

                Log.v(TAG, "Will load " + nameTables[i] + " information.");


                // Row ranges are 1-based and inclusive: the first request asks for rows 1 to 1000,
                // the next for 1001 to 2000.
                int firstIndex = 1;
                int lastIndex = 1000;
                // Starting below zero makes the inner retry loop run at least once for the first
                // range.
                int results = -1;

                while (results != 0) {
                    // Each range of rows gets its own begin/finish pair, so running out of retries
                    // on a later range leaves the earlier ranges already finished.
                    dbManager.beginTransaction();
                    transactionOpen = true;
                    int numberAttempts = 1;

                    while (results < 0) {
                        // After ten failed attempts the whole load stops and returns the negative
                        // service result, so later files are never loaded.
                        if (numberAttempts > 10) {
                            Log.e(TAG, "Quantidade de acessos ao ficheiro " + files_inChuck[i] + " com um intervalo de indices " + firstIndex + " at? " + lastIndex + " foi excedida.", null);
                            dbManager.finishTransaction();
                            return results;
                        }

                        // Breaking on cancellation leaves results negative; after the finish
                        // below, that value is under 999, so the range loop ends and the outer
                        // loop then breaks on isCancelled.
                        if (isCancelled()) break;

                        String msg;
                        // Past the first range the message also shows how many rows are already
                        // loaded, e.g. firstIndex 2001 shows 2000.
                        if (firstIndex > 1) msg = "Já carregados: " + (firstIndex - 1) + "" +
                                "\nTentativa: " + numberAttempts + " de 10";
                        else
                            msg = "Tentativa: " + numberAttempts + " de 10";

                        publishProgress(Integer.toString(i), msg);

                        if (isCancelled()) break;


                        // A negative result means the attempt failed and is retried; otherwise the
                        // value decides below whether another range is requested.
                        results = wsManager.loadInfoInChunks(files_inChuck[i], firstIndex, lastIndex);

                        if (results < 0)
                            Log.w(TAG, "Error loading " + nameTables[i] + " data.");
                        numberAttempts++;
                    }
                    dbManager.finishTransaction();
                    transactionOpen = false;
                    firstIndex = lastIndex + 1;
                    lastIndex = lastIndex + 1000;

                    // Any result of 999 or more requests another range: 1000 sets results to -1,
                    // so range 1001 to 2000 is fetched with a fresh retry count, while 400 sets it
                    // to 0 and the next file starts.
                    if (results < 999) results = 0;
                    else results = -1;
                }
            }
            for (int i = 0; i < files.length; i++) {

                if (isCancelled()) break;

                Log.i(TAG, "Will load data from: " + files[i]);
                dbManager.beginTransaction();
                transactionOpen = true;
                int numberAttempts = 1;
                int result = -1;
                // Same ten-attempt retry as the chunked loop, but each file is loaded in one call
                // inside one transaction.
                while (result < 0) {
                    if (numberAttempts > 10) {
                        Log.e(TAG, "Quantidade de tentativas de acesso ao ficheiro " + files[i] + " foi excedida.", null);
                        dbManager.finishTransaction();
                        return result;
                    }

                    String msg = "Tentativa: " + numberAttempts + " de 10";
                    // Offsetting by files_inChuck.length maps files[0] to nameTables[5], "Guias de
                    // Transporte", and files[12] to nameTables[17], "Configurações".
                    publishProgress(Integer.toString(i + (files_inChuck.length)), msg);
                    // A break here leaves result negative; the transaction is still finished and
                    // the next iteration breaks on isCancelled.
                    if (isCancelled()) break;
                    result = wsManager.loadInfoFromService(files[i]);

                    if (result < 0)
                        Log.w(TAG, "Error loading data: " + files[i]);
                    numberAttempts++;
                }
                dbManager.finishTransaction();
                transactionOpen = false;
            }

            // Skipped after cancellation, but the logo download, signature conversion and template
            // task below still run in that case.
            if (!isCancelled()) {

                dbManager.updateIdsFormsAfterLoad();
                // Called only after all tables are loaded, with the username and password stored
                // in Preferences.
                dbManager.login(Preferences.getCurrentUsername(Values.appContext), Preferences.getCurrentPassword(Values.appContext));

                //Autoselling merchants
                VendorConfigurations vendorConfig = VendorConfigurations.getInstance();
                apiManager = APImyTeamManager.getInstance();
                if(vendorConfig.isAutoSelling()) {

                    dbManager.beginTransaction();
                    transactionOpen = true;

                    // Stock is loaded inside one transaction; a -1 from the API finishes it and
                    // fails the whole load with -1.
                    if (apiManager.getDataFromAPIMethod("MobileAPI_Invoice_GetStock", "POS_STOCK") == -1) {
                        Log.w(TAG, "Error loading stock.");
                        dbManager.finishTransaction();
                        return -1;
                    }

                    dbManager.finishTransaction();
                    transactionOpen = false;

                }

            }
            //Carregar a imagem
            String path = Values.appContext.getExternalFilesDir(null).getAbsolutePath() + File.separator;
            // The logo is fetched from the login URL plus "/images/Logo.jpg"; with no login URL
            // the image step is skipped.
            String urlImage = dbManager.getUrlLogin();
            if (urlImage != null) urlImage += "/images/";
            Log.v(TAG, "Caminho: " + urlImage);
            if (urlImage != null) {
                File file = new File(path + "Logo.jpg");
                if (file.exists() && file.isFile()) {
                    // The old logo is deleted before downloading, so a failed download or save
                    // leaves no Logo.jpg in the app's external files directory.
                    file.delete();
                }
                Bitmap bitmap = downloadBitmap(urlImage + "Logo.jpg");
                if (bitmap != null) {
                    if (saveDownloadedImage(path + "Logo.jpg", bitmap) == 0)
                        Log.v(TAG, "Image was successfully saved: " + path + "Logo.jpg");
                    else Log.v(TAG, "Can't save Image");
                } else {
                    Log.v(TAG, "Can't download Image");
                }
            }

            dbManager.convertAssinaturaBase64ToBlob();


            Log.i(TAG, "Data loaded with success!");
        } catch (Exception e) {
            Log.e(TAG, "An error occurred loading the data.", e);
            // Only a transaction begun and not yet finished is closed, reopening the database
            // first if needed; a failure there is only logged and -1 is still returned.
            if (transactionOpen) {
                try {
                    if (!dbManager.isOpen()) dbManager.open();
                    dbManager.finishTransaction();
                } catch (Exception ex) {
                    Log.e(TAG, "An error occurred finishing the transaction.", ex);
                }
            }

            return -1;
        }

        android.util.Log.v(TAG, "Will start load Templates.");

        // Reached only when doInBackground gets to its end; the template task gets the same
        // progress dialog and parent so it can carry on the progress display.
        LoadTemplatesTask loadTemplateTask = new LoadTemplatesTask(progressDialog, Preferences.getPrinter(Values.appContext), parent);
        loadTemplateTask.execute();

        Log.v(TAG, "Duration of loading: " + ((System.currentTimeMillis() - tinit)/1000));

        return 0;

    }

    @Override
    protected void onProgressUpdate(String... values) {

        progressDialog.setProgress(Integer.parseInt(values[0]));
        progressDialog.setMessage("A carregar: " + nameTables[Integer.parseInt(values[0])] + "\n" + values[1]);
        super.onProgressUpdate(values);

    }

    /**
     * AsyncTask does not call this after cancellation (onCancelled runs instead), so parents are
     * notified only when doInBackground returns normally.
     */
    @Override
    protected void onPostExecute(Integer result) {

        long tinit = System.currentTimeMillis();

        try {
            // A result of 0 finalizes the load with cleanCompleteLoading; any other code, such as
            // -1 or a negative service result, calls cleanIncompleteLoading; errors in either are
            // only logged.
            if (result == 0) {
                try {
                    if (!dbManager.isOpen()) dbManager.open();

                    dbManager.cleanCompleteLoading();
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred cleaning Complete Loading.", e);
                }
            } else {
                try {
                    if (!dbManager.isOpen()) dbManager.open();

                    dbManager.cleanIncompleteLoading();
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred cleaning Incomplete Loading.", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred during cleaning of the loading.", e);
        }

        // Closed before the parent is notified; tinit times only the cleaning step above.
        dbManager.close();
        Log.v(TAG, "Duration of cleaning: " + ((System.currentTimeMillis() - tinit)/1000));

        // The checks are independent ifs, so each matching activity type receives loadDataResult;
        // other parent types get no callback.
        if (parent instanceof LoginActivity) {

            ((LoginActivity) parent).loadDataResult(result);
        }

        if(parent instanceof activityListFieldServices){

            ((activityListFieldServices) parent).loadDataResult(result);
        }

        if(parent instanceof ClientsFSActivity){

            ((ClientsFSActivity) parent).loadDataResult(result);
        }

        super.onPostExecute(result);

    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        Log.e(TAG, "onCancelled", null);
        if (!dbManager.isOpen()) dbManager.open();
        // A cancelled load discards everything by clearing the database, then closes it.
        dbManager.clearDatabase();
        dbManager.close();

    }

    /**
     * Returns null when the connection or read throws an IOException, and also when BitmapFactory
     * cannot decode the stream; the stream and connection are released in finally on every path,
     * including the early return.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection con = null;
        InputStream inputStream = null;
        try {
            URL urlConnection = new URL(url);
            con = (HttpURLConnection) urlConnection.openConnection();
            con.setDoInput(true);
            con.connect();
            inputStream = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG, "Error", e);
            Log.e(TAG,"Error downloading image: " + url, e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Error closing image stream: " + url, e);
                }
            }
            if (con != null) con.disconnect();
        }
    }

    /**
     * Encodes the bitmap as PNG in memory before touching the file, then writes all bytes at once;
     * returns 0 on success and -1 if the file creation, opening or write step fails.
     */
    private int saveDownloadedImage(String path, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        File file_download = new File(path);
        try {
            // Missing parent directories are created first; the result of createNewFile is not
            // checked, and an existing file is overwritten by the stream below.
            if (!file_download.getParentFile().exists()) {
                file_download.getParentFile().mkdirs();
            }
            file_download.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "An error occurred creating the new image file: " + path, e);
            return -1;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file_download);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "The file was not found: " + path, e);
            return -1;
        }

        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error writing the image to the file.", e);
            return -1;
        }
        return 0;
    }

}
