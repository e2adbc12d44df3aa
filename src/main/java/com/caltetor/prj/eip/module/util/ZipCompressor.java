/*
 * Packs a directory into a zip file and unpacks such a file. Entry names are written and read as
 * UTF-8 in both directions, so non-ASCII file names survive the round trip. compress walks the
 * tree recursively, adding each directory as an entry ending in "/" and then its children.
 * uncompress checks the resolved path of each entry against the destination before writing
 * anything for it.
 */
package com.caltetor.prj.eip.module.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * A module deployment package (zip file). compress writes the contents of a directory into it,
 * with entry names relative to that directory; uncompress extracts it into the directory beside
 * it named like the zip without ".zip" (".../crm.zip" into ".../crm"), the directory that
 * compress packed.
 */
public class ZipCompressor {

	private static final String ENCODING = "UTF-8";

	private final File zipFile;

	public ZipCompressor(File zipFile) {
		this.zipFile = zipFile;
	}

	public void compress(File srcDir) throws IOException {
		// The zip's parent folders are created first; a bare file name has no parent, so nothing
		// is created for it.
		if (zipFile.getParentFile() != null) {
			zipFile.getParentFile().mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			out.setEncoding(ENCODING);
			File[] files = srcDir.listFiles();
			if (files != null) {
				for (File f : files) {
					compress(out, f, f.getName());
				}
			}
		} finally {
			out.close();
		}
	}

	private void compress(ZipOutputStream out, File file, String entryName) throws IOException {
		if (file.isDirectory()) {
			// Empty directories still get their own entry, so they reappear when the zip is
			// extracted.
			out.putNextEntry(new ZipEntry(entryName + "/"));
			out.closeEntry();
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					compress(out, f, entryName + "/" + f.getName());
				}
			}
			return;
		}
		out.putNextEntry(new ZipEntry(entryName));
		InputStream in = new FileInputStream(file);
		try {
			IOUtils.copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	public void uncompress() throws IOException {
		String name = zipFile.getName();
		// The suffix is matched in any letter case, so "CRM.ZIP" extracts into "CRM".
		if (name.toLowerCase().endsWith(".zip")) {
			name = name.substring(0, name.length() - 4);
		}
		uncompress(new File(zipFile.getParentFile(), name));
	}

	public void uncompress(File destDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile, ENCODING);
		try {
			Enumeration<ZipEntry> entries = zip.getEntries();
			String destPath = destDir.getCanonicalPath();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				// Canonical paths resolve ".." and links. An entry such as "../x" that resolves
				// outside destDir therefore stops the whole extraction with an IOException, and
				// files already written stay in place.
				if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
					throw new IOException("Zip entry is outside of the destination directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Entries may arrive without entries for their directories, so the parent folders
				// are made for each file.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					IOUtils.copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
