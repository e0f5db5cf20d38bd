/*
 * Builds the option groups that the MicroUI category page shows for image support.
 * buildMicroUIImageGroup makes a checkbox and an image list file field that is enabled only while
 * the checkbox is selected. buildDynamicImagesSupportGroup turns a list of format codes into one
 * decoder group per recognised code. Each decoder group pairs a checkbox with four hidden options
 * whose output values are a function-name prefix plus Initialize, Check, Open or Draw. A listener
 * on the checkbox keeps those four values in step with its state.
 */
package com.fenreren.microej.workbench.ext.pages.lib.microui;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
import com.fenreren.microej.workbench.ext.pages.lib.ESRMessages;
import com.fenreren.microej.workbench.ext.pages.lib.MicroUIPage;
import com.fenreren.microej.workbench.ext.tools.JPFList;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.OptionChangedListener;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;

/**
 * Page for Image
 */
public class ImagePage extends Page2 implements ImageFormat {

	/**
	 * Suffixes for the hidden option property keys; with prop "png" the init key becomes
	 * "ej.microui.imageDecoder.png.initialize".
	 */
	public static final String INIT_PROP = "initialize"; //$NON-NLS-1$
	public static final String CHECK_PROP = "check"; //$NON-NLS-1$
	public static final String OPEN_PROP = "open"; //$NON-NLS-1$
	public static final String DRAW_PROP = "draw"; //$NON-NLS-1$
	
	/**
	 * Suffixes appended to one of the prefixes below to form each hidden option's output value.
	 */
	public static final String INIT_METHOD = "Initialize"; //$NON-NLS-1$
	public static final String CHECK_METHOD = "Check"; //$NON-NLS-1$
	public static final String OPEN_METHOD = "Open"; //$NON-NLS-1$
	public static final String DRAW_METHOD = "Draw"; //$NON-NLS-1$
	/**
	 * Prefix used whenever a decoder checkbox is unselected, so all four hidden values name the
	 * "empty" functions.
	 */
	public static final String NOIMAGE_METHOD = "com_ist_display_image_Image___empty"; //$NON-NLS-1$
	/**
	 * Per-format prefixes; PNGIMAGE_METHOD + INIT_METHOD gives
	 * "com_ist_display_image_Image___pngBasicInitialize".
	 */
	public static final String PNGIMAGE_METHOD = "com_ist_display_image_Image___pngBasic"; //$NON-NLS-1$
	public static final String BMPMIMAGE_METHOD = "com_ist_display_image_Image___bmpmBasic"; //$NON-NLS-1$
	
	/**
	 * Constructor
	 */
	public ImagePage() {
		super(MicroUIPage.class);
	}

	@Override
	protected Group getCategoryPageGroup() {
		return buildMicroUIImageGroup();
	}

	@Override
	protected String getCategoryPageName() {
		return ESRMessages.CategoryImage;
	}
	
	/**
	 * Creates the Image group for the MicroUI page
	 */
	public Group buildMicroUIImageGroup() {
		// Add a checkbox to indicate if image are used.
		CheckBoxOption useImageConvertor = new CheckBoxOption(new StringLabel(ESRMessages.LabelMicroUISupportImageConvertImage),
											"ej.microui.imageConverter.useIt"); //$NON-NLS-1$
		// Starts unselected, so the file option below also starts disabled through its enable
		// condition.
		useImageConvertor.setInitialValue(false);
		useImageConvertor.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIImageCheckbox));

		// Add the settings page for the image list file
		BrowseOption images = new BrowseOption(new StringLabel(ESRMessages.LabelMicroUISupportImageFile),
												"ej.microui.imageConverter.file", //$NON-NLS-1$
												CommonMessages.Message_Browse,
												ESRMessages.LabelMicroUISupportImageBrowse,
												new String[] { "*.list", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		images.setInitialValue(""); //$NON-NLS-1$
		images.setOptionValidator(new FileOptionValidator(ESRMessages.LabelMicroUISupportImageFile, true, false, true, false));
		images.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIImageListFile));
		// The list file field is editable only while the checkbox above is selected.
		images.setEnableCondition(new CheckBoxSelected(useImageConvertor));
		
		Group grp = new LabelGroup(ESRMessages.LabelMicroUISupportImage, new PageContent[] {useImageConvertor, images}, 1);
		grp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUIGroupImage));
		return grp;
	}

	/**
	 * Creates the dynamic Image group for the MicroUI image decoder support
	 */
	public Group buildDynamicImagesSupportGroup(int[] formats) {
		// Create the decoder group
		if (formats != null && formats.length != 0) {
			JPFList groups = new JPFList();
			// The index starts at -1 and is pre-incremented in the test, so it visits 0 to
			// length-1.
			for (int i=-1; ++i<formats.length;) {
				switch (formats[i]) {
				case 9: // BMPM format
					groups.add(buildDynamicImageSupportGroup(ESRMessages.LabelMicroUISupportImageDecoderBMPM, 
							new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUISupportImageDecoderBMPM), "bmpm", true, BMPMIMAGE_METHOD)); //$NON-NLS-1$
					break;
				case 100: // PNG format
					groups.add(buildDynamicImageSupportGroup(ESRMessages.LabelMicroUISupportImageDecoderPNG, 
							new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUISupportImageDecoderPNG), "png", true, PNGIMAGE_METHOD)); //$NON-NLS-1$
					break;
				// Unrecognised codes are skipped; a repeated code adds a second, identical group.
				default: break;
				}
			}
			// If none of the codes was recognised, no group is built and null is returned.
			if (groups.size() > 0) {
				Group grp = new LabelGroup(ESRMessages.LabelMicroUISupportImageDecoder, groups.toArray(new Group[0]), 1);
				grp.setDescription(new XHTMLDescription(ESRMessages.DocumentDescriptionESRMicroUISupportImageDecoder));
				return grp;
			}
		}
		return null;
	}

	/**
	 * Builds one decoder's checkbox and its four hidden options, with the keys derived from prop.
	 */
	private Group buildDynamicImageSupportGroup(String name, Description desc, String prop, boolean enabled, final String method) {
		final CheckBoxOption use = new CheckBoxOption(new StringLabel(name), "ej.microui.imageDecoder." + prop); //$NON-NLS-1$
		// Initial outputs are computed from the same flag passed to setInitialValue below, so they
		// match the checkbox before any change event fires.
		final HiddenOption init = new HiddenOption("", "ej.microui.imageDecoder." + prop + "." + INIT_PROP, (enabled ? method : NOIMAGE_METHOD) + INIT_METHOD); //$NON-NLS-1$ //$NON-NLS-2$
		final HiddenOption check = new HiddenOption("", "ej.microui.imageDecoder." + prop + "." + CHECK_PROP, (enabled ? method : NOIMAGE_METHOD) + CHECK_METHOD); //$NON-NLS-1$ //$NON-NLS-2$
		final HiddenOption open = new HiddenOption("", "ej.microui.imageDecoder." + prop + "." + OPEN_PROP, (enabled ? method : NOIMAGE_METHOD) + OPEN_METHOD); //$NON-NLS-1$ //$NON-NLS-2$
		final HiddenOption draw = new HiddenOption("", "ej.microui.imageDecoder." + prop + "." + DRAW_PROP, (enabled ? method : NOIMAGE_METHOD) + DRAW_METHOD); //$NON-NLS-1$ //$NON-NLS-2$
		// On every checkbox change, the four outputs are recomputed with either the format prefix
		// or NOIMAGE_METHOD.
		OptionChangedListener listener = new OptionChangedListener() {
			@Override
			public void changed() {
				// This local shadows the enabled parameter; only the live checkbox state matters
				// here.
				boolean enabled = use.getSelection();
				init.outputValue = (enabled ? method : NOIMAGE_METHOD) + INIT_METHOD;
				check.outputValue = (enabled ? method : NOIMAGE_METHOD) + CHECK_METHOD;
				open.outputValue = (enabled ? method : NOIMAGE_METHOD) + OPEN_METHOD;
				draw.outputValue = (enabled ? method : NOIMAGE_METHOD) + DRAW_METHOD;
			}
		};
		use.setInitialValue(enabled);
		use.setDescription(desc);
		use.addOptionChangedListener(listener);
		return new Group(new PageContent[] { use, init, check, open, draw }, 1);
	}

}
