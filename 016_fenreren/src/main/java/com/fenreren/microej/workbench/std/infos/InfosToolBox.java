package com.fenreren.microej.workbench.std.infos;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.filesystem.nodes.version.InvalidVersionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * Tool methods for {@link Infos}.
 */
public class InfosToolBox {

	/**
	 * Loads the release infos of the given {@link Infos} from the given release infos
	 * file.
	 * <p>
	 * The content of the file is passed as a Properties to
	 * {@link #loadReleaseInfos(Properties, Infos)}.
	 * 
	 * @param releaseInfosFile the file holding infos.
	 * @param infos
	 *            the infos to load.
	 * @return <code>true</code> if the load succeeded and the properties are
	 *         valid, <code>false</code> else.
	 * @throws IOException
	 *             if the file could not be opened or closed.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static boolean loadReleaseInfos(File releaseInfosFile, Infos infos) throws IOException, InvalidVersionException, NullPointerException {
		// The stream is closed even when loading throws. A failing close replaces any earlier
		// exception.
		InputStream is = null;
		try {
			is = new FileInputStream(releaseInfosFile);
			return InfosToolBox.loadReleaseInfos(is, infos);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Builds infos of the given class from the given release infos
	 * file.
	 * <p>
	 * The content of the file is passed as a Properties to
	 * {@link #loadReleaseInfos(Properties, Class)}.
	 * 
	 * @param releaseInfosFile the file holding infos.
	 * @param infos
	 *            the class of the infos to build.
	 * @return the infos instance or <code>null</code> if the properties are
	 *         not valid.
	 * @throws IOException
	 *             if the file could not be opened or closed.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static <I extends Infos> I loadReleaseInfos(File releaseInfosFile, Class<I> infos) throws IOException, InvalidVersionException, NullPointerException {
		InputStream is = null;
		try {
			is = new FileInputStream(releaseInfosFile);
			return InfosToolBox.loadReleaseInfos(is, infos);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Loads the release infos of the given {@link Infos} from the given release infos
	 * stream.
	 * <p>
	 * The content of the stream is passed as a Properties to
	 * {@link #loadReleaseInfos(Properties, Infos)}.
	 * 
	 * @param releaseInfosStream the stream for infos.
	 * @param infos
	 *            the infos to load.
	 * @return <code>true</code> if the load succeeded and the properties are
	 *         valid, <code>false</code> else.
	 * @throws IOException
	 *             in case of I/O errors reported by the stream.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static boolean loadReleaseInfos(InputStream releaseInfosStream, Infos infos) throws IOException, InvalidVersionException, NullPointerException {
		Properties props = new Properties();
		// Properties.load(InputStream) reads the file as ISO 8859-1.
		props.load(releaseInfosStream);
		return loadReleaseInfos(props, infos);
	}

	/**
	 * Builds infos of the given class from the given release infos
	 * stream.
	 * <p>
	 * The content of the stream is passed as a Properties to
	 * {@link #loadReleaseInfos(Properties, Class)}.
	 * 
	 * @param releaseInfosStream the stream for infos.
	 * @param infos
	 *            the class of the infos to build.
	 * @return the infos instance or <code>null</code> if the properties are
	 *         not valid.
	 * @throws IOException
	 *             in case of I/O errors reported by the stream.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static <I extends Infos> I loadReleaseInfos(InputStream releaseInfosStream, Class<I> infos) throws IOException, InvalidVersionException, NullPointerException {
		Properties props = new Properties();
		props.load(releaseInfosStream);
		return loadReleaseInfos(props, infos);
	}

	/**
	 * Loads and checks the given {@link Infos} with the given
	 * properties. The given infos is filled with the properties if they are valid.
	 * 
	 * @param props
	 *            the release properties.
	 * @param infos
	 *            the infos to load.
	 * @return <code>true</code> if the properties are valid, <code>false</code>
	 *         else.
	 * @throws IOException
	 *             in case of I/O errors.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static boolean loadReleaseInfos(Properties props, Infos infos) throws IOException, InvalidVersionException, NullPointerException {
		// A missing or malformed attribute throws from load(). False only means the check passed
		// but isValid() refused the values.
		infos.load(props);
		if(!infos.isValid()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Builds Infos thanks to the given properties.
	 * 
	 * @see #loadReleaseInfos(Properties, Infos)
	 * @param props properties
	 * @param infos the class of the infos to build
	 * @return Infos instance or <code>null</code> if properties are not valid
	 * @throws IOException
	 *             in case of I/O errors.
	 * @throws InvalidVersionException
	 *             if a version attribute could not be parsed as a
	 *             version.
	 * @throws NullPointerException
	 *             if one attribute is <code>null</code>.
	 */
	public static <I extends Infos> I loadReleaseInfos(Properties props, Class<I> infos) throws IOException, InvalidVersionException, NullPointerException { 
		try {
			// The class must declare a public constructor taking Properties. Otherwise the failure
			// is logged and null is returned.
			Constructor<I> constructor = infos.getConstructor(Properties.class);
			I infosInstance = constructor.newInstance(props);
			if(!infosInstance.isValid()) {
				return null;
			} else {
				return infosInstance ;
			}
		} catch (InvocationTargetException e) {
			// Exceptions from the constructor are unwrapped, so callers get the same exceptions as
			// from the instance overload.
			Throwable cause = e.getCause();
			if(cause instanceof InvalidVersionException) {
				throw (InvalidVersionException)e.getCause();	
			} else if(cause instanceof NullPointerException) {
				throw (NullPointerException)e.getCause();	
			}
			// Any other constructor failure is only logged and ends as null, just like invalid
			// properties.
			Activator.log(e);
		} catch (NoSuchMethodException e) {
			Activator.log(e);
		} catch (SecurityException e) {
			Activator.log(e);
		} catch (IllegalAccessException e) {
			Activator.log(e);
		} catch (IllegalArgumentException e) {
			Activator.log(e);
		} catch (InstantiationException e) {
			Activator.log(e);
		}
		return null ;
	} 

	/**
	 * Writes the infos's properties in the given folder.
	 * 
	 * @param infos
	 *            the infos to store.
	 * @param dir
	 *            the directory in which the release file of the infos is written.
	 * @param pluginInfos
	 *            the plugin and version.
	 * @throws FileNotFoundException
	 *             if the specified file is a directory or cannot be opened for
	 *             any reason.
	 * @throws IOException
	 *             if the properties could not be written.
	 */
	public static void storeInfos(Infos infos, File dir, String pluginInfos) throws FileNotFoundException, IOException {
		// With no build label, no buildLabel key is written.
		storeInfos(infos, null, dir, pluginInfos);
	}

	/**
	 * Writes the infos's properties in the given folder.
	 * 
	 * @param infos
	 *            the infos to store.
	 * @param buildLabel
	 *            the build label. Can be <code>null</code>.
	 * @param dir
	 *            the directory in which the release file of the infos is written.
	 * @param pluginInfos
	 *            the plugin and version.
	 * @throws FileNotFoundException
	 *             if the specified file is a directory or cannot be opened for
	 *             any reason.
	 * @throws IOException
	 *             if the properties could not be written.
	 */
	public static void storeInfos(Infos infos, String buildLabel, File dir, String pluginInfos) throws FileNotFoundException, IOException {
		Properties releaseProperties = infos.store(buildLabel);
		// The file name comes from the infos, so example infos write release_examples.properties.
		// An existing file is overwritten.
		FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, infos.getReleaseFileName()));
		try {
			// pluginInfos is appended to the generated-by text in the file's header comment.
			releaseProperties.store(fileOutputStream, CommonMessages.Message_GeneratedBy + pluginInfos);
		} finally {
			fileOutputStream.close();
		}
	}

}
