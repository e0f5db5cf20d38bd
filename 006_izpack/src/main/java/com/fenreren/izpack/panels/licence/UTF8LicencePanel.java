package com.fenreren.izpack.panels.licence;

import com.izforge.izpack.api.data.Panel;
import com.izforge.izpack.api.resource.Resources;
import com.izforge.izpack.gui.log.Log;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.izforge.izpack.installer.gui.InstallerFrame;
import com.izforge.izpack.panels.licence.LicencePanel;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * UTF-8 variant of the IzPack {@link LicencePanel}.<br/>
 */
public class UTF8LicencePanel extends LicencePanel
{
    private static final long serialVersionUID = 3516277870439332685L;

    private static final String UTF_8 = "UTF-8";


    protected String utf8Licence;


    /**
     * Constructor.
     * 
     * @param panel
     * @param parent
     * @param installData
     * @param resources
     * @param log
     */
    public UTF8LicencePanel(Panel panel, InstallerFrame parent, GUIInstallData installData, Resources resources, Log log)
    {
        // The licence text area already exists once the parent constructor returns; its text is
        // replaced below.
        super(panel, parent, installData, resources, log);


        // preloads the licence text with the proper encoding
        loadUTF8Licence();

        // sets the text into the text area
        Component[] components = getComponents();
        // Every scroll pane whose view is a JTextArea gets the UTF-8 text, not only the first one
        // found.
        for (Component component : components)
        {
            // Also accepts subclasses of JScrollPane.
            if (JScrollPane.class.isAssignableFrom(component.getClass()))
            {
                JScrollPane pane = (JScrollPane) component;

                // the exception is normally not possible
                try
                {
                    // A scroll pane whose view is not a JTextArea throws here and is left
                    // unchanged.
                    JTextArea licenseTextArea = (JTextArea) pane.getViewport().getView();
                    licenseTextArea.setText(utf8Licence);
                }
                catch (ClassCastException e)
                {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Loads the licence text with the UTF-8 encoding.
     * 
     */
    protected void loadUTF8Licence()
    {
        // If the resource cannot be read, this fallback message is shown in the text area instead.
        utf8Licence = getResources().getString("LicencePanel.licence", UTF_8, "Error : could not load the licence text !");
    }


}
