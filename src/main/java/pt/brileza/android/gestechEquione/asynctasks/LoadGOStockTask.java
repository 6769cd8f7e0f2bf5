package pt.brileza.android.gestechEquione.asynctasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.fieldservice.activities.StocksActivity;
import pt.brileza.android.gestechEquione.activities.sales.DisplayDocumentsActivity;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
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
public class LoadGOStockTask extends AsyncTask<Void, String, Integer> {

    private static final String TAG = "LoadGOStockTask";

    private final DatabaseManager dbManager;
    private APImyTeamManager apiManager;

    private final WebServiceManager wsManager;
    private final ProgressDialog progressDialog;

    private final FragmentActivity parent;

    /**
     * Each entry is loaded in its own transaction. Its index is also the progress value and the
     * index into nameTables.
     */
    private static final String[] files = new String[]{
            "gte-v19/POSData_History_Waybills.sql"
    };

    /**
     * Indexed by the progress value: 0 for the waybills file, and 1 (files.length) for the stock
     * stage.
     */
    public static final String[] nameTables = new String[]{
            "Guias de Transporte Globais",
            "Stock"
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
    public LoadGOStockTask(FragmentActivity parent, ProgressDialog progressDialog) {

        this.parent = parent;
        dbManager = DatabaseManager.getInstance();
        wsManager = WebServiceManager.getInstance();
        this.progressDialog = progressDialog;

    }

    /**
     * Returns 0 on success and a negative value on failure. deleteAllGOs runs before any download
     * and is not undone when a later step fails.
     */
    protected Integer doInBackground(Void... voids) {

        boolean transactionOpen = false;
        try {
            // Before each database step, the connection is reopened if it was closed in the
            // meantime.
            if (!dbManager.isOpen()) dbManager.open();
            Log.v(TAG, "To ensure data is not corrupted after loading, let's delete all the data before");
            if (!dbManager.isOpen()) dbManager.open();
            dbManager.deleteAllGOs();

            for (int i = 0; i < files.length; i++) {

                if (isCancelled()) break;

                Log.i(TAG, "Will load data from: " + files[i]);
                if (!dbManager.isOpen()) dbManager.open();
                dbManager.beginTransaction();
                transactionOpen = true;
                // Only one attempt per file. The second pass of the loop hits the limit, finishes
                // the transaction and returns the negative result.
                int numberAttempts = 1;
                int result = -1;
                while (result < 0) {
                    if (numberAttempts > 1) {
                        Log.e(TAG, "Quantidade de tentativas de acesso ao ficheiro " + files[i] + " foi excedida.", null);
                        if (!dbManager.isOpen()) dbManager.open();
                        dbManager.finishTransaction();
                        return result;
                    }

                    String msg = "Tentativa: " + numberAttempts + " de 1";
                    publishProgress(Integer.toString(i), msg);
                    // Cancelling here leaves the loop with result still negative. The transaction
                    // is still finished below, and the outer loop then stops.
                    if (isCancelled()) break;
                    result = wsManager.loadInfoFromService(files[i]);

                    if (result < 0)
                        Log.w(TAG, "Error loading data: " + files[i]);
                    numberAttempts++;
                }
                if (!dbManager.isOpen()) dbManager.open();
                dbManager.finishTransaction();
                transactionOpen = false;
            }
            // Moves the dialog to index 1, labelled "Stock" in nameTables, before the stock stage.
            publishProgress(Integer.toString(files.length), "Tentativa: 1 de 1");
            if (!isCancelled()) {

                //Autoselling merchants
                VendorConfigurations vendorConfig = VendorConfigurations.getInstance();
                apiManager = APImyTeamManager.getInstance();
                // Stock is fetched only for auto-selling vendors. Other vendors finish with 0
                // after the waybills.
                if(vendorConfig.isAutoSelling()) {

                    if (!dbManager.isOpen()) dbManager.open();
                    // The fetch and the clean-ups share one transaction. cleanIncompleteStock runs
                    // before the fetch and again if it fails. cleanCompleteStock runs only after a
                    // successful fetch.
                    dbManager.beginTransaction();
                    transactionOpen = true;
                    //Apagar apenas os campos incompletos do stock
                    dbManager.cleanIncompleteStock();

                    if(apiManager.getDataFromAPIMethod("MobileAPI_Invoice_GetStock", "POS_STOCK") == -1) {
                        Log.w(TAG, "Error loading stock.");
                        if (!dbManager.isOpen()) dbManager.open();
                        dbManager.cleanIncompleteStock();
                        dbManager.finishTransaction();
                        return -1;
                    }

                    if (!dbManager.isOpen()) dbManager.open();
                    dbManager.cleanCompleteStock();
                    dbManager.finishTransaction();
                    transactionOpen = false;
                }
            }

            Log.i(TAG, "Data loaded with success!");
        } catch (Exception e) {
            Log.e(TAG, "An error occurred loading the data.", e);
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

        return 0;

    }

    @Override
    protected void onProgressUpdate(String... values) {

        // values[0] must parse to an index within nameTables. values[1] is the attempt text, shown
        // on a second line.
        progressDialog.setProgress(Integer.parseInt(values[0]));
        progressDialog.setMessage("A carregar: " + nameTables[Integer.parseInt(values[0])] + "\n" + values[1]);
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(Integer result) {

        long tinit = System.currentTimeMillis();

        Log.v(TAG, "Duration of cleaning: " + ((System.currentTimeMillis() - tinit)/1000));

        // Only StocksActivity and DisplayDocumentsActivity parents receive the result; others get
        // no callback.
        if (parent instanceof StocksActivity) {

            ((StocksActivity) parent).onUpdateData(result);
        } else if(parent instanceof DisplayDocumentsActivity){

            ((DisplayDocumentsActivity) parent).onUpdateData(result);
        }

        super.onPostExecute(result);

    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
        Log.e(TAG, "onCancelled", null);

    }
}
