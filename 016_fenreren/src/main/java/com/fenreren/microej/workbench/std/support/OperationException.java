/*
 * An exception whose message comes from an error kind and the elements that caused it. Fluent
 * setters such as missingResource store a kind and one element and return this, so a caller can
 * write throw new OperationException().missingResource(path). getMessage takes the localized
 * template for kinds 1 to 4, or else a generic code pattern. NLS.bind then puts the elements into
 * its {n} placeholders.
 */
package com.fenreren.microej.workbench.std.support;

import com.fenreren.microej.workbench.CommonMessages;

import java.io.File;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;

public class OperationException extends Exception {

	static public final int ERROR_MISSING_EXPECTED_RESOURCE = 1;

	static public final int ERROR_INCONSISTENT_RESOURCE_CONTENT = 2;

	static public final int ERROR_IO = 3;

	static public final int ERROR_LICENCE_CHECKS = 4;

	/**
	 * Last error number.
	 */
	static public final int LAST_ERROR = 4;

	/** Error identifier **/
	public int kind;

	/**
	 * Elements that caused this exception
	 */
	public Object[] elements;

	public void setError(int kind) {
		this.kind = kind;
	}

	/**
	 * Wraps the single element in a one-entry array so that binding fills {0}.
	 */
	public void setError(int kind, Object element) {
		setError(kind, new Object[] { element });
	}

	public void setError(int kind, Object[] elements) {
		setError(kind);
		this.elements = elements;
	}

	/**
	 * Builds one placeholder per element so that every element still appears in the message. For
	 * example, kind 7 with two elements gives "CODE=7, [{0}, {1}]", and getMessage binds the
	 * elements into it.
	 */
	protected String defaultErrorCodeMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append("CODE=").append(kind);
		if (elements != null) {
			sb.append(", ").append('[');
			int i = -1, l = elements.length;
			while (++i < l) {
				sb.append('{').append(i).append('}');
				if (i < (l - 1)) {
					sb.append(", "); //$NON-NLS-1$
				}
			}
			sb.append(']');
		}
		return sb.toString();
	}
	
	protected String getRawMessage() {
		switch (kind) {
		case ERROR_MISSING_EXPECTED_RESOURCE:
			return CommonMessages.Message_MissingExpectedResource;
		case ERROR_INCONSISTENT_RESOURCE_CONTENT:
			return CommonMessages.Message_InconsistentResource;
		case ERROR_IO:
			return CommonMessages.Message_ErrorIO;
		case ERROR_LICENCE_CHECKS:
			return CommonMessages.Message_LicenseCheckError;
		default:
			return null;
		}
	}

	@Override
	public String getMessage() {
		String message = getRawMessage();
		if (message == null) {
			message = defaultErrorCodeMessage();
		}
		// elements is still null when only setError(int) was called.
		return NLS.bind(message, elements);
	}

	public OperationException missingResource(final String path) {
		setError(ERROR_MISSING_EXPECTED_RESOURCE, path);
		return this;
	}

	public OperationException inconsistentResource(final String path) {
		setError(ERROR_INCONSISTENT_RESOURCE_CONTENT, path);
		return this;
	}

	public OperationException unexpectedIOError(final File file) {
		setError(ERROR_IO, file);
		return this;
	}
	
	/**
	 * Stores the IOException's message text as the element, not the exception itself.
	 */
	public OperationException unexpectedIOError(final IOException e) {
		setError(ERROR_IO, e.getMessage());
		return this;
	}
	
	public OperationException licenseCheckError(String message) {
		setError(ERROR_LICENCE_CHECKS, message);
		return this;
	}
}
