package com.fenreren.util.version.semver;

import com.fenreren.util.version.Version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides version in SemVer format and all tools to read, write or
 * compare them.
 * <ul>
 * <li>The version is a major.minor.patch triplet,
 * <li>If it uses pre-release metadata, that metadata must be appended just
 * after the patch triplet, after a '-':<br>
 * <code>major.minor.patch[-preReleaseInfos]</code>
 * <li>If it uses build metadata, that metadata must be appended just after the
 * pre-release metadata if it exists or just after the patch triplet first part,
 * after a '+':<br>
 * <code>major.minor.patch[-preReleaseInfos][+buildMetaDataInfos]</code>
 * </ul>
 * 
 */
public class SemVer implements Version {
	private static final String DOT_PATTERN = "\\.";
	private static final String MAJOR = "major";
	private static final String MINOR = "minor";
	private static final String PATCH = "patch";
	private static final String PRE_RELEASE = "preRelease";
	private static final String BUILD_META_DATA = "buildMetaData";
	private static final String COMPONENT = "(?<%s>\\d+)";

	public class MetaInfos implements Comparable<MetaInfos> {
		private static final String DOT = ".";

		private final String raw;
		private final FieldInfo[] fields;

		class FieldInfo implements Comparable<FieldInfo> {
			final Object value;

			FieldInfo(Integer value) {
				this.value = value;
			}

			FieldInfo(String value) {
				this.value = value;
			}

			/**
			 * Numeric fields sort before alphanumeric ones, so "1" < "alpha". Numbers compare by
			 * value, so 2 < 10, and strings compare lexically.
			 */
			@Override
			public int compareTo(FieldInfo other) {
				boolean thisIsNumber = value instanceof Integer;
				boolean otherIsNumber = other.value instanceof Integer;
				boolean thisIsString = value instanceof String;
				boolean otherIsString = other.value instanceof String;
				if (thisIsNumber && otherIsNumber) {
					return ((Integer) value).compareTo((Integer) other.value);
				} else if (thisIsString && otherIsString) {
					return ((String) value).compareTo((String) other.value);
				} else if (thisIsNumber && otherIsString) {
					return -1;
				} else {
					return 1;
				}
			}

			@Override
			public boolean equals(Object obj) {
				if (obj instanceof FieldInfo) {
					return value.equals(((FieldInfo) obj).value);
				} else {
					return false;
				}
			}

			@Override
			public int hashCode() {
				return value.hashCode();
			}

			@Override
			public String toString() {
				return value.toString();
			}
		}

		private MetaInfos(String metaInfos) {
			if (metaInfos.isEmpty()) {
				throw new IllegalArgumentException();
			}

			final Matcher matcher = INFOS_PATTERN.matcher(metaInfos);
			if (!matcher.matches()) {
				throw new IllegalArgumentException(metaInfos);
			}

			if (metaInfos.startsWith(DOT) || metaInfos.endsWith(DOT)) {
				throw new IllegalArgumentException();
			} else if (metaInfos.contains(DOT + DOT)) {
				throw new IllegalArgumentException();
			}

			// The leading, trailing and double dot checks above must stay before this split: split
			// drops trailing empty strings, so "a." would otherwise silently become the single
			// field "a".
			final String[] rawFields = metaInfos.split(DOT_PATTERN);
			fields = new FieldInfo[rawFields.length];
			for (int i = rawFields.length; --i >= 0;) {
				final String rawField = rawFields[i];
				FieldInfo field;
				try {
					// A field that is too large for an int, such as "99999999999", throws here and
					// is kept as a string field. META allows '-', so "-1" becomes the number -1.
					final Integer value = Integer.valueOf(rawField);
					field = new FieldInfo(value);
				} catch (final NumberFormatException e) {
					field = new FieldInfo(rawField);
				}
				fields[i] = field;
			}
			// A non-empty string with no leading or trailing dot always splits into at least one
			// field.
			assert fields.length != 0;
			raw = metaInfos;
		}

		@Override
		public int hashCode() {
			// The sign alternates with the field position, so reordered fields usually hash
			// differently. Equal MetaInfos have equal fields, so they hash the same.
			int hashCode = 0;
			for (int i = fields.length; --i >= 0;) {
				final int fieldHashCode = fields[i].hashCode();
				hashCode = (i % 2 == 0) ? (hashCode + fieldHashCode)
						: (hashCode - fieldHashCode);
			}
			return hashCode;
		}

		@Override
		public boolean equals(Object obj) {
			try {
				return (compareTo((MetaInfos) obj) == 0);
			} catch (final ClassCastException e) {
				return false;
			}
		}

		/**
		 * Fields compare pairwise and, when all shared fields are equal, the shorter list sorts
		 * first: "alpha" < "alpha.1".
		 */
		@Override
		public int compareTo(MetaInfos o) {
			final int length = Math.min(fields.length, o.fields.length);
			for (int i = -1; ++i < length;) {
				final int diff = fields[i].compareTo(o.fields[i]);
				if (diff != 0) {
					return diff;
				}
			}
			return (fields.length - o.fields.length);
		}

		public String getRawMetaInfo() {
			return raw;
		}

		/**
		 * <p>
		 * Return the number of version field.
		 * <p>
		 * 
		 * @return the number of version field.
		 */
		public int getFieldCount() {
			return fields.length;
		}

		/**
		 * <p>
		 * Return the value of a fields version.
		 * <p>
		 * Example, for "4.alpha.baz.3": getField(0) gives "4", getField(1)
		 * gives "alpha" and getField(2) gives "baz".
		 * 
		 * @param fieldId
		 *            the id of the field
		 * @return the value of a <code>fieldId</code> field.
		 * @throws IllegalArgumentException
		 *             if <code>fieldId</code> is not in [0;getFieldCount()[.
		 */
		public String getField(int fieldId) {
			// An out-of-range id is reported as IllegalArgumentException, as documented, rather
			// than as an array index error.
			try {
				return fields[fieldId].toString();
			} catch (final ArrayIndexOutOfBoundsException e) {
				throw new IllegalArgumentException("Invalid id: " + fieldId, e);
			}
		}

		@Override
		public String toString() {
			return raw;
		}
	}

	private static final String MAJOR_COMPONENT = String.format(COMPONENT,
			MAJOR);
	private static final String MINOR_COMPONENT = String.format(COMPONENT,
			MINOR);
	private static final String PATCH_COMPONENT = String.format(COMPONENT,
			PATCH);

	private static final String SIMPLE_VERSION = "(?:" + MAJOR_COMPONENT
			+ DOT_PATTERN + MINOR_COMPONENT + DOT_PATTERN + PATCH_COMPONENT
			+ ')';

	private static final String META = "[\\w-\\.]+";
	/**
	 * The prefix is escaped because '+' is a regex quantifier. '+' is not in META, so the
	 * pre-release group stops where the build metadata starts.
	 */
	private static final String META_GROUP = "(?:\\%s(?<%s>" + META + "))?";

	private static final String PRE_RELEASE_PREFIX = "-";
	private static final String BUILD_META_DATA_PREFIX = "+";

	private static final String PRE_RELEASE_COMPONENT = String.format(
			META_GROUP, PRE_RELEASE_PREFIX, PRE_RELEASE);
	private static final String BUILD_META_DATA_COMPONENT = String.format(
			META_GROUP, BUILD_META_DATA_PREFIX, BUILD_META_DATA);

	private static final Pattern INFOS_PATTERN = Pattern.compile('^' + META
			+ '$');
	private static final Pattern SEM_VER_PATTERN = Pattern.compile('^'
			+ SIMPLE_VERSION + PRE_RELEASE_COMPONENT
			+ BUILD_META_DATA_COMPONENT + '$');

	private final int major;
	private final int minor;
	private final int patch;
	private final MetaInfos preRelease;
	private final MetaInfos buildMetaData;

	/**
	 * Creates a <code>SemVer</code> object from a version string such as
	 * "1.7.0-release+2".
	 * 
	 * @param version
	 *            the version string.
	 * @throws IllegalArgumentException
	 *             if <code>version</code> is not a correct version string for
	 *             <code>SemVer</code>.
	 */
	private SemVer(String version) throws IllegalArgumentException,
			NullPointerException {
		// Surrounding whitespace is accepted and removed before matching.
		final String workingVersion = version.trim();
		final Matcher matcher = SEM_VER_PATTERN.matcher(workingVersion);
		if (!matcher.matches()) {
			throw new IllegalArgumentException(version);
		}

		// Only digits can match these groups, but a value beyond int range still makes parseInt
		// throw NumberFormatException, which is an IllegalArgumentException.
		this.major = Integer.parseInt(matcher.group(MAJOR));
		this.minor = Integer.parseInt(matcher.group(MINOR));
		this.patch = Integer.parseInt(matcher.group(PATCH));
		this.preRelease = computeMetaInfos(matcher.group(PRE_RELEASE));
		this.buildMetaData = computeMetaInfos(matcher
				.group(BUILD_META_DATA));

		assert SEM_VER_PATTERN.matcher(toString()).matches();
	}

	/**
	 * Creates a <code>SemVer</code> object from major, minor, patch
	 * value with a pre-release metadata and a build-metadata.
	 * 
	 * @param major
	 *            the major value.
	 * @param minor
	 *            the minor value.
	 * @param patch
	 *            the patch value.
	 * @param preRelease
	 *            the pre-release metadata.
	 * @param buildMetaData
	 *            the build-metadata.
	 */
	public SemVer(int major, int minor, int patch, String preRelease,
			String buildMetaData) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
		this.preRelease = computeMetaInfos(preRelease);
		this.buildMetaData = computeMetaInfos(buildMetaData);
	}

	/**
	 * Creates a <code>SemVer</code> object from major, minor, patch
	 * value with a pre-release metadata.
	 * 
	 * @param major
	 *            the major value.
	 * @param minor
	 *            the minor value.
	 * @param patch
	 *            the patch value.
	 * @param preRelease
	 *            the pre-release metadata.
	 */
	public SemVer(int major, int minor, int patch, String preRelease) {
		this(major, minor, patch, preRelease, null);
	}

	/**
	 * Creates a <code>SemVer</code> object from major, minor and patch
	 * value.
	 * 
	 * @param major
	 *            the major value.
	 * @param minor
	 *            the minor value.
	 * @param patch
	 *            the patch value.
	 */
	public SemVer(int major, int minor, int patch) {
		this(major, minor, patch, null, null);
	}

	public static SemVer valueOf(String version)
			throws IllegalArgumentException, NullPointerException {
		return new SemVer(version);
	}

	@Override
	public int hashCode() {
		// Build metadata is left out, matching compareTo and equals. For example, 1.2.3 gives
		// 16777216 + 131072 + 768 = 16909056 before the pre-release adjustment.
		int hashCode = (major << 24) + (minor << 16) + (patch << 8);
		if (preRelease != null) {
			hashCode -= preRelease.hashCode();
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		try {
			return compareTo((SemVer) obj) == 0;
		} catch (final ClassCastException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		final StringBuffer meta = new StringBuffer();
		if (preRelease != null) {
			meta.append(PRE_RELEASE_PREFIX).append(preRelease);
		}
		if (buildMetaData != null) {
			meta.append(BUILD_META_DATA_PREFIX).append(buildMetaData);
		}

		return String.format("%d.%d.%d%s", this.major, this.minor, this.patch,
				meta.toString());
	}

	/**
	 * Build metadata is ignored. At equal major.minor.patch, a version with pre-release sorts
	 * before the one without: 1.0.0-alpha < 1.0.0.
	 */
	@Override
	public int compareTo(Version v) {
		if (v instanceof SemVer) {
			final SemVer s = (SemVer) v;
			int diff = major - s.major;
			if (diff != 0) {
				return diff;
			}
			diff = minor - s.minor;
			if (diff != 0) {
				return diff;
			}
			diff = patch - s.patch;
			if (diff != 0) {
				return diff;
			}
			if (preRelease != null) {
				if (s.preRelease == null) {
					return -1;
				} else {
					return preRelease.compareTo(s.preRelease);
				}
			} else {
				if (s.preRelease == null) {
					return 0;
				} else {
					return 1;
				}
			}
		} else {
			// Unlike isGreaterOrEqual, which returns false, comparing with another Version kind
			// throws.
			throw new IllegalArgumentException("Cannot compare "
					+ SemVer.class.getName() + " with "
					+ v.getClass().getName());
		}
	}

	@Override
	public boolean isCompatible(Version other) {
		if (other instanceof SemVer) {
			return isCompatible((SemVer) other);
		} else {
			return false;
		}
	}

	@Override
	public boolean isEquivalent(Version other) {
		if (other instanceof SemVer) {
			return isEquivalent((SemVer) other);
		} else {
			return false;
		}
	}

	@Override
	public boolean isGreaterOrEqual(Version other) {
		if (other instanceof SemVer) {
			return (compareTo(other) >= 0);
		} else {
			return false;
		}
	}

	/**
	 * With major 0 only an equal version (build metadata ignored) is compatible. Otherwise the
	 * majors must match and this version must be at least other.
	 */
	public boolean isCompatible(SemVer other) {
		if (major == 0) {
			return equals(other);
		} else if (major == other.major) {
			return compareTo(other) >= 0;
		} else {
			return false;
		}
	}

	/**
	 * This is stricter than isCompatible: major and minor must both match, for example 1.4.2 is
	 * equivalent to 1.4.0 but not to 1.3.0.
	 */
	public boolean isEquivalent(SemVer other) {
		if (major == 0) {
			return equals(other);
		} else if ((major == other.major) && (minor == other.minor)) {
			return compareTo(other) >= 0;
		} else {
			return false;
		}
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public MetaInfos getPreRelease() {
		return preRelease;
	}

	public MetaInfos getBuildMetaData() {
		return buildMetaData;
	}

	/**
	 * A null argument makes the MetaInfos constructor throw NullPointerException on isEmpty(),
	 * which is mapped here to null, meaning "absent". An empty string is not caught and still
	 * raises IllegalArgumentException.
	 */
	private MetaInfos computeMetaInfos(String metaInfos) {
		try {
			return new MetaInfos(metaInfos);
		} catch (final NullPointerException e) {
			return null;
		}
	}
}
