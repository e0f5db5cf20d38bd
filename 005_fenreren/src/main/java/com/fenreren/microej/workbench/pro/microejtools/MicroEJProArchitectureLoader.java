/*
 * Extends the generic architecture loader to recognise PRO platform kinds and the content inside
 * them. newPlatform classifies each platform directory the superclass does not handle: STD edition
 * directories whose names start with "s" become JPFs, and PRO edition ones starting with "p"
 * become XPFs. Both kinds are gathered into per-release lists that loadRelease copies into the
 * ProRelease. Each JPF is also passed to every loader contributed through an Eclipse extension
 * point; these loaders are found once and cached statically. An XPF is read as tool APIs,
 * fragments, groups that refer to those fragments by name, and a root source fragment.
 */
package com.fenreren.microej.workbench.pro.microejtools;

import com.fenreren.microej.documentation.IDocumentation;
import com.fenreren.microej.documentation.ResourcesHelper;
import com.fenreren.microej.documentation.namingconvention.NamingConvention;
import com.fenreren.microej.documentation.namingconvention.TLT;
import com.fenreren.microej.tools.PluginToolBox;
import com.fenreren.microej.workbench.pro.Activator;
import com.fenreren.microej.workbench.pro.IJPFLoader;
import com.fenreren.microej.workbench.pro.arch.MicroEJProArchitecture;
import com.fenreren.microej.workbench.pro.filesystem.nodes.Fragment;
import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentContent;
import com.fenreren.microej.workbench.pro.filesystem.nodes.FragmentsGroup;
import com.fenreren.microej.workbench.pro.filesystem.nodes.JPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.ProRelease;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPF;
import com.fenreren.microej.workbench.pro.filesystem.nodes.XPFDoc;
import com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel.Group;
import com.fenreren.microej.workbench.pro.filesystem.nodes.namingconvention.TLTXPF;
import com.fenreren.microej.workbench.pro.infos.StandardInfos;
import com.fenreren.microej.workbench.std.arch.InvalidArchitectureException;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.ExecutionEnvironment;
import com.fenreren.microej.workbench.std.filesystem.nodes.JavaLibrary;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.WorkbenchVersion;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;
import com.fenreren.microej.workbench.std.microejtools.MicroEJArchitectureLoader;
import com.fenreren.tools.file.FileSystemVisitor;
import com.fenreren.tools.file.fs.FileSystemDirectory;
import com.fenreren.tools.tree.Node;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.WorkbenchPlugin;

public class MicroEJProArchitectureLoader extends MicroEJArchitectureLoader<ProRelease> {

	/**
	 * Shared empty arrays used when an optional library directory is absent, so callers get an
	 * empty array rather than null.
	 */
	private static final JavaLibrary[] EmptyJavaLibrary = new JavaLibrary[0];
	private static final ExecutionEnvironment[] EmptyExecutionEnvironment = new ExecutionEnvironment[0];

	private static final String JPF_LOADER_EXTENSION_POINT = "com.fenreren.microej.jpf.loader";
	private static final Object JPF_LOADER_CONFIGURATION_ELEMENT = "loader";

	/**
	 * list of platforms to construct
	 */
	private Collection<JPF> jpfsList;
	private Collection<XPF> xpfsList;
	/**
	 * Static, so the extension lookup happens once for all loader instances and later registry
	 * changes are not picked up.
	 */
	private static List<IJPFLoader> jpfLoadersCache;

	private GroupsLoader groupsLoader;

	/**
	 * Created on first use and reused for every group description.
	 */
	private GroupsLoader getGroupsLoader() {
		if (groupsLoader == null) {
			groupsLoader = new GroupsLoader();
		}
		return groupsLoader;
	}

	@Override
	public WorkbenchVersion getWorkbenchVersion(String edition) {
		// The edition match ignores case; any other edition is resolved by the superclass.
		if ("PRO".equalsIgnoreCase(edition)) {
			return Activator.getDefault().getVersion();
		}
		return super.getWorkbenchVersion(edition);
	}

	@Override
	protected MicroEJArchitecture<ProRelease> newMicroEJArchitecture(File root, ProRelease release) {
		return new MicroEJProArchitecture(this, root, release);
	}

	@Override
	protected ProRelease newRelease(File releaseDir) {
		return new ProRelease(releaseDir);
	}

	@Override
	protected ProRelease loadRelease(File releaseDirectory) throws IOException {
		// newPlatform appends to these lists. They are replaced here for each release and
		// converted into the release's arrays once the superclass load returns.
		jpfsList = new ArrayList<JPF>();
		xpfsList = new ArrayList<XPF>();

		ProRelease release = super.loadRelease(releaseDirectory);

		release.jpfs = jpfsList.toArray(new JPF[jpfsList.size()]);
		release.xpfs = xpfsList.toArray(new XPF[xpfsList.size()]);
		return release;
	}

	@Override
	protected Platform newPlatform(ProRelease release, File platformDirectory, PlatformInfos infos) throws IOException {
		// The superclass decides first. Only platforms it returns null for are checked against the
		// JPF and XPF rules below, and anything matching neither gives null.
		Platform superPlatform = super.newPlatform(release, platformDirectory, infos);
		if (superPlatform != null) {
			return superPlatform;
		}
		else if (infos.getEdition().equalsIgnoreCase("STD") && platformDirectory.getName().startsWith("s")) {
			JPF jpf = new JPF(platformDirectory, infos);
			loadJPF(release, jpf);
			jpfsList.add(jpf);
			return jpf;
		}
		else if (infos.getEdition().equalsIgnoreCase("PRO") && platformDirectory.getName().startsWith("p")) {
			XPF xpf = new XPF(platformDirectory, infos);
			loadXPF(release, xpf);
			xpfsList.add(xpf);
			return xpf;
		}
		return null;
	}

	/**
	 * Contributed loaders run after the standard Java platform load, on the same JPF instance.
	 */
	public void loadJPF(ProRelease release, final JPF jpf) throws IOException {
		loadJavaPlatform(release, jpf);
		handleJPFLoaders(jpf);
	}

	protected void handleJPFLoaders(JPF jpf) {
		// Filled on the first JPF only. An empty result is cached too and never looked up again.
		if (jpfLoadersCache == null) {
			jpfLoadersCache = findAndLoadJPFLoadersExtensions();
		}
		for(IJPFLoader jpfLoader : jpfLoadersCache) {
			jpfLoader.load(jpf);
		}

	}
	
	protected List<IJPFLoader> findAndLoadJPFLoadersExtensions() {
		List<IJPFLoader> jpfLoaders = new ArrayList<IJPFLoader>();
		IExtensionRegistry registry = org.eclipse.core.runtime.Platform.getExtensionRegistry();
		IExtensionPoint point = registry.getExtensionPoint(JPF_LOADER_EXTENSION_POINT);
		IExtension[] extensions = point.getExtensions();
		// Walks the extensions and their elements from last to first, so loaders are added, and
		// later run, in reverse registry order.
		for (int i = extensions.length; --i >= 0;) {
			IExtension extension = extensions[i];
			IConfigurationElement[] configurationElements = extension.getConfigurationElements();
			for (int j = configurationElements.length; --j >= 0;) {
				IConfigurationElement configurationElement = configurationElements[j];
				
				// Only elements named "loader" are instantiated, from their "class" attribute. One
				// that fails to be created is logged and skipped, and the others are still added.
				if(JPF_LOADER_CONFIGURATION_ELEMENT.equals(configurationElement.getName())) {
					try {
						jpfLoaders.add((IJPFLoader) WorkbenchPlugin.createExtension(configurationElement, "class"));
					} catch (CoreException e) {
						PluginToolBox.log(Activator.getDefault(), "com.fenreren.microej.workbench.pro", e.getCause());
					}
				}
			}
		}
		return jpfLoaders;
	}

	protected void loadXPF(ProRelease release, XPF xpf) throws IOException {
		/* Load platform */
		loadPlatform(release, xpf);

		/* Load sources */
		File sourceDirectory = new File(xpf.file, "source");
		// The "source" subdirectory is used both as the Ant home here and as the root fragment
		// content at the end.
		handleAntHome(xpf, sourceDirectory);

		/* Load tools api */
		File sourceDir = xpf.file;
		File toolsAPIsDir = new File(sourceDir, "toolsAPIs");

		if (toolsAPIsDir.exists()) {
			// Tool APIs are scanned with the "-api.jar" suffix, whereas fragment implementations
			// use plain ".jar".
			xpf.toolsAPIs = loadJavaLibs(toolsAPIsDir, "-api.jar");
		}
		else {
			xpf.toolsAPIs = EmptyJavaLibrary;
		}

		File buildDir = new File(sourceDir, "build");

		/* Load fragments */
		final List<Fragment> fragments = new ArrayList<Fragment>();
		// Fragments are fully loaded before groups because each group looks up its members by name
		// in this list.
		File fragmentsDir = new File(buildDir, "fragments");
		FileSystemVisitor fragmentsVisitor = new FileSystemVisitor() {

			@Override
			public void visitNode(Node<File, IOException> node) throws IOException {
				File element = node.getElement();
				Fragment fragment = new Fragment(element);
				// Each visited node becomes one Fragment, whose infos, readme and content are
				// loaded before it is added.
				loadFragment(release, fragment);
				fragments.add(fragment);
			}

		};
		// A missing fragments directory, like a missing groups directory below, leaves the XPF
		// with an empty array.
		if (fragmentsDir.exists()) {
			new FileSystemDirectory(fragmentsDir).walk(fragmentsVisitor);
		}
		xpf.setFragments(fragments.toArray(new Fragment[fragments.size()]));

		/* Load groups */
		List<FragmentsGroup> groups = new ArrayList<FragmentsGroup>();
		File groupsDir = new File(buildDir, "groups");
		FileSystemVisitor groupsVisitor = new FileSystemVisitor() {

			@Override
			public void visitNode(Node<File, IOException> node) throws IOException {
				File element = node.getElement();
				FragmentsGroup group = new FragmentsGroup(element);
				// Receives the fragments gathered above so that the group's entries can be matched
				// to them.
				loadGroup(release, group, fragments);
				groups.add(group);
			}

		};
		if (groupsDir.exists()) {
			new FileSystemDirectory(groupsDir).walk(groupsVisitor);
		}
		xpf.setGroups(groups.toArray(new FragmentsGroup[groups.size()]));

		/* Load sources */
		FragmentContent rootFragment = new FragmentContent(new File(sourceDir, "source"));
		// The content in "source" directly under the XPF is loaded like any fragment content and
		// kept as the root fragment.
		loadFragmentContent(release, rootFragment);
		xpf.setRootFragment(rootFragment);
	}

	/**
	 * Reads release.properties in the given directory into StandardInfos; used for both fragments
	 * and groups.
	 */
	public StandardInfos loadStandardReleaseInfos(File fragmentDirectory) {
		File infosFile = new File(fragmentDirectory, "release.properties");
		return loadReleaseInfos(infosFile, StandardInfos.class);
	}

	protected void loadFragment(final Release release, Fragment fragment) throws IOException {
		File fragmentDir = fragment.file;

		/* Infos */
		try {
			// An InvalidArchitectureException is swallowed, so a fragment with unusable release
			// properties gets no infos but still loads its readme and content.
			fragment.setInfos(loadStandardReleaseInfos(fragmentDir));
		} catch (InvalidArchitectureException e) {
			// We can ignore this one
		}

		/* ReadMe */
		File readMeFile = getReadmeFile(fragmentDir);
		fragment.setReadMe(readMeFile);

		/* Fragment */
		File contentDirectory = new File(fragmentDir, "content");
		FragmentContent fragmentContent = new FragmentContent(contentDirectory);
		loadFragmentContent(release, fragmentContent);
		fragment.setFragment(fragmentContent);
	}

	protected void loadGroup(Release release, FragmentsGroup group, List<Fragment> platformFragments)
			throws IOException {
		File groupDir = group.file;

		/* Infos */
		try {
			// As for fragments, unusable properties leave the group without infos while loading
			// continues.
			group.setInfos(loadStandardReleaseInfos(groupDir));
		} catch (InvalidArchitectureException e) {
			// We can ignore this one
		}

		/* ReadMe */
		File readMeFile = getReadmeFile(groupDir);
		group.setReadMe(readMeFile);

		/* Group description */
		File groupDescriptionFile = new File(groupDir, group.getName() + ".group");
		// The description is read from a file named after the group with a ".group" extension. If
		// that file is missing, FileReader throws an IOException out of this method.
		Group groupDescription = getGroupsLoader().load(new FileReader(groupDescriptionFile));
		group.setGroup(groupDescription);

		List<Fragment> groupFragmentsList = new ArrayList<Fragment>();
		List<com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel.Fragment> fragmentsList = groupDescription
				.getFragment();
		// For each name in the description, the first platform fragment with exactly that name is
		// taken. Names with no match are dropped, and the result follows the description's order.
		// Example: the description [a, x, b] with platform fragments [b, a] gives [a, b].
		for (com.fenreren.microej.workbench.pro.filesystem.nodes.groupmodel.Fragment fragment : fragmentsList) {
			String name = fragment.getName();
			for (Fragment platformFragment : platformFragments) {
				if (platformFragment.getName().equals(name)) {
					groupFragmentsList.add(platformFragment);
					break;
				}
			}
		}
		Fragment[] groupFragments = groupFragmentsList.toArray(new Fragment[groupFragmentsList.size()]);
		group.setFragments(groupFragments);
	}

	private File getReadmeFile(File directory) {
		// Prefers readme.md over readme.txt and returns null when neither exists.
		File readMeFile = getFileOSAgnostic(directory, "readme.md");
		if (readMeFile == null) {
			readMeFile = getFileOSAgnostic(directory, "readme.txt");
		}
		return readMeFile;
	}

	/**
	 * Returns the file corresponding to lowercase file name.
	 *
	 * @param fileName the file name to search file
	 * @return the File instance of the readme or null if not found
	 */
	private File getFileOSAgnostic(File directory, String fileName) {
		// check lowercase
		File file = new File(directory, fileName);
		// Example: "readme.md" is tried as given, then as "README.md".
		if (!file.exists()) {
			// check uppercase
			file = new File(directory, capitalizeFileName(fileName));
		}

		if (file.exists()) {
			return file;
		}
		return null;
	}

	/**
	 * Upper-cases the base name of the given file name, keeping its extension unchanged.
	 */
	private String capitalizeFileName(String fileName) {
		// Expects the name to contain a dot; both callers pass "readme.md" or "readme.txt".
		int indexOfExtension = fileName.lastIndexOf('.');
		return fileName.substring(0, indexOfExtension).toUpperCase() + fileName.substring(indexOfExtension);
	}

	protected void loadFragmentContent(Release release, FragmentContent fragment) throws IOException {
		File fragmentDir = fragment.file;

		/* Load APIs */
		File javaAPIsDir = new File(fragmentDir, "javaAPIs");
		// A missing javaAPIs or javaLibs directory gives the shared empty array instead of a scan.
		if (javaAPIsDir.exists()) {
			fragment.javaAPIs = loadJavaLibs(javaAPIsDir, "-api.jar");
		}
		else {
			fragment.javaAPIs = EmptyJavaLibrary;
		}

		/* Load implementations */
		File javaLibsDir = new File(fragmentDir, "javaLibs");
		if (javaLibsDir.exists()) {
			fragment.javaImpls = loadJavaLibs(javaLibsDir, ".jar");
		}
		else {
			fragment.javaImpls = EmptyJavaLibrary;
		}

		/* Plugins */
		fragment.plugins = loadPlugins(fragmentDir);

		/* Documentation */
		fragment.documents = loadDocuments(fragment);
	}

	@Override
	protected IDocumentation createDocument(String simpleName, Platform parent, File docFile) {
		// Documentation carrying its own metadata is returned first. Otherwise the simple name is
		// parsed through NamingConvention, TLT and TLTXPF in turn, and if any step gives null the
		// superclass decides.
		IDocumentation documentation = ResourcesHelper.getDocumentationWithMeta(docFile);
		if (documentation != null) {
			return documentation;
		}

		NamingConvention nc = NamingConvention.parse(simpleName);
		if (nc != null) {
			TLT tlt = TLT.parse(nc);
			if (tlt != null) {
				TLTXPF tltXPF = TLTXPF.parse(tlt);
				if (tltXPF != null) {
					return new XPFDoc(parent, docFile, tltXPF);
				}
			}
		}

		return super.createDocument(simpleName, parent, docFile);
	}

}
