package com.fenreren.microej.workbench.std.records;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.infos.Infos;
import com.fenreren.microej.workbench.std.tools.Record;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.graphics.Image;

/**
 * Records are equal, hash and sort by their Infos alone, so two records with equal infos are
 * interchangeable in sets, maps and sorted lists.
 */
public abstract class AbstractRecord implements Record, Comparable<AbstractRecord> {
	
	protected Infos infos;
	protected File source;
	private boolean immortal;
	private boolean grayed;
	private boolean erroneous;
	public String license;
	
	/**
	 * the context attached to this record, may be null
	 */
	public IRecordContext context;
	
	/**
	 * builds an AbstractRecord
	 * @param infos mandatory
	 * @param license optional
	 * @param source mandatory
	 */
	public AbstractRecord(Infos infos, String license, File source) {
		// This constructor leaves context null.
		this.infos = infos;
		this.license = license;
		this.source = source;
	}
	
	/**
	 * builds an AbstractRecord with some context
	 * @param infos mandatory
	 * @param source mandatory
	 * @param context a context to use with the constructed records
	 */
	public AbstractRecord(Infos infos, File source, IRecordContext context) {
		// This constructor leaves license null.
		this.infos = infos;
		this.source = source;
		this.context = context;
	}
	
	/**
	 * 
	 * @return
	 * 		the computed hashCode value which is relation with the getInfos() hashCode
	 */
	@Override
	public int hashCode() {
		// Must stay in step with equals, which also compares getInfos(); the subclasses override
		// getInfos() with a cast of the same field.
		return getInfos().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AbstractRecord) {
			return getInfos().equals(((AbstractRecord)obj).getInfos());
		} else {
			// A non-record falls back to identity, so a record never equals its own Infos object.
			return super.equals(obj);
		}
	}
	
	/**
	 * 
	 * @return
	 * 		the name to be displayed for UI
	 */
	public String getPrintableName() {
		return infos.getPrintableName();
	}
	
	/**
	 * 
	 * @return
	 * 		the children records if any
	 */
	public abstract AbstractRecord[] getElements();
	
	/**
	 * 
	 * @return
	 * 		an Image that will serve as a symbol for the record
	 */
	public abstract Image getIcon();
	
	/**
	 * @param arch the arch of the workspace
	 * @return
	 *      the complete MicroEJEntity corresponding to this {@link Record}
	 */
	public abstract MicroEJEntity getEntity(MicroEJArchitecture<?> arch);
		
	/**
	 * @param arch the arch of the workspace
	 * @return
	 * 		<code>true</code> if the {@link Record} is installed into the SDK environment and <code>false</code> otherwise.
	 */
	public abstract boolean isInstalled(MicroEJArchitecture<?> arch);
	/**
	 * 
	 * @param arch the arch of the workspace
	 * @return
	 * 		<code>true</code> if the {@link Record} can be upgraded and <code>false</code> otherwise.<br />
	 * Equivalent to {@link #isInstalled(MicroEJArchitecture)} returns <code>true</code> and the current install is not the latest one.
	 */
	public abstract boolean canBeUpgraded(MicroEJArchitecture<?> arch);
	
	/* ************************************************************************* */
	/* ************************************************************************* */
	/* Methods for presenters */

	/**
	 * 
	 * @return
	 * 		the name of Kind of this particular {@link Record}
	 */
	public abstract String getKindName();
	
	/**
	 * @return some general properties
	 */
	public abstract Collection<KeyValue> getProperties();
	
	/**
	 * @return some extra properties
	 */
	public abstract Collection<KeyValue> getExtraProperties();
	
	/**
	 * 
	 * @return
	 * 		the merge of getProperties() and getExtraProperties()
	 */
	public Collection<KeyValue> getPropertiesDetail() {
		// Adds to the collection that getProperties() returns, so implementations must return a
		// new mutable collection on each call. Otherwise repeated calls pile up entries or fail.
		// General rows come first, then extra rows.
		Collection<KeyValue> properties = getProperties();
		properties.addAll(getExtraProperties());
		return properties;
	}
	

	/* ************************************************************************* */
	/* ************************************************************************* */
	/* Methods for sync */
	
	public File getSourcePath() {
		return source;
	}
	
	public Infos getInfos() {
		return infos;
	}
	
	/* ************************************************************************* */
	/* ************************************************************************* */
	/* Methods for gui */
	
	public void setGrayed(boolean grayed) {
		this.grayed = grayed;
	}
	
	public boolean isGrayed() {
		return grayed;
	}
	
	public void setImmortal(boolean immortal) {
		this.immortal = immortal;
	}
	
	public boolean isImmortal() {
		return immortal;
	}
	
	public void setErroneous(boolean erroneous) {
		this.erroneous = erroneous;
	}
	
	public boolean isErroneous() {
		return erroneous;
	}
	
	/**
	 * 
	 * @return
	 * 		<code>true</code> if either isGrayed() or isImmortal()
	 */
	@Override
	public boolean isDisabled() {
		// Immortal records count as disabled even when not grayed. The erroneous flag has no
		// effect here.
		return isGrayed() || isImmortal();
	}
	

	/* ************************************************************************* */
	/* ************************************************************************* */
	/* Sort */
	
	@Override
	public int compareTo(AbstractRecord other) {
		// Reads the field, not getInfos(), so the order follows Infos.compareTo whatever the
		// record kind.
		return infos.compareTo(other.infos);
	}
	
	/* ************************************************************************* */
	/* ************************************************************************* */
	/* Lists */
	
	public static Collection<AbstractRecord> getAllTree(Collection<AbstractRecord> rootRecords) {
		// Goes through the array overload so both forms give the same pre-order list.
		AbstractRecord[] records = rootRecords.toArray(new AbstractRecord[rootRecords.size()]);
		return AbstractRecord.getAllTree(records);
	}
	
	public static Collection<AbstractRecord> getAllTree(AbstractRecord[] rootRecords) {
		Collection<AbstractRecord> result = new ArrayList<AbstractRecord>();
		addRecursive(result, rootRecords);
		return result;
	}
	
	/**
	 * Depth-first pre-order: each record is added before its children, and duplicates are kept. A
	 * null array means a leaf. A null entry inside the array fails at getElements().
	 */
	private static void addRecursive(Collection<AbstractRecord> collection, AbstractRecord[] records) {
		if (records == null)
			return;
		for (AbstractRecord abstractRecord : records) {
			collection.add(abstractRecord);
			addRecursive(collection, abstractRecord.getElements());
		}
	}
	
	public static Collection<AbstractRecord> getAllEnableTree(Collection<AbstractRecord> rootRecords) {
		Collection<AbstractRecord> allTree = getAllTree(rootRecords);
		return getEnableRecords(allTree);
	}
	
	public static Collection<AbstractRecord> getAllEnableTree(AbstractRecord[] rootRecords) {
		Collection<AbstractRecord> allTree = getAllTree(rootRecords);
		return getEnableRecords(allTree);
	}

	/**
	 * Keeps the input order and drops grayed or immortal records.
	 */
	public static Collection<AbstractRecord> getEnableRecords(Collection<AbstractRecord> records) {
		Collection<AbstractRecord> enableRecords = new ArrayList<AbstractRecord>();
		for (AbstractRecord record : records) {
			if (!record.isDisabled()) {
				enableRecords.add(record);
			}
		}
		return enableRecords;
	}
	

}
