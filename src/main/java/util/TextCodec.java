package util;

/**
 * Guard for values the app keeps hidden (FTP host, user, password). No decoder is written here:
 * the value is handed on as it is.
 */
public final class TextCodec {
    private TextCodec() {
    }

    public static String unwrap(String value) {
        return value;
    }
}
