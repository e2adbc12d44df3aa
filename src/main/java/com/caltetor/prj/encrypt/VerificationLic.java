/*
 * Loads a serialized license object from supporter.lic, decrypts its fields with AesUtils, and
 * checks license type, expiry date, version and MAC address to decide whether the software may
 * run. getLicEncrypt reads and caches the raw object, getLic decrypts it into a cached plain
 * license, and verificationSupporterLICMsg returns an empty string on success or a user-facing
 * message on failure, which verificationSupporterLIC turns into a boolean. The display and logging
 * methods all read through the cached getLic result.
 */
package com.caltetor.prj.encrypt;

import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.encrypt.util.SystemTool;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.prj.supporterLic.Lic;
import com.caltetor.util.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VerificationLic {
  /**
   * Key for every decrypt call in getLic; the license fields must have been encrypted with the
   * same key or parsing fails.
   */
  private static final String SEC_KEY = "LIC_SECRET_KEY_PLACEHOLDER";
  /**
   * License-type values compared against the decrypted lic field of the license.
   */
  private static final String Trial ="Trial";//试用
  private static final String Official ="Official";//正式版
  private static final String Dev ="Dev";//开发版
  
  /**
   * Decrypted license, set only after all five fields decrypt successfully.
   */
  private Lic lic;
  /**
   * Raw license as read from the file; stays null on any read failure, so each later call retries
   * the read.
   */
  private Lic licEncrypt;
  
  public Lic getLicEncrypt(){
    if(licEncrypt != null) return licEncrypt;
    try {
      String webinfPath = "";
      // The file is looked for in the directory holding classes, e.g.
      // /opt/app/WEB-INF/classes/AppConfig.xml yields /opt/app/WEB-INF/.
      String classPath=getClass().getClassLoader().getResource("AppConfig.xml").getPath();  
      XLogger.getLogger().myDebug("开始验证授权文件");
      // Windows branch strips a file:/ prefix and converts forward slashes to backslashes.
      if("\\".equals(File.separator) && classPath.indexOf("classes")!=-1){
        webinfPath = classPath.substring(0, classPath.indexOf("classes"));
        webinfPath = webinfPath.replace("file:/", "");
        webinfPath = webinfPath.replace("/", "\\");
      }
      if("/".equals(File.separator)&& classPath.indexOf("classes")!=-1){
        webinfPath = classPath.substring(0, classPath.indexOf("classes"));
        webinfPath = webinfPath.replace("file:", "");
        webinfPath = webinfPath.replace("\\","/");
      }
      // Without classes in the path no directory is known, so this throws into the catch below and
      // null is returned.
      if("".equals(webinfPath))
        throw new FileNotFoundException(new StringBuilder("没有找到授权文件。classPath=").append(classPath).toString());
      
      FileInputStream fis = new FileInputStream(new StringBuilder(webinfPath).append("supporter.lic").toString());
      if(fis!=null){
        ObjectInputStream ois = new ObjectInputStream(fis);
        licEncrypt=(Lic)ois.readObject();
        ois.close();
      }
    } 
    catch(Throwable ex){
       // Missing file, bad stream or wrong class all end here; the error is only logged.
       XLogger.getLogger().error("系统授权验证：read supporter.lic error",ex);
    }
    return licEncrypt;
  }
  
  public Lic getLic(){
    if(lic != null) return lic;
    try {
      Lic grantAuthorization=getLicEncrypt();
      // No readable file means no license; lic stays null.
      if(grantAuthorization==null) return null;
      String version = AesUtils.decrypt(grantAuthorization.getVersion(),SEC_KEY);
      String licAuthorization = AesUtils.decrypt(grantAuthorization.getLic(),SEC_KEY);
      String date = AesUtils.decrypt(grantAuthorization.getDate(),SEC_KEY);
      String mac = AesUtils.decrypt(grantAuthorization.getMac(),SEC_KEY);
      String limitedUserCount = AesUtils.decrypt(grantAuthorization.getLimitedUserCount(),SEC_KEY);
      // Reached only if every decrypt succeeds; any failure is logged and lic stays null.
      lic = new Lic(version,licAuthorization,date,mac,limitedUserCount);
    }
    catch(Throwable ex){
      XLogger.getLogger().error("系统授权验证：parse supporter.lic error",ex);
    }
    return lic;
  }
  
  /**验证*/
  public boolean verificationSupporterLIC(){
    String msg = verificationSupporterLICMsg();
    if("".equals(msg)) {
      printMsg();
      return true;
    }
    XLogger.getLogger().myDebug(new StringBuilder("[系统授权验证：").append(msg).append("]").toString());
    return false;
  }
  
  public  String verificationSupporterLICMsg(){
    String msg="";
    lic = getLic();
    if(lic==null) return "您对此版软件无使用权限，请联系供应商获取授权文件";
    String authorizationLic = lic.getLic();
    String dueDate = lic.getDate();
    String limitedUserCount = lic.getLimitedUserCount();
    //授权到期时间验证
    if(!Official.equals(authorizationLic)){
      Date dueDated = switchdueDate(dueDate);
      // An unparseable date counts as expired; a parsed date means midnight at the start of that
      // day, so the license stops working as that day begins.
      if(dueDated==null || new Date().after(dueDated)){
       if(Trial.equals(authorizationLic)) msg="试用版已过期，请联系供应商获取授权文件！";
       else if(Dev.equals(authorizationLic)) msg="开发版已过期，请联系供应商获取授权文件！";
       return msg;
      }
    }
    /**版本和Mac地址验证**/
    Lic licVersion = new Lic();
    String version = licVersion.getVersion();
    String mac = SystemTool.getLocalMACAddress();
    boolean success = false;
    // Official licenses are bound to both version and this machine's MAC address; other types only
    // to the version.
    if(Official.equals(authorizationLic)){
      if(CommonUtil.trim(version).equals(lic.getVersion())
          && CommonUtil.trim(mac).equals(lic.getMac())) success = true;
    }
    else if(CommonUtil.trim(version).equals(lic.getVersion())) success = true;
    if(success){
      // A non-numeric user limit is only logged and does not make verification fail.
      int limitedUserCountInt = 0;
      if(!"".equals(CommonUtil.trim(limitedUserCount))){
        try{
          limitedUserCountInt = Integer.parseInt(limitedUserCount);
        }
        catch(Exception e){
          XLogger.getLogger().error("系统授权验证：系统版本控制在线人数类型错误！",e);
        }
      }
      return msg;
    }
    msg = "您对此版软件无使用权限，请联系供应商获取授权文件.";
    return msg;
  }
 
  /**
   * Any exception from the online user service is treated as zero users online.
   */
  public int getCurrentOnlineCount(){
    int currentOnlineCount = 0;
    try{
      currentOnlineCount = EIPService.getOnlineUserService().getOnlineUserNum();
    }
    catch(Exception e){
      // 在线用户服务不可用时按0人处理
    }
    return currentOnlineCount;
  }
  
  /**
   * 将到期日期字符串解析为Date，解析失败返回null
   * @param ds 到期日期（yyyy-MM-dd）
   * @return 到期日期，解析失败时为null
   */
  private Date switchdueDate(String ds){
    // A new formatter each call; a null or malformed string makes parse throw, which yields null.
    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
    Date dueDate=null;
    try{
      dueDate=df.parse(ds);
    }
    catch(Exception e){
      dueDate=null;
    }
    return dueDate;

  }
   
   /**
    * Returns null or empty input unchanged, and returns an empty string for a missing path or a
    * directory.
    */
   public static String readFile(String file,String encode){
     if(file==null || "".equals(file)) return file;
     File f = new File(file);
     if(f.exists() && !f.isDirectory()){
       BufferedReader br=null;
       StringBuffer sb=null;
       try{
         if(encode!=null && !"".equals(encode))
           br = new BufferedReader(new InputStreamReader(new FileInputStream(file),encode));
         else
           br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
         String temp=null;
         sb = new StringBuffer();
         // Each line gets a trailing newline, including the last one.
         temp=br.readLine();
         while(temp!=null){
           sb.append(new StringBuilder(temp).append("\n").toString());
           temp = br.readLine();
         }
         br.close();
       }
       catch(Exception e){
         // A read error is only logged; because sb already exists, the lines read before the error
         // are still returned.
         XLogger.getLogger().error(e.getMessage());
       }
       if(sb!=null) return sb.toString();
     }
     return "";
   }
   
  /**
   * 用户授权方式说明
   * @return 授权方式名称，无授权文件时为空串
   */
  public  String getAuthorizationLic(){
    // Any value other than Trial or Dev, including an unrecognized one, is reported as the
    // official edition.
    if(getLic()==null) return "";
    String lic=CommonUtil.trim(getLic().getLic());
    if(Trial.equals(lic)) return "试用版";
    else if(Dev.equals(lic)) return "开发版";
    else return "正式版";
  }
  /**获取系统版本*/
  public String getVersion(){
    // Version comes from the Lic class itself, not from the license file.
    Lic licVersion = new Lic();
    String version = licVersion.getVersion();
    return version;
  }
  
  /**用户授权信息拼串*/
  public String getAuthorizationInformation(){
    String authorizationInformation="";
    Lic lic = getLic();
    if(lic==null) return authorizationInformation;
    
    // Fields are joined with semicolons in a fixed order; the edition name comes from
    // getAuthorizationLic.
    authorizationInformation = new StringBuilder("Version:").append(lic.getVersion()).append(";授权方式：")
                         .append(getAuthorizationLic()).append(";到期日期：").append(lic.getDate())
                         .append(";Mac地址：").append(lic.getMac())
                         .append(";允许最大在线人数：").append(lic.getLimitedUserCount()).toString();
    return authorizationInformation;
  }
  
  public void printMsg(){
    // With no license both values stay empty, which falls through to the development-edition log
    // line below.
    Lic lic = getLic();
    String authorizationLic = "";
    String dueDate = "";
    if(lic!=null){
      authorizationLic = lic.getLic();
      dueDate = lic.getDate();
    }
    Lic licVersion = new Lic();
    String version = licVersion.getVersion();
    if(Official.equals(authorizationLic))
       XLogger.getLogger().myDebug(new StringBuilder("[系统授权验证：").append(version).append("，正式版]").toString());
    else if(Trial.equals(authorizationLic))
       XLogger.getLogger().myDebug(new StringBuilder("[系统授权验证：").append(version).append("，试用版，到期日期：").append(dueDate).append("]").toString());
    else
       XLogger.getLogger().myDebug(new StringBuilder("[系统授权验证：").append(version).append("，开发版，到期日期：").append(dueDate).append("]").toString());
  }
  
  public static void main(String[] args){
  }
  
}
