package pt.brileza.android.gestechEquione.asynctasks;

import android.os.AsyncTask;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.webservices.WebServiceManager;

/**
 * Task used to send a Communication Log to the server.
 * <p>
 * Use it by providing the XML message for the communication log
 * <p>
 * <b>PT</b>: Task para enviar o registo da comunicação para o Servidor
 * <p>
 * <b>PT</b>: Utilize o envio do XML da mensagem do registo de comunicação
 */
public class CommunicationLogTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "CommunicationLogTask";

    public static final String TOTAL_DATA_LOAD = "CWT";

    /**
     * Sends params[0] as the communication log XML. A null response is returned as an empty
     * string, so the result is never null. Only non-null responses are logged.
     */
    @Override
    protected String doInBackground(String... params) {

        String response = WebServiceManager.getInstance().sendCommunicationLog(params[0]);
        if (response == null) return "";

        Log.v(TAG, "Response: " + response);

        return response;

    }
}
