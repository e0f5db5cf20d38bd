package com.fenreren.microej.tools;

import com.fenreren.microej.CommonMessages;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;

/**
 * Methods helpers for plugins.
 */
public class PluginToolBox {

	// --------------------------------------------------------------------------
	// Logs
	// --------------------------------------------------------------------------

	public static void log(Plugin plugin, IStatus status) {
		plugin.getLog().log(status);
	}

	public static void log(Plugin plugin, String pluginID, Throwable t) {
		// Uses a generic message that names only the plug-in id.
		log(plugin, pluginID, "Error logged from " + pluginID, t);
	}

	public static void log(Plugin plugin, String pluginID, String message, Throwable throwable) {
		log(plugin, new Status(IStatus.ERROR, pluginID, message, throwable));
	}

	public static void log(Plugin plugin, String pluginID, String message) {
		// Without an explicit flag the status is a WARNING, not an ERROR.
		log(plugin, status(pluginID, message, true));
	}

	public static void log(Plugin plugin, String pluginID, String message, boolean warning) {
		log(plugin, status(pluginID, message, warning));
	}

	public static void log(Plugin plugin, String pluginID, String message, int severity) {
		log(plugin, status(pluginID, message, severity));
	}

	public static IStatus status(String pluginID, String message, boolean warning) {
		return new Status(warning ? IStatus.WARNING : IStatus.ERROR, pluginID, message);
	}

	public static IStatus status(String pluginID, String message, int severity) {
		return new Status(severity, pluginID, message);
	}

	// --------------------------------------------------------------------------
	// Files in Bundle
	// --------------------------------------------------------------------------

	/**
	 * Return the URL to the file given its relative path from the root of the plugin bundle.
	 *
	 * @param relativePath
	 *            the relative path in the bundle
	 * @return the URL or null if not found
	 */
	public static URL getBundleURL(Plugin plugin, String relativePath) {
		return getBundleURL(plugin.getBundle(), relativePath);
	}

	/**
	 * Return the File instance for a given file. Return null if the file is not found.
	 *
	 * @param relativePath
	 *            the relative path of the File from the root of the plugin project.
	 * @param plugin
	 *            the Plugin instance.
	 * @return The File instance for the given file. Return null if the file is not found.
	 */
	public static File getBundleFile(Plugin plugin, String relativePath) {
		return getBundleFile(plugin.getBundle(), relativePath);
	}

	/**
	 * Return the URL to the file given its relative path from the root of the plugin bundle.
	 *
	 * @param bundle
	 *            the bundle to search
	 * @param relativePath
	 *            the relative path in the bundle
	 * @return the URL or null if not found
	 */
	public static URL getBundleURL(Bundle bundle, String relativePath) {
		File f = getBundleFile(bundle, relativePath);
		if (f != null) {
			try {
				return f.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Return the File instance for a given file. Return null if the file is not found.
	 *
	 * @param relativePath
	 *            the relative path of the File from the root of the bundle.
	 * @param bundle
	 *            the bundle to search
	 * @return The File instance for the given file. Return null if the file is not found.
	 */
	public static File getBundleFile(Bundle bundle, String relativePath) {
		// FileLocator.find returns null when the path is not in the bundle. toFileURL may extract
		// a jarred entry to a cache, so the File can be a copy. A missing entry, a missing file
		// and an IOException all give null.
		URL url = FileLocator.find(bundle, new Path(relativePath), null);
		try {
			if (url == null) {
				return null;
			}
			url = FileLocator.toFileURL(url);
			File file = new File(url.getFile());
			if (!file.exists()) {
				return null;
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Return a valid URL from a malformed Eclipse file URL
	 *
	 * @param eclipseFileURL
	 *            Eclipse file URL (e.g.: file:/C:/development/workspace/m3-study/platform)
	 * @return
	 *         a valid File URL (e.g.: file:/C:/development/workspace/m3-study/platform/)
	 */
	public static URL eclipseFileURLToValidURL(URL eclipseFileURL) {
		String filename = eclipseFileURL.getFile();
		// An empty path, as in "file:", gives null. Rebuilding through File.toURI encodes
		// characters such as spaces and appends "/" for an existing directory, as in the example
		// above.
		if (filename.length() == 0) {
			return null;
		} else {
			try {
				return new File(filename).toURI().toURL();
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Return a correctly URL from a malformed Eclipse file URL
	 *
	 * @param eclipseFileURL
	 *            Eclipse file URL
	 * @return
	 *         the File representing the valid URL
	 */
	public static File eclipseFileURLToFile(URL eclipseFileURL) {
		try {
			// Any failure, including null from the conversion above, gives null.
			return new File(eclipseFileURLToValidURL(eclipseFileURL).toURI());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Return the eclipse home folder
	 *
	 * @return the eclipse home folder
	 */
	public static String getEclipseHome() {
		try {
			// "platform:/base/" denotes the installation location, and FileLocator.resolve turns
			// it into a local URL.
			URL baseURL = new URL("platform:/base/");
			URL resolvedURL = FileLocator.resolve(baseURL);
			File baseFile = new File(resolvedURL.getPath());
			return baseFile.getAbsolutePath();
		} catch (Throwable e) {
			// Assert.isLegal(false) throws IllegalArgumentException, so the return below is not
			// reached.
			Assert.isLegal(false);
			return null;
		}
	}

	// --------------------------------------------------------------------------
	// open
	// --------------------------------------------------------------------------

	/**
	 * Open URI in an external viewer/browser.
	 *
	 * @param plugin
	 *            the log
	 * @param uri
	 *            the URL to open
	 */
	public static void openExternal(Plugin plugin, URI uri) {
		// Must run on the UI thread with an active workbench window, because
		// getActiveWorkbenchWindow returns null otherwise. This lookup sits outside the try.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IDE.openEditor(page, uri, "org.eclipse.ui.systemExternalEditor", false);
		} catch (Exception e) {
			log(plugin, plugin.getBundle().getSymbolicName(), NLS.bind(CommonMessages.Message_ErrorOpeningDocument, uri.toString()), e);
		}
	}

	/**
	 * Open the file into the editor
	 *
	 * @param plugin
	 *            the log
	 * @param iFile
	 *            The file to open
	 */
	public static void openInEditor(Plugin plugin, IFile iFile) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			IDE.openEditor(page, iFile);
		} catch (Exception e) {
			log(plugin, plugin.getBundle().getSymbolicName(), NLS.bind(CommonMessages.Message_ErrorOpeningDocument, iFile.toString()), e);
		}
	}

	// --------------------------------------------------------------------------
	// Eclipse utilities
	// --------------------------------------------------------------------------

	/**
	 * Return the Eclipse workspace root
	 *
	 * @return The Eclipse workspace root
	 */
	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Indicate if the file is in the Eclipse workspace
	 *
	 * @param file
	 *            the workspace file
	 * @return
	 *         true if the file is in the Eclipse workspace,
	 *         false if it is outside
	 */
	public static boolean isInWorkspace(File file) {
		// The file is an Eclipse file: project, file or folder
		final File root = getWorkspaceRoot().getLocation().toFile();
		return FileToolBox.isParent(root, file);
	}

	/**
	 * Indicate the IResource for the given file
	 *
	 * @param file
	 *            the file that is in workspace
	 * @return
	 *         the IResource, either an IFile or an IFolder or null if the resource is neither a file neither a folder
	 */
	public static IResource getWorkspaceResource(File file) {
		IWorkspaceRoot root = getWorkspaceRoot();

		// transform the file in relative path
		final File workspace = root.getLocation().toFile();
		final String filePath = FileToolBox.getRelativePath(workspace, file);

		// The test is on the disk file, so a path that does not exist yet gives null even when a
		// workspace resource could be named for it.
		if (file.isFile()) {
			return root.getFile(new Path(filePath));
		} else if (file.isDirectory()) {
			return root.getFolder(new Path(filePath));
		} else {
			return null;
		}
	}

	/**
	 * Indicate if the project exists in the Eclipse workspace, even if the project is closed.
	 *
	 * @param projectName
	 *            the project name
	 * @return
	 *         <code>true</code> If the project exists, <code>false</code> otherwise
	 */
	public static boolean existsProject(String projectName) {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = workspaceRoot.getProject(projectName);
		// Also checks the disk, so a directory under the workspace location that is not a project
		// counts as existing. Projects stored elsewhere are found through project.exists().
		File file = workspaceRoot.getLocation().append(projectName).toFile();
		return project.exists() || file.exists();
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path.
	 *
	 * @param pluginId
	 *            the plug-in identifier
	 * @param path
	 *            the relative path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String pluginId, String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(pluginId, path);
	}

	/**
	 * Creates a new image from the image file at the given plug-in relative path.
	 *
	 * @param pluginId
	 *            the plug-in identifier
	 * @param path
	 *            the relative path
	 * @return the created image
	 */
	public static Image getImage(String pluginId, String path) {
		// Each call creates a new Image owned by the caller, who must dispose it.
		return getImageDescriptor(pluginId, path).createImage();
	}

	/**
	 * Returns the workbench shared image associated with the given key.
	 *
	 * @param image
	 *            the image key
	 * @return the image, or <code>null</code> if none
	 */
	public static Image getSharedImage(String image) {
		// Shared images belong to the workbench and must not be disposed.
		return PlatformUI.getWorkbench().getSharedImages().getImage(image);
	}
}
