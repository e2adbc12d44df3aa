/*
 * Serialises a process definition with the CDATA-aware XStream and reads it back. Designer JSON
 * that is already wrapped in CDATA is written as it stands, while other string fields are
 * XML-escaped.
 */
package com.caltetor.prj.eip.swf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.thoughtworks.xstream.XStream;

/** A process definition stored as XML, the designer JSON in a CDATA section (as WfDefProcService.parseXML writes it). */
public class XStreamUtilTest {

	@Test
	public void theDesignerJsonIsKeptVerbatimAndReadBackBare() {
		// The JSON holds <, & and quotes, which would otherwise be escaped.
		String json = "{\"name\":\"<审批> & \\\"x\\\"\",\"childShapes\":[]}";
		WfDefProc def = new WfDefProc("p1");
		def.setProcNameZh("a<b&c");
		def.setJsonForDesigner("<![CDATA[" + json + "]]>");

		XStream xstream = XStreamUtil.getXStreamCDATA();
		String xml = xstream.toXML(def);
		assertTrue(xml, xml.contains("<![CDATA[" + json + "]]>"));
		assertTrue(xml, xml.contains("a&lt;b&amp;c"));

		WfDefProc read = (WfDefProc) xstream.fromXML(xml);
		// Reading the XML back returns the JSON without the CDATA markers, so a read followed by a
		// write must wrap it again.
		assertEquals(json, read.getJsonForDesigner());
		assertEquals("a<b&c", read.getProcNameZh());
		assertEquals("p1", read.getId());
	}
}
