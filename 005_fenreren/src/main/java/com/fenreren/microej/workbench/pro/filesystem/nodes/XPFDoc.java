/*
 * A document belonging to an XPF. Its title joins the parent platform's label and version with the
 * tag name from its TLTXPF, and is built once and then cached.
 */
package com.fenreren.microej.workbench.pro.filesystem.nodes;

import com.fenreren.microej.workbench.pro.filesystem.nodes.namingconvention.TLTXPF;
import com.fenreren.microej.workbench.std.filesystem.nodes.Document;
import com.fenreren.microej.workbench.std.filesystem.nodes.MicroEJEntity;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.File;

public class XPFDoc  extends Document {

	private TLTXPF tltXPF;
	
	// cache of the title 
	private String titleCache;

	public XPFDoc(MicroEJEntity parent, File file, TLTXPF tltXPF) {
		super(parent, file);
		this.tltXPF = tltXPF;
	}

	@Override
	public String getPrintableName() {
		
		// titleCache is only assigned below, so later changes to the parent infos or the tag are
		// not reflected.
		if(titleCache != null){
			return titleCache;
		}
		
		// value = <XPF label> (<XPF version>) <printable name = XPF label+TLT label>
		StringBuilder value = new StringBuilder();
		PlatformInfos relInfos = getParent().getReleaseInfos();
		// XPF label
		value.append(relInfos.getPrintableName());
		value.append(" ");
		// XPF version
		value.append("(");
		// Example: label "Board", version "2.0" and tag name "Core Docs" give "Board (2.0) Core
		// Docs".
		value.append(relInfos.getVersion().toString());
		value.append(") ");
		// printable name = XPF label+TLT label
		value.append(tltXPF.getTagPrintableName());
		
		titleCache = value.toString();
		
		return titleCache;
	}

	private Platform getParent() {
		// Throws ClassCastException if the parent passed to the constructor is not a Platform.
		return (Platform)this.parent;
	}
	
}
