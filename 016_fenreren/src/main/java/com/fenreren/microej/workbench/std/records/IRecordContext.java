package com.fenreren.microej.workbench.std.records;

/**
 * an empty marker interface which can be anything, it is type safe by nature
 * its only purpose is to assign every IRecordContext to an abstraction
 */
public interface IRecordContext {
	// empty
}
