package com.caltetor.prj.eip.swf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.entity.WfDefTransition;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.testing.WebTestBase;

/** A process definition made and published through the workflow's own services. */
public class WfServiceTest extends WebTestBase {

	@Autowired
	private WfDefProcService defProcs;

	private static String shape(String id, String stencil, String name, String outgoing, String target) {
		return "{\"resourceId\":\"" + id + "\",\"properties\":{\"overrideid\":\"" + id + "\",\"name\":\"" + name
				+ "\"},\"stencil\":{\"id\":\"" + stencil + "\"},\"childShapes\":[],\"outgoing\":["
				+ (outgoing == null ? "" : "{\"resourceId\":\"" + outgoing + "\"}") + "]"
				+ (target == null ? "" : ",\"target\":{\"resourceId\":\"" + target + "\"}")
				+ ",\"bounds\":{\"lowerRight\":{\"x\":130,\"y\":193},\"upperLeft\":{\"x\":100,\"y\":163}},\"dockers\":"
				+ (target == null ? "[]" : "[{\"x\":15,\"y\":15},{\"x\":50,\"y\":40}]") + "}";
	}

	/**
	 * Starting a process stops at its first step, WfEngine.startProc reading the creator from the
	 * organisation (sys database, refused without the supporter licence); the definition side runs.
	 */
	@Test
	public void aDefinitionIsModelledPublishedAndFoundByItsInnerName() {
		String inner = "t" + Long.toString(System.nanoTime(), 36);
		WfDefProc def = defProcs.newDefProc();
		def.setProcInnerName(inner);
		def.setProcNameZh("测试流程" + inner);
		String id = defProcs.defSave(def);
		String publishedId = null;
		try {
			String json = "{\"resourceId\":\"canvas\",\"properties\":{\"process_id\":\"" + inner + "\",\"name\":\"" + inner
					+ "\"},\"stencil\":{\"id\":\"BPMNDiagram\"},\"childShapes\":["
					+ shape("start", "StartNoneEvent", "开始", "f1", null) + ","
					+ shape("apply", "ServiceTask", "申请", "f2", null) + ","
					+ shape("end", "EndNoneEvent", "结束", null, null) + ","
					+ shape("f1", "SequenceFlow", "", "apply", "apply") + ","
					+ shape("f2", "SequenceFlow", "", "end", "end")
					+ "],\"bounds\":{\"lowerRight\":{\"x\":1200,\"y\":1050},\"upperLeft\":{\"x\":0,\"y\":0}}}";
			// as the designer's save (ModelSaveRestController) does
			WfDefProc edited = defProcs.getWfDefProcByJson(id, json);
			edited.setJsonForDesigner(json);
			defProcs.updateDefProc(edited);

			publishedId = defProcs.publishDefProc(id, 1, true).getId();
			assertTrue(EIPService.getWfService().procDefExists(inner));
			WfDefProc found = defProcs.getDefProcByInnerNameFromBuf(inner);
			assertEquals(publishedId, found.getId());
			assertEquals(1, found.getDefVersion());
			assertEquals("start", found.getWfDefNodeStart().getId());
			assertEquals(1, defProcs.getApplyNodeTasks(found).size());
			WfDefTransition submit = found.getWfDefTransitions().get("f2");
			assertEquals("apply", submit.getSourceNodeId());
			assertEquals("end", submit.getTargetNodeId());
		} finally {
			defProcs.delDefProcById(publishedId);
			defProcs.delDefProcById(id);
		}
		assertFalse(EIPService.getWfService().procDefExists(inner));
	}
}
