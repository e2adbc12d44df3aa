/*
 * Handles tenant self-registration under /eip/tenant/reg. codeImg draws a four-character image
 * verification code and keeps its text in the session; checkVCode and the two uniqueness checks
 * answer single-field checks; saveTenant repeats those checks before saving. The session attribute
 * vTenantImgCode is the shared state, so codeImg must have run in the same session before
 * saveTenant or checkVCode can succeed. The code is cleared from the session only after a
 * successful save.
 */
package com.caltetor.prj.eip.tenant.controller;

import com.caltetor.prj.eip.tenant.entity.Tenant;
import com.caltetor.prj.eip.tenant.service.TenantEntityService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.spring_mvc.AbstractController;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 租户注册控制类
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/tenant/reg")
public class TenantRegController extends AbstractController {
	private static final long serialVersionUID = 1L;
	private static final String VERIFICATION_CODE_NAME = "vTenantImgCode";

	@Autowired
	private TenantEntityService tenantEntityService;
	
	/**
	 * 保存租户注册信息
	 * 
	 * @param tenant
	 *            要保存租户对象
	 * @return 保存结果
	 */
	@ResponseBody
	@RequestMapping("/saveTenant")
	public Map<String,Object> saveTenant(Tenant tenant) {
		Map<String,Object> msg = new HashMap<String,Object>();
		// Defaults to failure so that each early return below only needs to add a message key.
		msg.put("success",false);
		String codes = this.getRequestPara("codes");
		String sessionCodes = (String) this.getRequest().getSession().getAttribute(VERIFICATION_CODE_NAME);;
		try {
			// Checks run in a fixed order and stop at the first failure: missing code (expired),
			// wrong code, taken or blank name, then taken or blank number. A blank name or number
			// yields the exist message, because the check methods return false for blank input.
			if(StringUtils.isBlank(sessionCodes)){
				msg.put("message","validator-tenant-codes-expired");
				return msg;
			}
			// Case-insensitive, so a typed "ab3k" matches a stored "AB3K"; a null codes parameter
			// simply fails the comparison.
			if(!sessionCodes.equalsIgnoreCase(codes)){
				msg.put("message","validator-tenant-codes-check");
				return msg;
			}
			if(!checkTenantNameOnly(tenant.getTenantName())){
				msg.put("message","validator-tenant-name-exist");
				return msg;
			}
			if(!checkTenantNoOnly(tenant.getTenantNo())){
				msg.put("message","validator-tenant-no-exist");
				return msg;
			}
			tenantEntityService.save(tenant);
			// Removed only after the save succeeds, so a failed attempt keeps the same code valid
			// for a retry, while a successful one requires a new image before another
			// registration.
			this.getRequest().getSession().removeAttribute(VERIFICATION_CODE_NAME);
			msg.put("success",true);
			msg.put("message","SUPP-0004");//注册成功
		} catch (Exception e) {
			// Any exception from the checks or the save, including one from the uniqueness
			// queries, is reported with the generic failure key.
			msg.put("success",false);
			msg.put("message","SUPP-0003");//注册失败
		}
		return msg;
	}
	
	/**
     * 校验租户名 - 唯一性校验
     * @param tenantName 租户名称
     * @return
     */
    @ResponseBody 
    @RequestMapping("/checkTenantNameOnly")
    public boolean checkTenantNameOnly(String tenantName){
    	// Blank names count as not unique, so saveTenant rejects them too.
    	if(StringUtils.isBlank(tenantName)){
    		return false;
    	}
        return tenantEntityService.tenantNameIsUnique(tenantName);
    }
    
    /**
     * 校验租户编号 - 唯一性校验
     * @param tenantNo 租户编号
     * @return
     */
    @ResponseBody 
    @RequestMapping("/checkTenantNoOnly")
    public boolean checkTenantNoOnly(String tenantNo){
    	if(StringUtils.isBlank(tenantNo)){
    		return false;
    	}
        return tenantEntityService.tenantNoIsUnique(tenantNo);
    }
	
	
	
	/**
	 * 生成验证码
	 */
	@ResponseBody
	@RequestMapping("/codes")
	public void codeImg() {
		OutputStream os = null;
		try {
			// These headers stop the browser from reusing a cached image, so each request draws a
			// new code and overwrites the session value.
			this.getResponse().setHeader("Pragma", "No-cache");
			this.getResponse().setHeader("Cache-Control", "no-cache");
			this.getResponse().setDateHeader("Expires", 0);
			// 在内存中创建图象
			int width = 80;
			int height = 22;
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			os = this.getResponse().getOutputStream();
			// 获取图形上下文
			Graphics g = image.getGraphics();
			// 生成随机类
			Random random = new SecureRandom();
			// 设定背景色
			g.setColor(new Color(242,242,242));
			g.fillRect(0, 0, width, height);

			// 随机产生35条干扰线，使图象中的认证码不易被其它程序探测到
			g.setColor(getRandColor(160, 200));
			// All 35 noise lines share one light color from getRandColor(160, 200), and each runs
			// from a random point by 0 to 11 pixels on each axis.
			for (int i = 0; i < 35; i++) {
				int x = random.nextInt(width);
				int y = random.nextInt(height);
				int xl = random.nextInt(12);
				int yl = random.nextInt(12);
				g.drawLine(x, y, x + xl, y + yl);
			}
			// 取随机产生的认证码(4位大写字母或数字)
			String randomCode = "";
			for (int i = 0; i < 4; i++) {// 1、生成随机数
				// Maps 0-25 to 'A'-'Z' by adding 65, and 26-35 to '0'-'9' by adding 22. For
				// example, 2 becomes 'C', and 30 becomes 52, the char '4'.
				int intRand = random.nextInt(36);
				char charRand = ' ';
				if (intRand >= 26) {
					intRand += 48 - 26;// 数字0-9
				} else {
					intRand += 65;// 大写A-Z
				}
				charRand = (char) intRand;
				String randChar = String.valueOf(charRand);
				randomCode += randChar;
				// 将认证码显示到图象中（水平码）
				g.setFont(new Font("微软雅黑\u0091", Font.BOLD, 14 + random.nextInt(6)));// 设置字体。
				// 随机字符颜色
				g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
				// Characters sit at x = 10, 28, 46 and 64 on the 80-pixel-wide image, with
				// baseline 20 on the 22-pixel height.
				g.drawString(randChar, 18 * i + 10, 20);
			}

			// 将认证码放入SESSION(比较时忽略大小写)
			this.getRequest().getSession().setAttribute(VERIFICATION_CODE_NAME, randomCode);

			// 图象生效
			g.dispose();
			// 输出图象到页面
			ImageIO.write(image, "JPEG", os);
			os.flush();
			this.getResponse().flushBuffer();
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			EIPService.getLogService().error(e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					EIPService.getLogService().error(e.getMessage());
				}
			}
		}
	}



	/**
	 * 生成一个干扰的颜色，用以混淆验证码(需有阈值范围)。
	 * 
	 * @param foreground
	 * @param background
	 * @return
	 */
	private Color getRandColor(int foreground, int background) {
		Random random = new Random();
		if (foreground > 255) {
			foreground = 255;
		}
		if (background > 255) {
			background = 255;
		}
		// Each channel is foreground plus nextInt(background - foreground), so with 160 and 200
		// every channel falls in 160..199. Background must exceed foreground after the clamp to
		// 255, or nextInt throws IllegalArgumentException.
		int r = foreground + random.nextInt(background - foreground);
		int g = foreground + random.nextInt(background - foreground);
		int b = foreground + random.nextInt(background - foreground);
		return new Color(r, g, b);
	}
	
	/**
	 * 校验客户端验证码
	 */
	@ResponseBody
	@RequestMapping("/checkVCode")
	public boolean checkVCode(String code) {
		// Unlike saveTenant, this check never removes the session code, so it can be called any
		// number of times before submitting.
		String sessionCode = (String) this.getRequest().getSession().getAttribute(VERIFICATION_CODE_NAME);
		if (StringUtils.isBlank(code)) {
			return false;
		}
		if(StringUtils.isBlank(sessionCode)){
			return false;
		}
		return code.equalsIgnoreCase(sessionCode);
	}
}
