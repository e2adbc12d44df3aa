/*
 * Lists, sizes and zips the log files of one log type on disk. getListPage resolves the current
 * tenant's directory for the type through LogTypeSettingService and keeps the regular files
 * modified within an optional date range. It turns the requested page of those files into LogFile
 * rows, each with an id of the log type name, a hyphen and the file name. getLogZipFile splits
 * such ids apart, keeps only names that resolve inside the directory and passes them to
 * ZipUtils.compressExe.
 */
package com.caltetor.prj.log.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.log.entity.LogFile;
import com.caltetor.prj.log.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogFileService {
	@Autowired
	private LogTypeSettingService logTypeSettingService;
	
	public LogFile getById(String logFileId){
		return null;
	}
	
	public LogFile init() {
		return new LogFile();
	}
	
	/**
	 * The row count is the number of matching files in the directory, not the number on this page.
	 * A date that fails the yyyy-MM-dd pattern becomes null, so that bound is simply not applied.
	 */
	public ListPage<LogFile> getListPage(ListPage<LogFile> listPage, Map<String, Object> parameters, UserProfile userProfile) {
		listPage.setAutoCount(true);
		System.out.println(".......logTypeName......."+parameters.get("logTypeName"));
		String logTypeName=(String)parameters.get("logTypeName");
		String dirPath=getLogFileDir(logTypeName);
		String strStartDate=(String)parameters.get("startDate");
		String strEndDate=(String)parameters.get("endDate");
		Date startDate=null;
		Date endDate=null;
		if (StringUtils.isNotBlank(strStartDate)) {
			try {
				startDate = DateUtils.parseDate(strStartDate, new String[]{"yyyy-MM-dd"});
			} catch (ParseException e) {
				startDate =null;
			}
		}
		if (StringUtils.isNotBlank(strEndDate)) {
			try {
				endDate = DateUtils.parseDate(strEndDate, new String[]{"yyyy-MM-dd"});
			} catch (ParseException e) {
				endDate =null;
			}
		}
		System.out.println(strStartDate);
		System.out.println(strEndDate);
		List<File> files=getAllFile(dirPath,startDate,endDate);
		int rowCount=files.size();
		System.out.println(">>>>>>>>>>>>>>>files 在"+dirPath+"目录下找到文件个数>>>>>>>>>>>>>"+rowCount) ;
		// The index entries are written into the map because getByParame reads them back. For
		// example, page 2 of size 10 stores 11 and 20, which selects list positions 10 to 19.
		int pageNo = listPage.getPageNo() < 1 ? 1 : listPage.getPageNo();
        int pageSize = listPage.getPageSize();
        parameters.put("startIndex", (pageNo-1)*pageSize+1);
        parameters.put("endIndex", pageNo*pageSize);
		
        List<LogFile> rows=getByParame(logTypeName,files,parameters);
        listPage.setRows(rows);
        listPage.setRowCount(rowCount);
    	return listPage;
	}
	
	public String getLogFileDir(String logName)
	{
		String tenantNo= EIPService.getTenantService().getCurrentTenantNo();
		return logTypeSettingService.getLogDirPath(tenantNo,logName);
	}
	
	/**
	 * Relies on getListPage having stored startIndex and endIndex as Integers. Positions past the
	 * end of the file list are skipped, so the last page can be short. Only this page is reversed:
	 * files at positions 10 to 19 come back in the order 19 down to 10.
	 */
	private List<LogFile> getByParame(String logName,List<File> files, Map<String, Object> parameters)
	{
		List<LogFile> result = new ArrayList<LogFile>();
		int startIndex= (Integer)parameters.get("startIndex");
		int endIndex= (Integer)parameters.get("endIndex");
		if(files != null && files.size() > 0){
			LogFile logFile =null;
			int fileSize=files.size();
			for (int i=startIndex-1;i<endIndex;i++) {
				if(fileSize>i)
				{
					File file=files.get(i);
					if(file!=null)
					{
						logFile=getLogFile(logName,file);
						if(logFile!=null)
						{
							result.add(logFile);
						}
					}
				}
			}
		}
		Collections.reverse(result);
		return result;	
	}
	
	private LogFile getLogFile(String logName,File file)
	{
		LogFile logFile =init();
		// 将日志类型的日志名称设置到日志文件ID里面
		logFile.setFileId(logName+"-"+file.getName());
		logFile.setFileName(file.getName());
		logFile.setFilePath(file.getPath());
		logFile.setFileSzie(getLogFileSize(file.length()));
		logFile.setModifiedDate(new Date(file.lastModified()));
		return logFile;
		
	}
	
	/**
	 * The thresholds are strict, so exactly 1024 bytes prints "1024.0 B" and 1536 prints "1.5 KB".
	 * The starting "0 B" is always replaced, so an empty file shows "0.0 B".
	 */
	private String getLogFileSize(long fileLength) {
		String fileSize = "0 B";
		DecimalFormat decimalFormat =new DecimalFormat("##0.0");//保留1位小数,不足时以0补足.
		if(fileLength>(1024*1024*1024)) {
		    fileSize=decimalFormat.format(fileLength / 1024.0 / 1024.0/1024)+" GB";
		}
		else if(fileLength>(1024*1024)) {
		    fileSize=decimalFormat.format(fileLength / 1024.0 / 1024.0)+" MB";
		}
		else if(fileLength>1024) {
			 fileSize=decimalFormat.format(fileLength / 1024.0)+" KB";
		}
		else {
			fileSize=decimalFormat.format(fileLength)+" B";
		}
		return fileSize;
	}
	
	private List<File> getAllFile(String dirPath) {
		File dirFile = new File(dirPath);
		File[] fileArray = dirFile.listFiles();
		List<File> files = new ArrayList<File>();
		for (File file : fileArray) {
			if (file.exists() && file.isFile()) {
				files.add(file);
			}
		}
		return files;
	}
	
	private List<File> getAllFile(String dirPath,Date startDate,Date endDate)
	{
		File dirFile = new File(dirPath);
		File[] fileArray = dirFile.listFiles();
		// listFiles returns null when the path is not a readable directory; substituting an empty
		// array turns that into an empty result.
		if (fileArray == null) fileArray = new File[0];
		List<File> files = new ArrayList<File>();
		for (File file : fileArray) {
			if (file.exists() && file.isFile()) {
				long lastModified =file.lastModified();
				// Parsed dates fall at midnight at the start of the day. One day (86,400,000 ms)
				// is added to the end bound so that files changed at any time on the end date are
				// included, and the start bound includes the start date from midnight.
				if( (startDate==null || lastModified>= startDate.getTime())  &&
					(endDate==null || lastModified<= (endDate.getTime()+1000*60*60*24)) )
				{
					files.add(file);
				}
				
			}
		}
		return files;
	}
	
	public void deleteAll(String logFileIds)
	{
		deleteAll(logFileIds, ",");
	}
	
	public void deleteAll(String logFileIds,String separator)
	{
		String[] ids = new String[]{};
		
		List<String> lstIds = new ArrayList<String>();
		
		if (StringUtils.isEmpty(separator))
		{
			separator=",";
		}
		
		if (StringUtils.isNotBlank(logFileIds)){
			ids = StringUtils.split(logFileIds,separator);
			Collections.addAll(lstIds, ids);
		}
		
		deleteAll(lstIds);
	}
	
	public void deleteAll(List<String> logFileIds) {
		if (logFileIds != null && logFileIds.size() > 0) {
			for (String logFileId : logFileIds) {
				delete(logFileId);
			}
		}
	}
	
	public void delete(String logFileId) {
		System.out.println("尚未实现");
	}
	
	/**
	 * A blank id string returns null. Otherwise the ids are split on commas only, not on a
	 * configurable separator.
	 */
	public File getLogZipFile(String fileIds)
	{
		if(StringUtils.isNotBlank(fileIds))
		{
			String[] fileIdArray =StringUtils.split(fileIds,",");
			String logName="";
			String fileName="";
			String dirPath="";
			List<String> fileNames =new ArrayList<String>();
			for (String fileId : fileIdArray) {
				// 文件ID格式：日志名称-文件名，文件名本身可能含有"-"
				logName =StringUtils.substringBefore(fileId,"-");
				fileName =StringUtils.substringAfter(fileId,"-");
				// dirPath is reassigned on each pass, so every collected file name is checked and
				// zipped against the directory of the last id's log type.
				dirPath =getLogFileDir(logName);
				fileNames.add(fileName);
			}
			List<String> dirFileNames =new ArrayList<String>();
			for (String name : fileNames) {
				if (isInsideDir(dirPath, name)) {
					dirFileNames.add(name);
				}
			}
			System.out.println(fileName);
			return ZipUtils.compressExe(dirPath,dirFileNames);
		}
		return null;
		
	}
	
	/**
	 * Canonical paths resolve ".." segments and symbolic links before the prefix test. The
	 * trailing separator stops a sibling such as logs2 from matching logs, and excludes a name
	 * that resolves to the directory itself, such as "" or ".". For example, "../other/x.log"
	 * under /data/logs/a resolves to /data/logs/other/x.log and is rejected. Any IOException
	 * counts as outside.
	 */
	private boolean isInsideDir(String dirPath, String fileName)
	{
		try {
			File baseDir = new File(StringUtils.defaultString(dirPath)).getCanonicalFile();
			File target = new File(baseDir, StringUtils.defaultString(fileName)).getCanonicalFile();
			return target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
