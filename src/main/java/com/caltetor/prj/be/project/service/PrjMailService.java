/*
 * Manages a project's mailbox: it stores the mailbox credentials, copies message headers from the
 * server's INBOX into PrjMail rows, shows one message with its body and attachments, and streams
 * attachments to the browser. Every server call goes through getConnectedStore, which chooses a
 * PrjMailHostType property set from the address's domain and connects with the stored credentials.
 * synchroMail writes the rows that showMailContent later relies on, because the message is found
 * again on the server by the sender, subject and size saved at sync time. showMailContent puts a
 * copy of the message in the HTTP session under "mimeMessage", and downloadAttachment reads it
 * from there, so a download works only after a message has been shown in the same session.
 * Attachment copies are also written to a per-mail folder under the JVM temp directory.
 */
package com.caltetor.prj.be.project.service;

import com.caltetor.prj.be.project.dao.PrjExtDao;
import com.caltetor.prj.be.project.dao.PrjMailDao;
import com.caltetor.prj.be.project.dao.ProjectDao;
import com.caltetor.prj.be.project.entity.PrjExt;
import com.caltetor.prj.be.project.entity.PrjMail;
import com.caltetor.prj.be.project.entity.Project;
import com.caltetor.prj.be.project.util.mail.PrjMailAuthenricator;
import com.caltetor.prj.be.project.util.mail.PrjMailHostType;
import com.caltetor.prj.core.orm.hibernate.ListPage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.AndTerm;
import javax.mail.search.ComparisonTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SentDateTerm;
import javax.mail.search.SizeTerm;
import javax.mail.search.SubjectTerm;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrjMailService {
	
	/**
	 * DAOs injected by Spring: project data, the project extension row that holds the mailbox
	 * address and password, and the synced mail rows.
	 */
	@Autowired
	ProjectDao projectDao;
	@Autowired
	PrjExtDao prjExtDao;
	@Autowired
	PrjMailDao prjMailDao;

	/**
	 * Builds a ListPage from the 1-based page number and page size, turns on autoCount, and passes
	 * it to the DAO together with the filter parameters; the DAO returns the filled page.
	 */
	public ListPage<PrjMail> getListPage(int page,int pageSize,Map<String,Object> parameters) throws Exception{
		ListPage<PrjMail> listPage = new ListPage<PrjMail>();
		listPage.setPageNo(page);
		listPage.setPageSize(pageSize);
		listPage.setAutoCount(true);
		listPage = this.prjMailDao.getListPage(listPage,parameters);
		return listPage;
	}
	
	public Project getPrjExtByPrjId(String prjId){
		return this.projectDao.getProjectExtById(prjId);
	}
	
	/**
	 * 修改邮箱
	 * @param project
	 * @param isDeleteMail
	 */
	public void saveMailAddress(Project project,boolean isDeleteMail){
		// The new address and password are read from the project's PrjExt, so the caller must set
		// getPrjExt() before calling.
		this.prjExtDao.updateMailAddress(project.getPrjId(), project.getPrjExt().getMailAddress(), project.getPrjExt().getMailPassword());
		// When isDeleteMail is true, every synced mail row of the project is deleted as well, not
		// only rows in a date range.
		if(isDeleteMail){
			this.prjMailDao.deletePrjMailByPrjId(project.getPrjId());
		}
	}
	
	
	/**
	 * Deletes the project's stored mail rows whose dates fall between startDate and endDate; the
	 * DAO applies the exact bounds.
	 */
	public void deletePrjEmailByDate(String prjId, Date startDate, Date endDate){
		this.prjMailDao.deletePrjMailByDate(prjId, startDate, endDate);
	}
	
	/**
	 * 验证邮箱
	 * @param mailAddress
	 * @param mailPassword
	 * @return
	 */
	public Boolean validateMail (String mailAddress,String mailPassword){
		// Connecting and then closing the store is the whole check, so any failure (bad password,
		// unknown host, or an address with no '@' that makes the split throw) gives false rather
		// than an exception.
		try {
			Store store = this.getConnectedStore(mailAddress, mailPassword);
			store.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 检查该项目是否设置邮箱
	 * @param prjId
	 * @return
	 */
	public Boolean checkPrjMailExists(String prjId){
		PrjExt prjExt = this.prjExtDao.getPrjExtByPrjId(prjId);
		// Reports a mailbox as configured only when both the address and the password are
		// non-blank; whitespace alone counts as blank.
		if(StringUtils.isBlank(prjExt.getMailAddress()) || StringUtils.isBlank(prjExt.getMailPassword())){
			return false;
		}
		return true;
	}
	
	/**
	 * 同步邮件
	 * @param prjId
	 * @param startDate
	 * @param endDate
	 * @throws Exception
	 */
	public void synchroMail(String prjId,Date startDate,Date endDate) throws Exception{
		endDate = DateUtils.addDays(endDate, 1); // 结束日期当天的邮件也同步：到次日零点
		// The rows in the range are removed before fetching, so running the sync again for the
		// same range replaces the rows instead of adding duplicates.
		this.deletePrjEmailByDate(prjId, startDate, endDate);
		PrjExt prjExt = this.prjExtDao.getPrjExtByPrjId(prjId);
		
		// The store is opened with the project's saved credentials, which checkPrjMailExists can
		// confirm are set beforehand.
		Store store = this.getConnectedStore(prjExt.getMailAddress(), prjExt.getMailPassword());
		Folder folder = null;
		folder = store.getFolder("INBOX"); // 收件箱 
        folder.open(Folder.READ_WRITE);
        Message[] message = null;
        SearchTerm st = null;  
		
        // Selects messages by sent date from startDate inclusive to the shifted endDate inclusive;
        // for example, a 1 to 3 range searches up to the start of the 4th.
        SearchTerm st1 = new SentDateTerm(ComparisonTerm.GE, startDate);  
	    SearchTerm st2 = new SentDateTerm(ComparisonTerm.LE, endDate);  
	    st = new AndTerm(st1, st2);  
	    
	    // The server does the search, and only matching messages are turned into rows.
	    message = folder.search(st);
	    for(int i=0; i < message.length ; i++){
	    	MimeMessage mimeMessage = (MimeMessage)message[i];
	    	PrjMail prjMail = new PrjMail();
	    	prjMail.setPrjId(prjId);
	    	// The message number records the message's position in the folder at this moment.
	    	prjMail.setMailNo(message[i].getMessageNumber());
	    	prjMail.setSenderName(this.getFromName(mimeMessage));
	    	prjMail.setSenderMail(this.getSendAdd(mimeMessage));
	    	// A missing subject becomes an empty string before MIME decoding, so a stored subject
	    	// is never null.
	    	prjMail.setMailSubject(MimeUtility.decodeText(StringUtils.defaultString(mimeMessage.getSubject())));
	    	prjMail.setSendDate(mimeMessage.getSentDate());
	    	prjMail.setMailSize(mimeMessage.getSize());
	    	// Only header data and size are stored here; the body is fetched from the server again
	    	// when the mail is shown.
	    	this.prjMailDao.save(prjMail);
	    }
	    	    
	    folder.close(true); // 关闭存取夹，并把删除操作反映到服务器上  
        store.close(); // 关闭服务器连接
        
	}
	
	/**
	 * 查看邮件内容
	 * @param prjId
	 * @param mailId
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public PrjMail showMailContent(String prjId,String mailId,HttpServletRequest request,HttpServletResponse response) throws Exception{
		PrjExt prjExt = this.prjExtDao.getPrjExtByPrjId(prjId);
		Store store = this.getConnectedStore(prjExt.getMailAddress(), prjExt.getMailPassword());
		Folder folder = store.getFolder("INBOX"); // 收件箱   
		folder.open(Folder.READ_WRITE);  
		// Loads the row saved by synchroMail; its sender address, subject and size are the keys
		// used to find the message on the server.
		PrjMail mailDb = this.prjMailDao.get(mailId);
	        
		SearchTerm[] arrsts = new SearchTerm[3];
		// SubjectTerm and FromStringTerm match on substrings, so the search can return more than
		// one message; the first match is used.
		SearchTerm subject = new SubjectTerm(mailDb.getMailSubject());
		SearchTerm from = new FromStringTerm(mailDb.getSenderMail());
		SearchTerm size = new SizeTerm(ComparisonTerm.EQ,mailDb.getMailSize());

		arrsts[0] = from;
		arrsts[1] = subject;
		arrsts[2] = size;
		// 没有主题的邮件，SubjectTerm 匹配不到：只按发件人和大小查找
		SearchTerm st = StringUtils.isEmpty(mailDb.getMailSubject()) ? new AndTerm(from, size) : new AndTerm(arrsts);
		
		
		// The search runs on the server against the whole INBOX.
		Message[] message = folder.search(st);
		System.out.println("搜索过滤到" + message.length + " 封符合条件的邮件！"  
		        + " zong=" + folder.getMessageCount());  
		
		for (int i = 0; i < message.length; i++) {
			MimeMessage mm = (MimeMessage) message[i];
			System.out.println("搜索到的邮件主题如：" + mm.getSubject());  
		}
		
		// When no message matches, the folder and store are closed before throwing, so the
		// connection is released on this path.
		if (message.length == 0) {
			folder.close(false);
			store.close();
			throw new Exception("邮件已不在邮箱中!");
		}
		// With several matches, the first message the server returns is the one shown.
		MimeMessage mimeMessage = (MimeMessage) message[0];
		// 保存邮件的副本：文件夹和连接关闭后，下载附件仍能读取其内容
		request.getSession().setAttribute("mimeMessage", new MimeMessage(mimeMessage));
		
		PrjMail prjMail = new PrjMail();
		
		prjMail.setPrjId(prjId);
		prjMail.setMailSubject(MimeUtility.decodeText(StringUtils.defaultString(mimeMessage.getSubject())));
		prjMail.setMailNo(mimeMessage.getMessageNumber());
		prjMail.setSendDate(mimeMessage.getSentDate());
		prjMail.setMailSize(mimeMessage.getSize());
		prjMail.setFrom(this.getFrom(mimeMessage));
		prjMail.setFromName(this.getFromName(mimeMessage));
		prjMail.setSenderName(this.getFromName(mimeMessage));
		prjMail.setSenderMail(this.getSendAdd(mimeMessage));
		prjMail.setCc(this.getMailAddress("cc", mimeMessage));
		prjMail.setRecipient(this.getMailAddress("to", mimeMessage));
		
		// 存放邮件内容的 StringBuffer 对象
		StringBuffer bodyContent = new StringBuffer();
		// Each entry holds attName (decoded file name) and attSize (part size) for one attachment
		// that was found.
		List<HashMap<String, Object>> attachmentMaps = new ArrayList<HashMap<String,Object>>();
		// 附件的副本存放在临时文件夹中，每封邮件一个文件夹
		File attachmentDir = new File(System.getProperty("java.io.tmpdir"), "mail" + File.separator + mailId);
		// mkdirs creates the nested mail/<mailId> folder if it is missing and leaves it as is if
		// it exists.
		attachmentDir.mkdirs();
		
        // getContent returns a Multipart for multipart mail, a single Part in some cases, or plain
        // content such as a String for a simple text mail.
        Object o = message[0].getContent();
        //判断o是否是一个Multipart对象  
        if (o instanceof Multipart) {
        	Multipart multipart = (Multipart) o; 

        	// Walks the parts: HTML text goes into bodyContent, attachments are recorded and
        	// copied to attachmentDir.
        	this.parseMultipart(multipart, bodyContent, attachmentMaps, attachmentDir);
        } else if (o instanceof Part) {
        	Part part = (Part) o;  
        	
        	this.rePart(part, bodyContent, attachmentMaps, attachmentDir);
        } else {
        	// Any other content is appended through its string form.
        	bodyContent.append(message[0].getContent());
        }
	    
	    prjMail.setMailContent(bodyContent.toString());
	    
	    // withAttachments is true only if parsing recorded at least one attachment; attachmentMaps
	    // is set only in that case.
	    if(attachmentMaps.size() > 0){
	    	prjMail.setWithAttachments(true);
	    	prjMail.setAttachmentMaps(attachmentMaps);
	    }else{
	    	prjMail.setWithAttachments(false);
	    }
		
	    folder.close(true); // 关闭存取夹，并把删除操作反映到服务器上  
        store.close(); // 关闭服务器连接
        
        return prjMail;
	}
	
	/**
	 * 下载附件
	 * @param mailInfo
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void downloadAttachment(PrjMail mailInfo,HttpServletRequest request,HttpServletResponse response) throws Exception{
		// Reads the copy saved by showMailContent in this HTTP session, so showMailContent must
		// have run first in the same session.
		MimeMessage mimeMessage = (MimeMessage) request.getSession().getAttribute("mimeMessage");
		// The attachment to send is chosen by file name, carried in attachVal1.
		String attachmentName = mailInfo.getAttachVal1();
        Object content = mimeMessage.getContent();
        // Only multipart content can hold attachments; for any other content nothing is written to
        // the response.
        if(content instanceof MimeMultipart){
            MimeMultipart multiPart = (MimeMultipart)content;
            this.downLoadFileToClient(multiPart,attachmentName,response);
        }
	}
	
	/**
	 * 连接邮箱成功返回 store
	 * @param mailAddress
	 * @param mailPassword
	 * @return
	 * @throws Exception
	 */
	private Store getConnectedStore(String mailAddress,String mailPassword) throws Exception{
		// Takes the text after the first '@' as the domain; an address with no '@' throws here.
		String domainName = mailAddress.split("@")[1]; // 邮箱的域名，如163.com

		PrjMailAuthenricator mailAuth = new PrjMailAuthenricator(mailAddress, mailPassword);

		Store store = null;
		Session session = null;
		// For a blank address no session is made and null is returned.
		if(StringUtils.isNotBlank(mailAddress)){
			// Three fixed domains map to their own host property sets; the match is exact and
			// case-sensitive.
			if ("163.com".equals(domainName)) {  
	            session = Session.getInstance(  
	                    PrjMailHostType.NETEASE.getProperties(),
	                    mailAuth.getAuthenticator());  
	        } else if ("sohu.com".equals(domainName)) {  
	            session = Session.getInstance(  
	                    PrjMailHostType.SOHU.getProperties(),
	                    mailAuth.getAuthenticator());  
	        } else if ("qq.com".equals(domainName)) {  
	            session = Session.getInstance(  
	                    PrjMailHostType.TENCENT.getProperties(),
	                    mailAuth.getAuthenticator());  
	        } else {  
	            // Any other domain uses the DHCC property set.
	            session = Session.getInstance(  
	                    PrjMailHostType.DHCC.getProperties(),
	                    mailAuth.getAuthenticator());  
	        }
			
			// getStore takes the protocol from the session properties, and connect takes the host
			// and credentials from them and from the authenticator.
			store = session.getStore();
			store.connect();
		}
		return store;
	}
	
	/**
     * 获得邮件发件人的名字
     * @param mimeMessage
     * @return
     * @throws Exception
     */  
    private String getFromName(MimeMessage mimeMessage) throws Exception {  
        // Only the first From address is used; getPersonal gives the display name, which may be
        // null when the header has no name.
        InternetAddress[] address = (InternetAddress[]) mimeMessage.getFrom();  
        return address[0].getPersonal();  
    }  
    
    /**
     * 获得邮件发件人的邮箱
     * @param mimeMessage
     * @return
     * @throws Exception
     */
    private String getSendAdd(MimeMessage mimeMessage) throws Exception {
		InternetAddress[] address = (InternetAddress[]) mimeMessage.getFrom();
		return address[0].getAddress();
	}
	
    /**
     * 获取发件人
     * @param mimeMessage
     * @return
     * @throws Exception
     */
	private String getFrom(MimeMessage mimeMessage) throws Exception {
		// Builds "name<address>" from the first From address.
		InternetAddress[] address = (InternetAddress[]) mimeMessage.getFrom();
		String from = address[0].getAddress();
		String personal = address[0].getPersonal();
		return personal+"<"+from+">";
	}
	
	/**
	 * 获取收件人、抄送人
	 * @param type
	 * @param mimeMessage
	 * @return
	 * @throws Exception
	 */
	private String getMailAddress(String type,MimeMessage mimeMessage) throws Exception {
		// Builds a comma-joined list of "personal<address>" items. For example, two recipients,
		// the first with name P1 and address A1 and the second with no name and address A2, give
		// ",P1<A1>,<A2>" inside the loop and "P1<A1>,<A2>" after the leading comma is cut.
		String mailaddr = "";
		String addtype = type.toUpperCase();
		InternetAddress[] address = null;
		// The type is matched case-insensitively against TO, CC and BCC; any other value throws.
		if (addtype.equals("TO") || addtype.equals("CC")|| addtype.equals("BCC")){
			if (addtype.equals("TO")) {
				address = (InternetAddress[]) mimeMessage
						.getRecipients(Message.RecipientType.TO);
			} else if (addtype.equals("CC")) {
				address = (InternetAddress[]) mimeMessage
						.getRecipients(Message.RecipientType.CC);
			} else {
				address = (InternetAddress[]) mimeMessage
						.getRecipients(Message.RecipientType.BCC);
			}
		} else {
			throw new Exception("Error emailaddr type!");
		}
		// When the header is absent getRecipients gives null, and the method returns the empty
		// initial value without looping.
		if (address != null) {
			for (int i = 0; i < address.length; i++) {
				String email = address[i].getAddress();
				if (email == null)
					email = "";
				else {
					email = MimeUtility.decodeText(email);
				}
				String personal = address[i].getPersonal();
				if (personal == null)
					personal = "";
				else {
					personal = MimeUtility.decodeText(personal);
				}
				String compositeto = personal + "<" + email + ">";
				mailaddr += "," + compositeto;
			}
			// Removes the comma added before the first item; this runs only when the array is
			// non-null and has at least one address.
			mailaddr = mailaddr.substring(1);
		}
		return mailaddr;
	}
	
	/**
	 *  解析Multipart
	 * @param multipart
	 * @throws Exception
	 */
	private void parseMultipart(Multipart multipart, StringBuffer bodyContent, List<HashMap<String, Object>> attachmentMaps, File attachmentDir) throws Exception {
	    // Walks the parts in order and sorts each one by its Content-Type text; text/plain parts
	    // match no branch and are skipped.
	    int count = multipart.getCount();
	    System.out.println("couont =  " + count);
	    for (int idx = 0; idx < count; idx++) {
	        BodyPart bodyPart = multipart.getBodyPart(idx);
	        String contentType = bodyPart.getContentType();
	        System.out.println("getContentType=" + bodyPart.getContentType());
	        // HTML parts are appended to the body in the order they appear.
	        if (contentType.contains("text/html")) {
	            bodyContent.append(bodyPart.getContent());
	        } else if(contentType.contains("multipart/")){
	        	try {
		            Multipart mpart = (Multipart) bodyPart.getContent();  
		        	this.parseMultipart(mpart, bodyContent, attachmentMaps, attachmentDir);
				} catch (Exception e) {
					// If a nested part can't be read as a Multipart, a notice is appended to the
					// body and parsing of the remaining parts continues.
					bodyContent.append("邮件解析内容，不支持该邮件类型<br/>");
				} 
	        } else if(contentType.contains("application/octet-stream")){
	            // An octet-stream part is treated as an attachment only when its disposition is
	            // attachment; it is tested before the broader application/ branch because that
	            // branch would also match it.
	            String disposition = bodyPart.getDisposition();
	            if (("attachment".equalsIgnoreCase(disposition))) {
	                String fileName = MimeUtility.decodeText(bodyPart.getFileName());
	                System.out.println("fileName=" + fileName);
	                HashMap<String, Object> map = new HashMap<String, Object>();
	                map.put("attName", fileName);
	                map.put("attSize", bodyPart.getSize());
	                attachmentMaps.add(map);
	                InputStream is = bodyPart.getInputStream();  
	                // new File(fileName).getName() keeps only the last path segment of the name,
	                // so the copy is written directly inside attachmentDir.
	                copy(is, new FileOutputStream(new File(attachmentDir, new File(fileName).getName())));
	            }
	        }else if(contentType.contains("application/") || contentType.contains("name")){  	  
	            String fileName = MimeUtility.decodeText(bodyPart.getFileName()); 
	            System.out.println("fileName=" + fileName);
	            HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("attName", fileName);
                map.put("attSize", bodyPart.getSize());
                attachmentMaps.add(map);
	            InputStream is = bodyPart.getInputStream();  
	            copy(is, new FileOutputStream(new File(attachmentDir, new File(fileName).getName())));
	        }
	    }
	}
	
	/**
	 * 下载附件到客户端
	 * @param multipart
	 * @param fileName
	 * @param response
	 * @throws Exception
	 */
	private void downLoadFileToClient(Multipart multipart,String fileName,HttpServletResponse response) throws Exception {
        // Scans only the top-level parts and uses the same type tests as parseMultipart, with
        // inline disposition also accepted for octet-stream.
        int count = multipart.getCount();
        for (int idx = 0; idx < count; idx++) {
            BodyPart bodyPart = multipart.getBodyPart(idx);
            String contentType = bodyPart.getContentType();
            
            if (contentType.contains("application/octet-stream")){
                String disposition = bodyPart.getDisposition(); 
                if (("attachment".equalsIgnoreCase(disposition))
                        || ("inline".equalsIgnoreCase(disposition))) {
                    String fileName2 = MimeUtility.decodeText(bodyPart
                            .getFileName());  
                    // Names are compared exactly after MIME decoding; every part with that name is
                    // written to the response.
                    if (fileName2.equals(fileName)) {  
                        InputStream in = bodyPart.getInputStream();  
                        this.downLoad(fileName2, in, response);  
                    }  
                }  
            }else if(contentType.contains("application/") || contentType.contains("name")){ 
            	String fileName2 = MimeUtility.decodeText(bodyPart
                        .getFileName());
                if (fileName2.equals(fileName)) {  
                    InputStream in = bodyPart.getInputStream();  
                    this.downLoad(fileName2, in, response);  
                }
            } 
        }
	}

	/** 
	 * copy input stream 
	 *  
	 * @param is 
	 *            input stream 
	 * @param os 
	 *            output stream 
	 * @throws IOException 
	 */
	private void copy(InputStream is, OutputStream os) throws IOException {
	    // Copies in 1024-byte chunks until read returns -1, then closes both streams, so the
	    // caller must not use them afterwards.
	    byte[] bytes = new byte[1024];
	    int len = 0;
	    while ((len = is.read(bytes)) != -1) {  
	        os.write(bytes, 0, len);  
	    }  
	    if (os != null) {  
	        os.close();  
	    }  
	    is.close();  
	}
	
	/**
	 * 附件下载到客户端
	 * @param fileName
	 * @param in
	 * @param response
	 * @throws Exception
	 */
	private void downLoad(String fileName, InputStream in,HttpServletResponse response) throws Exception {  
	    // Encodes the name with the platform charset and reads those bytes back as ISO8859-1, so
	    // the header carries the same bytes.
	    fileName = new String(fileName.getBytes(), "ISO8859-1");  
	    response.setContentType("application/octet-stream"); 
	    response.setHeader("Content-Disposition", "attachment; filename="+fileName);  
	    ServletOutputStream bos = null;  
	    BufferedInputStream bis = null;  
	    try {
	        bos = response.getOutputStream();  
	        bis = new BufferedInputStream(in);  
	        int c;  
	        // Copies one byte at a time and flushes after each byte; any failure is rethrown as a
	        // generic save-failed exception after both streams are closed.
	        while ((c = bis.read()) != -1) {
	            bos.write(c);  
	            bos.flush();  
	        }  
	        
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        throw new Exception("文件保存失败!");  
	    } finally {
	        bos.close();  
	        bis.close();  
	    }  
	}
	
	private void rePart(Part part, StringBuffer bodyContent, List<HashMap<String, Object>> attachmentMaps, File attachmentDir) throws MessagingException, UnsupportedEncodingException, IOException, FileNotFoundException {
		// A part with attachment disposition (compared case-insensitively) is recorded and copied
		// to attachmentDir like in parseMultipart.
		if (part.getDisposition() != null
				&& part.getDisposition().equalsIgnoreCase(Part.ATTACHMENT)) {
			String fileName = MimeUtility.decodeText(part.getFileName());
			HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("attName", fileName);
            map.put("attSize", part.getSize());
            attachmentMaps.add(map);
            InputStream is = part.getInputStream();  
            copy(is, new FileOutputStream(new File(attachmentDir, new File(fileName).getName())));
		} else if (part.getContentType().startsWith("text/")) {
			// Non-attachment parts are appended only when their type starts with text/; any other
			// part is ignored.
			bodyContent.append(part.getContent());
		}
	}
	
	@SuppressWarnings("unused")
	private void reMultipart(Multipart multipart, StringBuffer bodyContent, List<HashMap<String, Object>> attachmentMaps, File attachmentDir) throws Exception {
		int n = multipart.getCount();
		for (int j = 0; j < n; j++) {
			Part part = multipart.getBodyPart(j);
			if(part.getContent() instanceof Multipart) {
				Multipart p = (Multipart)part.getContent();
				this.reMultipart(p, bodyContent, attachmentMaps, attachmentDir);
			} else {
				this.rePart(part, bodyContent, attachmentMaps, attachmentDir);
			}
		}
	}
}
