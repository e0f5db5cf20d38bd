package com.fenreren.check;

/**
 * Exception thrown when a context check through CheckContext has returned errors.
 * 
 *
 */
public class InvalidContext extends Exception {

}
