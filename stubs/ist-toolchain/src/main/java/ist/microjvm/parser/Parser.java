package ist.microjvm.parser;

/**
 * Stand-in for the toolchain's class file parser. MicroJvmSettings.createParser() only builds one.
 */
public class Parser {

	public Parser() {
	}
}
