/*
 * Gathers every resource that the registered ResourcesProvider instances add to a list. It passes
 * if any of them is an IDocumentation whose URL path ends with /StandIn-userGuide.pdf.
 */
package com.fenreren.microej.workbench.std.help;

import static org.junit.Assert.assertTrue;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.documentation.Resource;
import com.fenreren.microej.documentation.ResourcesHelper;
import com.fenreren.microej.documentation.ResourcesList;
import com.fenreren.microej.documentation.ResourcesProvider;
import com.fenreren.microej.workbench.std.InHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * In the host: the Documentation view's providers (com.fenreren.microej.resources.provider) list the documents
 * of the repository's platform.
 */
public class WorkbenchStdResourcesProviderIT {

	@Test
	public void documentationListsThePlatformDocuments() throws Exception {
		InHost.startedArchitecture();
		final List<Resource> resources = new ArrayList<>();
		// A sink that collects single, collection and array additions into the one list.
		ResourcesList list = new ResourcesList() {
			@Override
			public void add(Resource resource) {
				resources.add(resource);
			}

			@Override
			public void add(Collection<Resource> cResources) {
				resources.addAll(cResources);
			}

			@Override
			public void add(Resource[] array) {
				resources.addAll(Arrays.asList(array));
			}
		};
		for (ResourcesProvider provider : ResourcesHelper.getResourcesProviders(() -> { })) {
			provider.populateResources(list);
		}
		boolean userGuide = false;
		for (Resource resource : resources) {
			// Only the end of the URL path is compared, so the folder holding the guide does not
			// matter.
			userGuide |= resource instanceof IDocumentation && ((IDocumentation) resource).getURL().getPath().endsWith("/StandIn-userGuide.pdf"); //$NON-NLS-1$
		}
		assertTrue(resources.toString(), userGuide);
	}
}
