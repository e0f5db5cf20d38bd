package com.fenreren.microej.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Static helpers for paths, copying, deleting and loading properties. The class holds no state.
 */
public class FileToolBox {

	/**
	 * Copies with a 16 KB buffer until end of stream, then flushes. Neither stream is closed, so
	 * the caller keeps ownership of both. An empty input writes nothing but still flushes.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[16 * 1024];
		int r;
		while ((r = in.read(buf)) != -1) {
			out.write(buf, 0, r);
		}
		out.flush();
	}

	public static boolean isParent(File parentCandidate, File child) {
		String parentPath = parentCandidate.getAbsolutePath();
		String childPath = child.getAbsolutePath();
		boolean isParentFolder = childPath.startsWith(parentPath)
				&& (childPath.length() == parentPath.length() || parentPath.endsWith(File.separator)
						|| childPath.charAt(parentPath.length()) == File.separatorChar);
		return isParentFolder;
	}

	/**
	 * Remove the prefix from the path. <br>
	 * e.g. <br>
	 * prefix Path = C:/home/dir/subdir <br>
	 * path = C:/home/dir/subdir/subdir2/subdir3/file.txt <br>
	 * -> subdir2/subdir3/file.txt
	 *
	 * @param prefixPath
	 *            the prefix
	 * @param path
	 *            the arg
	 * @return the relative name
	 */
	public static String getRelativePath(File prefixPath, File path) {
		// When path is not under prefixPath, its full absolute path comes back unchanged. Example:
		// prefix /ws and path /ws/p/a.txt give /p/a.txt, which keeps the leading separator.
		if (isParent(prefixPath, path)) {
			return path.getAbsolutePath().substring(prefixPath.getAbsolutePath().length());
		} else {
			return path.getAbsolutePath();
		}
	}

	/**
	 * returns the extension of the dotted file name
	 *
	 * @param file
	 *            the File
	 * @return the extension
	 */
	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * returns the extension of the dotted file name
	 *
	 * @param dottedName
	 *            the filename
	 * @return the extension
	 */
	public static String getExtension(String dottedName) {
		// Only the last dot counts: "archive.tar.gz" gives "gz", ".project" gives "project" and
		// "file." gives "". A name without a dot gives null, not "".
		int dotIndex = dottedName.lastIndexOf('.');
		if (dotIndex != -1) {
			return dottedName.substring((dotIndex + 1));
		}

		return null;
	}

	/**
	 * Remove the extension of the dotted file name.
	 *
	 * @param file
	 *            the File
	 * @return the filename without extension
	 */
	public static String removeExtension(File file) {
		return removeExtension(file.getName());
	}

	/**
	 * Remove the extension of the dotted file name.
	 *
	 * @param dottedName
	 *            the filename
	 * @return the filename without extension
	 */
	public static String removeExtension(String dottedName) {
		// length - dotIndex includes the dot, so "a.txt" (length 5, dot at 1) drops 4 chars and
		// yields "a". A name without a dot comes back unchanged.
		int dotIndex = dottedName.lastIndexOf('.');
		if (dotIndex != -1) {
			return removeExtension(dottedName, dottedName.length() - dotIndex);
		}

		return dottedName;
	}

	/**
	 * Remove the number of chars extension of the dotted filename.
	 *
	 * @param dottedName
	 *            the filename
	 * @param extensionLength
	 *            the size of the extension
	 * @return the filename with the number chars removed
	 */
	public static String removeExtension(String dottedName, int extensionLength) {
		// extensionLength must lie between 0 and the name length, otherwise substring throws
		// StringIndexOutOfBoundsException.
		return dottedName.substring(0, dottedName.length() - extensionLength);
	}

	/**
	 * Load the File into an instance of java.util.Properties.
	 *
	 * @param file
	 *            the File
	 * @param result
	 *            the properties to fill
	 * @return true if the properties have been loaded, false otherwise
	 */
	public static boolean loadProperties(File file, Properties result) {
		// A missing file reports false and leaves result untouched.
		if (!file.exists()) {
			return false;
		}

		InputStream is = null;
		try {
			is = new FileInputStream(file);
			try {
				result.load(is);
			} catch (IllegalArgumentException e) {
				return false;
			}
		} catch (IOException e) {
			return false;
		} finally {
			// The stream is closed on every path, including the early returns, and a failing close
			// is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Renames the file or directory to a temporary name, then deletes it
	 * recursively.
	 *
	 * @param file
	 *            The file or the directory.
	 * @see #deleteRecursively(File)
	 * @return true if and only if the rename succeeded and every file of the
	 *         directory is successfully deleted, otherwise false
	 */
	public static boolean safeRemove(File file) {
		// The rename takes the original name out of use at once, so a partly failed delete leaves
		// only the ".tmp<millis>" entry behind. When the rename fails, for example because the
		// file does not exist, nothing is deleted. A null parent resolves the new name like a bare
		// relative name.
		File renamedFile = new File(file.getParent(), file.getName() + ".tmp" + System.currentTimeMillis());
		if (!file.renameTo(renamedFile)) {
			return false;
		}

		return deleteRecursively(renamedFile);
	}

	/**
	 * Deletes a file/dir path recursively. Returns true if and only if the file
	 * or directory is successfully deleted.
	 *
	 * @param file
	 *            The dir.
	 * @return true if and only if every file of the directory is successfully
	 *         deleted, otherwise false
	 */
	public static boolean deleteRecursively(File file) {
		boolean hasError = false;
		// Children must go before their directory because File.delete fails on a non-empty one.
		// One failing child does not stop the others. The directory delete then fails as well, and
		// false is returned.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				int nbFiles = files.length;

				// iterate in reverse order
				while (--nbFiles >= 0) {
					if (!deleteRecursively(files[nbFiles])) {
						hasError = true;
					}
				}
			}
		}

		if (!file.delete()) {
			hasError = true;
		}

		return !hasError;
	}

	/**
	 * Always overwrites, whatever the timestamps.
	 */
	public static void copy(File in, File out) throws IOException {
		copy(in, out, true);
	}

	/**
	 * Copies the file 'in' to the file 'out'. If out does not exist, the method
	 * creates it. This method has only effect on files. The method should not
	 * be called with in = out: the behavior is not specified. This is a speed
	 * optimized version, which uses an 16KB byte array.
	 *
	 * @param in
	 *            The in file path.
	 * @param out
	 *            The out file path.
	 * @param forceCopy
	 *            If set to false and if the source file is older than the
	 *            destination file, then the copy isn't done.
	 * @throws IOException
	 *             If some error occurred during the copy.
	 */
	public static void copy(File in, File out, boolean forceCopy) throws IOException {
		// create directories
		out.getAbsoluteFile().getParentFile().mkdirs();

		// Parent directories are already created even when this check skips the copy. Equal
		// timestamps count as up to date.
		if (!forceCopy && out.exists() && in.lastModified() <= out.lastModified()) {
			// success, ignore : dest is newer than src
			return;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// in is opened first, so when it cannot be read, out is neither created nor truncated.
			// close skips null streams and swallows its own errors, so the copy's exception is the
			// one that propagates.
			fis = new FileInputStream(in);
			fos = new FileOutputStream(out);
			copy(fis, fos);
		} finally {
			close(fis);
			close(fos);
		}
	}

	/**
	 * Copies recursively the directory or file 'in' into the file or directory
	 * 'out'. The 'in' must exist. Nothing is copied for 'in' if it equals the
	 * non-null 'exclude'.
	 *
	 * @param in
	 *            The in file or dir path to copy.
	 * @param out
	 *            The out path.
	 * @param exclude
	 *            The dir to exclude of recursive copy.
	 * @throws IOException
	 *             If some error occurred during the copy.
	 */
	public static void copyRecursive(File in, File out, File exclude) throws IOException {
		copyRecursive(in, out, exclude, true);
	}

	/**
	 * Copies recursively the directory or file 'in' into the file or directory
	 * 'out'. The 'in' must exist. Nothing is copied for 'in' if it equals the
	 * non-null 'exclude'.
	 *
	 * @param in
	 *            The in file or dir path to copy.
	 * @param out
	 *            The out path.
	 * @param exclude
	 *            The dir to exclude of recursive copy.
	 * @param forceCopy
	 *            If set to false, files older than their destination are not
	 *            copied.
	 * @throws IOException
	 *             If some error occurred during the copy.
	 */
	public static void copyRecursive(File in, File out, File exclude, boolean forceCopy) throws IOException {
		// File.equals compares path strings, so exclude must be written in the same form as the
		// paths built from in. An excluded entry is neither copied nor entered.
		if (exclude != null && in.equals(exclude)) {
			return;
		}

		if (in.isFile()) {
			copy(in, out, forceCopy);
		} else if (in.isDirectory()) {
			out.mkdirs();
			File files[] = in.listFiles();
			int l = files.length;
			while (--l >= 0) {
				File file = files[l];
				copyRecursive(file, new File(out, file.getName()), exclude, forceCopy);
			}
		} else {
			// Reached when in is neither a file nor a directory, for example when it does not
			// exist.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Copies recursively the directory or file 'in' into the file or directory
	 * 'out'. The 'in' must exist. Only files accepted by the filter are
	 * considered.
	 *
	 * @param in
	 *            The in file or dir path to copy.
	 * @param out
	 *            The out path.
	 * @param filter
	 *            The filter of the files to copy.
	 * @throws IOException
	 *             If some error occurred during the copy.
	 */
	public static void copyRecursive(File in, File out, FilenameFilter filter) throws IOException {
		copyRecursive(in, out, filter, true);
	}

	/**
	 * Copies recursively the directory or file 'in' into the file or directory
	 * 'out'. The 'in' must exist. Only files accepted by the filter are
	 * considered.
	 *
	 * @param in
	 *            The in file or dir path to copy.
	 * @param out
	 *            The out path.
	 * @param filter
	 *            The filter of the files to copy.
	 * @param forceCopy
	 *            If set to false, files older than their destination are not
	 *            copied.
	 * @throws IOException
	 *             If some error occurred during the copy.
	 */
	public static void copyRecursive(File in, File out, FilenameFilter filter, boolean forceCopy) throws IOException {
		if (in.isFile()) {
			copy(in, out, forceCopy);
		} else if (in.isDirectory()) {
			out.mkdirs();
			// The filter is also applied to directories, so a directory it rejects is never
			// entered. The top-level in is never filtered.
			File files[] = in.listFiles(filter);
			int l = files.length;
			while (--l >= 0) {
				File file = files[l];
				copyRecursive(file, new File(out, file.getName()), filter, forceCopy);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Recursively copy a directory.
	 *
	 * @param src
	 *            source
	 * @param dst
	 *            dest.
	 * @throws IOException
	 *             if any error
	 */
	public static void copyRecursive(File src, File dst) throws IOException {
		// The cast selects the exclude overload, because a bare null would be ambiguous with the
		// FilenameFilter one.
		copyRecursive(src, dst, (File) null);
	}

	/**
	 * Find the closest existing file in the hierarchy of the given location.
	 *
	 * @return the closest existing file, or null if none exists
	 */
	public static File getClosestFile(String location) {
		// check which part of the path exists
		File closestFile = new File(location);
		// Walks up until an ancestor exists. Example: relative "a/b" with nothing on disk tries
		// "a", then finds no parent and returns null.
		while (!closestFile.exists()) {
			String parentPath = closestFile.getParent();
			if (parentPath == null) {
				return null;
			}

			closestFile = new File(parentPath);
		}
		return closestFile;
	}

	/**
	 * Closes an input stream. Any exceptions will be ignored. This method does
	 * nothing if the supplied input stream is <code>null</code>.
	 *
	 * @param in
	 *            Input stream to be closed.
	 */
	public static void close(InputStream in) {
		try {
			in.close();
		} catch (NullPointerException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Closes an output stream. Any exceptions will be ignored. This method does
	 * nothing if the supplied output stream is <code>null</code>.
	 *
	 * @param out
	 *            Output stream to be closed.
	 */
	public static void close(OutputStream out) {
		try {
			out.close();
		} catch (NullPointerException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Closes a file channel. Any exceptions will be ignored. This method does
	 * nothing if the supplied file channel is <code>null</code>.
	 *
	 * @param in
	 *            the filechannel to close
	 */
	public static void close(FileChannel in) {
		try {
			in.close();
		} catch (NullPointerException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Create temp dir.
	 *
	 * @return temp dir
	 * @throws IOException
	 *             if unexpected error occurred
	 */
	public static File createTempDir(String prefix, String suffix) throws IOException {
		// createTempFile reserves a unique name. The file is deleted so that a directory can be
		// created under that same name. Either step failing throws with the path as message.
		File f = File.createTempFile(prefix, suffix);
		if (!f.delete()) {
			throw new IOException(f.getAbsolutePath());
		}

		if (!f.mkdirs()) {
			throw new IOException(f.getAbsolutePath());
		}

		return f;
	}

	/**
	 * Get the char index of a file from a line index and a column index. Index
	 * are 1-based
	 *
	 * @param file
	 *            source
	 * @param line
	 *            line index
	 * @param column
	 *            column index
	 * @return return the char index
	 * @throws IOException
	 *             if unable to read the file
	 */
	public static final int getCharIndex(File file, int line, int column) throws IOException {
		// Adds the full length of each earlier line plus 1 for its terminator. Example: line 3,
		// column 5, with lines 1 and 2 of lengths 10 and 7, gives 5 + 11 + 8 = 24. For line 1
		// nothing is read and column is returned.
		int charIndex = column;
		RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r"); //$NON-NLS-1$
		try {
			while (--line > 0) {
				String readLine = randomAccessFile.readLine();
				charIndex += (readLine.length() + 1);
			}
		} finally {
			randomAccessFile.close();
		}
		return charIndex;
	}

	/**
	 * Build a list containing all files recursively declared in the folder.
	 *
	 * @param file
	 *            folder from which collect files
	 * @return list of files
	 */
	public static List<File> getAllFilesRecursively(File file) {
		ArrayList<File> result = new ArrayList<>();
		appendFilesRecursively(file, result);
		return result;
	}

	/**
	 * Depth-first. Directories themselves are never added, so an empty directory contributes
	 * nothing. An entry that is neither file nor directory throws, at the top level or deeper.
	 */
	public static void appendFilesRecursively(File file, List<File> files) {
		if (file.isFile()) {
			files.add(file);
		} else if (file.isDirectory()) {
			File[] listFiles = file.listFiles();
			if (listFiles != null) {
				for (File f : listFiles) {
					appendFilesRecursively(f, files);
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

}
