package com.fenreren.microej.workbench.std.rcp.intro;

import java.util.Properties;

import org.eclipse.ui.intro.config.IIntroAction;

/**
 * Base for {@link IIntroAction} implementations that read their parameters
 * with some error-handling.
 *
 */
public abstract class AbstractIntroAction implements IIntroAction 
{
	/**
	 * Gets a parameter's value.
	 * @param param the parameter's name
	 * @param params the parameters
	 * @return the value
	 * @throws RuntimeException if the parameter is missing
	 */
	protected String getExpectedParameter(String param, Properties params) 
	{
		String result = (String) params.get(param);
		if (result == null) {
			// A missing key returns null and is reported by name, for example "Missing page
			// parameter".
			throw newError("Missing " + param + " parameter");
		}
		return result;
	}

	/**
	 * This method always throws a {@link RuntimeException}.
	 * @param message the message to produce the exception
	 * @return the exception
	 */
	protected RuntimeException newError(String message) 
	{
		return newError(message, null);
	}

	/**
	 * This method always throws a {@link RuntimeException}.
	 * @param message the message to produce the exception
	 * @param cause the cause of the exception
	 * @return the exception
	 */
	protected RuntimeException newError(String message, Throwable cause) 
	{
		// Throws instead of returning. A caller's "throw newError(...)" is never reached, but it
		// lets the compiler see that the branch ends.
		throw new RuntimeException(message, cause);
	}
}
