/*
 * Renders FreeMarker templates loaded from the classpath, either into a file under the web
 * application root or into a string. Both generators build a fresh Configuration on every call,
 * loading templates relative to ftlDir with the China locale and UTF-8 encoding. The remaining
 * static methods are manual checks driven by main, which print their results to standard output.
 */
package com.caltetor.prj.eip.module.util;

import com.caltetor.prj.eip.module.entity.ModuleForm;
import com.caltetor.prj.eip.module.entity.ModuleFormItem;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.util.ReflectionUtils;

/***自定义表单生成工具类**/
public class FreemarkerUtil {
	/**
	 * 生成文件
	 * @param ftlDir	freemarker 模板目录
	 * @param ftlFileName freemarker 模板文件名
	 * @param data   模板数据
	 * @param targetFile 生成的目标文件路径
	 * @throws IOException   
	 * @throws TemplateException 
	 */
		public static void generateFile(String ftlDir,String ftlFileName,Object data,String targetFile) throws IOException, TemplateException{
			// Nothing is cached between calls, so each render re-creates the configuration and
			// reloads the template.
			Configuration cfg = new Configuration();
			String cp = FreemarkerUtil.class.getResource("/").getPath();
			cfg.setClassForTemplateLoading(FreemarkerUtil.class, ftlDir);
			cfg.setLocale(Locale.CHINA);
			cfg.setDefaultEncoding("UTF-8");
			Template template = cfg.getTemplate(ftlFileName);
			// The target path is resolved by cutting the classpath root at "WEB-INF". For example,
			// ".../app/WEB-INF/classes/" plus "logs/test1.html" gives ".../app/logs/test1.html". A
			// root without "WEB-INF" stays whole, so the file lands under the classpath root.
			File file = new File(cp.split("WEB-INF")[0] + targetFile);
			if (!file.getParentFile().exists()) {
				boolean ret = file.getParentFile().mkdirs();
				// The mkdirs result is only printed; a failure shows up later when the stream is
				// opened.
				System.out.println("创建目录:"+ret);
			}
			Writer out = new OutputStreamWriter(new FileOutputStream(file),"UTF-8");
			try {
				template.process(data, out);
			} finally {
				out.close();
			}
		} 
		 
		public static String generateString(String ftlDir,String ftlFileName,Object data) throws IOException, TemplateException{
			Configuration cfg = new Configuration();
			String str = FreemarkerUtil.class.getResource("/").getPath();

			cfg.setClassForTemplateLoading(FreemarkerUtil.class, ftlDir);
			cfg.setLocale(Locale.CHINA);
			cfg.setDefaultEncoding("UTF-8");
			Template template = cfg.getTemplate(ftlFileName);
			// A StringWriter holds only memory, so it is not closed.
			Writer writer = new StringWriter();
			template.process(data, writer);
			return writer.toString();
		}
		
		/**
		 * Parses a fixed JSON object and reports, for each key, whether ModuleFormItem or one of
		 * its superclasses declares a field with that name.
		 */
		public static void  testJson(){
			String json = "{\"attrIds\":\"123123\",\"itemId\":\"itemId\"}";
			JSONObject jsonObject = JSONObject.fromObject(json);
			jsonObject.keySet();
			Iterator<String> it = jsonObject.keys();
			while(it.hasNext()){
				String name = it.next();
				Field f = ReflectionUtils.findField(ModuleFormItem.class, name);
				if(f==null){
					System.out.println(name + "不存在");
				}else{
					System.out.println(name + "存在");
				}
			}
		}
		
		public static void testInt(){
			int layout=39;
			 // Prints 3, then 9: the integer quotient and remainder of 39 divided by 10.
			 System.out.println(layout/10);
			 System.out.println(layout%10);;
		}
		
		/**
		 * Renders customForm.ftl from the classpath root with an empty itemList into
		 * logs/test1.html under the web root. Errors are only printed.
		 */
		public static void toHtml(){
			String ftlPath = "/";
			String ftlFileName = "customForm.ftl";
			Map<String,Object> data = new HashMap<String, Object>();
			String targetFile =  "logs/test1.html";
			List<ModuleFormItem> list = new ArrayList<ModuleFormItem>();
			data.put("itemList", list);
			try {
				generateFile(ftlPath, ftlFileName, data, targetFile);
				System.out.println("生产成功！！！");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TemplateException e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * Builds a sample form item and form, with extMap entries the template can read, and
		 * renders /customForm/plain_edit.ftl with them exposed as "item" and "form".
		 */
		public static String toStr() throws IOException, TemplateException{
			String ftlDir = "/customForm";
			String ftlFileName = "plain_edit.ftl";
			Map<String,Object> data = new HashMap<String, Object>();
			ModuleFormItem formItem = new ModuleFormItem();
			formItem.getExtMap().put("shape", 3);
			formItem.getExtMap().put("attributeValue", 3);
			formItem.setAttrId("name");
			formItem.setTagName("name");
			formItem.setLabelDisplayNameZh("sfsfsd");
			ModuleForm form = new ModuleForm();
			form.getExtMap().put("labelCol", 3);
			form.getExtMap().put("inputCol", 3);
			data.put("item", formItem);
			data.put("form", form);
			 return generateString(ftlDir, ftlFileName, data);
			
		}
		
		public static void main(String[] args) throws IOException, TemplateException {
			toHtml();
			System.out.println(toStr());
		}
}
