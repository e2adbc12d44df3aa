/*
 * Accepts files whose lowercased name ends in one of the listed image extensions, so matching
 * ignores case.
 */
package com.caltetor.prj.eip.desktop.service;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter {
	/**
	 * A plain suffix test on the name, so a directory named like "x.png" also passes.
	 */
	String[] imgNames = { ".jpg", ".jpeg", ".png", ".gif", ".bmp" };   //四类图片类型
	
	@Override
	public boolean accept(File pathname) {
		String name = pathname.getName().toLowerCase();
		for (String imgName : imgNames) {            //是图片类型
			if (name.endsWith(imgName)) {
				return true;
			}
		}
		return false;
	}
}
