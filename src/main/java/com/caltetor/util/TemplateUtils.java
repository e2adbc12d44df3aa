package com.caltetor.util;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Framework helper: renders a FreeMarker template file (UTF-8), given by
 * its full path, with a model, to a string or to a file. Failures come back as RuntimeException.
 */
public final class TemplateUtils {

	private TemplateUtils() {
	}

	public static String generate(String templateFile, Map<String, Object> model) {
		StringWriter out = new StringWriter();
		process(templateFile, model, out);
		return out.toString();
	}

	/**
	 * Writes the output file in UTF-8, creating its folders if needed.
	 */
	public static void generateFile(String templateFile, String outFile, Map<String, Object> model) {
		File file = new File(outFile);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			process(templateFile, model, out);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Cannot write " + outFile, e);
		}
	}

	private static void process(String templateFile, Map<String, Object> model, Writer out) {
		File file = new File(templateFile);
		try {
			Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
			cfg.setDefaultEncoding("UTF-8");
			cfg.setDirectoryForTemplateLoading(file.getAbsoluteFile().getParentFile());
			Template template = cfg.getTemplate(file.getName());
			template.process(model, out);
		} catch (Exception e) {
			throw new RuntimeException("Cannot render template " + templateFile, e);
		}
	}
}
