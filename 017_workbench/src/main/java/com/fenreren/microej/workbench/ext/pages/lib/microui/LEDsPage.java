/*
 * Builds the LEDs category page as a single combo box that offers every LED count from 0 up to the
 * count given to the constructor. The combo's property key is prefixed with the header taken from
 * the main page. A negative count produces no group at all.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

import org.eclipse.osgi.util.NLS;

/**
 * Page for LEDs
 */
public class LEDsPage extends Page2 {

	/**
	 * Number of LEDs
	 */
	public final int nbLeds;

	/**
	 * Constructor
	 */
	public LEDsPage(int nbLeds) {
		super(MicroUIPage.class);
		this.nbLeds = nbLeds;
	}

	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryLEDs;
	}

	@Override
	protected Group getCategoryPageGroup() {
		// Generate the page content according to number of LEDs
		String propertyHeader = MainPage.MainPage.getPropertyHeader();
		int nbLeds = this.nbLeds;
		// A negative count gives no page content.
		if (nbLeds < 0) {
			return null;

		} else {
			// Holds nbLeds + 1 choices, "0" to "nbLeds"; for example, 3 gives {"0","1","2","3"}
			// and 0 gives {"0"}.
			String[] leds = new String[nbLeds + 1];
			for (int i = -1; ++i <= nbLeds;) {
				leds[i] = Integer.toString(i);
			}
			ComboOption combo = new ComboOption(new StringLabel(ESRMessages.LabelNumberOfLeds), 
									propertyHeader + "ej.microui.leds", leds); //$NON-NLS-1$
			// Because leds[i] is Integer.toString(i), the value nbLeds matches the last entry, the
			// full count.
			combo.setInitialValue(nbLeds);
			// Fills the description placeholders with nbLeds - 1 and nbLeds; for example, 4 LEDs
			// gives "3" and "4".
			combo.setDescription(new XHTMLDescription(NLS.bind(ESRMessages.DocumentDescriptionESRMicroUISimpleIOLedsNumber,
														new Object[] { Integer.toString(nbLeds - 1), Integer.toString(nbLeds) })));
			return new LabelGroup(ESRMessages.GroupLEDs, new PageContent[] { combo }, 1);
		}
	}
}
