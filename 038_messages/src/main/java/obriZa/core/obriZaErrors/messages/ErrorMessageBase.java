package obriZa.core.obriZaErrors.messages;

/**
 * Base of the error message tables: an error code, the parameters of its text, and the table of
 * texts indexed by code.
 */
public abstract class ErrorMessageBase {
    protected int code;
    protected char[][] params;

    public abstract String[] getMessages();
}
