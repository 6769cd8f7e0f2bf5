package pt.brileza.android.gestechEquione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pt.brileza.android.gestechEquione.utils.Preferences;
import pt.brileza.android.gestechEquione.utils.Values;
import pt.brileza.android.gestechEquione.utils.print.ApexConfigurations;

/** The resources the app reads at start resolve: theme, launcher icon, login menu and printer list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GestechApplication compiles
public class StartResourcesTest {

    @Test
    public void startResourcesResolve() throws Exception {
        // An AppCompat activity only starts under an AppCompat theme: the manifest's AppTheme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.buttonBlue, R.attr.titleView});
        assertEquals(R.style.ButtonBlue_MT, a.getResourceId(0, 0));
        assertEquals(R.style.TitleView_MT, a.getResourceId(1, 0));
        a.recycle();
        assertEquals(R.drawable.ic_launcher, activity.getApplicationInfo().icon);
        assertNotNull(activity.getDrawable(R.drawable.ic_launcher));

        Menu menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(R.menu.menu_login, menu);
        assertEquals(6, menu.size());
        assertNotNull(menu.findItem(R.id.menu_reset_app));

        // PrinterManager picks by the entry's text ("ZEBRA", "OUTRAS"), ApexConfigurations by the
        // index: each stored index must name the same printer to both.
        Context ctx = activity.getApplicationContext();
        Values.appContext = ctx;
        String[] printers = ctx.getResources().getStringArray(R.array.array_printers);
        assertEquals(7, printers.length);
        assertEquals("OUTRAS", printers[Preferences.getPrinter(ctx)]);
        Constructor<ApexConfigurations> fresh = ApexConfigurations.class.getDeclaredConstructor();
        fresh.setAccessible(true); // the singleton reads the preference once; build one per index
        for (int i = 0; i < printers.length; i++) {
            Preferences.setPrinter(ctx, i);
            ApexConfigurations apex = fresh.newInstance();
            assertEquals(printers[i], printers[i].equals("ZEBRA"), apex.isZebra());
            assertEquals(printers[i], printers[i].equals("OUTRAS"), !apex.isApex() && !apex.isZebra() && !apex.isBrother());
        }
    }
}
