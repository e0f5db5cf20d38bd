package ist.microjvm;

import ist.microjvm.parser.Parser;
import ist.microjvm.opcodes.OpcodeTable;
import ist.microjvm.opcodes.Opcodes;

public class MicroJvmSettings {

	public MicroJvmSettings() {
		// Each construction replaces the global instance, so the last one built wins.
		MicroJvmSettings.instance = this;
	}
	
	/** Factory method to instanciate OpcodeTable. **/
	public OpcodeTable createOpcodeTable() { return new Opcodes();	}
	
	/** Factory method to instanciate Parser. **/
	public Parser createParser() { return new Parser(); }

	/**
	 * Reports every feature as supported.
	 */
	public boolean supports(int feature) { return true; }
	
	/**
	 * Returns the magic number.
	 */
	public int getMagic() { return 191581433; }
	
	/** The size of max stack */
	public int getMaxStackSize() {	return 12000;	}
	
	/** The size of max heap */
	public int getMaxHeapSize() { return 4000; }
	
	/**
	 * Returns the default flags.
	 */
	public int getDefaultFlags() { 	return KIND_ZERO; }

	/**
	 * Returns whether debug behaviour is enabled.
	 */
	public boolean isDebug() { return false; }

	/**
	 * Returns the thread count.
	 */
	public int getThreadCount() { return 1; }

	
	/** Returns the offset. */
	public int getOffset() { return 0; }
	
	/** Components of {@link #getDefaultFlags()} value */
	public static final int KIND_ZERO = 0;
	public static final int KIND_ONE = 1;
	
	/** Global instance of this class initialized in constructor */
	public static MicroJvmSettings instance;
	
	/**
	 * These initializers run before the constructor body, so the factories run before instance is
	 * set and before any subclass fields are initialized.
	 */
	public Parser parser = createParser();
	public OpcodeTable opcodeTable = createOpcodeTable();
}
