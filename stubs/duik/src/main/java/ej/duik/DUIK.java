/*
 * Stand-in for the simulator front-panel framework's console.
 */
package ej.duik;

import java.io.PrintStream;

public class DUIK {

	public static PrintStream out = System.out;
}
