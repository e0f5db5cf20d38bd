package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.tabs.ISelectedConfigurationWithScript;

public class ScriptConfiguration extends AbstractExpressionConfiguration {

	/**
	 * Property name of the script the condition is set on.
	 */
	private String propertyName;	
	
	public ScriptConfiguration() {
		// Defaults to the "name" property.
		this("name"); //$NON-NLS-1$
	}
	
	/**
	 * @param propertyName Property name of the script the condition is set on.
	 */
	public ScriptConfiguration(String propertyName) {
		this.propertyName = propertyName;
	}
	
	@Override
	public Constant compute() {
		// Throws ClassCastException if the current configuration has no script. VMConfiguration
		// falls back in that case; this class does not.
		ISelectedConfigurationWithScript config = (ISelectedConfigurationWithScript) tab.getCurrentConfiguration();
		
		String value = config.getScript().getProperty(propertyName);
		// A missing property becomes the empty string, so string comparisons never see null.
		if (value == null) {
			value = ""; //$NON-NLS-1$
		}
		
		return new StringConstant(value);
	}
	
	
	@Override
	public void visitUsing(ExpressionVisitor visitor) {
		visitor.visitScriptConfiguration(this);
	}
	
	@Override
	public String toString() {
		// Calls compute(), so tab must be set before printing.
		return new StringBuilder("Script ").append(this.compute().toString()).toString();
	}
}
