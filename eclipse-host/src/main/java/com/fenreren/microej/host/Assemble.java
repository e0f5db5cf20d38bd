package com.fenreren.microej.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step of the host (run by Maven in the package phase): makes the install folder from the
 * runtime jars Maven copied into a staging folder.
 * <ul>
 * <li>plugins/: each bundle jar as is; each plain jar wrapped as a folder bundle (its jar under lib/,
 * a manifest exporting all its packages); ant and ant-launcher together as org.apache.ant;</li>
 * <li>configuration/config.ini: every bundle with its start setting;</li>
 * <li>p2/: the profile registry with the install's p2 profile (config.ini names it);</li>
 * <li>start.jar: {@link Main}, with the framework jar on its class path.</li>
 * </ul>
 * Arguments: staging folder (emptied at the end), install folder, this module's jar, this module's
 * classes folder.
 */
public class Assemble {

	/** Bundle names the IDE's bundles require for plain jars (jar name without version). */
	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		NAMES.put("ant", "org.apache.ant");
		NAMES.put("ant-launcher", "org.apache.ant");
		NAMES.put("batik-css", "org.apache.batik.css");
		NAMES.put("xml-apis-ext", "org.w3c.css.sac");
		NAMES.put("lucene-core", "org.apache.lucene.core");
		NAMES.put("lucene-analysis-common", "org.apache.lucene.analysis-common");
		NAMES.put("lucene-analysis-smartcn", "org.apache.lucene.analysis-smartcn");
		NAMES.put("junit", "org.junit");
		NAMES.put("hamcrest-core", "org.hamcrest.core");
		NAMES.put("commons-logging", "org.apache.commons.logging");
	}

	/** Start settings in config.ini; the other bundles are started lazily by their class loading. */
	private static final Map<String, String> START = new HashMap<String, String>();
	static {
		START.put("org.eclipse.equinox.common", "@2:start");
		START.put("org.apache.felix.scr", "@2:start");
		START.put("org.eclipse.equinox.event", "@2:start");
		START.put("org.eclipse.core.runtime", "@start");
	}

	/** Imports of commons-jxpath that no bundle here offers and its used part does without. */
	private static final Pattern JXPATH_OPTIONAL = Pattern.compile("(javax\\.servlet[\\w.]*|org\\.apache\\.commons\\.beanutils|org\\.jdom[\\w.]*)(?=,|$)");

	/** Id of the install's p2 profile. */
	private static final String PROFILE = "SDKProfile";

	private static final Pattern JAR_NAME = Pattern.compile("(.+?)-(\\d[^-]*)(-.*)?\\.jar");

	public static void main(String[] args) throws IOException {
		File staging = new File(args[0]);
		File install = new File(args[1]);
		File ownJar = new File(args[2]);
		File classes = new File(args[3]);

		delete(install);
		File plugins = new File(install, "plugins");
		plugins.mkdirs();

		// bundle name -> config.ini entry; plain jars grouped by bundle name
		Map<String, String> bundles = new TreeMap<String, String>();
		Map<String, List<File>> plain = new TreeMap<String, List<File>>();
		String framework = null;

		List<File> jars = new ArrayList<File>();
		for (File jar : staging.listFiles()) {
			if (jar.getName().endsWith(".jar")) {
				jars.add(jar);
			}
		}
		jars.add(ownJar);
		for (File jar : jars) {
			Manifest manifest;
			try (JarFile jarFile = new JarFile(jar)) {
				manifest = jarFile.getManifest();
			}
			String bsn = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			if (bsn == null) {
				Matcher m = JAR_NAME.matcher(jar.getName());
				String base = m.matches() ? m.group(1) : jar.getName().replace(".jar", "");
				String name = NAMES.containsKey(base) ? NAMES.get(base) : base;
				if (!plain.containsKey(name)) {
					plain.put(name, new ArrayList<File>());
				}
				plain.get(name).add(jar);
				continue;
			}
			bsn = bsn.split(";")[0].trim();
			if (bsn.equals("org.eclipse.osgi")) {
				framework = jar.getName();
				copy(jar, new File(plugins, jar.getName()));
				continue;
			}
			if (bsn.equals("org.apache.commons.jxpath")) {
				Attributes main = manifest.getMainAttributes();
				String imports = main.getValue("Import-Package");
				main.putValue("Import-Package", JXPATH_OPTIONAL.matcher(imports).replaceAll("$1;resolution:=optional"));
				main.putValue("Bundle-ClassPath", "lib/" + jar.getName());
				manifest.getEntries().clear();
				File dir = new File(plugins, bsn);
				writeFolderBundle(dir, manifest, List.of(jar));
				bundles.put(bsn, entry(dir.getName() + "/", bsn, manifest));
				continue;
			}
			copy(jar, new File(plugins, jar.getName()));
			bundles.put(bsn, entry(jar.getName(), bsn, manifest));
		}

		for (Map.Entry<String, List<File>> e : plain.entrySet()) {
			String name = e.getKey();
			List<File> files = e.getValue();
			Matcher m = JAR_NAME.matcher(files.get(0).getName());
			String version = osgiVersion(m.matches() ? m.group(2) : "0");
			Manifest manifest = new Manifest();
			Attributes main = manifest.getMainAttributes();
			main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			main.putValue("Bundle-ManifestVersion", "2");
			main.putValue("Bundle-SymbolicName", name);
			main.putValue("Bundle-Version", version);
			StringBuilder classPath = new StringBuilder();
			TreeSet<String> packages = new TreeSet<String>();
			for (File jar : files) {
				classPath.append(classPath.length() == 0 ? "" : ",").append("lib/").append(jar.getName());
				packages.addAll(packages(jar));
			}
			main.putValue("Bundle-ClassPath", classPath.toString());
			if (!packages.isEmpty()) {
				StringBuilder exports = new StringBuilder();
				for (String p : packages) {
					exports.append(exports.length() == 0 ? "" : ",").append(p).append(";version=\"").append(version).append('"');
				}
				main.putValue("Export-Package", exports.toString());
			}
			// plain jars find each other's classes (and the JDK's) at run time
			main.putValue("DynamicImport-Package", "*");
			File dir = new File(plugins, name + "_" + version);
			writeFolderBundle(dir, manifest, files);
			bundles.put(name, entry(dir.getName() + "/", name, manifest));
		}

		File configuration = new File(install, "configuration");
		configuration.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(configuration, "config.ini"), "UTF-8")) {
			out.println("# Made by eclipse-host's Assemble: every bundle of plugins/, the first ones started early.");
			out.println("osgi.bundles=" + String.join(",\\\n  ", bundles.values()));
			out.println("osgi.bundles.defaultStartLevel=4");
			out.println("osgi.compatibility.bootdelegation=true");
			out.println("osgi.clean=true");
			// the in-host tests install test bundles: a cached registry would keep their contributions
			out.println("eclipse.noRegistryCache=true");
			out.println("eclipse.application=org.eclipse.ui.ide.workbench");
			// p2 provisions this install (its SELF profile) from the profile registry under p2/
			out.println("eclipse.p2.profile=" + PROFILE);
			out.println("eclipse.p2.data.area=@config.dir/../p2");
		}
		writeProfile(new File(install, "p2/org.eclipse.equinox.p2.engine/profileRegistry/" + PROFILE + ".profile"), install);

		writeStartJar(new File(install, "start.jar"), classes, "plugins/" + framework);
		// the next build copies the dependencies afresh, so no jar of an older dependency stays
		delete(staging);
	}

	/**
	 * The install's p2 profile, holding no unit yet: roaming, so p2 moves its install folder and
	 * cache to where the install runs.
	 */
	private static void writeProfile(File dir, File install) throws IOException {
		dir.mkdirs();
		long timestamp = System.currentTimeMillis();
		String folder = install.getAbsolutePath().replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
		try (PrintWriter out = new PrintWriter(new File(dir, timestamp + ".profile"), "UTF-8")) {
			out.println("<?xml version='1.0' encoding='UTF-8'?>");
			out.println("<?profile version='1.0.0'?>");
			out.println("<profile id='" + PROFILE + "' timestamp='" + timestamp + "'>");
			out.println("  <properties size='3'>");
			out.println("    <property name='org.eclipse.equinox.p2.roaming' value='true'/>");
			out.println("    <property name='org.eclipse.equinox.p2.installFolder' value='" + folder + "'/>");
			out.println("    <property name='org.eclipse.equinox.p2.cache' value='" + folder + "'/>");
			out.println("  </properties>");
			out.println("</profile>");
		}
	}

	/** The config.ini entry of a bundle: its file relative to plugins/, then its start setting. */
	private static String entry(String file, String bsn, Manifest manifest) {
		boolean fragment = manifest.getMainAttributes().getValue("Fragment-Host") != null;
		String start = fragment ? "" : START.getOrDefault(bsn, "");
		return "reference:file:" + file + start;
	}

	private static void writeFolderBundle(File dir, Manifest manifest, List<File> jars) throws IOException {
		File lib = new File(dir, "lib");
		lib.mkdirs();
		for (File jar : jars) {
			copy(jar, new File(lib, jar.getName()));
		}
		File metaInf = new File(dir, "META-INF");
		metaInf.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(metaInf, "MANIFEST.MF"))) {
			manifest.write(out);
		}
	}

	private static TreeSet<String> packages(File jar) throws IOException {
		TreeSet<String> packages = new TreeSet<String>();
		try (JarFile jarFile = new JarFile(jar)) {
			for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
				String name = entries.nextElement().getName();
				int slash = name.lastIndexOf('/');
				if (name.endsWith(".class") && slash > 0 && !name.startsWith("META-INF/")) {
					packages.add(name.substring(0, slash).replace('/', '.'));
				}
			}
		}
		return packages;
	}

	/** "1.3.04" gives "1.3.4", "2.9" gives "2.9.0"; a tail after the numbers becomes the qualifier. */
	private static String osgiVersion(String version) {
		Matcher m = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?[.-]?(.*)").matcher(version);
		if (!m.matches()) {
			return "0.0.0";
		}
		String qualifier = m.group(4).replaceAll("[^\\w-]", "_");
		return Integer.parseInt(m.group(1)) + "." + (m.group(2) == null ? 0 : Integer.parseInt(m.group(2))) + "."
				+ (m.group(3) == null ? 0 : Integer.parseInt(m.group(3))) + (qualifier.isEmpty() ? "" : "." + qualifier);
	}

	/** start.jar: the class {@link Main} and a manifest naming it and the framework jar. */
	private static void writeStartJar(File startJar, File classes, String frameworkPath) throws IOException {
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		main.put(Attributes.Name.MAIN_CLASS, Main.class.getName());
		main.put(Attributes.Name.CLASS_PATH, frameworkPath);
		String entry = Main.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(startJar), manifest);
				InputStream in = new FileInputStream(new File(classes, entry))) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
			out.closeEntry();
		}
	}

	private static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void delete(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		Files.deleteIfExists(file.toPath());
	}
}
