package pt.brileza.android.gestechEquione.devicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Utils;
import pt.brileza.android.gestechEquione.utils.Values;

/**
 * Keeps one Bluetooth serial (RFCOMM) connection to an ESC/POS printer and reports through the
 * handler by message code, as ApexManager does: 10 connected, 11 closed, 12 write failed (obj is
 * the exception), 13 write done (obj is the data), 14 connect failed.
 */
public class BluetoothManager {
	private static final String TAG = "BluetoothManager";
	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	private ConnectThread mConnectThread;

	public BluetoothManager(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The screen's handler that this manager reports to, which the APEX printer reports to as well.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * -1 when the device has no Bluetooth adapter, 0 when it is off, 1 when it is on.
	 */
	public int isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) return -1;
		return adapter.isEnabled() ? 1 : 0;
	}

	/**
	 * Closes any earlier connection, then opens the socket on a thread; the result arrives as
	 * code 10 or 14.
	 */
	public synchronized void connect(BluetoothDevice device) {
		Log.v(TAG, "Connect to: " + device.getAddress());
		stop();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	/**
	 * Prints the document on a thread: its text, with the logo at &lt;LOGOTYPE&gt;, qrcode as a QR
	 * code at &lt;QRCODE&gt; and the signature at &lt;ASSINATURA&gt;. connect must have succeeded first.
	 */
	public void write(String document, String qrcode, Bitmap signature) {
		ConnectThread r;
		synchronized (this) {
			r = mConnectThread;
		}
		new Thread(() -> r.write(document, qrcode, signature)).start();
	}

	/**
	 * Sends code 11 even when no connection was open.
	 */
	public void closeConnection() {
		Log.v(TAG, "Closing socket and stopping the running thread.");
		stop();
		mHandler.obtainMessage(11).sendToTarget();
	}

	/**
	 * Closes the socket without a message; safe when never connected.
	 */
	public synchronized void stop() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;
		private boolean mmCanceled;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		public void run() {
			try {
				BluetoothSocket socket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				boolean canceled;
				synchronized (this) {
					mmSocket = socket;
					canceled = mmCanceled;
				}
				if (canceled) {
					cancel();
					return;
				}
				mmSocket.connect();
			} catch (IOException | SecurityException e) {
				Log.e(TAG, "An error occurred connecting to the printer.", e);
				cancel();
				mHandler.obtainMessage(14).sendToTarget();
				return;
			}
			Log.v(TAG, "Connection successfully established.");
			mHandler.obtainMessage(10).sendToTarget();
		}

		void write(String data, String qrcode, Bitmap signature) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// ESC @: reset the printer
				out.write(new byte[]{0x1B, 0x40});
				for (String line : data.replace("\r", "").split("\n", -1)) {
					String text = line.replace("<LOGOTYPE>", "").replace("<QRCODE>", "").replace("<ASSINATURA>", "");
					out.write((text + "\n").getBytes(StandardCharsets.ISO_8859_1));

					Bitmap image = null;
					if (line.contains("<LOGOTYPE>"))
						image = BitmapFactory.decodeFile(Values.appContext.getExternalFilesDir(null) + File.separator + "Logo.jpg");
					if (line.contains("<QRCODE>") && qrcode != null && !qrcode.isEmpty())
						image = Bitmap.createScaledBitmap(Utils.TextToImageEncode(qrcode), 256, 256, false);
					if (line.contains("<ASSINATURA>"))
						image = signature;
					if (image != null) writeImage(out, Utils.fitPrinterWidth(image));
				}
				out.write("\n\n\n".getBytes(StandardCharsets.ISO_8859_1));

				OutputStream os = mmSocket.getOutputStream();
				os.write(out.toByteArray());
				os.flush();
				mHandler.obtainMessage(13, -1, -1, data).sendToTarget();
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);
				mHandler.obtainMessage(12, -1, -1, e).sendToTarget();
			}
		}

		/**
		 * GS v 0: a raster image, width in bytes and height in dots, low byte first.
		 */
		private void writeImage(ByteArrayOutputStream out, Bitmap image) throws IOException {
			int rowBytes = (image.getWidth() + 7) / 8;
			int h = image.getHeight();
			out.write(new byte[]{0x1D, 0x76, 0x30, 0x00, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) h, (byte) (h >> 8)});
			out.write(Utils.toMonochrome(image));
			out.write('\n');
		}

		/**
		 * Any failure, including a socket never opened, is logged rather than thrown.
		 */
		void cancel() {
			BluetoothSocket socket;
			synchronized (this) {
				mmCanceled = true;
				socket = mmSocket;
			}
			try {
				if (socket != null) socket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}
}
