/*
 * Prints text to an APEX printer over Bluetooth through the datamaxoneil connection and PCL
 * classes. connect keeps the document and starts a ConnectThread that opens the link off the
 * caller's thread and reports through the Handler. print then sends the kept document on the
 * caller's thread through that thread's connection. Handler codes: 10 connected, 14 failed, 13
 * written, 12 write error, 11 closed. Text is split on <LOGOTYPE> markers, with a logo image
 * printed between the pieces. Font and image width come from the shared ApexConfigurations
 * instance.
 */
package pt.brileza.android.gestechEquione.utils.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.connection.Connection_Bluetooth;
import datamaxoneil.printer.DocumentExPCL_LP;

import java.io.ByteArrayInputStream;

import pt.brileza.android.gestechEquione.db.DatabaseManager;
import pt.brileza.android.gestechEquione.utils.Log;
import pt.brileza.android.gestechEquione.utils.Values;

public class ApexManager implements Printer {
	private static final String TAG = "ApexManager";

	private ConnectThread mConnectThread;
	private final Handler mHandler;
	/**
	 * Null until the four-argument connect stores it; the qrcode and signature arguments there are
	 * not used.
	 */
	private String document = null;

	private final ApexConfigurations apexConfigs;

	public ApexManager(Handler handler) {
		mHandler = handler;
		apexConfigs = ApexConfigurations.getInstance();
	}

	/**
	 * Cancels any previous ConnectThread first, so each manager drives at most one connection.
	 */
	public synchronized void connect(String mmDevice) {
		Log.v(TAG, "Connect to: " + mmDevice);

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		mConnectThread = new ConnectThread(mmDevice);
		mConnectThread.start();
	}

	/**
	 * Keeps the document for a later print() call, because this method only starts the connection.
	 */
	@Override
	public void connect(String printerMacAddress, String document, String qrcode, Bitmap signature) {
		this.document = document;
		connect(printerMacAddress);
	}

	@Override
	public void print() {
		write(document);
	}

	@Override
	public void disconnect() {
		closeConnection();
	}

	/**
	 * The thread reference is read under the lock, but the write runs outside it on the caller's
	 * thread. connect must have been called first; if the link is not open yet, the null
	 * connection's exception is caught inside write and reported as code 12.
	 */
	public void write(String data) {
		ConnectThread r;

		synchronized (this) {
			r = mConnectThread;
		}

		r.write(data);
	}

	/**
	 * Same as write, but also prints the stored signature after any piece that contains SIGNATURE.
	 */
	public void writeSignature(String data, int storeCtmId) {
		ConnectThread r;

		synchronized (this) {
			r = mConnectThread;
		}

		r.writeWithSignature(data, storeCtmId);
	}

	public void closeConnection() {
		Log.v(TAG, "Closing socket and stopping the running thread.");
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// Code 11 is sent even when there was no thread to cancel.
		Message msg = mHandler.obtainMessage(11);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void connectionFailed() {
		// Send a failure message.
		Message msg = mHandler.obtainMessage(14);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private void connectionEstablished() {
		// Notify that the connection was established.
		Message msg = mHandler.obtainMessage(10);
		Bundle bundle = new Bundle();
		bundle.putString("toast", "Unable to connect device");
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ConnectThread extends Thread {
		private final String mmDevice;

		/**
		 * Stays null until run opens it.
		 */
		private ConnectionBase conn = null;
		/**
		 * Guarded by this thread's monitor and shared with cancel.
		 */
		private boolean cancelled = false;

		public ConnectThread(String mmDevice) {
			this.mmDevice = mmDevice;
		}

		public void run() {
			Log.v(TAG, "Establishing connection to APEX: " + mmDevice);

			try {
				// open blocks until connected or failed; on failure the thread reports code 14 and
				// ends.
				this.conn = Connection_Bluetooth.createClient(mmDevice);
				this.conn.open();
			} catch (Exception e) {
				Log.e(TAG, "An error occurred connecting to APEX printer.", e);
				connectionFailed();
				return;
			}

			// Checked under the same lock as cancel. If cancel ran while open was still in
			// progress, its close could not reach this connection, so run closes it here and sends
			// no success message.
			synchronized (this) {
				if (cancelled) {
					try {
						this.conn.close();
					} catch (Exception e) {
						Log.e(TAG, "close() of connect socket failed", e);
					}
					return;
				}
			}

			Log.v(TAG, "Connection successfully established.");
			connectionEstablished();
		}

		public void write(String data) {
			try {
				// Example: "A<LOGOTYPE>B" gives ["A","B"], printing A, the logo, then B. split
				// drops trailing empty pieces, so "A<LOGOTYPE>" gives ["A"] and no logo is
				// printed.
				String[] arrPrintData = data.split("<LOGOTYPE>");
				String logoPath = Values.appContext.getExternalFilesDir(null) + "/PowerSales/logo.png";

				for (int i = 0; i < arrPrintData.length; i++) {
					// Each piece is sent as its own document, and the logo is scaled to the
					// configured width (576 or 832).
					DocumentExPCL_LP doc = new DocumentExPCL_LP(apexConfigs.getTextFont());
					doc.writeText(arrPrintData[i]);
					this.conn.write(doc.getDocumentData());

					if (i < arrPrintData.length - 1) {
						DocumentExPCL_LP doc2 = new DocumentExPCL_LP(apexConfigs.getTextFont());
						doc2.writeImage(logoPath, apexConfigs.getWidth());
						this.conn.write(doc2.getDocumentData());
					}
				}

				// Code 13 carries the whole original string as the message object.
				mHandler.obtainMessage(13, -1, -1, data).sendToTarget();
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);

				mHandler.obtainMessage(12, -1, -1, e).sendToTarget();
			}
		}

		public void writeWithSignature(String data, int storeCtmId) {
			try {
				String[] arrPrintData = data.split("<LOGOTYPE>");
				String logoPath = Values.appContext.getExternalFilesDir(null) + "/PowerSales/logo.png";

				for (int i = 0; i < arrPrintData.length; i++) {
					DocumentExPCL_LP doc = new DocumentExPCL_LP(apexConfigs.getTextFont());
					doc.writeText(arrPrintData[i]);
					conn.write(doc.getDocumentData());

					if (i < arrPrintData.length - 1) {
						DocumentExPCL_LP doc2 = new DocumentExPCL_LP(apexConfigs.getTextFont());
						doc2.writeImage(logoPath, apexConfigs.getWidth());
						conn.write(doc2.getDocumentData());
					}

					// The signature is printed after this piece's text and after the logo that may
					// follow it. For example, "X SIGNATURE<LOGOTYPE>Y" prints X SIGNATURE, the
					// logo, the signature, then Y.
					if (arrPrintData[i].contains("SIGNATURE")) {
						DatabaseManager db = DatabaseManager.getInstance();
						byte[] arraySignature = db.getSignatureBlob(storeCtmId);
						Bitmap b = null;

						// A null blob or bytes that BitmapFactory cannot decode leave b null, so
						// the signature is skipped.
						if (arraySignature != null && !arraySignature.toString().equals("")) {
							ByteArrayInputStream inputStream = new ByteArrayInputStream(arraySignature);
							b = BitmapFactory.decodeStream(inputStream);
						}

						if (b != null) {
							DocumentExPCL_LP doc2 = new DocumentExPCL_LP(apexConfigs.getTextFont());
							doc2.writeImage(b, apexConfigs.getWidth());
							conn.write(doc2.getDocumentData());
						}
					}
				}

				mHandler.obtainMessage(13, -1, -1, data).sendToTarget();
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);

				mHandler.obtainMessage(12, -1, -1, e).sendToTarget();
			}
		}

		/**
		 * Any failure, including calling this before the connection was created, is logged rather
		 * than thrown; the connect thread then closes the connection itself once it is open.
		 */
		public synchronized void cancel() {
			cancelled = true;
			try {
				conn.close();
			} catch (Exception e) {
				Log.e(TAG, "close() of connect socket failed", e);
			}
		}
	}
}
