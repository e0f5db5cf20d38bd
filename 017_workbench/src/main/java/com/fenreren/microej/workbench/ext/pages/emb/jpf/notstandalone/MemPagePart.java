package com.fenreren.microej.workbench.ext.pages.emb.jpf.notstandalone;

import com.fenreren.microej.workbench.ext.pages.BoardPage;
import com.fenreren.microej.workbench.ext.pages.emb.EmbMessages;
import com.fenreren.microej.workbench.ext.pages.emb.MemPage;
import com.fenreren.microej.workbench.ext.pages.emb.memory.runtime.RuntimeMemory;

/**
 * Provide {@link RuntimeMemory} for internal RAM.
 */
public abstract class MemPagePart extends MemPage {
	
	/**
	 * One instance per page, shared by every getMemories result.
	 */
	public final RuntimeMemory ram;
	
	public MemPagePart(int mjvmType) {
		this(mjvmType, false);
	}
	
	public MemPagePart(int mjvmType, boolean isAMainMemoryPage) {
		super(mjvmType);
		
		// getRamMemoryLabel runs during construction, so an override cannot rely on subclass
		// fields, which are not yet initialized.
		this.ram = new RuntimeMemory(getRamMemoryLabel(), "RAM", 0L);

		// Requires Table to hold a BoardPage entry; otherwise this throws NullPointerException.
		if (!isAMainMemoryPage) {
			// If there is no other page that provides runtime memory, then there is no runtime memory group
			// => so we have to force an empty group, otherwise there would be no groups in the Runtime memory page
			Table.get(BoardPage.class).forceEmptyGroup();
		}
	}
	
	/**
	 * Indicates if a "Runtime memories" group is computed or not
	 * @return false
	 */
	@Override
	protected boolean showRuntimeMemoriesGroup()
	{
		return false;
	}
	
	/**
	 * No added property.
	 */
	@Override
	public long getMemoryValue(int type, int kindmem1, int id1) {
		// Returns -1 for every input; subclasses delegate here for values they do not set.
		return -1;
	}

	/**
	 * Provide an embedded RAM as {@link RuntimeMemory}.
	 */
	@Override
	public RuntimeMemory[] getMemories(int type, int kindmem1, int id1) {
		// Only type 0 is served; any other type throws, so subclasses must handle their types
		// before delegating.
		switch (type) {
		case 0:
	    	return new RuntimeMemory[] {ram};
		}
		throw new RuntimeException();
	}
	
	/**
	 * @return The label for the "internal RAM" entry
	 */
	protected String getRamMemoryLabel()
	{
		return EmbMessages.LabelInternalRAM;
	}
}
