package pt.brileza.android.gestechEquione.utils.print;

/**
 * Pauses the printer threads between connection attempts.
 */
public class DemoSleeper {

	/**
	 * Thread.sleep without the checked exception: an interrupt ends the pause early and keeps the
	 * thread's interrupted flag.
	 */
	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
