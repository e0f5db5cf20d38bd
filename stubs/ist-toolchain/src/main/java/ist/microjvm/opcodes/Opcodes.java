package ist.microjvm.opcodes;

/**
 * Stand-in for the toolchain's default opcode table, built by MicroJvmSettings.createOpcodeTable().
 */
public class Opcodes implements OpcodeTable {

	public Opcodes() {
	}
}
