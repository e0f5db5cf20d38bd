package com.fenreren.microej.workbench.std.example;

import com.fenreren.microej.workbench.std.ImagesConstants;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;

/**
 * Names and image of kinds.
 * The name is taken from this class, if not use the kind as is.
 * The image is loaded from a file named after the kind, if not a shared folder image is used.
 */
public class KindMessages {
    /**
     * The bundle name is the class name, so the properties file sits beside this class and its
     * keys match the field names.
     */
    public static final String BUNDLE_NAME = KindMessages.class.getName();
    static {
		NLS.initializeMessages(BUNDLE_NAME, KindMessages.class);
	}

    //////////////////////////////////////////////////
    // Kind
    //////////////////////////////////////////////////
    public static String APPNOTE;
    public static String SAMPLE;
    public static String DEMO;

    /** Images already created, by kind. */
    private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

    //////////////////////////////////////////////////
    // Helpers
    //////////////////////////////////////////////////

    /**
     * Get the printable name of a kind
     * @param kind the internal kind id
     */
	public static String getPrintableName(String kind) {
		Field f;
		try {
			// Looks up a public static field named exactly after the kind, case-sensitive. An
			// unknown kind falls back to the kind itself.
			f = KindMessages.class.getField(kind);
		} catch (Throwable e) {
			return kind;
		}
		String value;
		try {
			value = (String)f.get(null);
		} catch (Throwable e) {
			return kind;
		}
		// Null when the bundle gave no value for that field.
		if (value == null) {
			return kind;
		} else {
			return value;
		}
	}

    /**
     * Get the printable image of a kind
     * @param kind the internal kind id
     * @return the image of the kind
     */
	public static Image getImage(String kind) {
		// Image file name from the lower-cased kind, e.g. "SAMPLE" -> "examples_sample.png". The
		// Image is created once per kind and reused.
		Image image = IMAGES.get(kind);
		if (image != null && !image.isDisposed()) {
			return image;
		}
		ImageDescriptor descriptor = ImagesConstants.getImageDescriptor("examples_"+kind.toLowerCase()+".png");
		if (descriptor == null) {
			return ImagesConstants.getSharedImage(ISharedImages.IMG_OBJ_FOLDER);
		} else {
			image = descriptor.createImage();
			IMAGES.put(kind, image);
			return image;
		}
	}
}
