/*
 * Static helpers for the petition module: building petition numbers, mapping code-table domains to
 * code/label tables, looking up users and departments through EIPService, and reading class-path
 * text resources. getCodeTable builds a new table on every call, and getCodeTableDisplay rebuilds
 * that table for each lookup.
 */
package com.caltetor.prj.be.petition.util;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.util.CodeTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PetitionUtil {
	
	static Logger logger = LoggerFactory.getLogger(PetitionUtil.class);
	
    /**
     * The result is the fixed prefix, today's date as eight yyyyMMdd digits, a dash and four
     * random digits, for example the prefix, the date digits, then -0427.
     */
    public static String generatePetitionNo() {
        return "呈(字)ZBYYB" + DateFormatUtils.format(new Date(), "yyyyMMdd")
                + "-" + RandomStringUtils.randomNumeric(4);
    }

    /**
     * 按domain返回对应的代码表，未知的domain返回空代码表
     * @param domain
     * @return
     */
    public static CodeTable getCodeTable(String domain) {
        // A new table is made for each call, so a caller changing it cannot affect later lookups.
        // A null or unmatched domain fails every equals test and gets the table empty.
        CodeTable codeTable = new CodeTable();
        if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_PETITIONSTATE)) {
            // Codes 0, 2, 3 and 9 pair with draft, in approval, approval finished and rejected.
            codeTable.insertItem("0", "草稿");
            codeTable.insertItem("2", "审批中");
            codeTable.insertItem("3", "审批结束");
            codeTable.insertItem("9", "被驳回");
        } else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_BUDGETTYPE)) {
        	
        } else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_LOCK_SCOPE)) {
        	
        } else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_LOCK_TYPE)) {
        	codeTable.insertItem(2, "加锁");
        	codeTable.insertItem(1, "不加锁");
        	codeTable.insertItem(3, "由用户设置");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_RELATE_COUNT)) {
        	codeTable.insertItem(1, "单次");
        	codeTable.insertItem(0, "多次");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_IS_LIMIT)) {
			codeTable.insertItem("true", "限制");
			codeTable.insertItem("false", "不限");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_LIMIT_SCOPE)) {
			codeTable.insertItem("1", "按公司");
			codeTable.insertItem("2", "按经办人");
			codeTable.insertItem("3", "按预算执行类型");
			codeTable.insertItem("4", "按业务类别");
			codeTable.insertItem("5", "按预算项");
			codeTable.insertItem("6", "按部门或项目");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_CURRENCY_CATEGORY_ID)) {
			codeTable.insertItem("rmb", "人民币");
			codeTable.insertItem("usd", "美元");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_PETITION_TYPE_STATE)) {
			codeTable.insertItem(1, "启用");
			codeTable.insertItem(2, "停用");
			codeTable.insertItem(3, "草稿");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_RELATE_STATE)) {
			codeTable.insertItem("9", "失效");
			codeTable.insertItem("2", "生效");
			codeTable.insertItem("0", "草稿");
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_IS_CAN_RELATE)) {
			
		} else if (StringUtils.equals(domain, PetitionConstant.CODE_TABLE_END_STATE)) {
			
		}
        return codeTable;
    }

    /**
     * The label comes from getDisplay on a freshly built table, so for an unknown domain the
     * lookup runs against an empty table.
     */
    public static String getCodeTableDisplay(String domain, String code) {
        CodeTable codeTable = getCodeTable(domain);
        if(codeTable==null)
            return "";
        else
            return codeTable.getDisplay(code);
    }

    /**
     * A failed logon is caught and printed, so the method returns null instead of throwing, and
     * callers must check for null.
     */
    public static UserProfile getUserProfile(String loginName, String loginPwd) {
        UserProfile userProfile = null;
        try {
            userProfile = EIPService.getSecurityService().logon(loginName, loginPwd);
        } catch (com.caltetor.prj.eip_service.security.SecurityException e) {
            e.printStackTrace();
        }
        return userProfile;
    }

    public static Dept getDept(String deptId) {
        return EIPService.getDeptService().getDept(deptId);
    }

    /**
     * Gives an empty string rather than null when no department matches the id.
     */
    public static String getDeptName(String deptId) {
        Dept dept = EIPService.getDeptService().getDept(deptId);
        if(dept== null)
            return "";
        else
            return dept.getName();
    }
    
    public static String readFileFromJar(String jarFileName) throws IOException {
    	// A leading slash makes getResourceAsStream resolve the name from the class-path root
    	// rather than from this class's package, so initdata/x.json becomes /initdata/x.json.
    	if(!jarFileName.startsWith("/"))
    		jarFileName = "/" + jarFileName;
		InputStream is = PetitionUtil.class.getResourceAsStream(jarFileName);
    	StringBuffer buffer = new StringBuffer();
    	// The reader uses the platform default charset, and try-with-resources closes it along
    	// with the underlying stream.
    	try (BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
    		String line = "";
    		// readLine drops line terminators and nothing is put back between lines, so the lines
    		// a and b come back as ab.
    		while ((line = in.readLine()) != null){
    		  buffer.append(line);
    		}
    	}
    	return buffer.toString();
	}
}
