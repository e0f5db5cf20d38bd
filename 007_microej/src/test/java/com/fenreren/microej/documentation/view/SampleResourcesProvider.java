package com.fenreren.microej.documentation.view;

import com.fenreren.microej.documentation.Resource;
import com.fenreren.microej.documentation.ResourcesList;
import com.fenreren.microej.documentation.ResourcesListener;
import com.fenreren.microej.documentation.ResourcesProvider;

/**
 * The provider the test bundle registers: one resource in "Test Docs/Guides", which counts its openings.
 */
public class SampleResourcesProvider implements ResourcesProvider {

	static int opened;

	@Override
	public void populateResources(ResourcesList resourcesList) {
		resourcesList.add(new Resource() {
			@Override
			public String getPrintableName() {
				return "Test Guide";
			}

			@Override
			public String getCategory() {
				return "Test Docs/Guides";
			}

			@Override
			public void open() {
				opened++;
			}
		});
	}

	@Override
	public void setListener(ResourcesListener listener) {
		// the resource never changes
	}
}
