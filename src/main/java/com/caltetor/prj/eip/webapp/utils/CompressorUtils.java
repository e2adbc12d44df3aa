/*
 * Produces minified copies of JavaScript and CSS files with the YUI compressor, placing each
 * beside its source under a .min.js or .min.css name. Both generate methods join rootPath to the
 * relative input path. They skip the work when the minified file already carries the source's
 * modification time; otherwise they compress, then copy that time onto the output. The constants
 * fix the compressor options and UTF-8 for reading and writing.
 */
package com.caltetor.prj.eip.webapp.utils;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * js和css生成器的工具类
 */
public class CompressorUtils {
	
	/**
	 * A value of -1 tells YUI to insert no line breaks in the JS or CSS output.
	 */
	final static int linebreakpos = -1;
	/**
	 * Lets the JavaScript compressor rename local symbols to shorter names.
	 */
	final static boolean munge = true;
	final static boolean verbose = false;
	final static boolean preserveAllSemiColons = false;
	final static boolean disableOptimizations = false;
	final static String CHARSET = "utf-8";
	final static String MIN_CSS = ".min.css";
	final static String MIN_JS = ".min.js";

	// 得到压缩后的js文件的路径：---*.js -》---*.min.js
	public static String getMinJsPath(String filePath) {
		// An already minified path maps to itself, so the result never ends in .min.min.js.
		if(filePath.endsWith(MIN_JS)) return filePath;
		// The last three characters are cut whatever they are, so "js/app.js" becomes
		// "js/app.min.js"; a path under three characters throws StringIndexOutOfBoundsException.
		return filePath.substring(0,filePath.length()-3) + MIN_JS;
	}
	
	// 得到压缩后的css文件的路径：---*.css -》---*.min.css
	public static String getMinCssPath(String filePath) {
		if(filePath.endsWith(MIN_CSS)) return filePath;
		// Same rule with four characters: "css/site.css" becomes "css/site.min.css".
		return filePath.substring(0,filePath.length()-4) + MIN_CSS;
	}
	/**
	 * 将当前js压缩
	 * @param outputFilePath 未使用，输出路径总是根据inputFilePath自动生成
	 * @param isPrint 是否在不对原文件生成压缩文件的情况下直接在控制台输出。方便测试。
	 * @return 只有在true 结构下，才表示文件成功生成。否则，就是文件已经压缩过，没有必要重新压缩了
	 */
	public static boolean generateCompressorJs(String rootPath,String inputFilePath,String outputFilePath,boolean isPrint) throws Exception {
		String inFilePath = rootPath + inputFilePath;
		File inFile = new File(inFilePath);
		long time = inFile.lastModified();
		String outMinFileRelativePath = getMinJsPath(inputFilePath);
		String outMainFilePath = rootPath + outMinFileRelativePath;
		File outFile = new File(outMainFilePath);
		// After a successful run the output's time is set equal to the input's, so equal times
		// mean the source is unchanged; any other time, older or newer, forces recompression.
		if(outFile.exists() && outFile.lastModified() == time) return false;
		Reader jsIn = null;
		Writer jsOut = null;
		boolean isOk = false;
		try{
			jsIn = new InputStreamReader(new FileInputStream(inFilePath), CHARSET);
			JavaScriptCompressor jsComp = new JavaScriptCompressor(jsIn, null);
			if(isPrint) jsOut = new OutputStreamWriter(System.out, CHARSET);
			else jsOut = new OutputStreamWriter(new FileOutputStream(outMainFilePath), CHARSET);
			jsComp.compress(jsOut, linebreakpos, munge, verbose, preserveAllSemiColons, disableOptimizations);
			isOk = true;
		}
		finally{
			closeIO(jsIn);
			closeIO(jsOut);
			// isOk is set only after compress returns, so a failed run leaves the output time
			// unchanged and the next call compresses again instead of skipping.
			if(isOk) {
				outFile.setLastModified(time);
			}
		}
		return true;
	}
	/**
	 * 将当前css压缩
	 * @param outputFilePath 未使用，输出路径总是根据inputFilePath自动生成
	 * @param isPrint 是否在不对原文件生成压缩文件的情况下直接在控制台输出。方便测试。
	 * @return 只有在true 结构下，才表示文件成功生成。否则，就是文件已经压缩过，没有必要重新压缩了
	 */
	public static boolean generateCompressorCss(String rootPath,String inputFilePath,String outputFilePath,boolean isPrint) throws Exception {
		String inFilePath = rootPath + inputFilePath;
		File inFile = new File(inFilePath);
		long time = inFile.lastModified();
		
		String outMinFileRelativePath = getMinCssPath(inputFilePath);
		String outMainFilePath = rootPath + outMinFileRelativePath;
		File outFile = new File(outMainFilePath);
		if(outFile.exists() && outFile.lastModified() == time) return false;
		Reader cssIn = null;
		Writer cssOut = null;
		boolean isOk = false;
		try{
			cssIn = new InputStreamReader(new FileInputStream(inFilePath), CHARSET);
			CssCompressor compressor = new CssCompressor(cssIn);
			if(isPrint) cssOut = new OutputStreamWriter(System.out,CHARSET);
			else cssOut = new OutputStreamWriter(new FileOutputStream(outMainFilePath), CHARSET);
			compressor.compress(cssOut, linebreakpos);
			isOk = true;
		}
		finally{
			closeIO(cssIn);
			closeIO(cssOut);
			if(isOk) {
				outFile.setLastModified(time);
			}
		}
		
		return true;
	}
	
	/**
	 * Close failures are printed rather than thrown, so a failure closing the reader in the
	 * finally block does not stop the writer from being closed.
	 */
	private static void closeIO(Writer jsOut) {
		if(jsOut != null) {
			try {
				jsOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void closeIO(Reader jsIn) {
		if(jsIn != null) {
			try {
				jsIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
