/*
 * Manages user feedback records and their separately stored content bodies: it builds unsaved
 * records prefilled from the user and from module and page lookups, records one-click praise and
 * complaint entries, moves status through accept, reply and acknowledge, and exports rows to a
 * spreadsheet. A FeedbackContent is always keyed by the same feedbackId as its Feedback, so reads
 * load it by that id and attach it. Writes funnel through saveOrUpdate, which uses the existInDB
 * flag to decide between insert and update for both objects together. praise, complaint,
 * acceptFeedback and replyFeedback each build or change a Feedback and then hand it to
 * saveOrUpdate.
 */
package com.caltetor.prj.eip.help.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.help.dao.FeedbackContentDao;
import com.caltetor.prj.eip.help.dao.FeedbackDao;
import com.caltetor.prj.eip.help.entity.Feedback;
import com.caltetor.prj.eip.help.entity.FeedbackContent;
import com.caltetor.prj.eip.help.util.HelpExport;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.ICompany;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.person.entity.Person;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.UUIDHex;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FeedbackService {

	@Autowired
	private FeedbackDao feedbackDao;
	@Autowired
	private FeedbackContentDao feedbackContentDao;
	
	private final static String FEEDBACK_RAPID_EVAL = "FEEDBACK_RAPID_EVAL";
	
	/**
	 * Row-map keys read in column order during export; "linkContent" is added by export itself,
	 * while the other names must match bean properties produced by BeanUtils.describe.
	 */
	private static final String[] COL_NAMES = new String[] {
		"submitDate", // 1.提交日期
		"feedbackTypeOldDisp", // 2.意见类型
		"feedbackTypeNewDisp", // 3.确认类型
		"pageOldDisplay", // 4.功能页面
		"pageNewDisplay", // 5.定位页面
		"feedbackStatusDisplay", // 6.状态
		"anonymousDisp", // 7.是否匿名
		"linkContent" // 8.查看内容
	};
	
	/**
	 * Returns null when no record has the id; otherwise the record comes back with display names
	 * and its content attached.
	 */
	public Feedback get(String feedbackId) {
		Feedback feedback = feedbackDao.get(feedbackId);
		
		if (feedback != null)
			settingExtraProps(feedback);
		
		return feedback;
	}

	/**
	 * 对Feedback对象的计算列赋值
	 * @param feedback
	 */
	private void settingExtraProps(Feedback feedback) {
		// 1.旧的（提出意见的模块与页面）
		String moduleIdOld = CommonUtil.trim(feedback.getModuleIdOld());
		// The old page is looked up only inside the old module, so its display name stays unset
		// when the module id is blank or does not resolve.
		IModule moduleOld = null;
		if (moduleIdOld.length() > 0) {
			moduleOld = EIPService.getModuleService().getModule(moduleIdOld);
			if (moduleOld != null) {
				feedback.setModuleOldDisplay(moduleOld.getDisplayName());
				
				String pageName = CommonUtil.trim(feedback.getPageNameOld());
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, moduleOld);
					if (page != null)
						feedback.setPageOldDisplay(page.getDisplayName());
				}
			}
		}
		
		// 2.新的（确认的模块与页面）
		String moduleIdNew = CommonUtil.trim(feedback.getModuleIdNew());
		IModule moduleNew = null;
		if (moduleIdNew.length() > 0) {
			moduleNew = EIPService.getModuleService().getModule(moduleIdNew);
			if (moduleNew != null) {
				feedback.setModuleNewDisplay(moduleNew.getDisplayName());
				
				String pageName = CommonUtil.trim(feedback.getPageNameNew());
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, moduleNew);
					if (page != null)
						feedback.setPageNewDisplay(page.getDisplayName());
				}
			}
		}
		
		// 3.公司
		String companyNo = CommonUtil.trim(feedback.getCompanyNo());
		// A company number that does not resolve shows as "--"; a blank number leaves the company
		// name untouched.
		if (companyNo.length() > 0) {
			ICompany company = EIPService.getDeptService().getCompany(companyNo);
			if (company != null)
				feedback.setCompanyName(company.getCompanyName());
			else
				feedback.setCompanyName("--");
		}
		
		// 4.接受人员
		String receiverId = CommonUtil.trim(feedback.getReceiverId());
		if (receiverId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(receiverId);
			if (person != null)
				feedback.setReceiverName(person.getName());
		}
		
		// 5.回复人员
		String replyId = CommonUtil.trim(feedback.getReplyId());
		if (replyId.length() > 0) {
			Person person = EIPService.getEmpService().getEmp(replyId);
			if (person != null)
				feedback.setReplyName(person.getName());
		}

		// 6.意见内容
		FeedbackContent content = feedbackContentDao.get(feedback.getFeedbackId());
		feedback.setFeedbackContent(content);
	}

	/**
	 * 创建新的一条意见反馈（未保存） <br/> 设置模块与页面信息
	 * @param moduleId
	 * @param pageName
	 * @param ip
	 * @param user
	 * @return
	 */
	public Feedback newFeedback(String moduleId, String pageName, String ip, UserProfile user) {
		// A null user yields null, and praise and complaint then stop without writing anything.
		if (user == null)
			return null;
		
		Feedback feedback = new Feedback();
		
		feedback.setAccountName(user.getAccountLogin());
		feedback.setTenantNo(user.getTenantNo());
		feedback.setCompanyNo(user.getCompanyNo());
		// Marking the record as not stored makes saveOrUpdate insert it instead of updating it.
		feedback.setExistInDB(false);
		feedback.setFeedbackId(UUIDHex.getUUIDHex());
		feedback.setFeedbackStatus(Feedback.FeedbackStatus.SUBMIT);
		// CONSULT is only the default; praise and complaint replace it before saving.
		feedback.setFeedbackTypeOld(Feedback.FeedbackType.CONSULT);
		feedback.setLogonIp(ip);
		feedback.setSubmitDate(new Date());
		feedback.setAnonymous(false);
		feedback.setValid(true);
		
		// 关于页面的一些信息
		moduleId = CommonUtil.trim(moduleId);
		// Module and page fields are filled only when each lookup resolves; an unknown page leaves
		// the old page name, version and designer/developer/tester fields empty.
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null) {
				feedback.setModuleIdOld(moduleId);
				feedback.setModuleOldDisplay(module.getDisplayName());
				
				pageName = CommonUtil.trim(pageName);
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, module);
					if (page != null) {
						feedback.setPageNameOld(pageName);
						feedback.setPageVersionOld(page.getPageVersion());
						feedback.setPageOldDisplay(page.getDisplayName());
						
						feedback.setDesignerNo(page.getDesignerNo());
						feedback.setDesignerName(page.getDesignerName());
						feedback.setDeveloperNo(page.getDeveloperNo());
						feedback.setDeveloperName(page.getDeveloperName());
						feedback.setTesterNo(page.getTesterNo());
						feedback.setTesterName(page.getTesterName());
					}
				}
			}
		}
		
		// The empty content reuses the feedback id and is also unsaved, so the first saveOrUpdate
		// inserts both objects together.
		FeedbackContent content = new FeedbackContent();
		content.setExistInDB(false);
		content.setFeedbackId(feedback.getFeedbackId());
		
		feedback.setFeedbackContent(content);
		
		return feedback;
	}

	/**
	 * 点赞
	 * @param moduleId
	 * @param pageName
	 * @param ip
	 * @param user
	 */
	@Transactional(value = "transactionManager_supp_app")
	public void praise(String moduleId, String pageName, String ip, UserProfile user) {
		// Stays an empty string when the page name is blank or not found, and is passed that way
		// to the duplicate check.
		String pageVersion = "";
		
		moduleId = CommonUtil.trim(moduleId);
		// Nothing is written unless the module id is non-blank and resolves; a page that cannot be
		// found still allows the praise.
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null) {
				pageName = CommonUtil.trim(pageName);
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, module);
					if (page != null)
						pageVersion = page.getPageVersion();
				}
			} else
				// 如果模块无效，不能点赞（如果没有找到对应的页面，允许点赞）
				return;
		} else
			// 如果参数moduleId传递的是空串，不能点赞
			return;
		
		// 当前用户该页面是否已经点赞过，如果是，不能再点赞
		List<Feedback> feedbacks = feedbackDao.evaluatedFeedbacks(moduleId, pageName, pageVersion, user);
		if (feedbacks != null && feedbacks.size() > 0) {
			for (int i = 0; i < feedbacks.size(); i++) {
				Feedback fb = feedbacks.get(i);
				if (fb.getFeedbackTypeOld() == Feedback.FeedbackType.PRAISE)
					return;
			}
		}
		
		// The record is built with the default type and then switched to PRAISE before it is
		// stored.
		Feedback feedback = newFeedback(moduleId, pageName, ip, user);
		if (feedback == null)
			return;
		feedback.setFeedbackTypeOld(Feedback.FeedbackType.PRAISE);
		
		// 保存到数据库
		saveOrUpdate(user, feedback);
	}

	/**
	 * 吐槽
	 * @param moduleId
	 * @param pageName
	 * @param ip
	 * @param user
	 */
	@Transactional(value = "transactionManager_supp_app")
	public void complaint(String moduleId, String pageName, String ip, UserProfile user) {
		// Checks the module the same way as praise: a blank or unknown module aborts, while an
		// unknown page leaves the version empty.
		String pageVersion = "";
		
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null) {
				pageName = CommonUtil.trim(pageName);
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, module);
					if (page != null)
						pageVersion = page.getPageVersion();
				}
			} else
				// 如果模块无效，不能吐槽
				return;
		} else
			// 如果参数moduleId传递的是空串不能吐槽
			return;
		
		// 当前用户该页面是否已经吐槽过，如果是，不能再吐槽
		List<Feedback> feedbacks = feedbackDao.evaluatedFeedbacks(moduleId, pageName, pageVersion, user);
		// Only an earlier COMPLAINT blocks a new one; an existing praise does not.
		if (feedbacks != null && feedbacks.size() > 0) {
			for (int i = 0; i < feedbacks.size(); i++) {
				Feedback fb = feedbacks.get(i);
				if (fb.getFeedbackTypeOld() == Feedback.FeedbackType.COMPLAINT)
					return;
			}
		}
		
		Feedback feedback = newFeedback(moduleId, pageName, ip, user);
		if (feedback == null)
			return;
		feedback.setFeedbackTypeOld(Feedback.FeedbackType.COMPLAINT);
		
		// 保存到数据库
		saveOrUpdate(user, feedback);
	}

	/**
	 * 获得表格
	 * @param jqGrid
	 * @return
	 */
	public List<Feedback> getGrid(JqGrid jqGrid) {
		// The grid is passed to the DAO as its paging request; the rows come back without display
		// names or content attached.
		return feedbackDao.retrievePage((ListPage) jqGrid);
	}

	/**
	 * 获得某用户的意见反馈
	 * @param user
	 * @param rowCount
	 * @return
	 */
	public List<Feedback> getMyFeedbacks(UserProfile user, int rowCount) {
		if (user == null)
			return null;
		
		List<Feedback> feedbacks = feedbackDao.getMyFeedbacks(user, rowCount);
		// An empty result gives null, not an empty list, so callers must handle null for both a
		// null user and no feedback.
		if (feedbacks == null || feedbacks.size() == 0)
			return null;
		
		for (Feedback feedback : feedbacks) {
			if (feedback == null)
				continue;
			
			// Only the content is attached here; module, page and person display names are not
			// resolved.
			FeedbackContent content = feedbackContentDao.get(feedback.getFeedbackId());
			feedback.setFeedbackContent(content);
		}
		
		return feedbacks;
	}

	/**
	 * 获取某页面当前用户评价情况。 <br/>
	 * 如果未评价，返回 -1。 <br/>
	 * 如果点赞过，并且吐槽过，返回 100。 <br/>
	 * 如果点赞过，返回 4。 <br/>
	 * 如果吐槽过，返回 3。 <br/>
	 * @param user
	 * @param moduleId
	 * @param pageName
	 * @return
	 */
	public int getQuickFeedbackType(UserProfile user, String moduleId, String pageName) {
		// Unlike praise and complaint, a blank or unknown module does not return early: the query
		// still runs, with pageName trimmed only when the module resolves and with an empty
		// version.
		String pageVersion = "";
		
		moduleId = CommonUtil.trim(moduleId);
		if (moduleId.length() > 0) {
			IModule module = EIPService.getModuleService().getModule(moduleId);
			if (module != null) {
				pageName = CommonUtil.trim(pageName);
				if (pageName.length() > 0) {
					IPage page = EIPService.getModuleService().getPage(pageName, module);
					if (page != null)
						pageVersion = page.getPageVersion();
				}
			}
		}
		
		List<Feedback> feedbacks = feedbackDao.evaluatedFeedbacks(moduleId, pageName, pageVersion, user);
		if (feedbacks == null || feedbacks.size() == 0)
			return -1;
		
		// Example: records of PRAISE and COMPLAINT give 100, PRAISE alone gives 4, and records of
		// only other types such as CONSULT reach the final -1.
		boolean praise = false;
		boolean complaint = false;
		for (int i = 0; i < feedbacks.size(); i++) {
			Feedback feedback = feedbacks.get(i);
			if (feedback.getFeedbackTypeOld() == Feedback.FeedbackType.PRAISE)
				praise = true;
			else if (feedback.getFeedbackTypeOld() == Feedback.FeedbackType.COMPLAINT)
				complaint = true;
		}
		
		if (praise && complaint)
			return 100;
		
		if (praise){
			return 4;
		}
		if (complaint){
			return 3;
		}
		return -1;
	}

	/**
	 * 保存或更新意见反馈单
	 * @param user
	 * @param feedback
	 * @return
	 */
	@Transactional(value = "transactionManager_supp_app")
	public Feedback saveOrUpdate(UserProfile user, Feedback feedback) {
		// A null feedback returns null and writes nothing.
		if (feedback == null)
			return null;
		
		// An id is assigned before saving so the content row can be keyed by the same id.
		if (StringUtils.isBlank(feedback.getFeedbackId()))
			feedback.setFeedbackId(UUIDHex.getUUIDHex());
		
		// On insert, account, company and tenant are copied from the user only when the account
		// name is empty and a user is given; all three are set together.
		if (!feedback.getExistInDB()) {
			// 如果未保存过
			if (feedback.getAccountName() == null || feedback.getAccountName().length() == 0) {
				// 登录账号(反馈者的登录账号)
				if (user != null) {
					feedback.setAccountName(user.getAccountLogin());
					feedback.setCompanyNo(user.getCompanyNo());
					feedback.setTenantNo(user.getTenantNo());
				}
			}
			
			// The feedback is saved first, then the content's id is overwritten with the feedback
			// id, so the pair stays linked even if the content carried a different id.
			feedbackDao.save(feedback);
			
			// 同时保存内容对象
			FeedbackContent content = feedback.getFeedbackContent();
			content.setFeedbackId(feedback.getFeedbackId());
			feedbackContentDao.save(content);
			
			// Flags are set only after both saves, so a later call on the same objects takes the
			// update branch.
			feedback.setExistInDB(true);
			content.setExistInDB(true);
		} else {
			// The update branch updates both the feedback and its attached content.
			feedbackDao.update(feedback);
			
			// 同时更新内容对象
			feedbackContentDao.update(feedback.getFeedbackContent());
		}
		
		return feedback;
	}

	/**
	 * 确认反馈
	 * @param user
	 * @param feedback
	 */
	@Transactional(value = "transactionManager_supp_app")
	public void acceptFeedback(UserProfile user, Feedback feedback) {
		if (user == null || feedback == null)
			return;
		
		// The accepting user's person id becomes the receiver, and the status moves to RECEIVED.
		feedback.setReceiverId(user.getPerson().getPersonId());
		feedback.setReceivedDate(new Date());
		feedback.setFeedbackStatus(Feedback.FeedbackStatus.RECEIVED);
		
		// 根据确认的页面，找到该页面的设计师/开发者/测试员
		String moduleId = CommonUtil.trim(feedback.getModuleIdNew());
		IModule module = EIPService.getModuleService().getModule(moduleId);
		if (module != null) {
			String pageNameNew = CommonUtil.trim(feedback.getPageNameNew());
			if (pageNameNew.length() > 0) {
				IPage page = EIPService.getModuleService().getPage(pageNameNew, module);
				if (page != null) {
					feedback.setDesignerNo(page.getDesignerNo());
					feedback.setDesignerName(page.getDesignerName());
					feedback.setDeveloperNo(page.getDeveloperNo());
					feedback.setDeveloperName(page.getDeveloperName());
					feedback.setTesterNo(page.getTesterNo());
					feedback.setTesterName(page.getTesterName());
				}
			}
		}
		
		saveOrUpdate(user, feedback);
	}

	/**
	 * 回复反馈
	 * @param user
	 * @param feedback
	 */
	@Transactional(value = "transactionManager_supp_app")
	public void replyFeedback(UserProfile user, Feedback feedback) {
		if (user == null || feedback == null)
			return;
		
		// The replying user's person id and the current time are recorded, and the status moves to
		// REPLIED.
		feedback.setReplyId(user.getPerson().getPersonId());
		feedback.setRepliedDate(new Date());
		feedback.setFeedbackStatus(Feedback.FeedbackStatus.REPLIED);
		
		saveOrUpdate(user, feedback);
	}
	
	/**
	 * 判断当前用户的意见反馈单是否存在新状态未读
	 * @param user
	 * @return
	 */
	public boolean hasNewResponse(UserProfile user) {
		if (user == null)
			return false;
		
		return feedbackDao.hasNewResponse(user);
	}

	/**
	 * 接收消息：将当前用户已回复的意见反馈标记为已接收
	 * @param user
	 */
	@Transactional(value = "transactionManager_supp_app")
	public void receiveFeedbacks(UserProfile user) {
		if (user == null)
			return;
		
		// Each replied feedback of the user is moved to ACCEPTED_RESP and updated one by one;
		// content rows are not touched.
		List<Feedback> feedbacks = feedbackDao.getRepliedFeedbacks(user);
		if (feedbacks != null && feedbacks.size() > 0) {
			for (Feedback feedback: feedbacks) {
				if (feedback == null)
					continue;
				
				feedback.setFeedbackStatus(Feedback.FeedbackStatus.ACCEPTED_RESP);
				
				feedbackDao.update(feedback);
			}
		}
	}

	/**
	 * 导出
	 * @param sheetNo
	 * @param colNo
	 * @param beginRow 开始位置
	 * @param excelExport
	 * @param ids - 如果是空串，表示导出全部；否则，导出指定
	 * @return 导出的意见反馈（数据已写入excelExport参数）
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public List<Feedback> export(int sheetNo, int colNo, int beginRow, HelpExport excelExport, String ids) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		List<Feedback> feedbacks = new ArrayList<Feedback>();

		// A blank id list exports every record; otherwise only the listed ids are exported.
		ids = CommonUtil.trim(ids);
		if (ids.length() == 0) {
			////// 导出全部 //////
			feedbacks = feedbackDao.getAllObjects();
			// recCount stays 0 when the DAO returns null or nothing, which skips the content
			// loading.
			int recCount = 0;
			if (feedbacks != null && feedbacks.size() > 0)
				recCount = feedbacks.size();
			
			for (int i = 0; i < recCount; i++) {
				Feedback feedback = feedbacks.get(i);

				FeedbackContent content = feedbackContentDao.get(feedback.getFeedbackId());
				feedback.setFeedbackContent(content);
			}
		} else {
			////// 导出部分 //////
			String[] arrIds = ids.split(",");
			if (arrIds.length > 0) {
				for (int i = 0; i < arrIds.length; i++) {
					String id = CommonUtil.trim(arrIds[i]);
					Feedback feedback = feedbackDao.get(id);
					if (feedback != null) {
						feedback.setFeedbackContent(feedbackContentDao.get(feedback.getFeedbackId()));
						feedbacks.add(feedback);
					}
				}
			}
		}
		
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (Feedback feedback: feedbacks) {
			if (feedback == null)
				continue;
			
			// describe turns the bean's readable properties into a map keyed by property name,
			// which is where the COL_NAMES keys are read from.
			Map<String, Object> map = BeanUtils.describe(feedback);
			FeedbackContent content = feedback.getFeedbackContent();
			// A link is added only when the content body exists; for id "abc" the url becomes
			// "feedbackContent_abc.html", stored under the column key followed by "-url".
			if (content != null && content.getFeedbackContent() != null) {
				map.put("linkContent", "查看内容");
				map.put("linkContent-url", "feedbackContent_" + feedback.getFeedbackId() + ".html");
			}
			
		    dataList.add(map);
		}
		
		// Names the columns whose cells are written as links; only linkContent is listed.
		String[] links = new String[1];
		links[0] = "linkContent";
		
		// Rows are written into the excelExport passed in; the method returns the feedback list
		// that was exported.
		excelExport.createHorizontalSheet(sheetNo, colNo, beginRow, COL_NAMES, dataList, links);
		
		return feedbacks;
	}
}
