package com.fenreren.microej.workbench.std;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides constants for images shared in the workbench. It has two kinds of facility: - access to custom
 * images made in resources/icons directory - access to OOTB images (as from eclipse.keyassist)
 * 
 */
public class ImagesConstants {
	// tabs images
	/**
	 * Shared image constants : Tab main image, for Launch Configuration dialogs.
	 */
	public static final String TabMainImage = "main.gif";

	/**
	 * Shared image constants : Tab target image, for Launch Configuration dialogs.
	 */
	public static final String TabExecutionImage = "target.gif";

	/**
	 * Shared image constants : Tab JPF generation image, for Launch Configuration dialogs.
	 */
	public static final String TabJPFConfigurationImage = "generation.gif";

	// wizards images
	/**
	 * Shared image constants : JPF Project Wizard image
	 */
	public static final String WizardJPF = "jpfWizard.png";

	/**
	 * Shared image constants : MicroEJ Project Wizard image
	 */
	public static final String WizardMicroEJ = "microejWizard.png";

	/**
	 * Shared image constants : JPF Examples Wizard image
	 */
	public static final String WizardExamples = "jpfWizard.png";

	// tree node images
	/**
	 * Shared image constants : JPF node image
	 */
	public static final String NodeJPF = "jpfLogo.png";

	/**
	 * Shared image constants : erroneous JPF node image
	 */
	public static final String NodeJPFErroneous = "jpfLogoErroneous.png";

	/**
	 * Shared image constants : JPFP node image
	 */
	public static final String NodeJPFP = "jpfpLogo.png";

	/**
	 * Shared image constants : erroneous JPFP node image
	 */
	public static final String NodeJPFPErroneous = "jpfpLogoErroneous.png";

	/**
	 * Shared image constants : Example node image
	 */
	public static final String NodeExample = "exampleLogo.png";

	/**
	 * Shared image constants : erroneous example node image
	 */
	public static final String NodeExampleErroneous = "exampleErroneous.png";

	/**
	 * Shared image constants : ExamplePack node image
	 */
	public static final String NodePackExample = "examplePackLogo.png";

	/**
	 * Shared image constants : erroneous ExamplePack node image
	 */
	public static final String NodePackExampleErroneous = "examplePackErroneous.png";

	// license save state images
	/**
	 * Shared image constants : Licence dongle image
	 */
	public static final String LicenseDongle = "licenseDongle.png";
	
	/**
	 * Shared image constants : Licence hardware image
	 */
	public static final String LicenseHardware = "licenseHardware.png";
	
	// generic images
	/**
	 * Shared image constants : Positive state image
	 */
	public static final String OK = "ok.png";
	
	/**
	 * Shared image constants : Negative state image
	 */
	public static final String NOK = "nok.png";
	
	/**
	 * Shared image constants : Refresh/Repeat image
	 */
	public static final String Refresh = "refresh.png";

	/**
	 * Shared image constants : Expiration image
	 */
	public static final String Expire = "expire.png";

	/**
	 * Shared image constants : Warning image
	 */
	public static final String Warning = "warning.png";
	
	/**
	 * Shared image constants : Source code image
	 */
	public static final String SourceCode = "page.png";
	
	/**
	 * Shared image constants : Password eye
	 */
	public static final String PasswordEye = "password_eye.png";
	/**
	 * Shared image constants : Password eye, struck-through file.
	 */
	public static final String PasswordEyeStrike = "password_eye_strike.png";
	
	/*
	 * Custom resources getters
	 */

	// path to resources/icons directory in the deployed plugin
	private static final String ImageDir = "icons/";

	/**
	 * Created images keyed by file name. Each id creates at most one Image, and this class never
	 * removes or disposes one.
	 */
	private static final Map<String, Image> Images = new HashMap<String, Image>();

	/**
	 * Get a scalable image descriptor from the plugin resources/icons dir.
	 * 
	 * @param imageId
	 *            a file from the resources/icons
	 * @return an image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String imageId) {
		// Resolved relative to the plug-in root, e.g. "ok.png" becomes "icons/ok.png".
		return Activator.getImageDescriptor(ImageDir + imageId);
	}

	/**
	 * get a non scalable image from plugin resources/icons dir.
	 * 
	 * @param imageId
	 *            a file name from the resources/icons.
	 * @return the associated image
	 */
	public static Image getImage(String imageId) {
		// imageId must name an existing icon. imageDescriptorFromPlugin returns null otherwise,
		// and createImage is then called on null. Nothing is cached for a failed id.
		Image result = Images.get(imageId);
		if (result == null) {
			ImageDescriptor imageDescriptor = getImageDescriptor(imageId);
			result = imageDescriptor.createImage();
			Images.put(imageId, result);
		}
		return result;
	}

	/*
	 * Shared images getters
	 */
	/**
	 * Get a shared image OOTB from org.eclipse.ui.
	 * 
	 * @param sharedImageId
	 *            an image id from org.eclipse.ui
	 */
	public static Image getSharedImage(String sharedImageId) {
		// Shared images belong to the workbench and must not be disposed by callers.
		return PlatformUI.getWorkbench().getSharedImages().getImage(sharedImageId);
	}

}
