package ist.C;

/**
 * Stand-in for the toolchain's visitor over C output nodes, handed to Node.execute(Visitor).
 */
public interface Visitor {
}
