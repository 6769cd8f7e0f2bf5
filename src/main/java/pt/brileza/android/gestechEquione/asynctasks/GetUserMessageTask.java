/*
 * Fetches a user's message from the web service using five string parameters, cuts the text out of
 * the GetUserMessageResult element by string splitting, and passes it with a result code to
 * whichever of the two supported activities started the task.
 */
package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import pt.brileza.android.gestechEquione.activities.LoginActivity;
import pt.brileza.android.gestechEquione.activities.SettingsFlipperActivity;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Return message that user inserted for settings purpose
 * <p>
 * <b>PT</b>: Retorna a mensagem do utilizador para as definições
 */
public class GetUserMessageTask extends AsyncTask<String, Void, Integer> {

    private static final String TAG = "GetUserMessageTask";
    private String message;
    private final FragmentActivity parent;

    public GetUserMessageTask(FragmentActivity parent) {
        this.parent = parent;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params must hold at least five entries, passed in order to the service call.
        String userMessage = WebServiceManager.getInstance().getUserMessage(params[0], params[1],params[2],params[3],params[4]);
        if(userMessage == null) {
            Log.e(TAG, "An error occurred requesting get message user.", null);
            return -1;
        }
        // The code is 0 for any non-null reply, even one without the result tag, in which case
        // message stays null; only a null reply gives -1.
        Integer resultCode = 0;
        if (userMessage.contains("<GetUserMessageResult>")) {
            message = userMessage.split("<GetUserMessageResult>")[1].split("</GetUserMessageResult>")[0];
        }
            Log.v(TAG, "Message user requested successfully.");
            return resultCode;
    }

    @Override
    protected void onPostExecute(Integer resultCode) {

        if(parent instanceof SettingsFlipperActivity) ((SettingsFlipperActivity) parent).getUserMessageTaskResult(resultCode, message);
        if(parent instanceof LoginActivity) ((LoginActivity) parent).getUserMessageTaskResult(resultCode, message);
    }
}
