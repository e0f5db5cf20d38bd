package com.fenreren.microej.workbench.ext.pages.debug;

/**
 * Debug properties property keys definition.
 * No key is used by the pages of this framework yet.
 */
public interface DebugConstants {

}
