/*
 * Builds the image category page of a launch configuration: a converter group and a decoder group
 * holding one sub-group per handled format. getCategoryPageGroup stacks both groups.
 * buildDynamicImagesSupportGroup maps each format code to a call of buildDynamicImageSupportGroup
 * with a label, a description, a property prefix and a function-name prefix. Each decoder
 * sub-group pairs a checkbox with four hidden options whose values are function names made of a
 * prefix plus Initialize, Check, Open or Draw. A listener swaps in the empty prefix while the
 * checkbox is cleared.
 */
package com.fenreren.microej.workbench.std.pages.lib;

import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.ext.Page2;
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
import com.fenreren.microej.workbench.std.pages.MicroUIImageMessages;

/**
 * Implementing ImageFormat brings PNG, BMP_MONOCHROM and the other codes into scope for the switch
 * below.
 */
public class ImagePage extends Page2 implements ImageFormat
{
	
	/**
	 * These form the last segment of each hidden option key, giving keys such as
	 * ej.microui.imageDecoder.png.initialize.
	 */
	public static final String INIT_PROP = "initialize";
	public static final String CHECK_PROP = "check";
	public static final String OPEN_PROP = "open";
	public static final String DRAW_PROP = "draw";
	
	/**
	 * These are appended to a function-name prefix; for example, PNGIMAGE_METHOD plus CHECK_METHOD
	 * yields com_ist_display_image_Image___pngBasicCheck.
	 */
	public static final String INIT_METHOD = "Initialize";
	public static final String CHECK_METHOD = "Check";
	public static final String OPEN_METHOD = "Open";
	public static final String DRAW_METHOD = "Draw";
	
	/**
	 * This prefix replaces the format's own prefix while its decoder checkbox is cleared, so each
	 * of the four hidden options still holds a name, such as
	 * com_ist_display_image_Image___emptyOpen.
	 */
	public static final String NOIMAGE_METHOD = "com_ist_display_image_Image___empty";
	public static final String PNGIMAGE_METHOD = "com_ist_display_image_Image___pngBasic";
	public static final String BMPMIMAGE_METHOD = "com_ist_display_image_Image___bmpmBasic";
	
	/**
	 * Passes MicroUIPage.class to the Page2 constructor, the same way MicroUIPage passes
	 * LibPage.class.
	 */
	public ImagePage()
	{
		super(MicroUIPage.class);
	}
	
	@Override
	protected Group getCategoryPageGroup()
	{
		// the converter, then the runtime decoders of the formats this page handles
		return new Group(new PageContent[] { buildMicroUIImageGroup(),
			buildDynamicImagesSupportGroup(new int[] { PNG, BMP_MONOCHROM }) }, 1);
	}
	
	@Override
	protected String getCategoryPageName()
	{
		return MicroUIImageMessages.CategoryImage;
	}
	
	/**
	 * Builds the converter group from a checkbox stored under ej.microui.imageConverter.useIt,
	 * which starts cleared, and a file option under ej.microui.imageConverter.file. The file
	 * option's browse dialog offers *.list first and then *.*, and the option is enabled only
	 * while the checkbox is selected.
	 */
	public Group buildMicroUIImageGroup()
	{
		/* build useImageConvertor Option as a check option */
		CheckBoxOption useImageConvertor = new CheckBoxOption(
			new StringLabel(
				MicroUIImageMessages.LabelMicroUISupportImageConvertImage),
			"ej.microui.imageConverter.useIt");
		useImageConvertor.setInitialValue(false);
		useImageConvertor
			.setDescription(new XHTMLDescription(
				MicroUIImageMessages.DocumentDescriptionESRMicroUIImageCheckbox));
		
		/* build file option */
		BrowseOption images = new BrowseOption(new StringLabel(
			MicroUIImageMessages.LabelMicroUISupportImageFile),
			"ej.microui.imageConverter.file", CommonMessages.Message_Browse,
			MicroUIImageMessages.LabelMicroUISupportImageBrowse, new String[] {
				"*.list", "*.*" });
		images.setInitialValue("");
		images.setOptionValidator(new FileOptionValidator(
			MicroUIImageMessages.LabelMicroUISupportImageFile, true, false,
			true, false));
		images
			.setDescription(new XHTMLDescription(
				MicroUIImageMessages.DocumentDescriptionESRMicroUIImageListFile));
		
		/* set dependencies */
		images.setEnableCondition(new CheckBoxSelected(useImageConvertor));
		
		/* create group */
		Group grp = new LabelGroup(MicroUIImageMessages.LabelMicroUISupportImage,
			new PageContent[] { useImageConvertor, images }, 1);
		grp.setDescription(new XHTMLDescription(
			MicroUIImageMessages.DocumentDescriptionESRMicroUIGroupImage));
		
		return grp;
	}
	
	/**
	 * Returns null when formats is null or empty, and also when none of its codes is PNG or
	 * BMP_MONOCHROM, because other codes match no case and are skipped. A code listed twice yields
	 * two sub-groups that use the same property keys.
	 */
	public Group buildDynamicImagesSupportGroup(int[] formats)
	{
		if (formats == null || formats.length == 0)
		{
			return null;
		}
		
		JPFList groups = new JPFList();
		// The pre-increment in the condition runs i from 0 to formats.length - 1, so the body
		// never sees -1.
		for (int i = -1; ++i < formats.length;)
		{
			switch (formats[i])
			{
				case BMP_MONOCHROM :
					groups
						.add(buildDynamicImageSupportGroup(
							MicroUIImageMessages.LabelMicroUISupportImageDecoderBMPM,
							new XHTMLDescription(
								MicroUIImageMessages.DocumentDescriptionESRMicroUISupportImageDecoderBMPM),
							"bmpm", true, BMPMIMAGE_METHOD));
					break;
				case PNG :
					groups
						.add(buildDynamicImageSupportGroup(
							MicroUIImageMessages.LabelMicroUISupportImageDecoderPNG,
							new XHTMLDescription(
								MicroUIImageMessages.DocumentDescriptionESRMicroUISupportImageDecoderPNG),
							"png", true, PNGIMAGE_METHOD));
					break;
			}
		}
		
		if (groups.size() > 0)
		{
			// Sub-groups appear in the order of the formats array.
			final Group grp = new LabelGroup(
				MicroUIImageMessages.LabelMicroUISupportImageDecoder,
				groups.toArray(new Group[0]), 1);
			grp
				.setDescription(new XHTMLDescription(
					MicroUIImageMessages.DocumentDescriptionESRMicroUISupportImageDecoder));
			return grp;
		}
		return null;
	}
	
	/**
	 * Builds one decoder sub-group: a checkbox under ej.microui.imageDecoder.<prop> and four
	 * hidden options under that key plus .initialize, .check, .open and .draw. With prop png,
	 * enabled true and PNGIMAGE_METHOD, the .initialize option starts as
	 * com_ist_display_image_Image___pngBasicInitialize; with enabled false it starts as
	 * com_ist_display_image_Image___emptyInitialize.
	 */
	@SuppressWarnings("unchecked")
	private Group buildDynamicImageSupportGroup(String name, Description desc,
		String prop, boolean enabled, String method)
	{
		final CheckBoxOption use = new CheckBoxOption(new StringLabel(name),
			"ej.microui.imageDecoder." + prop);
		final HiddenOption init = new HiddenOption("",
			"ej.microui.imageDecoder." + prop + "." + INIT_PROP, (enabled ? method
				: NOIMAGE_METHOD)
				+ INIT_METHOD);
		final HiddenOption check = new HiddenOption("",
			"ej.microui.imageDecoder." + prop + "." + CHECK_PROP, (enabled ? method
				: NOIMAGE_METHOD)
				+ CHECK_METHOD);
		final HiddenOption open = new HiddenOption("",
			"ej.microui.imageDecoder." + prop + "." + OPEN_PROP, (enabled ? method
				: NOIMAGE_METHOD)
				+ OPEN_METHOD);
		final HiddenOption draw = new HiddenOption("",
			"ej.microui.imageDecoder." + prop + "." + DRAW_PROP, (enabled ? method
				: NOIMAGE_METHOD)
				+ DRAW_METHOD);
		
		// Recomputes all four output values from the checkbox's current selection whenever the
		// option changes, so the hidden names follow the checkbox rather than the enabled
		// argument.
		OptionChangedListener listener = new OptionChangedListener()
		{
			@Override
			public void changed()
			{
				// This local shadows the enabled parameter, which only sets the starting state.
				boolean enabled = use.getSelection();
				init.outputValue = (enabled ? method : NOIMAGE_METHOD)
					+ INIT_METHOD;
				check.outputValue = (enabled ? method : NOIMAGE_METHOD)
					+ CHECK_METHOD;
				open.outputValue = (enabled ? method : NOIMAGE_METHOD)
					+ OPEN_METHOD;
				draw.outputValue = (enabled ? method : NOIMAGE_METHOD)
					+ DRAW_METHOD;
			}
		};
		
		// Starting the checkbox at enabled matches the values the hidden options were built with,
		// so the checkbox and the names agree before the first change.
		use.setInitialValue(enabled);
		use.setDescription(desc);
		use.addOptionChangedListener(listener);
		
		// The hidden options sit in the same group as the checkbox that drives them.
		return new Group(new PageContent[] { use, init, check, open, draw }, 1);
	}

}
