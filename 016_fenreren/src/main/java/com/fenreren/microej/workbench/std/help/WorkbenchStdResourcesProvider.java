/*
 * Supplies the help resource list with two fixed online links, then the platform documents and API
 * javadoc entries of the current architecture's release. The constructor subscribes to the
 * workbench MicroEJ model so that every architecture update or change calls update on the
 * ResourcesListener given through setListener. Events that arrive before a listener is set are
 * dropped.
 */
package com.fenreren.microej.workbench.std.help;

import com.fenreren.microej.documentation.OpenLinkAction;
import com.fenreren.microej.documentation.ResourcesList;
import com.fenreren.microej.documentation.ResourcesListener;
import com.fenreren.microej.documentation.ResourcesProvider;
import com.fenreren.microej.workbench.MicroEJListener;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

public class WorkbenchStdResourcesProvider implements ResourcesProvider {

	private static final String ONLINE_RESOURCES_CATEGORY = "Online Resources";

	private ResourcesListener listener;

	/**
	 * Each instance subscribes here, and no shown code ever unsubscribes it, so every constructed
	 * provider keeps receiving architecture events.
	 */
	public WorkbenchStdResourcesProvider() {
		Activator.getDefault().microEJ.addListener(new MicroEJListener() {

			@Override
			public void architectureUpdated(MicroEJArchitecture<?> architecture) {
				notifyListener();
			}

			@Override
			public void architectureChanged(MicroEJArchitecture<?> architecture) {
				notifyListener();
			}
		});
	}

	@Override
	public void populateResources(final ResourcesList resourcesList) {

		/**
		 * External links
		 */
		resourcesList.add(new OpenLinkAction(HelpMessages.DownloadAppNotes, "http://developer.example",
				ONLINE_RESOURCES_CATEGORY));
		resourcesList.add(new OpenLinkAction(HelpMessages.ViewVideos, "http://media.example/videos",
				ONLINE_RESOURCES_CATEGORY));
		// If there is no architecture or no current release, only the two online links are added.
		final MicroEJArchitecture<?> arch = MicroEJArchitecture.getArchitecture();
		if (arch != null) {
			final Release release = arch.getCurrentRelease();
			if (release != null) {
				release.populatePlatformsDocuments(resourcesList);
				final JavaLibrary[] apis = release.allJavaAPIs();
				// Walks the APIs from last to first, so javadoc entries are added in reverse array
				// order. Libraries without javadoc are skipped.
				for (int i = apis.length; --i >= 0;) {
					final JavaLibrary api = apis[i];
					if (api.javadoc != null) {
						resourcesList.add(api.javadoc);
					}
				}
			}
		}
	}

	@Override
	public void setListener(ResourcesListener listener) {
		this.listener = listener;
	}

	/**
	 * The null check is needed because architecture events can arrive before setListener has been
	 * called.
	 */
	private void notifyListener() {
		if (listener != null) {
			listener.update();
		}
	}

}
