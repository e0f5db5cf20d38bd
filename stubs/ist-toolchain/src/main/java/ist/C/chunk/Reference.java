package ist.C.chunk;

/**
 * Stand-in for the toolchain's reference from a chunk's code bytes to another node, kept by
 * Chunk.addReference.
 */
public class Reference {
}
