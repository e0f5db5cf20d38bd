/*
 * Maps integer error codes to fixed texts; an instance starts with the internal-limit code, and
 * setMessage switches it to the unsupported-feature code and keeps the given message as its only
 * parameter.
 */
package obriZa.core.obriZaErrors.messages;

public class ErrorMessages extends ErrorMessageBase {
    public ErrorMessages() {
        code = INTERNAL_LIMIT;
    }

    public ErrorMessages setMessage(String message) {
        code = UNSUPPORTED_FEATURE;
        // A null message throws NullPointerException here, after code has already been changed.
        params = new char[][]{message.toCharArray()};
        return this;
    }

    public static String[] MESSAGES = new String[2];

    public static final int
        INTERNAL_LIMIT = 0,
        UNSUPPORTED_FEATURE = 1,
        UNKNOWN_ERROR = 2;

    static {
        MESSAGES[INTERNAL_LIMIT] = "Internal limits (please contact your vendor).";
        MESSAGES[UNSUPPORTED_FEATURE] = "Not supported feature [\\0] (please contact your vendor).";
    }

    @Override
    public String[] getMessages() {
        return MESSAGES;
    }
}
