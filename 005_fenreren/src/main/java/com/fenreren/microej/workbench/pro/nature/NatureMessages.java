/*
 * Declares an empty class with no fields or methods.
 */
package com.fenreren.microej.workbench.pro.nature;

public class NatureMessages {

}
