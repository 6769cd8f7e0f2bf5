package pt.brileza.android.gestechEquione.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AndroidAutoBlockActivity
 *
 * <p>Esta activity mostra um diálogo de bloqueio e impede que o usuário saia dela
 * com o botão "voltar".
 */
public class AndroidAutoBlockActivity extends AppCompatActivity {

    /**
     * Holds the dialog so onDestroy can close it.
     */
    private AndroidAutoBlockDialog blockDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A activity não precisa de um layout visual, pois o diálogo será o bloqueador.

        blockDialog = new AndroidAutoBlockDialog(this);
        // No layout is set, so this dialog is the only thing the activity shows.
        blockDialog.show();
    }

    /**
     * Back is swallowed so the user cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
        // Sobrescrevemos o comportamento do botão "voltar" para não fazer nada.
        // Isso impede que o usuário saia desta tela.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quando a activity é destruída, fechamos o diálogo.
        if (blockDialog != null && blockDialog.isShowing()) {
            // Dismissing here keeps the dialog's window from outliving the activity that owns it.
            blockDialog.dismiss();
        }
    }
}
