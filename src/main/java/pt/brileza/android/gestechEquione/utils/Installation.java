package pt.brileza.android.gestechEquione.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id of this installation: a random UUID written once to the file INSTALLATION of the app's
 * files folder, so it stays the same until the app is reinstalled or its data cleared.
 */
public class Installation {
	private static final String TAG = "Installation";
	private static final String INSTALLATION = "INSTALLATION";

	private final Context context;

	public Installation(Context context) {
		this.context = context;
	}

	/**
	 * Reads the stored id, writing a new one the first time. If the file cannot be written, a new
	 * random id is returned on each call.
	 */
	public UUID getDeviceUuid() {
		File file = new File(context.getFilesDir(), INSTALLATION);
		try {
			if (!file.exists()) {
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII));
				}
			}
			byte[] bytes = new byte[(int) file.length()];
			int n;
			try (FileInputStream in = new FileInputStream(file)) {
				n = in.read(bytes);
			}
			return UUID.fromString(new String(bytes, 0, Math.max(n, 0), StandardCharsets.US_ASCII));
		} catch (IOException | IllegalArgumentException e) {
			Log.e(TAG, "Error reading the installation id", e);
			return UUID.randomUUID();
		}
	}
}
