package com.fenreren.microej.workbench.pro;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The images resources used in the pro plugin.
 */
public class ProImagesConstants {
	// Nodes
	public static final String NodeXPF = "xpfLogo.png";
	public static final String NodeXPFErroneous = "xpfLogoErroneous.png";
	public static final String NodeXPFP = "xpfpLogo.png";
	public static final String NodeXPFPErroneous = "xpfpLogoErroneous.png";
	public static final String NodeWIPJPF = "wipjpfLogo.png";
	public static final String NodeWIPJPFP = "wipjpfpLogo.png";
	public static final String NodeJPF = "jpfLogo.png";
	public static final String ExportJPF = "jpfLogoExport.png";
	public static final String buildDecorator = "buildDecorator.png";
	public static final String sourceDecorator = "sourceDecorator.png";
	public static final String packDecorator = "packDecorator.png";
	public static final String scriptsDecorator = "scriptsDecorator.png";
	public static final String s3Decorator = "sim.png";
	public static final String mjvmDecorator = "emb.png";
	public static final String expandAll = "expandall.png";

	/** Directory where the plugin icons are located (relative) */
	private static final String ImageDir = "icons/";

	/**
	 * Returns the {@link ImageDescriptor} associated with the specified id.
	 * 
	 * @param imageId
	 *            the id of an image used by the plugin.
	 * @return the associated {@link ImageDescriptor}.
	 * @see Activator#getImageDescriptor(String).
	 */
	public static ImageDescriptor getImageDescriptor(String imageId) {
		// Ids are file names relative to icons/. For example, "jpfLogo.png" resolves to
		// "icons/jpfLogo.png" inside this plugin.
		return Activator.getImageDescriptor(ImageDir + imageId);
	}

	/**
	 * Returns the image associated with the specified id.
	 * 
	 * @param imageId
	 *            a pro image id.
	 * @return an {@link Image} from the specified id.
	 * @see #getImageDescriptor(String)
	 */
	public static Image getImage(String imageId) {
		ImageDescriptor imageDescriptor = getImageDescriptor(imageId);
		// Each call creates a new SWT Image, which the caller owns and must dispose.
		return imageDescriptor.createImage();
	}

}
