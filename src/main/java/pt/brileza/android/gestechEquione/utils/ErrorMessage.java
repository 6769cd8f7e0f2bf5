package pt.brileza.android.gestechEquione.utils;

/**
 * The result of a server call: type 1 is an error, 2 a success, with the server's code and text.
 */
public class ErrorMessage {

	private final int type;
	private final int errorCode;
	private final String message;

	public ErrorMessage(int type, int errorCode, String message) {
		this.type = type;
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
