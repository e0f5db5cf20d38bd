package com.fenreren.microej.storyboard.models;

/**
 * Kinds of action target; Action.toInt turns each into an integer code.
 */
public enum  ActionKind {
	NOTHING (),
	BACK (),
	EXIT (),
	GOTO (),
	CLEAR ();
}
