package com.fenreren.microej.workbench.std;

import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.VD;
import com.fenreren.microej.workbench.std.import_.ImportOptions;
import com.fenreren.microej.workbench.std.import_.ImportPlatformsTaskIntern;
import com.fenreren.microej.workbench.std.prefs.GlobalPreferences;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test data of the in-host tests: a virtual device archive (.vde) made from the stand-in repository's
 * virtual device (its release.properties and licence manager), with a licence agreement, a simulator
 * folder, a MicroJvm folder, two libraries (EDC-1.2 and NET-1.1, only EDC implemented by the simulator),
 * an example project "Hello" (main class hello.Main) and a launch script whose target echoes the
 * properties it is given (and stores them as received.properties in the application project); in debug
 * mode it also runs the application in a VM that waits for a debugger on the debug port, as a simulator would.
 */
public class StandInVD {

	public static final String SCRIPT = "<project name=\"run\">\n" //$NON-NLS-1$
			+ "\t<target name=\"s3\">\n" //$NON-NLS-1$
			+ "\t\t<echo level=\"warning\">application.main.class=${application.main.class}</echo>\n" //$NON-NLS-1$
			+ "\t\t<echo level=\"warning\">application.classpath=${application.classpath}</echo>\n" //$NON-NLS-1$
			+ "\t\t<echoproperties destfile=\"${application.project.dir}/received.properties\"/>\n" //$NON-NLS-1$
			+ "\t\t<condition property=\"debug\"><equals arg1=\"${execution.mode}\" arg2=\"debug\"/></condition>\n" //$NON-NLS-1$
			+ "\t\t<antcall target=\"debug\"/>\n" //$NON-NLS-1$
			+ "\t</target>\n" //$NON-NLS-1$
			+ "\t<target name=\"debug\" if=\"debug\">\n" //$NON-NLS-1$
			+ "\t\t<java fork=\"true\" classname=\"${application.main.class}\" classpath=\"${application.classpath}\">\n" //$NON-NLS-1$
			+ "\t\t\t<jvmarg value=\"-agentlib:jdwp=transport=dt_socket,server=y,suspend=y,address=${debug.port}\"/>\n" //$NON-NLS-1$
			+ "\t\t</java>\n\t</target>\n</project>\n"; //$NON-NLS-1$

	/** Writes the archive StandIn.vde in the given folder. */
	public static File create(File dir) throws IOException {
		File vd = new File(InHost.repository(), "1.6/vdStandIn"); //$NON-NLS-1$
		File vde = new File(dir, "StandIn.vde"); //$NON-NLS-1$
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(vde.toPath()))) {
			put(zip, "release.properties", Files.readAllBytes(new File(vd, "release.properties").toPath())); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "licenseManager/licenseManager.jar", Files.readAllBytes(new File(vd, "licenseManager/licenseManager.jar").toPath())); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "LicenseAgreement.txt", "Stand-in licence agreement."); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "S3/README.txt", "Simulator of the stand-in virtual device."); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "MICROJVM/microjvm.properties", "name=Stand-in MicroJvm\n"); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "javaAPIs/EDC-1.2-api.jar", new byte[0]); //$NON-NLS-1$
			put(zip, "javaAPIs/NET-1.1-api.jar", new byte[0]); //$NON-NLS-1$
			put(zip, "S3/javaLibs/EDC-1.2.jar", new byte[0]); //$NON-NLS-1$
			put(zip, "scripts/run.microejLaunch", SCRIPT); //$NON-NLS-1$
			put(zip, "scripts/run.microejLaunch.properties", "name=Run\ndescription=Echoes the launch properties\ntarget=s3\ndefault=true\n"); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "examples/Hello/example.properties", "title=Hello\nkind=SAMPLE\ncategories=Basic\ndescription=Prints hello\n"); //$NON-NLS-1$ //$NON-NLS-2$
			put(zip, "examples/Hello/.project", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>Hello</name><comment></comment><projects></projects>" //$NON-NLS-1$ //$NON-NLS-2$
					+ "<buildSpec><buildCommand><name>org.eclipse.jdt.core.javabuilder</name><arguments></arguments></buildCommand></buildSpec>" //$NON-NLS-1$
					+ "<natures><nature>org.eclipse.jdt.core.javanature</nature></natures></projectDescription>\n"); //$NON-NLS-1$
			put(zip, "examples/Hello/.classpath", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath><classpathentry kind=\"src\" path=\"src\"/>" //$NON-NLS-1$ //$NON-NLS-2$
					+ "<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>\n"); //$NON-NLS-1$
			put(zip, "examples/Hello/src/hello/Main.java", "package hello;\npublic class Main {\n\tpublic static void main(String[] args) {\n\t\tSystem.out.println(\"hello\");\n\t}\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return vde;
	}

	/** Makes an empty folder of the given one the workbench's repository (in place of the stand-in one). */
	public static MicroEJArchitecture<?> emptyRepository(File dir) {
		InHost.startedArchitecture();
		File repository = new File(dir, "repository"); //$NON-NLS-1$
		repository.mkdirs();
		GlobalPreferences.setInstallLocation(repository.getPath());
		Activator.getDefault().microEJ.initializeArchitecture(true);
		return Activator.getDefault().microEJ.getArchitecture();
	}

	/** Makes a folder of the given one the repository, with only the archive's virtual device installed (by std's import). */
	public static VD installed(File dir) throws IOException {
		emptyRepository(dir);
		ImportOptions options = new ImportOptions();
		options.archives = new File[] { create(dir) };
		new ImportPlatformsTaskIntern().execute(options);
		return Activator.getDefault().microEJ.getArchitecture().getCurrentRelease().getVDs()[0];
	}

	private static void put(ZipOutputStream zip, String name, String content) throws IOException {
		put(zip, name, content.getBytes(StandardCharsets.UTF_8));
	}

	private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}
}
