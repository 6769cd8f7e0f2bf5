package pt.brileza.android.gestechEquione.activities;

import android.app.Application;

import pt.brileza.android.gestechEquione.utils.AndroidAutoLifecycleManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * Classe Application principal do aplicativo.
 * É instanciada antes de qualquer Activity, Service ou Provider.
 * Inicializa componentes globais que vivem durante toda a sessão do app.
 *
 */
public class GestechApplication extends Application {

    // Instância do nosso gerenciador do Android Auto.
    private AndroidAutoLifecycleManager autoLifecycleManager;

    @Override
    public void onCreate() {
        // This runs once per process before any activity, so activities querying the block state
        // afterwards always find the manager created.
        super.onCreate();
        Log.initialize(this);
        // Read by the database, the preferences and the tasks, whichever screen the process starts on.
        Values.appContext = getApplicationContext();

        // Inicializa o gerenciador de ciclo de vida do Android Auto.
        autoLifecycleManager = new AndroidAutoLifecycleManager(this);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so destroy is not reached on real
        // devices.
        super.onTerminate();
        // Libera os recursos do gerenciador no final do ciclo de vida do app.
        if (autoLifecycleManager != null) {
            autoLifecycleManager.destroy();
        }
    }

    /**
     * Método público para que as Activities possam verificar se o app está bloqueado.
     *
     * @return true se o app estiver em um estado que requer o seu bloqueio.
     */
    public boolean isAppBlockedByAndroidAuto() {
        // Reports not blocked while the manager has not been created yet.
        return autoLifecycleManager != null && autoLifecycleManager.isAppBlocked();
    }
}
