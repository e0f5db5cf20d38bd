/*
 * Builds a UTF8LicencePanel without a running installer and checks that the licence text it shows
 * was decoded as UTF-8. Resources come from a class loader rooted at the test's licence folder,
 * and the install data gets default GUI preferences and an empty langpack. The panel descriptor
 * carries the id "licence". The installer frame is an object created without its constructor and
 * given only an icons database. textAreaText then finds the first scroll pane among the panel's
 * direct children and reads the text area it shows.
 */
package com.fenreren.izpack.panels.licence;

import static org.junit.Assert.assertEquals;

import com.izforge.izpack.api.data.GUIPrefs;
import com.izforge.izpack.api.data.LocaleDatabase;
import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.core.data.DefaultVariables;
import com.izforge.izpack.core.resource.ResourceManager;
import com.izforge.izpack.gui.IconsDatabase;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.util.Platforms;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class UTF8LicencePanelTest
{
    @Test
    public void showsLicencePanelLicenceReadAsUtf8() throws Exception
    {
        // resources/<name> of the installer jar, as IzPack's ResourceManager looks them up
        URL root = UTF8LicencePanelTest.class.getResource("/licence/");
        // The null parent means resources are not looked up through the test's own class loader,
        // so the licence must come from this folder.
        ResourceManager resources = new ResourceManager(new URLClassLoader(new URL[] { root }, null));

        GUIInstallData installData = new GUIInstallData(new DefaultVariables(), Platforms.LINUX);
        installData.guiPrefs = new GUIPrefs();
        // An empty langpack element gives the panel a message database with no entries, which is
        // enough to construct it.
        installData.setMessages(new LocaleDatabase(new ByteArrayInputStream("<langpack/>".getBytes(StandardCharsets.UTF_8)), null));
        Panel panel = new Panel();
        panel.setClassName(UTF8LicencePanel.class.getName());
        panel.setPanelId("licence");

        UTF8LicencePanel licencePanel = new UTF8LicencePanel(panel, headlessFrame(), installData, resources, new Log(installData));

        // The expected text holds characters outside ASCII, written as escapes, so decoding the
        // file with any other charset gives different characters and fails the comparison.
        assertEquals("Lizenz f\u00fcr \u00c6r\u00f8sk\u00f8bing \u2014 \u65e5\u672c\u8a9e\n", textAreaText(licencePanel));
    }

    /** The installer's window cannot exist without a display; the panel only asks it for icons. */
    private static InstallerFrame headlessFrame() throws Exception
    {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        // Unsafe.allocateInstance creates the object without running any constructor, so no window
        // is opened and every field keeps its default value apart from the icons set next.
        InstallerFrame frame = (InstallerFrame) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, InstallerFrame.class);
        frame.setIcons(new IconsDatabase());
        return frame;
    }

    private static String textAreaText(UTF8LicencePanel panel)
    {
        for (Component component : panel.getComponents())
        {
            if (component instanceof JScrollPane)
            {
                // Assumes the viewport's view is a JTextArea, and any other view throws
                // ClassCastException instead of failing the assertion.
                return ((JTextArea) ((JScrollPane) component).getViewport().getView()).getText();
            }
        }
        throw new AssertionError("no licence text area");
    }
}
