/*
 * Main memory page that answers memory queries with fixed values for types 1 and 8, and hands out
 * the inherited ram entry for a set of type and kindmem1 pairs. Any other query falls through to
 * MemPagePart, which yields -1 for values and ram only for type 0. It passes true as the main-page
 * flag, so MemPagePart does not force an empty group on the board page.
 */
package com.fenreren.microej.workbench.ext.pages.emb.jpf.notstandalone;

import com.fenreren.microej.workbench.ext.pages.emb.memory.runtime.RuntimeMemory;

/**
 * Standard main memory page.
 */
public class DefaultMainMemPage extends MemPagePart {
	private final boolean blockSizeVisible;
	
	/**
	 * Block size defaults to visible.
	 */
	public DefaultMainMemPage(int mjvmType) {
		this(mjvmType, true);
	}
    
	public DefaultMainMemPage(int mjvmType,boolean blockSizeVisible) {
		super(mjvmType, true);
		this.blockSizeVisible = blockSizeVisible;
	}

	/**
	 * Provide fixed configuration values for the given type and action.
	 */
	@Override
	public long getMemoryValue(int type, int kindmem1, int id1) {
		switch (type) {
		case 1:
			switch (kindmem1) {
			case 0:
				return 1;
			case 1:
				return 32*1024;
			case 2:
				return 0;
			case 3:
				return 4096;
			case 4:
				return 0;
			case 5:
				return 0;
			case 6:
				return 0;
			}
			return super.getMemoryValue(type, kindmem1, id1);
		case 8:
			switch (kindmem1) {
			case 0:
				return 5;
			case 1:
				return 0;
			case 2:
				return 0;
			case 3:
				return 512;
			case 4:
				return 10;
			case 5:
				return 2;
			case 6:
				// extra amount for mjvm types 1 and 2
				return 384 + (mjvmType != 2 && mjvmType != 1 ? 0 : 92) + 872;
			case 7:
				// Reported as 1 or 0 from the flag given at construction.
				return (blockSizeVisible)?1:0;
			}
			return super.getMemoryValue(type, kindmem1, id1);
		}
		return super.getMemoryValue(type, kindmem1, id1);
	}
	
	/**
	 * Provide the internal RAM for the handled type and action.
	 * */
	@Override
	public RuntimeMemory[] getMemories(int type, int kindmem1, int id1) {
		switch (type) {
		case 1:
			switch (kindmem1) {
			case 5:
				return new RuntimeMemory[] {ram};
			case 6:
				return new RuntimeMemory[] {ram};
			}
			break;
		case 4:
			switch (kindmem1) {
			case 2:
				return new RuntimeMemory[] {ram};
			case 5:
				return new RuntimeMemory[] {ram};
			case 7:
				return new RuntimeMemory[] {ram};
			}
			break;
		case 8:
			switch (kindmem1) {
			case 1:
				return new RuntimeMemory[] {ram};
			case 2:
				return new RuntimeMemory[] {ram};
			}
		}
		// Reached for pairs not listed above. MemPagePart returns ram for type 0 and throws
		// RuntimeException for any other type, including unlisted kindmem1 values under types 1, 4
		// and 8.
		return super.getMemories(type, kindmem1, id1);
	}
}
