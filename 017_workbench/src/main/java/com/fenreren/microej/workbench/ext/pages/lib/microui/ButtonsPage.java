/*
 * Builds one labelled option group per hardware button for a launch configuration page, storing
 * each choice under properties formed from a caller-given prefix. buildMicroUIButtonGroup computes
 * the button's press and release events with BSP, plus a repeat or long event depending on type.
 * It then asks buildGroupMicroUIButtonEventSupport for one combo per event, offering no event, the
 * button's own event, or one of the BSP commands. Types 5 and above skip the standard layout and
 * go to addSpecificButton, which is empty here and is left for subclasses. finalizeCategoryPage
 * attaches the buttons category description.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;
import com.fenreren.microej.workbench.std.launch.ext.validator.IntervalOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.ComboOption;
import com.fenreren.microej.workbench.std.launch.ext.CategoryPage;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;

import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

public abstract class ButtonsPage extends Page2{

	public ButtonsPage() {
		super(MicroUIPage.class);
	}

	@Override
	protected void finalizeCategoryPage(CategoryPage page){
		page.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUICategoryButtons));
	}

	/**
	 * The type picks the layout: 0 gives press and release, 1 adds a repeat combo and a period
	 * field, 2 adds a long-press combo and a period field, 3 drops release, and 4 drops press.
	 * defaultItems is read at [0] for press, [1] for release and [2] for repeat or long, so it
	 * must be long enough for the type used or the array access throws. Property names are
	 * propPrefix joined directly to a suffix, so the prefix must carry its own separator.
	 */
	public LabelGroup buildMicroUIButtonGroup(String button, int buttonId, int[] defaultItems, int type, String propPrefix) {

		// Both events are stored as decimal strings in the combo values. For button 3, press is
		// 0x01000003 (16777219) and release is 0x01010003 (16842755).
		int buttonPressEvent = BSP.buildSystemButtonEvent( BSP.DRIVER_BUTTON_PRESS, buttonId );
		int buttonReleaseEvent = BSP.buildSystemButtonEvent( BSP.DRIVER_BUTTON_RELEASE, buttonId );

		// Build PageContent list
		LabelOption label;
		ArrayList<PageContent> list = new ArrayList<PageContent>();

		// This is added before the type check, so every group, standard or specific, sets its
		// enable property to 1.
		HiddenOption hiddenEnable = new HiddenOption("", propPrefix + "enable", "1");
		list.add( hiddenEnable );

		// types 5 and above are handled by addSpecificButton
		if ( type < 5 ) {
			// type 4: no press event
			if ( type != 4 ) {
				label = new LabelOption( ESRMessages.LabelButtonPress );
				list.add( label );
				list.add(buildGroupMicroUIButtonEventSupport(defaultItems[0], label, String.valueOf( buttonPressEvent ), propPrefix + "event1" ));
			}
			// type 3: no release event
			if ( type != 3 ) {
				label = new LabelOption( ESRMessages.LabelButtonRelease );
				list.add( label );
				list.add(buildGroupMicroUIButtonEventSupport(defaultItems[1], label, String.valueOf( buttonReleaseEvent ), propPrefix + "event2" ));
			}

			// Both timed types share the event3 and time property names; only the label, event,
			// default and bounds differ.
			if ( type == 1 ) {
				int buttonRepeatEvent = BSP.buildSystemButtonEvent( BSP.DRIVER_BUTTON_REPEAT, buttonId );
				LabelOption labButton = new LabelOption( ESRMessages.LabelButtonRepeat );
				LabelOption labTime = new LabelOption( ESRMessages.LabelButtonPeriod );
				ComboOption comboEvent3 = buildGroupMicroUIButtonEventSupport(defaultItems[2], labButton, String.valueOf( buttonRepeatEvent ), propPrefix + "event3" );
				TextFieldOption textTime = new TextFieldOption( labTime, propPrefix + "time" );
				// The default of 200 lies inside the 20 to 10000 range that the validator enforces
				// and the description reports; keep all three in step when changing the bounds.
				textTime.setInitialValue( "200" );
				textTime.setOptionValidator( new IntervalOptionValidator( ESRMessages.LabelButtonPeriod, 20, 10000 ) );
				textTime.setDescription( new XHTMLDescription( NLS.bind( ESRMessages.DocumentDescriptionESRMicroUIGroupButtonPeriod, new Object[] { "20", "10000" } ) ) );
				list.add( labButton );
				list.add( comboEvent3 );
				list.add( labTime );
				list.add( textTime );
			}
			else if ( type == 2 ) {
				int buttonLongEvent = BSP.buildSystemButtonEvent( BSP.DRIVER_BUTTON_LONG, buttonId );
				LabelOption labButton = new LabelOption( ESRMessages.LabelButtonLong );
				LabelOption labTime = new LabelOption( ESRMessages.LabelButtonPeriod );
				ComboOption comboEvent3 = buildGroupMicroUIButtonEventSupport(defaultItems[2], labButton, String.valueOf( buttonLongEvent ), propPrefix + "event3" );
				TextFieldOption textTime = new TextFieldOption( labTime, propPrefix + "time" );
				// Long press uses a higher default (500) and a higher minimum (50) than repeat.
				textTime.setInitialValue( "500" );
				textTime.setOptionValidator( new IntervalOptionValidator( ESRMessages.LabelButtonPeriod, 50, 10000 ) );
				textTime.setDescription( new XHTMLDescription( NLS.bind( ESRMessages.DocumentDescriptionESRMicroUIGroupButtonPeriod, new Object[] { "50", "10000" } ) ) );
				list.add( labButton );
				list.add( comboEvent3 );
				list.add( labTime );
				list.add( textTime );
			} else {
				// need an empty line
				list.add( new LabelOption( "" ) ); //$NON-NLS-1$
				list.add( new LabelOption( "" ) ); //$NON-NLS-1$
				list.add( new LabelOption( "" ) ); //$NON-NLS-1$
				list.add( new LabelOption( "" ) ); //$NON-NLS-1$
			}

			// This records the layout type as a property. Only types below 5 reach this line, so a
			// subclass handling types 5 and up must add its own type property if it needs one.
			HiddenOption hiddenType = new HiddenOption("", propPrefix + "type", Integer.toString( type ) );
			list.add(hiddenType);
		} else {
			// The subclass appends to the same list, after the enable option, and whatever it adds
			// ends up in the group.
			addSpecificButton(buttonId, defaultItems, type, propPrefix, list);
		}
		// The list is converted to an array in insertion order, so the order of the list.add calls
		// is the order of the group's contents.
		LabelGroup grp = new LabelGroup( button, list.toArray( new PageContent[ 0 ] ), 2 );

		return grp;
	}

	/**
	 * Add to list a link for specific button
	 * @param buttonId button ID
	 * @param defaultItems
	 * @param type
	 * @param propPrefix
	 * @param list
	 */
	protected void addSpecificButton(int buttonId, int[] defaultItems, int type, String propPrefix, ArrayList<PageContent> list){
	}

	/**
	 * Builds a 24-entry combo whose items and values are parallel arrays: the entry at index i
	 * shows items[i] and stores values[i]. Index 1 shows the button label followed by the given
	 * label's text and stores buttonValue; all other entries are fixed.
	 */
	public ComboOption buildGroupMicroUIButtonEventSupport( int defaultItem, LabelOption buttonType, String buttonValue, String prop )
	{
		String [] items = new String[] {
				ESRMessages.LabelButtonNoEvent, ESRMessages.LabelButton + " " + buttonType.label.getText(),		//$NON-NLS-1$
				BSP.DRIVER_CMD_ESC_ITEM, BSP.DRIVER_CMD_BACK_ITEM,
				BSP.DRIVER_CMD_UP_ITEM, BSP.DRIVER_CMD_DOWN_ITEM,
				BSP.DRIVER_CMD_LEFT_ITEM, BSP.DRIVER_CMD_RIGHT_ITEM,
				BSP.DRIVER_CMD_SELECT_ITEM, BSP.DRIVER_CMD_CANCEL_ITEM, 
				BSP.DRIVER_CMD_HELP_ITEM, BSP.DRIVER_CMD_MENU_ITEM,
				BSP.DRIVER_CMD_EXIT_ITEM, BSP.DRIVER_CMD_START_ITEM,
				BSP.DRIVER_CMD_STOP_ITEM, BSP.DRIVER_CMD_PAUSE_ITEM,
				BSP.DRIVER_CMD_RESUME_ITEM, BSP.DRIVER_CMD_COPY_ITEM,
				BSP.DRIVER_CMD_CUT_ITEM, BSP.DRIVER_CMD_PASTE_ITEM,
				BSP.DRIVER_CMD_CLOCKWISE_ITEM, BSP.DRIVER_CMD_ANTICLOCKWISE_ITEM,
				BSP.DRIVER_CMD_PREVIOUS_ITEM, BSP.DRIVER_CMD_NEXT_ITEM };
		String [] values = new String[] {
				BSP.DRIVER_NO_EVENT_VALUE, buttonValue, 
				BSP.DRIVER_CMD_ESC_VALUE, BSP.DRIVER_CMD_BACK_VALUE, 
				BSP.DRIVER_CMD_UP_VALUE, BSP.DRIVER_CMD_DOWN_VALUE, 
				BSP.DRIVER_CMD_LEFT_VALUE, BSP.DRIVER_CMD_RIGHT_VALUE, 
				BSP.DRIVER_CMD_SELECT_VALUE, BSP.DRIVER_CMD_CANCEL_VALUE, 
				BSP.DRIVER_CMD_HELP_VALUE, BSP.DRIVER_CMD_MENU_VALUE, 
				BSP.DRIVER_CMD_EXIT_VALUE, BSP.DRIVER_CMD_START_VALUE, 
				BSP.DRIVER_CMD_STOP_VALUE, BSP.DRIVER_CMD_PAUSE_VALUE, 
				BSP.DRIVER_CMD_RESUME_VALUE, BSP.DRIVER_CMD_COPY_VALUE, 
				BSP.DRIVER_CMD_CUT_VALUE, BSP.DRIVER_CMD_PASTE_VALUE, 
				BSP.DRIVER_CMD_CLOCKWISE_VALUE, BSP.DRIVER_CMD_ANTICLOCKWISE_VALUE, 
				BSP.DRIVER_CMD_PREVIOUS_VALUE, BSP.DRIVER_CMD_NEXT_VALUE };
		// defaultItem is handed to the combo as its initial value; the BSP *_INDEX constants name
		// the positions in these arrays.
		ComboOption combo = new ComboOption(buttonType, prop, items, values );
		combo.setInitialValue( defaultItem );
		return combo;
	}

}
