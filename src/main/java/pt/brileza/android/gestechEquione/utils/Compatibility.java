package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;

import java.lang.reflect.Method;

public class Compatibility {

	// Calls Activity.invalidateOptionsMenu() through reflection; returns false if it cannot be invoked
	public static boolean invalidateOptionsMenu(Activity activity) {
		try {
			// getMethod finds only public methods. Any lookup or invoke failure returns false.
			Method m = Activity.class.getMethod("invalidateOptionsMenu");
			m.invoke(activity, (Object[]) null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
