package ist.C.chunk;

import ist.C.Visitor;

/**
 * Base class of nodes that carry a block of code bytes
 * and the references found in it.
 */
public abstract class Chunk
extends Node {

	/**
	 * The visitors hook
	 * @param v the visitor object
	 */
	@Override
	public abstract void execute(Visitor v);

	/**
	 * Byte size of the bytes array
	 */
	@Override
	public int size() { return bytes.length; }

	public Chunk(char[] s, int offset, byte[] bytes) {
		super(s, offset);
		this.bytes = bytes;
		// All chunks share one empty array until their first reference is added.
		this.refs = EMPTY_REFS;
	}
	
	/**
	 * Copies into a new array one longer on every call, keeping addition order.
	 */
	public void addReference(Reference r) {
		int l = refs.length;
		Reference[] bis = new Reference[l+1];
		if(l>0) System.arraycopy(refs, 0, bis, 0, l);
		bis[l] = r;
		refs = bis;
	}


	/**
	 * Code bytes of this chunk.
	 */
	public byte[] bytes;
	
	private static final Reference[] EMPTY_REFS = new Reference[0];
	public Reference[] refs;
}
