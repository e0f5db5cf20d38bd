package ist.microjvm.opcodes;

/**
 * Stand-in for the toolchain's opcode table type, the result of MicroJvmSettings.createOpcodeTable().
 */
public interface OpcodeTable {
}
