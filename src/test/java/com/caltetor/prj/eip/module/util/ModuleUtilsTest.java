/*
 * Checks the installer's version comparison and the zip round trip of a deployment package. The
 * version tests compare numbers part by part and limit how many leading parts count. The zip test
 * packs a folder, deletes it and expects uncompress to rebuild it.
 */
package com.caltetor.prj.eip.module.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/** Version checks of the module installer (JDK, EIP and component versions) and the deployment package zip. */
public class ModuleUtilsTest {

	@Test
	public void versionPartsCompareAsNumbers() {
		// True means the first version is at least the second over the given parts: 10 beats 9 as
		// a number, 17 beats 1, and 7 loses to 8.
		assertTrue(ModuleUtils.compareVersion("1.10", "1.9", 2));
		assertTrue(ModuleUtils.compareVersion("17.0.2", "1.8", 2));
		assertFalse(ModuleUtils.compareVersion("1.7.0_80", "1.8", 2));
	}

	@Test
	public void onlyTheGivenNumberOfPartsCount() {
		// With three parts 5.2.0 equals 5.2.0, and equal counts as true; the fourth part, 1
		// against 3, decides only when four parts count.
		assertTrue(ModuleUtils.compareVersion("5.2.0.1", "5.2.0.3", 3));
		assertFalse(ModuleUtils.compareVersion("5.2.0.1", "5.2.0.3", 4));
	}

	@Test
	public void aPackageUnzipsBesideItselfAsItWasPacked() throws Exception {
		File root = Files.createTempDirectory("pkg").toFile();
		try {
			File dir = new File(root, "crm");
			FileUtils.writeStringToFile(new File(dir, "WEB-INF/模块.json"), "{\"id\":\"crm\"}", "UTF-8");
			FileUtils.writeStringToFile(new File(dir, "a.txt"), "A", "UTF-8");
			File zip = new File(root, "crm.zip");
			new ZipCompressor(zip).compress(dir);
			// With the folder gone, the reads below pass only if uncompress recreated it, the
			// nested non-ASCII file name included.
			FileUtils.deleteDirectory(dir);

			new ZipCompressor(zip).uncompress();
			assertEquals("{\"id\":\"crm\"}", FileUtils.readFileToString(new File(dir, "WEB-INF/模块.json"), "UTF-8"));
			assertEquals("A", FileUtils.readFileToString(new File(dir, "a.txt"), "UTF-8"));
		} finally {
			FileUtils.deleteQuietly(root);
		}
	}
}
