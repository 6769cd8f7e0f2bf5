/*
 * Drives the two signature screens under Robolectric with native graphics, so drawing on the pad
 * produces real bitmap content. Each test starts from the data set that
 * InterventionDoItTest.loadDataSet loads, with intervention ASSIST given a resolution that asks
 * for a signature. stroke draws a finger drag on the pad, and isPng checks the blob the
 * DatabaseManager stored. The first test goes from the close-evaluation screen to
 * activity_justSignIt and hands the result back. The other two open SignatureActivity for ASSIST
 * and SALE to check the customer-name dialog and the refusal of an empty pad.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Values;

/** The two signature screens on intervention 1001 of the stand-in's data set. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

    /**
     * ASSIST is the intervention every test works on. SALE is the document id the signature is
     * stored against in SignatureActivity, and getSignature(ASSIST, SALE) reads it back.
     */
    private static final int ASSIST = 1001, SALE = 5;
    /**
     * The first four bytes of the PNG file signature, which isPng compares a stored blob's prefix
     * against.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    private DatabaseManager db;

    @Before
    public void loadDataSet() throws Exception {
        InterventionDoItTest.loadDataSet();
        db = DatabaseManager.getInstance();
        // Resolution type 80 asks for the customer's signature.
        db.saveIdTypeResolution(ASSIST, 80, 90);
        // Leaves the singleton closed after setup; the one raw query below opens and closes it
        // around itself.
        db.close();
    }

    /**
     * Draws one finger drag on the signature pad, taken as the first child of the canvasSignEntry
     * container. DOWN, MOVE and UP share down time t, step 10 ms apart and go from (10,10) to
     * (60,40), so the pad holds a non-empty stroke before getsign is pressed.
     */
    private static void stroke(Activity screen) {
        View pad = ((ViewGroup) screen.findViewById(R.id.canvasSignEntry)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    private static boolean isPng(byte[] bytes) {
        // True only for an array longer than four bytes whose first four match PNG. The null check
        // comes first, so a missing signature gives false and a failed assertion rather than an
        // exception from copyOf.
        return bytes != null && bytes.length > 4 && Arrays.equals(PNG, Arrays.copyOf(bytes, 4));
    }

    @Test
    public void aSignatureDrawnOnTheCloseScreenIsShownThere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sheet 500, intervention ASSIST and customer 101 select the close-evaluation record in
        // the loaded data set.
        Intent toClose = new Intent(RuntimeEnvironment.getApplication(), activity_close_evaluation.class)
                .putExtra(Values.EXTRA_FIELD_SERVICE_SHEET_ID, 500)
                .putExtra(Values.EXTRA_FIELD_SERVICE_ID, ASSIST)
                .putExtra(Values.EXTRA_FIELD_SERVICE_CLIENTID, 101);
        activity_close_evaluation close = Robolectric.buildActivity(activity_close_evaluation.class, toClose).setup().get();
        View sign = close.findViewById(R.id.gotoSIgnatures);
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same instant and point, which the view handles as a tap on
        // the signatures button.
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sign.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // The intent the close screen started for a result is reused to build the signature
        // screen, so that screen sees exactly the extras it was sent.
        Intent toSign = shadowOf(close).getNextStartedActivityForResult().intent;

        activity_justSignIt screen = Robolectric.buildActivity(activity_justSignIt.class, toSign).setup().get();
        stroke(screen);
        // With a stroke on the pad, getsign saves the image and finishes with RESULT_OK, as the
        // next three assertions check.
        screen.findViewById(R.id.getsign).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(isPng(db.getSignatureBlob(ASSIST)));
        // The result has to be handed back to the close screen explicitly, because the two
        // activities were built separately. After that the close screen must show a bitmap in
        // imgSignatureBlob.
        shadowOf(close).receiveResult(toSign, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNotNull(((BitmapDrawable) ((ImageView) close.findViewById(R.id.imgSignatureBlob)).getDrawable()).getBitmap());
    }

    /** As PrintFS_PreviewReports starts it, for the intervention and its document. */
    private static SignatureActivity openSignature() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class)
                .putExtra(Values.EXTRA_FIELD_SERVICE_ID, ASSIST)
                .putExtra(Values.EXTRA_SALE_ID, SALE);
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    @Test
    public void theCustomersSignatureAndNameAreKeptForTheDocument() throws Exception {
        SignatureActivity screen = openSignature();

        stroke(screen);
        screen.findViewById(R.id.getsign).performClick();
        // After a stroke, getsign opens the customer-name dialog instead of finishing. Saving it
        // with the field empty must set the required-name error and keep the screen open.
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = nameDialog.findViewById(R.id.editCustomerNameInput);
        nameDialog.findViewById(R.id.btnSaveCustomerName).performClick();
        assertEquals(screen.getString(R.string.customer_name_required), String.valueOf(name.getError()));
        assertFalse(screen.isFinishing());

        // Once the name is non-empty, the same button saves: the result is RESULT_OK, a PNG is
        // stored under (ASSIST, SALE), and the name lands in nome_cliente of that row.
        name.setText("Ana Lopes");
        nameDialog.findViewById(R.id.btnSaveCustomerName).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(isPng(db.getSignature(ASSIST, SALE)));
        // queryDatabase is a raw query, so the handle is opened for it and closed after. get(1)[0]
        // is the single value the query selects.
        db.open();
        assertEquals("Ana Lopes", db.queryDatabase("select nome_cliente from POS_ASSISTENCIA_ASSINATURA where id_assistencia = "
                + ASSIST + " and id_documento = " + SALE).get(1)[0]);
        db.close();
    }

    @Test
    public void anEmptySignatureIsRefusedWhereTheResolutionAsksForOne() {
        SignatureActivity screen = openSignature();

        // No stroke this time, so the pad is empty while the resolution still requires a
        // signature. Idling the main looper lets the dialog that the click posted show before it
        // is looked up.
        screen.findViewById(R.id.getsign).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal is an AlertDialog whose standard message view carries the signature_required
        // text, and the screen stays open.
        assertEquals(screen.getString(R.string.signature_required),
                ((TextView) refusal.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
