package pt.brileza.android.gestechEquione.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import pt.brileza.android.gestechEquione.R;
import pt.brileza.android.gestechEquione.fragments.utils.DialogTwoButtons;
import pt.brileza.android.gestechEquione.fragments.utils.ErrorDialogFragment;

/**
 * Static helpers shared by the screens, tasks and web services: XML text, number formats, dialogs,
 * files and images.
 */
public class Utils {
	private static final String TAG = "Utils";

	/**
	 * Callback of a task that returns a date.
	 */
	public interface AsyncResponse {
		void processFinish(Date output);
	}

	//region Text and XML

	/**
	 * Encodes credentials for the requests: the UTF-8 bytes as one line of Base64, which needs no
	 * XML escaping and holds no '%'. Returns null for null.
	 */
	public static String betterEncode(String value) {
		if (value == null) return null;
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Turns an escaped XML result back into tags: "&amp;lt;a&amp;gt;" becomes "&lt;a&gt;". "&amp;amp;" goes
	 * last, so "&amp;amp;lt;" becomes "&amp;lt;". Returns null for null.
	 */
	public static String normalizeToXML(String xml) {
		if (xml == null) return null;
		return xml.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	/**
	 * Escapes a value for an XML attribute or text: &amp; &lt; &gt; " '. Returns null for null.
	 */
	public static String normalizeXML(String value) {
		if (value == null) return null;
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * The text between the first &lt;tag&gt; and the next &lt;/tag&gt; of xmlRow, or "" when either is
	 * missing.
	 */
	public static String getElement(String tag, String xmlRow) {
		if (xmlRow == null) return "";
		String open = "<" + tag + ">";
		int start = xmlRow.indexOf(open);
		if (start < 0) return "";
		start += open.length();
		int end = xmlRow.indexOf("</" + tag + ">", start);
		if (end < 0) return "";
		return xmlRow.substring(start, end);
	}

	/**
	 * Removes accents and every character a thermal printer cannot print, keeping the case:
	 * "Ação nº1" becomes "Acao n1".
	 */
	public static String normalizeStringMaintainCase(String text) {
		if (text == null) return null;
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}", "").replaceAll("[^\\x20-\\x7E\\r\\n\\t]", "");
	}

	/**
	 * Writes every non-ASCII character of the HTML as a numeric entity, so the report survives
	 * any encoding on its way to the mail server.
	 */
	public static String normalizeHTMLtoSend(String html) {
		if (html == null) return null;
		StringBuilder sb = new StringBuilder(html.length());
		for (int i = 0; i < html.length(); i++) {
			int c = html.codePointAt(i);
			if (c > 127) {
				sb.append("&#").append(c).append(';');
				if (Character.isSupplementaryCodePoint(c)) i++;
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/**
	 * The API_DOMAIN setting ending in "/", so a method page can be appended.
	 */
	public static String getAPIDomain() {
		String domain = Preferences.getApiDomain(Values.appContext);
		return domain.endsWith("/") ? domain : domain + "/";
	}
	//endregion

	//region Number formats

	/**
	 * Rounds to the amount decimals of VendorConfigurations.
	 */
	public static double convertToAmtFormat(double value) {
		return Double.parseDouble(format(value, VendorConfigurations.getInstance().getAmtFormat(), Locale.US));
	}

	/**
	 * The amount in the total format ("0.00"), with a '.' decimal separator.
	 */
	public static String convertToTotalFormat(double value) {
		return format(value, VendorConfigurations.getInstance().getFinalValueFormat(), Locale.US);
	}

	/**
	 * The value in the coin format, always with a '.' decimal separator: it goes into SQL as a
	 * number.
	 */
	public static String convertToCoinFormat(double value) {
		return format(value, VendorConfigurations.getInstance().getCoinFormat(), Locale.US);
	}

	/**
	 * The amount in the amount format, for display in the device's language.
	 */
	public static String presentAmtFormat(double value) {
		return format(value, VendorConfigurations.getInstance().getAmtFormat(), Locale.getDefault());
	}

	/**
	 * Rounds half up to the pattern, from the value's shortest decimal text, so 1.005 gives 1.01.
	 * A pattern not set yet (null) keeps every decimal.
	 */
	private static String format(double value, String pattern, Locale locale) {
		DecimalFormat df = new DecimalFormat(pattern == null ? "0.##########" : pattern, DecimalFormatSymbols.getInstance(locale));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(BigDecimal.valueOf(value));
	}
	//endregion

	//region Dialogs

	public static void displayErrorMessage(int title, int message, boolean finishFlag, FragmentManager fm) {
		ErrorDialogFragment.newInstance(title, message, R.string.ok, finishFlag).show(fm, "errorDialog");
	}

	public static void displayErrorMessage(int title, String message, boolean finishFlag, FragmentManager fm) {
		ErrorDialogFragment.newInstance(title, message, R.string.ok, finishFlag).show(fm, "errorDialog");
	}

	public static void displayErrorMessage(int title, int message, int button, boolean finishFlag, FragmentManager fm) {
		ErrorDialogFragment.newInstance(title, message, button, finishFlag).show(fm, "errorDialog");
	}

	public static void displayTwoButtonsDialog(int type, int title, String message, int buttonPos, int buttonNeg, FragmentManager fm) {
		DialogTwoButtons.newInstance(type, title, message, buttonPos, buttonNeg).show(fm, "TwoButtonsDialog");
	}

	/**
	 * A simple message with an OK button.
	 */
	public static void showDialog(Context context, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
				.setTitle(title);
		builder.setPositiveButton(R.string.ok, (dialog, id) -> dialog.dismiss());
		builder.create().show();
	}

	/**
	 * A long toast on the layout toast_custom with the text message.
	 */
	public static void showCustomToast(Activity activity, int message) {
		View layout = activity.getLayoutInflater().inflate(R.layout.toast_custom, null);
		((TextView) layout.findViewById(R.id.toast_text)).setText(message);

		Toast toast = new Toast(activity.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	//endregion

	//region Files and images

	/**
	 * Deletes the files and folders inside path, keeping path itself.
	 */
	public static void deleteFilesInDirectory(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isDirectory()) deleteFilesInDirectory(f.getPath());
			if (!f.delete()) Log.w(TAG, "Could not delete " + f.getPath());
		}
	}

	/**
	 * Extracts zip into destDir. An entry that would land outside destDir throws an IOException.
	 */
	public static void unzip(File zip, File destDir) throws IOException {
		String destPath = destDir.getCanonicalPath() + File.separator;
		byte[] buffer = new byte[8192];
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				if (!out.getCanonicalPath().startsWith(destPath))
					throw new IOException("Zip entry outside the destination: " + entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					int n;
					while ((n = zis.read(buffer)) > 0) os.write(buffer, 0, n);
				}
			}
		}
	}

	/**
	 * The Base64 text (one line) of the image file at path. ext is the file's extension, already
	 * part of path. Returns null when the file cannot be read.
	 */
	public static String getImage(String path, String ext) {
		try (InputStream is = new FileInputStream(path)) {
			byte[] data = new byte[(int) new File(path).length()];
			int off = 0, n;
			while (off < data.length && (n = is.read(data, off, data.length - off)) > 0) off += n;
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (IOException e) {
			Log.e(TAG, "Error reading the " + ext + " image " + path, e);
			return null;
		}
	}

	/**
	 * Decodes the image and scales it to width x height. Returns null for null or undecodable data.
	 */
	public static Bitmap getScaledBitmapFromByteArray(byte[] data, int width, int height) {
		if (data == null) return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A 500x500 black-on-white QR code of text.
	 */
	public static Bitmap TextToImageEncode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * The payload for a Zebra printer in its language (SGD device.languages): a ZPL label when
	 * the language names zpl, otherwise line print text with CPCL blocks. The markers print the
	 * logo (files folder, Logo.jpg) at &lt;LOGOTYPE&gt;, qrcode as a QR code at &lt;QRCODE&gt; and the
	 * signature at &lt;ASSINATURA&gt;; a missing logo, an empty qrcode or a null signature prints
	 * nothing there.
	 */
	public static String getTextZebra(String document, String printerLanguage, String qrcode, Bitmap signature) {
		boolean zpl = printerLanguage != null && printerLanguage.toLowerCase(Locale.ROOT).contains("zpl");
		StringBuilder sb = new StringBuilder();
		int y = 20;

		for (String line : document.replace("\r", "").split("\n", -1)) {
			// Each line holds at most one marker, printed after the line's own text.
			String text = line.replace("<LOGOTYPE>", "").replace("<QRCODE>", "").replace("<ASSINATURA>", "");
			if (zpl) {
				sb.append("^FO20,").append(y).append("^A0N,24,24^FD")
						.append(text.replace('^', ' ').replace('~', ' ')).append("^FS\n");
				y += 30;
			} else {
				sb.append(text).append("\r\n");
			}

			Bitmap image = null;
			if (line.contains("<LOGOTYPE>"))
				image = BitmapFactory.decodeFile(Values.appContext.getExternalFilesDir(null) + File.separator + "Logo.jpg");
			if (line.contains("<ASSINATURA>"))
				image = signature;
			if (line.contains("<QRCODE>") && qrcode != null && !qrcode.isEmpty()) {
				if (zpl) {
					sb.append("^FO20,").append(y).append("^BQN,2,5^FDMA,").append(qrcode).append("^FS\n");
					y += 300;
				} else {
					sb.append("! 0 200 200 300 1\r\nB QR 20 20 M 2 U 6\r\nMA,").append(qrcode)
							.append("\r\nENDQR\r\nPRINT\r\n");
				}
			}
			if (image == null) continue;

			image = fitPrinterWidth(image);
			int rowBytes = (image.getWidth() + 7) / 8;
			int h = image.getHeight();
			StringBuilder hex = new StringBuilder();
			for (byte b : toMonochrome(image)) hex.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
			if (zpl) {
				sb.append("^FO20,").append(y).append("^GFA,").append(rowBytes * h).append(',')
						.append(rowBytes * h).append(',').append(rowBytes).append(',').append(hex).append("^FS\n");
				y += h + 10;
			} else {
				sb.append("! 0 200 200 ").append(h + 10).append(" 1\r\nEG ").append(rowBytes).append(' ')
						.append(h).append(" 20 0 ").append(hex).append("\r\nPRINT\r\n");
			}
		}

		if (zpl) return "^XA^CI28^LL" + (y + 20) + "\n" + sb + "^XZ";
		return sb.toString();
	}

	/**
	 * The bitmap scaled down, keeping its proportions, to at most 384 dots wide (a 58 mm printer).
	 */
	public static Bitmap fitPrinterWidth(Bitmap bitmap) {
		if (bitmap.getWidth() <= 384) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, 384, bitmap.getHeight() * 384 / bitmap.getWidth(), true);
	}

	/**
	 * The bitmap as rows of bits, (width + 7) / 8 bytes a row, 1 for a dark pixel: the raster
	 * that printers take.
	 */
	public static byte[] toMonochrome(Bitmap bitmap) {
		int rowBytes = (bitmap.getWidth() + 7) / 8;
		byte[] data = new byte[rowBytes * bitmap.getHeight()];
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				int lum = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
				if (Color.alpha(p) > 127 && lum < 128) data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
			}
		}
		return data;
	}
	//endregion
}
