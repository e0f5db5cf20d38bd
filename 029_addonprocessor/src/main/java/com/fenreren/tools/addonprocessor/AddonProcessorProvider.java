/*
 * Contract for first finding a project's addon keys, then loading the processors behind each key.
 */
package com.fenreren.tools.addonprocessor;

import ej.tool.addon.AddonProcessor;
import ej.tool.addon.JavaProject;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface AddonProcessorProvider {

	Set<String> retrieveAddonsKeys(JavaProject project) throws IOException;

	List<AddonProcessor> getAddonProcessors(JavaProject project, String addonKey) throws IOException;
}
