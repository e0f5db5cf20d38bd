/*
 * Checks how EclipseJVMConfigurationListener rewrites the single .ini file in the directory named
 * by installation.rcp.dir once packs are installed. setUp writes a two-line ini into a temporary
 * folder and points that variable at the folder, each test then sets or clears the chosen JRE
 * home, and runAfterPacks calls afterPacks and reads the ini back. A chosen JRE puts a -vm line
 * and its bin directory ahead of the existing lines, and no JRE leaves the file unchanged. A
 * missing directory variable or a second .ini file makes afterPacks throw IzPackException.
 */
package com.fenreren.izpack.listeners;

import static org.junit.Assert.assertEquals;

import com.fenreren.izpack.panels.java.JREPathPanel;
import com.izforge.izpack.api.data.InstallData;
import com.izforge.izpack.api.data.Pack;
import com.izforge.izpack.api.exception.IzPackException;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.util.Platforms;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EclipseJVMConfigurationListenerTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InstallData installData;
    private File ini;

    @Before
    public void setUp() throws Exception
    {
        // The installer's InstallData class is written out in full because the imported name is
        // the API interface it implements.
        installData = new com.izforge.izpack.installer.data.InstallData(new DefaultVariables(), Platforms.LINUX);
        ini = folder.newFile("app.ini");
        Files.write(ini.toPath(), Arrays.asList("-vmargs", "-Xmx512m"), StandardCharsets.UTF_8);
        installData.setVariable("installation.rcp.dir", folder.getRoot().getPath());
    }

    private List<String> runAfterPacks() throws Exception
    {
        // Called with no packs and a null second argument, so the outcome comes only from the
        // variables and the files in the folder.
        new EclipseJVMConfigurationListener(installData).afterPacks(Collections.<Pack>emptyList(), null);
        return Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void chosenJrePutsVmOnTopOfTheIni() throws Exception
    {
        installData.setVariable(JREPathPanel.JRE_PATH_PANEL_JRE_HOME, "/opt/jre");
        // Worked example: home "/opt/jre" gives "/opt/jre/bin" on Linux, inserted as two lines
        // before the original "-vmargs" and "-Xmx512m".
        assertEquals(Arrays.asList("-vm", "/opt/jre" + File.separator + "bin", "-vmargs", "-Xmx512m"), runAfterPacks());
    }

    @Test
    public void noJreChosenLeavesTheIni() throws Exception
    {
        assertEquals(Arrays.asList("-vmargs", "-Xmx512m"), runAfterPacks());
    }

    @Test(expected = IzPackException.class)
    public void missingRcpDirVariableStopsTheInstall() throws Exception
    {
        installData.getVariables().set("installation.rcp.dir", null);
        installData.setVariable(JREPathPanel.JRE_PATH_PANEL_JRE_HOME, "/opt/jre");
        runAfterPacks();
    }

    @Test(expected = IzPackException.class)
    public void twoIniFilesAreRefused() throws Exception
    {
        // A second .ini next to app.ini leaves two candidate files in the directory.
        folder.newFile("other.ini");
        installData.setVariable(JREPathPanel.JRE_PATH_PANEL_JRE_HOME, "/opt/jre");
        runAfterPacks();
    }
}
