package com.fenreren.microej.documentation;

import com.fenreren.microej.Activator;
import com.fenreren.microej.documentation.namingconvention.NamingConvention;
import com.fenreren.microej.documentation.namingconvention.TLT;
import com.fenreren.microej.tools.FileToolBox;
import com.fenreren.microej.tools.PluginToolBox;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Helper class for resources listing.
 *
 */
public class ResourcesHelper {
	
	
	private static final String PROPERTIES_EXTENSION = ".properties"; //$NON-NLS-1$
	/** Name for the key <code>printableName</code> in the properties file*/
	private static final String PRINTABLE_NAME = "printableName"; //$NON-NLS-1$
	/** Name for the key <code>category</code> in the properties file*/
	private static final String CATEGORY = "category"; //$NON-NLS-1$
	
	/** Extension point id for a resources provider*/
	private static final String RESOURCES_PROVIDER_EXTENSION_ID = "com.fenreren.microej.resources.provider"; //$NON-NLS-1$
	
	/**
	 * From a {@link URL}, returns a {@link IDocumentation}.
	 * @param url the {@link URL} to convert.
	 * @return the {@link IDocumentation} generated from the given {@link URL} (using {@link #getDocumentation(File)}.
	 */
	public static IDocumentation getDocumentation(URL url) {
		
		// Only a URISyntaxException is handled here; in that case the method returns null.
		try {
			final File urlFile = new File(url.toURI());
			return getDocumentation(urlFile);
		} catch (URISyntaxException e) {
			// URL cannot be transform to file. Should not occur...
		}
		
		// must return null in this case.
		return null;
	}
	
	/**
	 * Convert a {@link File} to a {@link IDocumentation}, based on information located on a
	 * '.properties' file, which must have the same name than the documentation file. E.g. : 'helloworld.zip' will have 
	 * a properties file named 'helloworld.properties'. Then, this method returns the probably {@link IDocumentation} object, or
	 * <code>null</code> if the parsing fails.
	 * @param documentationFile the documentation file to convert.
	 * @return a {@link IDocumentation} or <code>null</code> if the file is not a valid documentation file.
	 */
	public static IDocumentation getDocumentationWithMeta(File documentationFile) {
		try {
			// Check if the '.properties' file exists
			final String fileNameWithoutExt = FileToolBox.removeExtension(documentationFile.getName());
			// The properties file is looked up next to the documentation file, in the same
			// directory, with the extension replaced by '.properties'.
			final File propertiesFile = new File(documentationFile.getParentFile(),fileNameWithoutExt+PROPERTIES_EXTENSION);
			if (!propertiesFile.exists()) {
				return null; // file not found => no association
			}

			
			// Create and open the property file
			final java.util.Properties properties = new java.util.Properties();
			final FileReader fileReader = new FileReader(propertiesFile);
			try {
				properties.load(fileReader);
			} finally {
				fileReader.close();
			}

			// Get the printable name and the category
			final String printableName = properties.getProperty(PRINTABLE_NAME);
			final String category = properties.getProperty(CATEGORY);
			// Both keys are required; a file with only one of them gives no association.
			if ((printableName == null) || (category == null)) { 
				return null; // bad format? no association
			}

			// The category comes from the file instead of the default "Documentation" category.
			return new Documentation(printableName, documentationFile, category);

		} catch (MalformedURLException e) {
			// Internal error => return null;
		} catch (IOException e) {
			// Read errors are logged and the method returns null, so the caller falls back to
			// name-based detection.
			PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", e); //$NON-NLS-1$
		}
		return null;
	}

	
	/**
	 * Get a Documentation from a File by using File properties. If the file is structured, the name will be parsed
	 * to extract additional contents from name to build structured category of documentation (see
	 * {@link TLTDocumentation}).
	 * @param documentationFile The documentation.
	 * @return The documentation.
	 */
	public static IDocumentation getDocumentation(File documentationFile) {
		// Order matters: a '.properties' file takes precedence over the naming convention, and
		// SimpleDocumentation is the final fallback.
		try {
			IDocumentation documentation = getDocumentationWithMeta(documentationFile);
			if (documentation!=null) {
				return documentation;
			}
			
			/*
			 * At this step, there is no '.properties' file associated to documentation file
			 */
			
			// Check if name is well formatted to extract Module, Version, Target
			final String fileNameWithoutExt = FileToolBox.removeExtension(documentationFile.getName());
			// A TLT view is built only when both the naming convention and the TLT parse succeed;
			// otherwise the plain documentation is returned.
			NamingConvention namingConvention = NamingConvention.parse(fileNameWithoutExt);
			if (namingConvention!=null) {
				// Return the TLT view
				TLT tlt = TLT.parse(namingConvention);
				if (tlt!=null) {
					return new TLTDocumentation(documentationFile, tlt);
				}
			}
			
			return new SimpleDocumentation(documentationFile);
			
		} catch (IOException e) {
			// On I/O failure the error is logged and null is returned.
			PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej", e); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Get a documentation provider for each extension contribution.
	 * 
	 * @return a list of providers.
	 */
	public static ResourcesProvider [] getResourcesProviders(ResourcesListener listener) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint(RESOURCES_PROVIDER_EXTENSION_ID);
		
		Collection<ResourcesProvider> providersList = new ArrayList<ResourcesProvider>();
		
		// for each extension
		IExtension [] extensions = extensionPoint.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension extension = extensions[i];
			
			// for each configuration element
			IConfigurationElement [] configurationElements = extension.getConfigurationElements();
			for (IConfigurationElement configurationElement: configurationElements) {
				// Only elements named "provider" are instantiated; other elements are ignored.
				if(configurationElement.getName().equals("provider")){ //$NON-NLS-1$
					try {
						// A provider that fails to load is logged and skipped; the remaining
						// providers are still returned.
						ResourcesProvider documentationProvider = (ResourcesProvider) WorkbenchPlugin.createExtension(configurationElement, "class"); //$NON-NLS-1$
						// The listener is attached before the provider is returned to the caller.
						documentationProvider.setListener(listener);
						providersList.add(documentationProvider);
					} catch (CoreException e) {
						Activator.getDefault().getLog().log(new Status(Status.ERROR,"com.fenreren.microej", e.getMessage(), e)); //$NON-NLS-1$
					}
				}
			}
			
		}
		
		// The array is empty when no extension contributes a provider.
		ResourcesProvider [] DocumentationProviders = providersList.toArray(new ResourcesProvider[0]);
		return DocumentationProviders;
	}

}
