package com.fenreren.microej.workbench.ext.pages.emb;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.BoardPage;
import com.fenreren.microej.workbench.ext.pages.emb.memory.runtime.RuntimeMemory;
import com.fenreren.microej.workbench.ext.tools.JPFList;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.osgi.util.NLS;

/**
 * Memory page of the board. The values a subclass gives for a memory section and a value type
 * ({@link #getMemoryValue(int, int, int)}, -1 for none) are passed to the platform's script as the
 * properties <code>memory.&lt;section&gt;.&lt;type&gt;</code>; a section laid out in chunks also
 * passes the names of the runtime memories holding it as <code>memory.&lt;section&gt;.memories</code>.
 */
public abstract class MemPage extends Page2 {

	public static final String PROPERTY_MEMORY_PREFIX = "memory."; //$NON-NLS-1$
	public static final String PROPERTY_MEMORIES_SUFFIX = "memories"; //$NON-NLS-1$
	/**
	 * Sections and value types are numbered from 0 below these bounds.
	 */
	public static final int NB_SECTIONS = 16;
	public static final int NB_TYPES = 32;

	/**
	 * Type of the MicroJvm
	 */
	public final int mjvmType;

	public MemPage(int mjvmType) {
		super(BoardPage.class);
		this.mjvmType = mjvmType;
	}

	@Override
	protected String getCategoryPageName() {
		return EmbMessages.CategoryMemory;
	}

	@Override
	protected Group getCategoryPageGroup() {
		JPFList contents = new JPFList();
		if (showRuntimeMemoriesGroup()) {
			JPFList memories = new JPFList();
			for (RuntimeMemory memory : getMemories(0, 0, 0)) {
				memories.add(new LabelOption(memory.label + " (" + memory.name + ")")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			contents.add(new LabelGroup(EmbMessages.GroupRuntimeMemories, memories.toArray(new PageContent[0]), 1));
		}
		for (int section = -1; ++section < NB_SECTIONS;) {
			JPFList values = new JPFList();
			for (int type = -1; ++type < NB_TYPES;) {
				long value = getMemoryValue(section, type, 0);
				if (value >= 0) {
					values.add(new HiddenOption("", PROPERTY_MEMORY_PREFIX + section + '.' + type, Long.toString(value))); //$NON-NLS-1$
				}
			}
			if (useChunksGroup(section)) {
				StringBuilder labels = new StringBuilder();
				StringBuilder names = new StringBuilder();
				for (RuntimeMemory memory : getMemories(section, 0, 0)) {
					labels.append(labels.length() == 0 ? "" : ", ").append(memory.label); //$NON-NLS-1$ //$NON-NLS-2$
					names.append(names.length() == 0 ? "" : ",").append(memory.name); //$NON-NLS-1$ //$NON-NLS-2$
				}
				values.add(new HiddenOption("", PROPERTY_MEMORY_PREFIX + section + '.' + PROPERTY_MEMORIES_SUFFIX, names.toString())); //$NON-NLS-1$
				contents.add(new LabelGroup(NLS.bind(EmbMessages.GroupSectionChunks, Integer.toString(section), labels), values.toArray(new PageContent[0]), 1));
			} else {
				contents.addAll(values);
			}
		}
		return new Group(contents.toArray(new PageContent[0]), 1);
	}

	/**
	 * @return the value of the given type for the given memory section, -1 if none
	 */
	public abstract long getMemoryValue(int section, int type, int id);

	/**
	 * @return the runtime memories holding the given part of a section (section 0: the runtime
	 *         memories this page provides)
	 */
	public abstract RuntimeMemory[] getMemories(int section, int type, int id);

	/**
	 * Indicates if a "Runtime memories" group is computed or not
	 */
	protected boolean showRuntimeMemoriesGroup() {
		return true;
	}

	/**
	 * Indicates if the given section is laid out in chunks in runtime memories
	 */
	public boolean useChunksGroup(int section) {
		return false;
	}

	/**
	 * @return the value of <code>memory.&lt;section&gt;.&lt;type&gt;</code> in the properties file
	 *         beside the extension jar (<code>&lt;jar name&gt;.properties</code>), or the given
	 *         default value when the file or the key is missing or the value is not a number
	 */
	public long getMemoryValueFromPropertiesFile(int section, int type, long defaultValue) {
		try {
			File jar = new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
			String jarName = jar.getName();
			File file = new File(jar.getParentFile(), jarName.substring(0, jarName.lastIndexOf('.') + 1) + "properties"); //$NON-NLS-1$
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			}
			String value = properties.getProperty(PROPERTY_MEMORY_PREFIX + section + '.' + type);
			return value == null ? defaultValue : Long.decode(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
