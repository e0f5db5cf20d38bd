package com.fenreren.tools.applicationpreprocessor.files.property;

import com.fenreren.tools.applicationpreprocessor.util.ManifestReader;
import com.fenreren.tools.applicationpreprocessor.util.StringToolBox;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The types an application loads by name, which must therefore be kept in it.
 */
public final class TypesListFile {

	private TypesListFile() {
		// not instantiable
	}

	/**
	 * Gathers the Application-RequiredTypes manifest entries, the declared services (each service
	 * type and its implementation) and the services bundles, all trimmed.
	 */
	public static Set<String> getRequiredTypes(ManifestReader manifest, Map<String, String> servicesDeclaration,
			List<String> servicesBundles) {
		Set<String> requiredTypes = new HashSet<>();
		String applicationRequiredTypes = manifest.getProperty("Application-RequiredTypes");
		if (applicationRequiredTypes != null) {
			for (String type : StringToolBox.getListElements(applicationRequiredTypes)) {
				requiredTypes.add(type.trim());
			}
		}
		for (Entry<String, String> service : servicesDeclaration.entrySet()) {
			requiredTypes.add(service.getKey().trim());
			requiredTypes.add(service.getValue().trim());
		}
		for (String bundle : servicesBundles) {
			requiredTypes.add(bundle.trim());
		}
		return requiredTypes;
	}
}
