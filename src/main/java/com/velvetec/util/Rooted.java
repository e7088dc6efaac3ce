package com.velvetec.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device checks that are reported to the engine: root, emulator (BlueStacks) and mock locations.
 */
public class Rooted
{
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };

	public static boolean isRooted()
	{
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
		{
			return true;
		}
		for (String path : SU_PATHS)
		{
			if (new File(path).exists())
			{
				return true;
			}
		}
		return false;
	}

	/** The names of the build fields that mention BlueStacks; empty on other devices. */
	public static List getBlueStacksFeatures()
	{
		List features = new ArrayList();
		String[][] fields = { { "manufacturer", Build.MANUFACTURER }, { "model", Build.MODEL },
				{ "brand", Build.BRAND }, { "device", Build.DEVICE }, { "product", Build.PRODUCT } };
		for (String[] field : fields)
		{
			if (field[1] != null && field[1].toLowerCase().contains("bluestacks"))
			{
				features.add(field[0]);
			}
		}
		return features;
	}

	public static boolean isMockLocationAllowed()
	{
		Context context = WeakContext.getContext();
		return context != null
				&& "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}
}
