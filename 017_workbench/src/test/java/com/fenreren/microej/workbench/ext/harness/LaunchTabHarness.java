package com.fenreren.microej.workbench.ext.harness;

import com.fenreren.microej.workbench.std.ext.JPFExtensionAPI;
import com.fenreren.microej.workbench.std.filesystem.nodes.AntScript;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExtensionLibrary;
import com.fenreren.microej.workbench.std.launch.AbstractLaunchConfigurationDelegate;
import com.fenreren.microej.workbench.std.launch.LauncherProperties;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.JPFExtensionRoot;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.tabs.ExtensionTab;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * In-host test harness (not a test): loads the extension jar built by the module through std's
 * {@link ExtensionLibrary}, shows its tree in std's {@link ExtensionTab} as the launch dialog does, writes the options into a launch configuration
 * (a map) and reads them back as the properties the platform's script receives, as std's launch
 * delegate does.
 */
public class LaunchTabHarness {

	public final ExtensionLibrary library;
	public final JPFExtensionRoot root;
	public final Map<String, Object> attributes = new HashMap<>();
	public final ExtensionTab tab = new ExtensionTab();
	private final ILaunchConfigurationWorkingCopy configuration = (ILaunchConfigurationWorkingCopy) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { ILaunchConfigurationWorkingCopy.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getAttributes": return attributes;
				case "hasAttribute": return attributes.containsKey(args[0]);
				case "getAttribute": return attributes.containsKey(args[0]) ? attributes.get(args[0]) : args[1];
				case "setAttribute": attributes.put((String) args[0], args[1]); return null;
				default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				}
			});

	/**
	 * @param test the test class, whose bundle holds the extension jar built by the module
	 *            (/extension/workbenchExtension.jar)
	 */
	public LaunchTabHarness(Class<?> test) throws IOException {
		this(test, null);
	}

	/**
	 * @param properties content of the properties file beside the jar (workbenchExtension.properties), or null
	 */
	public LaunchTabHarness(Class<?> test, String properties) throws IOException {
		File jar = new File(Files.createTempDirectory("platform").toFile(), "workbenchExtension.jar");
		try (InputStream in = test.getResourceAsStream("/extension/workbenchExtension.jar")) {
			Files.copy(in, jar.toPath());
		}
		if (properties != null) {
			Files.write(new File(jar.getParentFile(), "workbenchExtension.properties").toPath(), properties.getBytes());
		}
		library = new ExtensionLibrary(jar);
		JPFExtensionAPI api = library.getExtensionAPI();
		root = api.getExtensionTab();
	}

	/**
	 * Creates the tab's controls on a shell and fills them from the configuration.
	 */
	public LaunchTabHarness open() {
		Display display = Display.getDefault();
		tab.initializeFrom(new Shell(display), root, configuration);
		return this;
	}

	/**
	 * Writes the tab's values into the configuration, then builds the script properties from it.
	 */
	public LauncherProperties apply() throws Exception {
		tab.performApply(configuration);
		LauncherProperties properties = new LauncherProperties();
		new AbstractLaunchConfigurationDelegate() {
			@Override
			protected AntScript getScript(ILaunchConfiguration config) {
				return null;
			}

			@Override
			protected String getTarget(ILaunchConfiguration config) {
				return null;
			}

			{
				fillExtensionOptions(configuration, library, properties);
			}
		};
		return properties;
	}

	/**
	 * Checks or unchecks a check box as the user does.
	 */
	public static void select(CheckBoxOption option, boolean selected) {
		option.button.setSelection(selected);
		option.button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * @return the page tree as "name[sub, sub[...]]", root name empty
	 */
	public static String tree(CategoryPage page) {
		StringBuilder b = new StringBuilder(page.name);
		if (page.subCategoryPages.length > 0) {
			b.append('[');
			for (int i = 0; i < page.subCategoryPages.length; i++) {
				b.append(i == 0 ? "" : ", ").append(tree(page.subCategoryPages[i]));
			}
			b.append(']');
		}
		return b.toString();
	}

	/**
	 * @return the option of the tree writing the given property
	 */
	public <T extends InputOption> T option(String property) {
		T option = find(root.rootCategoryPage, property);
		if (option == null) {
			throw new AssertionError("no option " + property);
		}
		return option;
	}

	@SuppressWarnings("unchecked")
	private static <T extends InputOption> T find(Object node, String property) {
		if (node instanceof CategoryPage) {
			CategoryPage page = (CategoryPage) node;
			T found = find(page.pageContent, property);
			for (int i = 0; found == null && i < page.subCategoryPages.length; i++) {
				found = find(page.subCategoryPages[i], property);
			}
			return found;
		}
		if (node instanceof Group) {
			for (PageContent element : ((Group) node).elements) {
				T found = find(element, property);
				if (found != null) {
					return found;
				}
			}
		}
		return node instanceof InputOption && property.equals(((InputOption) node).getOutputProperty()) ? (T) node : null;
	}
}
