/*
 * Draws an already laid-out view into an ARGB bitmap of its current size and saves it as a PNG at
 * full quality, replacing any file of the same name.
 */
package pt.brileza.android.gestechEquione;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Renders a view tree to a PNG under target/screenshots/ (Robolectric native graphics), for AppRunner. */
final class Screenshots {

    private Screenshots() { }

    static File render(View root, String name) throws Exception {
        // createBitmap throws when width or height is zero, so the root must have been laid out
        // first, as AppRunner does with visible().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
