/*
 * Builds the touch peripheral page under the peripherals page, along with its automatic
 * calibration settings. Subclasses call buildCalibrationsGroup with a calibration count. That
 * method adds an automatic-calibration checkbox and, for a count above zero, one group of seven
 * numeric fields per calibration, taking labels and defaults from two hooks that subclasses must
 * override. Only a group with calibrations is stored in the field. finalizeCategoryPage later
 * enables it only while the touch checkbox on the MicroUI touch page is selected, if that page and
 * checkbox exist.
 */
package com.fenreren.microej.workbench.ext.pages.emb.peripherals;

import com.fenreren.microej.workbench.ext.MainPage;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.emb.PeripheralsPage;
import com.fenreren.microej.workbench.ext.pages.lib.ESRConstants;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.InputOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

/**
 * The touch peripheral page.
 */
public abstract class TouchPage extends Page2 {

	public TouchPage() {
		super(PeripheralsPage.class);
	}
	
	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryTouch;
	}
	
	/**
	 * Set only when buildCalibrationsGroup is called with a count above zero; the checkbox-only
	 * group for zero calibrations is not stored, so no touch condition is applied to it.
	 */
	Group calibration;
	
	@Override
	protected void finalizeCategoryPage(CategoryPage categoryPage) {
		if (calibration != null) {
			// Fully qualified because the MicroUI library page has the same simple name as this
			// class.
			Page2 ecom = Table.get(com.fenreren.microej.workbench.ext.pages.lib.microui.TouchPage.class);
			if (ecom != null) {
				CheckBoxOption opt = ((com.fenreren.microej.workbench.ext.pages.lib.microui.TouchPage)ecom).enableTouch;
				if (opt != null) {
					Expression cond = new CheckBoxSelected(opt);
					calibration.setEnableCondition(cond);
				}
			}
		}
	}
	
	/**
	 * Builds the touch calibrations group.
	 * 
	 * @param nbCalibrations the number of available calibrations.
	 */
	protected Group buildCalibrationsGroup(int nbCalibrations) {
		CheckBoxOption opt = new CheckBoxOption(new StringLabel(ESRMessages.LabelAutomaticTouchCalibration), ESRConstants.PROP_AUTOMATICTOUCHCALIBRATION);
			opt.setInitialValue(true);
			opt.setDescription(new XHTMLDescription(ESRMessages.DescriptionAutomaticManualTouchCalibration));
		
		// Zero calibrations gives a group holding only the checkbox; a negative count would fail
		// at the array allocation below with NegativeArraySizeException.
		if (nbCalibrations == 0) {
			return new LabelGroup(ESRMessages.GroupAutomaticTouchCalibration, new PageContent[] { opt }, 1);
		}
		
		PageContent[] data = new PageContent[nbCalibrations];
		
		// Lay the calibrations out in two columns when there is more than one
		Group calibrations;
		// The pre-increment starts i at 0, so the body runs for i = 0 up to nbCalibrations - 1.
		for (int i = -1; ++i < nbCalibrations; ) {
			data[i] = buildCalibrationGroup(i);
		}
		// One column for a single calibration, otherwise two; for example 3 calibrations fill two
		// rows, with one slot left empty.
		calibrations = new Group(data, (nbCalibrations == 1)? 1 : 2);
		// The calibration data is editable only while automatic calibration is checked.
		calibrations.setEnableCondition(new CheckBoxSelected(opt));
		
		calibration = new LabelGroup(ESRMessages.GroupAutomaticTouchCalibration, new PageContent[] { opt, calibrations }, 1);
		
		return calibration;
	}
	
	/**
	 * Throws unless overridden; buildCalibrationGroup calls it, so any subclass that passes a
	 * count above zero must override it.
	 */
	protected String getCalibrationDataLabel(int i) {
		throw new RuntimeException();
	}
	
	/**
	 * Also throws unless overridden; it supplies the initial value for field j of calibration i.
	 */
	protected int getCalibrationDataDefaultValue(int i, int j) {
		throw new RuntimeException();
	}
	
	/**
	 * Builds a touch calibration data group.
	 * 
	 * @param idx the index for the calibration data.
	 */
	protected Group buildCalibrationGroup(int idx) {
		// Prepare.
		String prop = MainPage.MainPage.getPropertyHeader() + ESRConstants.PROP_AUTOMATICTOUCHCALIBRATIONDATA + idx + ".";
		// Keys are the main page header plus "com.fenreren.microui.touchscreen.calibration.data."
		// plus idx plus ".", then the field index; for example idx 1 and field 3 end in
		// "data.1.3".
		ArrayList<InputOption> list = new ArrayList<>();
		
		// Build items for the section.
		LabelOption label;
		TextFieldOption text;
		// Counts i from 0 to 6, giving seven label and field pairs per calibration.
		for (int i = -1; ++i < 7; ) {
			label = new LabelOption(NLS.bind(ESRMessages.LabelAutomaticTouchCalibrationData, " " + i));
			text = new TextFieldOption(label, prop + i);
			// Concatenating with an empty string turns the int default into the text initial
			// value, for example 0 into "0".
			text.setInitialValue(getCalibrationDataDefaultValue(idx, i) + "");
			list.add(label);
			list.add(text);
		}
		
		// Add.
		LabelGroup grp = new LabelGroup(getCalibrationDataLabel(idx), list.toArray(new PageContent[0]), 2);
			grp.setDescription(new XHTMLDescription(ESRMessages.DescriptionAutomaticTouchCalibration));

		return grp;
	}
}
