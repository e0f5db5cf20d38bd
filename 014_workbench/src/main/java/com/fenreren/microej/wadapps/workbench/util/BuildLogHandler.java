/*
 * Turns java.util.logging records into Application problem markers on the project's description
 * file, mapping each log level to a marker severity.
 */
package com.fenreren.microej.wadapps.workbench.util;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Handler to write application build log messages as project markers.
 *
 */
public class BuildLogHandler extends Handler {
	
	private final IProject project;
	
	public BuildLogHandler(IProject project) {
		this.project = project;
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Handler#close()
	 */
	@Override
	public void close() throws SecurityException {
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Handler#flush()
	 */
	@Override
	public void flush() {
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Handler#publish(java.util.logging.LogRecord)
	 */
	@Override
	public void publish(LogRecord record) {
		try {
			// A failure to create the marker is dropped, so publish never throws back into the
			// logger.
			ProjectToolBox.addMarker(project, record.getMessage(), getSeverity(record.getLevel()));
		} catch (CoreException e) {
			// Do nothing
		}
	}
	
	/**
	 * SEVERE maps to error and WARNING to warning; any other level, such as INFO or FINE, maps to
	 * info.
	 */
	private int getSeverity(Level level) {
		if(level.equals(Level.SEVERE)){
			return IMarker.SEVERITY_ERROR;
		}else if (level.equals(Level.WARNING)) {
			return IMarker.SEVERITY_WARNING;
		}else {
			return IMarker.SEVERITY_INFO;
		}
	}

}
