package com.fenreren.microej.workbench.std.support;

import java.util.Calendar;

/**
 * Builds timestamp labels for builds and pads numbers with leading zeros.
 */
public class BuildLabelToolBox {
	
	/**
	 * Generate a 13 characters label reflecting the current date.
	 * <p>
	 * The 13 characters are split as follow: YYYYMMdd-HHmm
	 * <p>
	 * e.g. 20120829-1457
	 * 
	 * @return the build label as string
	 */
	public static String generateBuildLabel() {
		Calendar calendar = Calendar.getInstance();
		
		StringBuffer buildLabel = new StringBuffer();
		buildLabel.append(getValueOf(calendar.get(Calendar.YEAR), 4));
		// Calendar months start at 0, so 1 is added: January gives "01".
		buildLabel.append(getValueOf(calendar.get(Calendar.MONTH) + 1, 2));
		buildLabel.append(getValueOf(calendar.get(Calendar.DAY_OF_MONTH), 2));
		buildLabel.append('-');
		buildLabel.append(getValueOf(calendar.get(Calendar.HOUR_OF_DAY), 2));
		buildLabel.append(getValueOf(calendar.get(Calendar.MINUTE), 2));
		return buildLabel.toString();
	}
	
	/**
	 * Left-pads value with zeros to nbDigits characters, e.g. (7, 2) gives "07"; longer values are
	 * kept whole, never cut.
	 */
	public static String getValueOf(int value, final int nbDigits) {
		String intStr = String.valueOf(value);
		StringBuffer str = new StringBuffer();
		
		int i = nbDigits - intStr.length();
		while (--i >= 0) {
			str.append(0);
		}
		str.append(intStr);
		return str.toString();
	}
	
}
