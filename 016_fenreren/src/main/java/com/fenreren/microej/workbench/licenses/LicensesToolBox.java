/*
 * Finds licenses in the current release that have expired or will expire soon, and reports them to
 * the user. getExpiredLicences walks every license manager and sorts each license with
 * getExpirationState. checkLicenses then shows one information dialog per distinct license ID for
 * each group, posted to the workbench display. The remaining static helpers read typed fields from
 * ILicenseInfos, parse and format dates, join strings, and compute a UID that all platforms must
 * agree on.
 */
package com.fenreren.microej.workbench.licenses;

import com.fenreren.license.ILicenseInfos;
import com.fenreren.microej.workbench.CommonMessages;
import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.arch.MicroEJArchitecture;
import com.fenreren.microej.workbench.std.filesystem.nodes.LicenseManager;
import com.fenreren.microej.workbench.std.filesystem.nodes.Platform;
import com.fenreren.microej.workbench.std.filesystem.nodes.Release;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;

public class LicensesToolBox {

	/** The license expired state **/
	public static final int STATE_EXPIRED = 0;
	/** The license not expired state **/
	public static final int STATE_NOT_EXPIRED = 1;
	/** The license going to expire state **/
	public static final int STATE_GOING_TO_EXPIRE = 2;

	public static final String DATE_PATTERN = "yyyy-MM-dd"; //$NON-NLS-1$

	/**
	 * A single shared formatter is used by getDateLabel, so every label follows DATE_PATTERN.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);

	// The number of time (in days) from the expiration before opening the warning dialog box.
	public static final int NB_DAYS_WARN_LICENSE_EXPIRATION = 20;

	/**
	 * Nothing is shown when there is no architecture or current release. Otherwise, dialogs for
	 * expired licenses are queued before those for licenses about to expire.
	 */
	public static void checkLicenses() {
		// Check installed licenses for current Architecture
		ILicenseInfos[][] licenses = getExpiredLicences(NB_DAYS_WARN_LICENSE_EXPIRATION);
		if (licenses == null) {
			// no architecture, display nothing
			return;
		}

		ILicenseInfos[] expiredLicenses = licenses[0];
		ILicenseInfos[] goingToExpireLicenses = licenses[1];

		// first, build the message from collected information
		showLicensesExpirationMessage(CommonMessages.Message_LicenseExpired, expiredLicenses);
		showLicensesExpirationMessage(CommonMessages.Message_LicenseGoingToExpire, goingToExpireLicenses);
	}

	/**
	 * Each license is checked only against earlier entries of the same array, so a repeated ID
	 * yields a single dialog. For example, IDs [A, B, A] produce dialogs for A and B.
	 */
	private static void showLicensesExpirationMessage(String expirationMessage, ILicenseInfos[] licenses) {
		int licensesLength = licenses.length;
		int i = -1;
		while(++i < licensesLength) {
			ILicenseInfos licenseInfo = licenses[i];

			// check if this license has already been seen
			boolean exists = false;
			String id = getId(licenseInfo);

			// loop only on previously checked Ids
			int j = i;
			while(--j >= 0) {
				ILicenseInfos licenseInfoCandidate = licenses[j];
				String idCandidate = getId(licenseInfoCandidate);
				if (idCandidate.equals(id)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				// The message template takes the license ID as argument 0 and the stop date,
				// formatted by DATE_PATTERN, as argument 1.
				final String message = NLS.bind(expirationMessage, new Object[] { id, getDateLabel(getDateStop(licenseInfo)) });
				final IWorkbench wb = Activator.getDefault().getWorkbench();
				final Display d = wb.getDisplay();
				// asyncExec runs the dialog on the UI thread and returns at once, so this loop
				// never blocks. The parent shell is whichever shell is active when the runnable
				// executes.
				d.asyncExec(new Runnable() {
					@Override
					public void run() {
						String[] options = { IDialogConstants.OK_LABEL };
						MessageDialog dialog = new MessageDialog(d.getActiveShell(), CommonMessages.Message_LicenseInformationTitle, null, message,
								MessageDialog.INFORMATION, options, 0);
						dialog.open();
					}
				});

			}
		}
	}

	/**
	 * Returns null when there is no architecture or current release. Otherwise it returns two
	 * arrays: index 0 holds expired licenses and index 1 holds those about to expire; licenses
	 * that are not expired are dropped. Because both loops count down, entries are collected in
	 * reverse order.
	 */
	private static ILicenseInfos[][] getExpiredLicences(int nbDaysGoingToExpire) {
		MicroEJArchitecture<?> arch = MicroEJArchitecture.getArchitecture();
		if (arch == null) {
			return null;
		}

		Release r = arch.getCurrentRelease();
		if (r == null) {
			return null;
		}

		ArrayList<ILicenseInfos> expiredVect = new ArrayList<>();
		ArrayList<ILicenseInfos> goingToExpireVect = new ArrayList<>();
		LicenseManager[] managers = r.allLicenseManagers();
		int i = managers.length;
		while(--i >= 0) {
			ILicenseInfos[] infos = managers[i].listLicenses();
			int nbLicenses = infos.length;
			int j = nbLicenses;
			while (--j >= 0) {
				ILicenseInfos licenseInfos = infos[j];
				int state = getExpirationState(licenseInfos);
				if (state == STATE_EXPIRED) {
					expiredVect.add(licenseInfos);
				} else if (state == STATE_GOING_TO_EXPIRE) {
					goingToExpireVect.add(licenseInfos);
				}
			}
		}

		ILicenseInfos[] expiredLicenses = new ILicenseInfos[expiredVect.size()];
		expiredVect.toArray(expiredLicenses);

		ILicenseInfos[] goingToExpireLicenses = new ILicenseInfos[goingToExpireVect.size()];
		goingToExpireVect.toArray(goingToExpireLicenses);

		return new ILicenseInfos[][] {expiredLicenses, goingToExpireLicenses};
	}

	/**
	 * Parse a date in Year/Month/Day format.
	 *
	 * @param yyyymmdd
	 *            date to parse
	 * @return The parsed Calendar.
	 */
	public static Calendar parseDate(String yyyymmdd) {
		try {
			int year = Integer.parseInt(yyyymmdd.substring(0, 4));
			int month = Integer.parseInt(yyyymmdd.substring(4, 6));
			int day = Integer.parseInt(yyyymmdd.substring(6, 8));
			// Months are zero-based in GregorianCalendar, so "03" at positions 4–6 becomes index
			// 2. The time 23:59:59 keeps the date valid through its whole last day. Non-digit
			// input returns null, but a string shorter than eight characters throws
			// StringIndexOutOfBoundsException, which is not caught.
			Calendar c = new GregorianCalendar(year, month - 1, day, 23, 59, 59);
			return c;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static String getDateLabel(Calendar c) {
		return DATE_FORMAT.format(c.getTime());
	}

	public static int getExpirationState(ILicenseInfos infos) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// number of milliseconds in NB_DAYS_WARN_LICENSE_EXPIRATION days
		long goingToExpireTime = currentTime + (NB_DAYS_WARN_LICENSE_EXPIRATION * 24 * 60 * 60 * 1000L);
		// get the expiration date from the license
		Calendar licenseDateStop = getDateStop(infos);
		long expirationTime = licenseDateStop.getTimeInMillis();

		if (expirationTime < currentTime) {
			return STATE_EXPIRED;
		} else if (expirationTime < goingToExpireTime) {
			return STATE_GOING_TO_EXPIRE;
		} else {
			return STATE_NOT_EXPIRED;
		}
	}

	// ----------------------------------------------------------------------------
	// Utility methods
	// ----------------------------------------------------------------------------

	public static Calendar getDateStop(ILicenseInfos infos) {
		// Each accessor casts the raw value of the named field to the expected type.
		// getDescription additionally unboxes an Integer.
		return (Calendar) infos.getField("DATE_STOP").getValue(); //$NON-NLS-1$
	}

	public static String getId(ILicenseInfos infos) {
		return (String) infos.getField("ID").getValue(); //$NON-NLS-1$
	}

	public static String[] getTags(ILicenseInfos infos) {
		return (String[]) infos.getField("TAGS").getValue(); //$NON-NLS-1$
	}

	public static int getDescription(ILicenseInfos infos) {
		return (Integer) infos.getField("DESCRIPTION").getValue(); //$NON-NLS-1$
	}

	public static String getEdition(ILicenseInfos infos) {
		return (String) infos.getField("EDITION").getValue(); //$NON-NLS-1$
	}

	public static String[] getPacks(ILicenseInfos infos) {
		return (String[]) infos.getField("MODULES").getValue(); //$NON-NLS-1$
	}

	/**
	 * Elements are joined with a bare comma and no spaces, so ["a","b"] gives "a,b" and an empty
	 * array gives "".
	 */
	public static String flatten(String[] elements) {
		StringBuilder sb = new StringBuilder();
		int nbTags = elements.length;
		int i = -1;
		while (++i < nbTags) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(elements[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns the UID only if every platform reports the same one. It returns null if any platform
	 * has no UID, if two UIDs differ, if there are no platforms, or if anything throws, such as a
	 * null architecture.
	 */
	public static String getGlobalUID() {
		try {
			MicroEJArchitecture<?> architecture = MicroEJArchitecture.getArchitecture();
			String uid = null;
			for (Platform platform : architecture.getPlatforms()) {
				String platformUID = platform.licenseManager.getUID();
				if (platformUID == null) {
					// error return null
					return null;
				}
				if (uid == null) {
					uid = platformUID;
				} else if (!(platformUID.equals(uid))) {
					// platforms do not return the same uid return null
					return null;
				}
			}
			return uid;
		} catch (Exception e) {
			return null;
		}
	}

}
