/*
 * Decodes a Base64 PNG posted as the orgImage parameter and streams it back as a download named by
 * imageName. A blank image only logs a debug message and writes nothing. Any failure while
 * decoding or writing is logged and, if nothing has been sent yet, is turned into a 400 response.
 */
package com.caltetor.prj.eip.dept.controller;

import com.caltetor.prj.log4j.XLogger;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.Base64;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 组织架构导出图片
 */
@Controller
@Scope("prototype")
@RequestMapping("/eip/company")
public class CompanyOrgChartController extends AbstractController {

    private static final long serialVersionUID = 1L;
    private static final XLogger XLOGGER = XLogger.getLogger(CompanyOrgChartController.class.getName());

    @ResponseBody
    @RequestMapping("/downOrgImage")
    public void downOrgImage() {
        String image = this.getRequestPara("orgImage");
        String imageName = this.getRequestPara("imageName");
        if (StringUtils.isNotBlank(image)) {
            OutputStream os = null;
            try {
                // 去掉data URL前缀
                if (image.indexOf("image/png") >= 0) {
                    // The leading characters are cut only when image/png appears somewhere in the
                    // text; any other input is decoded whole.
                    image = image.substring(22);
                }

                // Control characters, double quotes and semicolons are removed so the name cannot
                // end the filename value or start another header parameter.
                imageName = imageName.replaceAll("[\\p{Cntrl}\";]", "");
                // Re-reading the GB2312 bytes as ISO-8859-1 gives one header character per byte,
                // so the raw GB2312 bytes reach the client as the file name.
                imageName = new String(imageName.getBytes("gb2312"), "iso8859-1");
                // 声明文件名称和类型
                getResponse().addHeader("Content-Disposition", "attachment;filename=" + imageName + ".png");
                getResponse().setContentType("application/octet-stream");

                // 转换为字节数组
                byte[] bytes = Base64.decode(image);
                // 声明输出流
                os = new BufferedOutputStream(getResponse().getOutputStream());
                // 写入图片文件
                os.write(bytes);

                os.flush();
            } catch (Exception e) {
                // Any failure is logged at debug level. If the response is not yet committed, the
                // client receives an error status instead of a download.
                XLOGGER.debug("图片转换失败, 请传递正确的图片! 失败信息:" + e.getMessage());
                // reset clears the headers set above before the 400 status goes out.
                if (!getResponse().isCommitted()) {
                    try {
                        getResponse().reset();
                        getResponse().sendError(HttpServletResponse.SC_BAD_REQUEST);
                    } catch (IOException ioe) {
                        XLOGGER.debug("错误响应发送失败, 失败信息:" + ioe.getMessage());
                    }
                }
            } finally {
                // Closing is attempted whether or not the write succeeded; a close failure is only
                // logged.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        XLOGGER.debug("输出流关闭失败, 失败信息:" + e.getMessage());
                    }
                }
            }
        } else {
            XLOGGER.debug("图片为空, 不能进行导出");
        }
    }
}
