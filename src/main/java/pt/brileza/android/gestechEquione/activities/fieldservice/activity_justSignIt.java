/*
 * Collects a finger signature and stores it for the intervention whose id the intent carries.
 * onCreate puts a SignView in the canvasSignEntry container and wires the clear and save buttons.
 * SignView keeps the drawn path and a signed flag. onClickSave checks that flag, renders the view
 * to PNG bytes and hands them to the shared DatabaseManager, opening it if needed and closing it
 * afterwards.
 */
package pt.brileza.android.gestechEquione.activities.fieldservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * The customer signs the intervention with a finger. The signature is saved as a PNG in
 * POS_ASSISTENCIA.imageBLOB and the screen returns RESULT_OK with "status" = "done"; back returns
 * RESULT_CANCELED.
 */
public class activity_justSignIt extends AppCompatActivity {

    private static final String TAG = "activity_justSignIt";

    protected DatabaseManager dbManager;
    protected int assistencia_id;
    protected SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_canvas);

        // A missing extra gives 0, which is still used as the id on save.
        assistencia_id = getIntent().getIntExtra(Values.EXTRA_FIELD_SERVICE_ID, 0);
        dbManager = DatabaseManager.getInstance();

        signView = new SignView(this);
        ((ViewGroup) findViewById(R.id.canvasSignEntry)).addView(signView);
        findViewById(R.id.clear).setOnClickListener(v -> signView.clear());
        findViewById(R.id.getsign).setOnClickListener(v -> onClickSave());
    }

    protected void onClickSave() {
        // Only ACTION_MOVE sets the flag, so a tap that leaves just a dot is rejected here.
        if (!signView.isSigned()) {
            Utils.displayErrorMessage(R.string.attention, R.string.signature_required, false, getSupportFragmentManager());
            return;
        }
        try {
            if (!dbManager.isOpen())
                dbManager.open();
            // toPng runs inside the try, so a rendering failure is also reported as error_on_save.
            dbManager.saveSignatureBlob(assistencia_id, signView.toPng());
        } catch (Exception e) {
            Log.e(TAG, "Error saving the signature", e);
            Utils.displayErrorMessage(R.string.attention, R.string.error_on_save, false, getSupportFragmentManager());
            return;
        } finally {
            // Runs on success and after the catch's return alike, so the database is closed on
            // every path.
            dbManager.close();
        }
        // Reached only after the blob was saved without an exception.
        setResult(RESULT_OK, new Intent().putExtra("status", "done"));
        finish();
    }

    /**
     * Draws the path of the finger in black on white.
     */
    static class SignView extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean signed;

        SignView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Each ACTION_DOWN starts a new subpath, so separate strokes are not joined by a line.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                path.lineTo(event.getX(), event.getY());
                signed = true;
                invalidate();
            }
            // Returning true for ACTION_DOWN is what makes the view receive the following
            // ACTION_MOVE events.
            return true;
        }

        /**
         * Resetting the flag along with the path means save demands a new signature after a clear.
         */
        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        boolean isSigned() {
            return signed;
        }

        byte[] toPng() {
            // Uses the view's laid-out size, and draw paints the white background and then the
            // path, so the PNG matches the pad on screen.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless; the quality argument of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        }
    }
}
