/*
 * An unchecked exception that carries a message and its causing exception.
 */
package com.fenreren.duik.widgets;

public class Defect extends RuntimeException {

	public Defect(String msg, Exception e) {
		super(msg, e);
	}

}
