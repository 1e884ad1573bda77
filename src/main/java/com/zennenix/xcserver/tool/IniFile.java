package com.zennenix.xcserver.tool;

import com.zennenix.xcserver.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** An ini file's [SECTION]s of key=value lines; lines starting with ; or # are comments. */
public class IniFile {
	private static final String TAG = "XcServer";
	private Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

	public IniFile(File file) {
		Map<String, String> section = null;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new HashMap<String, String>();
					mSections.put(line.substring(1, line.length() - 1).trim(), section);
				} else if (section != null && eq > 0 && !line.startsWith(";") && !line.startsWith("#")) {
					section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "IniFile read " + file + " failed:" + e);
		}
	}

	/** The value of key in section, or null when either is missing. */
	public String get(String section, String key) {
		Map<String, String> values = mSections.get(section);
		return values == null ? null : values.get(key);
	}
}
