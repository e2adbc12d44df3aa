/*
 * Checks the per-person store of exam opinions. It goes through the service for adding, listing
 * and deleting, and through the removeCustomOpinion route for the signed-in user. Each test makes
 * its person from a name that changes on every run, so opinions left over from earlier runs never
 * count.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.caltetor.prj.eip.swf.runtime.entity.CustomOpinion;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.testing.ActingUser;
import com.caltetor.prj.testing.WebTestBase;

/** A person's own exam opinions (/eip/swf/exam_record saveCustomOpinion, getAllOpinion, removeCustomOpinion). */
public class CustomOpinionServiceTest extends WebTestBase {

	@Autowired
	private CustomOpinionService opinions;

	@Test
	public void anOpinionIsKeptOncePerPersonAndRemoved() {
		// The nanoTime value in base 36 gives a person that no earlier run has used.
		UserProfile user = ActingUser.of("o" + Long.toString(System.nanoTime(), 36));
		opinions.addCustomOpinion("同意，请尽快办理", user.getPersonId());
		// The same text is added twice for the same person, so the size of 2 checked below shows
		// the duplicate is kept only once.
		opinions.addCustomOpinion("同意，请尽快办理", user.getPersonId());
		opinions.addCustomOpinion("不同意", user.getPersonId());
		List<CustomOpinion> own = opinions.getCustomOpinions(user.getPerson());
		assertEquals(2, own.size());
		// A person whose id only adds a prefix sees none of these opinions.
		assertTrue(opinions.getCustomOpinions(ActingUser.of("x" + user.getPersonId()).getPerson()).isEmpty());

		for (CustomOpinion opinion : own) {
			opinions.delete(opinions.getCustomOpinion(opinion.getId()));
		}
		assertTrue(opinions.getCustomOpinions(user).isEmpty());
	}

	@Test
	public void anotherPersonsOpinionIsNotRemovedByTheSignedInUser() throws Exception {
		UserProfile other = ActingUser.of("o" + Long.toString(System.nanoTime(), 36));
		opinions.addCustomOpinion("同意", other.getPersonId());
		String id = opinions.getCustomOpinions(other.getPerson()).get(0).getId();
		try {
			signIn();
			// The response is not checked; the test relies only on the other person's stored count
			// staying at 1.
			mvc.perform(post("/eip/swf/exam_record/removeCustomOpinion").param("id", id));
			assertEquals(1, opinions.getCustomOpinions(other.getPerson()).size());
		} finally {
			// This runs in finally, so the other person's opinion is deleted even when the
			// assertion fails.
			opinions.delete(opinions.getCustomOpinion(id));
		}
	}
}
