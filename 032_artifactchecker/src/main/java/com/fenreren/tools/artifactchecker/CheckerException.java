/*
 * Holds one or more validation messages; the single-message constructor wraps its message in a
 * one-element array, so getMessages serves both forms.
 */
package com.fenreren.tools.artifactchecker;

public class CheckerException extends Exception {

    private final String[] _messages;
    
    public CheckerException(String message) {
        super(message);
        
        _messages = new String[] { message };
    }

    public CheckerException(String[] messages) {
        super();
        _messages = messages;
    }
    
    public String[] getMessages() {
        return _messages;
    }
    
}
