/*
 * Static helpers for the installer's file handling: listing a directory's entries by name suffix
 * while enforcing an exact expected count, reading a text file into a list of lines, and writing a
 * list of lines back out. Reading and writing both use the platform default charset, and every I/O
 * failure surfaces as IzPackException, so callers deal with a single exception type.
 */
package com.fenreren.izpack.utils;

import com.izforge.izpack.api.exception.IzPackException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
    /**
     * Appended after every line by writeToFile, so the output ends lines with CRLF on Windows and
     * LF on most other systems.
     */
    private static final String SYSTEM_LINE_SEPARATOR = System.getProperty("line.separator");


    private FileUtils()
    {

    }


    /**
     * Returns the entries of root whose names end with extension, throwing unless exactly
     * expectedFileCount of them exist; with expectedFileCount 0 and no match, the empty array is
     * returned.
     */
    public static File[] listFiles(File root, final String extension, int expectedFileCount) throws IzPackException
    {
        File[] fileList = root.listFiles(new FileFilter() {
            public boolean accept(File file)
            {
                // Only the name suffix is tested, so a directory named like a file matches too.
                return file.getName().endsWith(extension);
            }
        });

        // Finding none gets its own message; for example, expecting 1 and finding 0 reports that
        // no file was found, while finding 2 falls through to the count message below.
        if (fileList.length == 0 && expectedFileCount != 0)
        {
            throw new IzPackException(String.format("No %s file found in directory %s.", extension, root));
        }

        if (fileList.length != expectedFileCount)
        {
            throw new IzPackException(String.format("Cannot find the right number of %s files found in directory %s (found: %d, expected: %d)",
                    extension, root, fileList.length, expectedFileCount));
        }

        return fileList;
    }

    public static List<String> readFile(File file) throws IzPackException
    {
        List<String> lines = new ArrayList<String>();
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try
        {
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            
            // readLine strips the line terminator, so an empty file yields an empty list and a
            // trailing newline adds no extra empty line.
            String line = bufferedReader.readLine();
            while(line != null){
                lines.add(line);
                line = bufferedReader.readLine();
            }

        }
        catch (FileNotFoundException e)
        {
            throw new IzPackException(e);
        }
        catch (IOException e)
        {
            throw new IzPackException(e);
        }
        finally
        {
            try
            {
                if (fileReader != null)
                {
                    fileReader.close();
                }
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException e)
            {
                // cannot do anything here
            }
        }
        
        return lines;
    }

    /**
     * Truncates or creates the file and ends every line, including the last, with the platform
     * separator, using the default charset. Write errors are thrown as IzPackException, and a
     * failed write can leave a partial file.
     */
    public static void writeToFile(File file, List<String> content) throws IzPackException
    {
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(file);

            for (String line : content)
            {
                writer.write(line);
                writer.write(SYSTEM_LINE_SEPARATOR);
            }
            writer.flush();
        }
        catch (IOException e)
        {
            throw new IzPackException(e);
        }
        finally
        {
            try
            {
                if (writer != null)
                {
                    writer.close();
                }
            }
            catch (IOException e)
            {
                // close errors are ignored
            }
        }
    }

}
