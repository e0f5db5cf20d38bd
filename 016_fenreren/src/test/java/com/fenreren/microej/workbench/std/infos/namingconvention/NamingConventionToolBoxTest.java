/*
 * Checks that a platform naming pattern using runtime.name and runtime.version validates with no
 * message and translates to the bare variable names, joined by dashes.
 */
package com.fenreren.microej.workbench.std.infos.namingconvention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NamingConventionToolBoxTest {

	@Test
	public void platformPatternAcceptsTheRuntimeVariables() throws Exception {
		String pattern = "${name}-${runtime.name}-${runtime.version}"; //$NON-NLS-1$
		assertNull(NamingConventionToolBox.validate(new PlatformsNamingConvention(), pattern));
		assertEquals("name-runtime.name-runtime.version", new TemplateTranslator().translate(pattern).getTranslation()); //$NON-NLS-1$
	}
}
