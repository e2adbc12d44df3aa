/*
 * Renders the report data through a FreeMarker template loaded from the web application and writes
 * the result, UTF-8 encoded, into a new temporary .doc file whose handle is returned. A fresh
 * Configuration is built on each call, so nothing is shared between calls. If rendering fails, the
 * partly written file is deleted and the exception passes to the caller; after a success, deleting
 * the file is the caller's job.
 */
package com.caltetor.prj.eip.auth_manager.util;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * 权限报告Word文档生成：以FreeMarker模板（Web应用中的 /WEB-INF/template_word_def/authReport.ftl，
 * Word可打开的HTML格式）渲染报告数据，写入一个临时文件，由调用者下载后删除。
 */
public class WordHandler {

	/** 模板目录（Web应用内） */
	private static final String TEMPLATE_DIR = "/WEB-INF/template_word_def";

	/** 权限报告模板 */
	private static final String TEMPLATE_NAME = "authReport.ftl";

	/**
	 * 生成权限报告文档
	 * 
	 * @param dataMap 模板标记值和对应的值
	 * @param servletContext 当前Web应用
	 * @return 生成的文档（临时文件）
	 */
	public File createDoc(Map<String, Object> dataMap, ServletContext servletContext) throws IOException, TemplateException {
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
		cfg.setDefaultEncoding("UTF-8");
		cfg.setServletContextForTemplateLoading(servletContext, TEMPLATE_DIR);
		Template template = cfg.getTemplate(TEMPLATE_NAME);
		File file = File.createTempFile("authReport", ".doc");
		// The writer is opened before the try, so the finally block always has a writer to close.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		boolean done = false;
		try {
			template.process(dataMap, out);
			done = true;
		} finally {
			try {
				out.close();
			} finally {
				// The inner finally deletes the file even when close itself throws.
				if (!done) {
					file.delete();
				}
			}
		}
		return file;
	}
}
