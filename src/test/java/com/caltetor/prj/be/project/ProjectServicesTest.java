package com.caltetor.prj.be.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.caltetor.prj.be.project.dao.PrjExtDao;
import com.caltetor.prj.be.project.dao.PrjMailDao;
import com.caltetor.prj.be.project.dao.PrjMemberDao;
import com.caltetor.prj.be.project.dao.PrjScheduleDao;
import com.caltetor.prj.be.project.dao.PrjStageDao;
import com.caltetor.prj.be.project.dao.ProjectDao;
import com.caltetor.prj.be.project.entity.PrjExt;
import com.caltetor.prj.be.project.entity.PrjMail;
import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.be.project.entity.VO.ProjectVO;
import com.caltetor.prj.be.project.service.PrjMailService;
import com.caltetor.prj.be.project.service.ProjectService;
import com.caltetor.prj.be.project.util.mail.PrjMailHostType;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Projects through the part's services (app database), and a project's mailbox read from GreenMail. */
public class ProjectServicesTest extends WebTestBase {

	private static final long DAY = 24L * 3600 * 1000;

	@Autowired
	private ProjectService projectService;
	@Autowired
	private PrjMailService prjMailService;
	@Autowired
	private ProjectDao projectDao;
	@Autowired
	private PrjExtDao prjExtDao;
	@Autowired
	private PrjScheduleDao prjScheduleDao;
	@Autowired
	private PrjMemberDao prjMemberDao;
	@Autowired
	private PrjStageDao prjStageDao;
	@Autowired
	private PrjMailDao prjMailDao;

	private final String no = "P" + Long.toString(System.nanoTime(), 36);
	private final UserProfile user = ActingUser.of("u" + no);
	private String prjId;

	@After
	public void removeProject() {
		if (prjId != null) {
			prjMailDao.deletePrjMailByPrjId(prjId);
			prjMemberDao.deleteManagersByPrjId(prjId);
			prjStageDao.deletePrjStageByPrjId(prjId);
			prjScheduleDao.deletePrjScheduleByPrjId(prjId);
			prjExtDao.delete(prjExtDao.getPrjExtByPrjId(prjId));
			projectDao.delete(prjId);
		}
	}

	private ProjectVO saveProject() throws Exception {
		ProjectVO vo = projectService.getProjectVO(null, user);
		vo.setPrjNo(no);
		vo.setPrjName("Project " + no);
		vo.setManagerIds("e1,e2");
		vo.setManagerNames("Ann,Bob");
		vo.setStageIds("s1");
		vo.setStageNames("Design");
		vo.getPrjExt().setPrjFullName("Full project " + no);
		vo.getPrjSchedule().setEstStartDate(new Date(System.currentTimeMillis() / DAY * DAY));
		projectService.saveProjectVO(vo, user);
		prjId = vo.getPrjId();
		return vo;
	}

	@Test
	public void aProjectIsBuiltReadBackItsNumberIsTakenAndItIsDeleted() throws Exception {
		ProjectVO saved = saveProject();
		assertNotNull(prjId);

		ProjectVO read = projectService.viewProjectVO(prjId);
		assertEquals(no, read.getPrjNo());
		assertEquals("Project " + no, read.getPrjName());
		assertEquals(1, read.getPrjLevel());
		assertEquals("e1,e2", read.getManagerIds());
		assertEquals("Ann,Bob", read.getManagerNames());
		assertEquals("Design", read.getStageNames());
		assertEquals("Full project " + no, read.getPrjExt().getPrjFullName());
		assertEquals(saved.getPrjSchedule().getEstStartDate().getTime(), read.getPrjSchedule().getEstStartDate().getTime());
		assertEquals("editable", projectService.getPrjEditStatus(prjId));

		// the number is taken for another project, free for the project itself
		assertFalse(projectService.checkPrjNoNotExists(no, null));
		assertTrue(projectService.checkPrjNoNotExists(no, prjId));

		projectService.deleteProjectByPrjIds(prjId);
		assertEquals("notExists", projectService.getPrjEditStatus(prjId));
		assertTrue(projectService.checkPrjNoNotExists(no, null));
	}

	@Test
	public void theProjectMailboxIsCheckedAndItsMailsAreFetched() throws Exception {
		Properties store = PrjMailHostType.DHCC.getProperties();
		String protocol = store.getProperty("mail.store.protocol");
		GreenMail mailServer = new GreenMail(new ServerSetup(Integer.parseInt(store.getProperty("mail." + protocol + ".port")),
				store.getProperty("mail." + protocol + ".host"), protocol));
		mailServer.start();
		try {
			String address = no.toLowerCase() + "@localhost";
			GreenMailUser mailbox = mailServer.setUser(address, address, "secret");
			MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
			mail.setFrom(new InternetAddress("sender@localhost", "Sender"));
			mail.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(address));
			mail.setSubject("Progress " + no);
			mail.setText("All on time");
			mail.setSentDate(new Date());
			mailbox.deliver(mail);

			saveProject();
			assertFalse(prjMailService.checkPrjMailExists(prjId));
			assertFalse(prjMailService.validateMail(address, "wrong"));
			assertTrue(prjMailService.validateMail(address, "secret"));
			Project project = new Project();
			project.setPrjId(prjId);
			project.setPrjExt(new PrjExt());
			project.getPrjExt().setMailAddress(address);
			project.getPrjExt().setMailPassword("secret");
			prjMailService.saveMailAddress(project, false);
			assertTrue(prjMailService.checkPrjMailExists(prjId));

			long now = System.currentTimeMillis();
			prjMailService.synchroMail(prjId, new Date(now - DAY), new Date(now + DAY));
			Map<String, Object> filter = new HashMap<String, Object>();
			filter.put("prjId", prjId);
			List<PrjMail> mails = prjMailService.getListPage(1, 10, filter).getRows();
			assertEquals(1, mails.size());
			assertEquals("Progress " + no, mails.get(0).getMailSubject());
			assertEquals("sender@localhost", mails.get(0).getSenderMail());
			assertEquals("Sender", mails.get(0).getSenderName());

			PrjMail shown = prjMailService.showMailContent(prjId, mails.get(0).getMailId(), new MockHttpServletRequest(),
					new MockHttpServletResponse());
			assertEquals("All on time", shown.getMailContent().trim());
			assertFalse(shown.getWithAttachments());
		} finally {
			mailServer.stop();
		}
	}
}
