package com.caltetor.prj.eip.swf.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;

import java.io.Writer;

/**
 * XStream for process definitions. Text that is wrapped in "&lt;![CDATA[...]]&gt;" (the designer JSON,
 * see WfDefProcService.parseXML) is written as it is, other text is escaped; reading gives back the
 * text inside the CDATA section.
 */
public class XStreamUtil {

	private static final String CDATA_PREFIX = "<![CDATA[";

	private XStreamUtil() {
	}

	public static XStream getXStreamCDATA() {
		XStream xstream = new XStream(new XppDriver() {
			@Override
			public HierarchicalStreamWriter createWriter(Writer out) {
				return new PrettyPrintWriter(out) {
					@Override
					protected void writeText(QuickWriter writer, String text) {
						if (text != null && text.startsWith(CDATA_PREFIX)) {
							writer.write(text);
						} else {
							super.writeText(writer, text);
						}
					}
				};
			}
		});
		// The definitions are the project's own classes.
		xstream.allowTypesByWildcard(new String[] { "com.caltetor.**" });
		return xstream;
	}
}
