/*
 * Registers a MicroUI library page and a memory page part whose overrides apply only to section 2.
 * For that section it turns on chunk grouping, answers memory values with fixed numbers or
 * getMemoryValueFromPropertiesFile lookups, and reports only the ram memory. Any other section
 * falls through to the superclass behavior.
 */
package com.fenreren.microej.workbench.std.ext;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.pages.emb.jpf.notstandalone.MemPagePart;
import com.fenreren.microej.workbench.ext.pages.emb.memory.runtime.RuntimeMemory;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;

public class JPFExtension extends MainPage {

	@Override
	public void addPages() {
		// adds the page of the MicroUI library
		this.add(new MicroUIPage("1.4.1"));
		// memory page part with dedicated values for the RAM section (type 2)
		this.add(new MemPagePart(0) {
			
				@Override
				public boolean useChunksGroup(int section) {
					// Section 2 alone groups chunks; every other section gets false.
					if (section == 2) {
						return true;
					}
					return false;
				}

				@Override
				public long getMemoryValue(int section, int section_type, int section_id){
					if (section == 2) {
						// Each listed type returns without reaching super. An unlisted type, such
						// as 2, hits the default break and reaches the superclass call below.
						switch (section_type) {
						case 0:
							return getMemoryValueFromPropertiesFile(section, section_type, 150);
							
						case 1:
							return 0;
							
						case 3:
							return 0;
							
						case 9:
							return getMemoryValueFromPropertiesFile(section, section_type, 10);
							
						case 10:
							return 0;
							
						case 12:
							return 0;
							
						case 13:
							return getMemoryValueFromPropertiesFile(section, section_type, 10);
							
						case 14:
							return 1;
							
						case 16:
							return 0;
							
						case 17:
							return getMemoryValueFromPropertiesFile(section, section_type, 100);
							
						case 18:
							return 50;
							
						case 20:
							return 0;
							
						default:
							break;
						}
					}
					
					return super.getMemoryValue(section, section_type, section_id);
				}
				
				@Override
				public RuntimeMemory[] getMemories(int section, int section_type,
						int id) {
					if (section == 2) {
						// Section 2 maps to a one-element array holding the inherited ram field.
						RuntimeMemory[] memory = new RuntimeMemory[1];
						memory[0] = ram;
						return memory;
					}
					
					return super.getMemories(section, section_type, id);
				}

		});
	}

}
