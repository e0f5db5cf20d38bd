package ist.C.chunk;

import ist.C.Visitor;

/**
 * Stand-in for the toolchain's base of C output nodes: a name and an offset, visited through
 * execute(Visitor), with a byte size.
 */
public abstract class Node {

	public char[] name;
	public int offset;

	public Node(char[] s, int offset) {
		this.name = s;
		this.offset = offset;
	}

	public abstract void execute(Visitor v);

	public abstract int size();
}
