package com.zennenix.xcserver.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniFileTest {
	@Test
	public void valuesAreReadBySectionAndKey() throws Exception {
		File file = File.createTempFile("backup", ".ini");
		Files.write(file.toPath(), ("data0=before any section\n[DATA]\n data1 = /data/data/a/files \n; data2=/commented\n"
				+ "#data3=/commented\n[IGNORE]\ndata1=cache|*.log\nno equals sign\n").getBytes());
		IniFile ini = new IniFile(file);
		assertEquals("/data/data/a/files", ini.get("DATA", "data1"));
		assertEquals("cache|*.log", ini.get("IGNORE", "data1"));
		assertNull(ini.get("DATA", "data2"));
		assertNull(ini.get("DATA", "data3"));
		assertNull(ini.get("DATA", "data0"));
		assertNull(ini.get("OVERLAY", "data1"));
	}

	@Test
	public void aMissingFileHasNoValues() {
		assertNull(new IniFile(new File("/no/such/config.ini")).get("DATA", "data1"));
	}
}
