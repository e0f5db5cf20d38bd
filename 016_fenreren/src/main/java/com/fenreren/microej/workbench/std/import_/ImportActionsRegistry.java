package com.fenreren.microej.workbench.std.import_;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

/**
 * Registry of the import action extensions.
 */
public class ImportActionsRegistry {

	public static final ImportActionsRegistry INSTANCE = new ImportActionsRegistry();

	private static final String EXTENSION_POINT = "importActions"; //$NON-NLS-1$
	private static final String ATTR_ACTION = "action"; //$NON-NLS-1$
	private static final String ATTR_ID = "id"; //$NON-NLS-1$

	/**
	 * Extension configurations by id
	 */
	private final Map<String, IConfigurationElement> fActionsConfig = new HashMap<String, IConfigurationElement>();

	/**
	 * Registered actions
	 */
	private final Map<String, IImportFileAction> fActions = new HashMap<String, IImportFileAction>();

	/**
	 * Hidden constructor.
	 */
	private ImportActionsRegistry() {
		// nothing
	}

	/**
	 * Gets the action from the given id.
	 * 
	 * @param id
	 *            the extension's id.
	 * @return the action, or null if none is registered for the id.
	 * @throws CoreException
	 *             exception.
	 */
	public IImportFileAction getAction(String id) throws CoreException {
		// Locking serializes loading and caching, so each action is created only once.
		synchronized (fActionsConfig) {
			// Loads lazily on the first call; if no extension declares an id, the map stays empty
			// and loading repeats on every call.
			if (fActionsConfig.isEmpty()) {
				loadActions();
			}
			IImportFileAction action = fActions.get(id);
			if (action == null) {
				IConfigurationElement actionConfig = fActionsConfig.get(id);
				if (actionConfig != null) {
					// Instantiated from the action attribute on first request, then cached by id.
					action = (IImportFileAction) actionConfig.createExecutableExtension(ATTR_ACTION);
					fActions.put(id, action);
				}
			}
			return action;
		}
	}

	/**
	 * Loads the actions
	 */
	private void loadActions() {
		IExtensionRegistry registry = RegistryFactory.getRegistry();
		IConfigurationElement[] config = registry.getConfigurationElementsFor("com.fenreren.microej.workbench.std", //$NON-NLS-1$
				EXTENSION_POINT);
		for (IConfigurationElement element : config) {
			final String id = element.getAttribute(ATTR_ID);
			// Elements without an id cannot be looked up and are ignored; with a duplicate id, the
			// last element read wins.
			if (id != null) {
				fActionsConfig.put(id, element);
			}
		}
	}

}
