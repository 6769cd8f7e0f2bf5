/*
 * Runs a validation request for one service equipment on a background thread and hands the outcome
 * to a ValidationActivity on the main thread. execute queues validationEquipmentTask, which opens
 * the database if needed and sends the current service ID, the type and the equipment ID to the
 * web service. On success it marks the equipment validated locally, and it closes the database
 * before returning. The result code and any server error text are then posted to the main looper.
 */
package pt.brileza.android.gestechEquione.executorservices;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pt.brileza.android.gestechEquione.activities.fieldservice.activities.ValidationActivity;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

public class ValidationEquipmentTaskExecutor {
    private static final String TAG = "ValidationEquipmentTaskExecutor";

    private final FragmentActivity parent;
    private String responseValidationEquipment;

    /**
     * Static, so every instance shares one worker thread and requests run one at a time in the
     * order they were submitted.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public ValidationEquipmentTaskExecutor(FragmentActivity parent) {
        this.parent = parent;
    }

    public void execute(int type, int servicoEqID){
        executorService.execute(() -> {
            int result = validationEquipmentTask(type, servicoEqID);
            String response = responseValidationEquipment;

            // Read on the worker thread right after the task returns, so the text passed on is the
            // text this run set.
            mainThreadHandler.post(() -> {
                // Any other parent type receives nothing, though the request and the database
                // update still happen.
                if (parent instanceof ValidationActivity) {
                    ((ValidationActivity) parent).validationEquipmentTaskResult(result, response);
                }
            });
        });
    }

    private int validationEquipmentTask(int type, int servicoEqID){
        String resultsString = "";
        WebServiceManager web = WebServiceManager.getInstance();
        DatabaseManager man = DatabaseManager.getInstance();
        if (!man.isOpen())
            man.open();

        try {

            // Cleared first so that the null-response, success and exception paths pass on an
            // empty string rather than text left by an earlier run.
            responseValidationEquipment = "";
            resultsString = web.ValidationEquipment(man.getServicoID(), type, servicoEqID);

            if (resultsString == null) {
                Log.e(TAG, "An error occurred requesting a Validation Equipment.", null);
                return -50;
            } else if (resultsString.contains("<Error>")){
                // Takes the text between the first <Error> and the following </Error>; for
                // "a<Error>bad id</Error>" the response is "bad id" and the code is -1.
                responseValidationEquipment = resultsString.split("<Error>")[1].split("</Error>")[0];
                return -1;
            } else{
                man.setValidatedEquipment(servicoEqID);
                return 0;
            }
        } catch (NumberFormatException e) {
            Log.e(TAG, "Error parsing the error value: " + resultsString, e);
            return -1;
        } catch (Exception e) {
            Log.e(TAG, "An error occurred checking service.", e);
            Log.w(TAG, "Present an error message and leave.");
            return -1;
        } finally {
            // Runs on every return path, so the database is closed after each request even when it
            // was already open before this call.
            man.close();
        }
    }
}
