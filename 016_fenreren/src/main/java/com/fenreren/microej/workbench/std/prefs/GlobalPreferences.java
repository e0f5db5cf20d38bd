/*
 * Static accessors over the plugin's preference store: string and boolean settings under fixed
 * keys, plus most-recently-used platform lists kept in fixed slots. Each slot holds one
 * PlatformInfos serialized as Properties text. getRecentPlatforms reads slots until the first
 * empty one. addRecentPlatform moves an entry to the front, and setRecentPlatforms writes the list
 * back and blanks the unused slots.
 */
package com.fenreren.microej.workbench.std.prefs;

import com.fenreren.microej.workbench.std.Activator;
import com.fenreren.microej.workbench.std.infos.PlatformInfos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Global preferences
 */
public class GlobalPreferences implements PrefConstants {
	
	public static IPreferenceStore getPreferencesStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/** Initialize 'bundle' preferences in instances */
	public static void setDefaults() {
		IPreferenceStore store = getPreferencesStore();
		// An absent boolean reads as false, so this block runs only on a workspace's first start,
		// and later changes to the resolve option are kept.
		if (! store.getBoolean("MICROEJ_WORKSPACE_INITIALIZED")) {
			store.setValue("MICROEJ_WORKSPACE_INITIALIZED", true);
			store.setValue("MICROEJ_RESOLVE_FOUNDATION_API_IN_WORKSPACE", true);
		}
	}
	
	public static String getInstallLocation() {
		return getPreferencesStore().getString("MICROEJ_INSTALL_LOCATION");
	}
	
	public static void setInstallLocation(String location) {
		getPreferencesStore().setValue("MICROEJ_INSTALL_LOCATION", location);
	}

	public static String getPlatformsPattern() {
		return getPreferencesStore().getString("MICROEJ_PLATFORMS_PATTERN");
	}
	
	public static void setPlatformsPattern(String pattern) {
		getPreferencesStore().setValue("MICROEJ_PLATFORMS_PATTERN", pattern);
	}
	
	public static boolean useOnePlatformsPattern() {
		return getPreferencesStore().getBoolean("MICROEJ_USE_PLATFORMS_ARCHIVE_PATTERN");
	}
	
	public static void setUseOnePlatformsPattern(boolean use) {
		getPreferencesStore().setValue("MICROEJ_USE_PLATFORMS_ARCHIVE_PATTERN", use);
	}
	
	public static String getPlatformsArchivePattern() {
		return getPreferencesStore().getString("MICROEJ_PLATFORMS_ARCHIVE_PATTERN");
	}
	
	public static void setPlatformsArchivePattern(String pattern) {
		getPreferencesStore().setValue("MICROEJ_PLATFORMS_ARCHIVE_PATTERN", pattern);
	}

    public static String getPacksPattern() {
        return getPreferencesStore().getString("MICROEJ_PACKS_PATTERN");
    }
    
    public static void setPacksPattern(String pattern) {
        getPreferencesStore().setValue("MICROEJ_PACKS_PATTERN", pattern);
    }

    public static boolean useOnePackPattern() {
        return getPreferencesStore().getBoolean("MICROEJ_USE_PACKS_ARCHIVE_PATTERN");
    }
    
    public static void setUseOnePacksPattern(boolean use) {
        getPreferencesStore().setValue("MICROEJ_USE_PACKS_ARCHIVE_PATTERN", use);
    }
    
    public static String getPacksArchivePattern() {
        return getPreferencesStore().getString("MICROEJ_PACKS_ARCHIVE_PATTERN");
    }
    
    public static void setPacksArchivePattern(String pattern) {
        getPreferencesStore().setValue("MICROEJ_PACKS_ARCHIVE_PATTERN", pattern);
    }
    
	public static boolean getResolveFoundationAPIInWorkspace() {
		return getPreferencesStore().getBoolean("MICROEJ_RESOLVE_FOUNDATION_API_IN_WORKSPACE");
	}

	public static void setResolveFoubdationAPIInWorkspace(boolean resolveFoundationAPIInWorkspace) {
		getPreferencesStore().setValue("MICROEJ_RESOLVE_FOUNDATION_API_IN_WORKSPACE", resolveFoundationAPIInWorkspace);
	}

	/** Get cache length */
	public static int getRecentPlatformsCacheLength() {
		// Reports the slot count of the Java platform cache array, not of the platform cache.
		return Attribute_MicroEJJavaPlatformsCache.length;
	}
	
	/** Get recent platform or JPF information in store */
	static public List<PlatformInfos> getRecentPlatforms(String[] attribute) {
		IPreferenceStore preferencesStore = getPreferencesStore();
		List<PlatformInfos> platforms = new ArrayList<PlatformInfos>();
		for (String name : attribute) {
			String platformSerial = preferencesStore.getString(name);
			// Reading stops at the first empty slot, so entries after a blank slot are not read.
			// setRecentPlatforms writes slots contiguously, so it leaves no such gaps.
			if (platformSerial.length() == 0) {
				break;
			} else {
				platforms.add(convert(platformSerial));
			}
		}
		return platforms;		
	}
	
	/** Push on top platform or JPF information in store */
	static public void addRecentPlatform(String[] attribute, PlatformInfos infos) {
		List<PlatformInfos> recentPlatforms = getRecentPlatforms(attribute);
		// Removes an entry equal to infos, as PlatformInfos.equals decides, so re-adding moves it
		// to the front instead of duplicating it. With three slots holding B, A, C, adding A gives
		// A, B, C. Adding D then gives D, A, B, C, and C is dropped when the list is written back.
		recentPlatforms.remove(infos);
		recentPlatforms.add(0, infos);
		setRecentPlatforms(attribute, recentPlatforms.toArray(new PlatformInfos[recentPlatforms.size()]));
	}
	
	/** Set cache content with platform information in store */
	static public void setRecentPlatforms(String[] attribute, PlatformInfos[] infos) {
		IPreferenceStore preferencesStore = getPreferencesStore();
		int cacheLength = attribute.length;
		// Entries beyond the slot count are dropped. With five slots and two infos, slots 0 and 1
		// receive entries and the loop ends with i at 2.
		int loops = Math.min(infos.length, cacheLength);
		int i = -1;
		while (++i < loops) {
			String platformSerial = convert(infos[i]);
			preferencesStore.setValue(attribute[i], platformSerial);
		}
		// The remaining slots are blanked so a shorter list ends where getRecentPlatforms stops.
		// In that example, slots 2 to 4 become empty.
		while (i < cacheLength) {
			preferencesStore.setValue(attribute[i++], "");
		}
	}

	/** Get JPF information in store */
	static public List<PlatformInfos> getRecentJPFs() {
		return getRecentPlatforms(Attribute_MicroEJJavaPlatformsCache);
	}

	/** Push on top JPF information in store */
	static public void addRecentJPF(PlatformInfos infos) {
		addRecentPlatform(Attribute_MicroEJJavaPlatformsCache, infos);
	}
	
	/** Get platform information in store */
	static public List<PlatformInfos> getRecentPlatforms() {
		return getRecentPlatforms(Attribute_MicroEJPlatformsCache);
	}
	
	/** Push on top platform information in store */
	static public void addRecentPlatform(PlatformInfos infos) {
		addRecentPlatform(Attribute_MicroEJPlatformsCache, infos);
	}
	
	/** Platform information serializing */
	static private String convert(PlatformInfos infos) {
		if (infos == null) {
			return null;
		}
		Properties properties = infos.store();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// An IOException is logged, and whatever was written to the buffer is still returned.
			properties.store(baos, "");
		} catch (IOException e) {
			Activator.log(e);
		}
		// Bytes become text in the platform default charset, matching the getBytes call used when
		// reading back.
		return new String(baos.toByteArray());
	}
	
	/** Platform information deserializing */
	static private PlatformInfos convert(String cache) {
		ByteArrayInputStream bais = new ByteArrayInputStream(cache.getBytes());
		PlatformInfos result = new PlatformInfos();
		Properties properties = new Properties();
		try {
			properties.load(bais);
			result.load(properties);
		} catch (Exception e) {
			Activator.log(e);
		}
		return result;
	}
}
