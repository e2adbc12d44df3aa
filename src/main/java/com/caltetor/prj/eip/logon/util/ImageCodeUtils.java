/*
 * Draws a four-character login verification image and checks what the user types against it, with
 * the HTTP session as the only link between the two steps. generateCodeImg builds a random code,
 * draws it over line noise, stores it in the session and streams the picture as JPEG. checkCodeImg
 * later reads that session value and removes it, then compares case-insensitively. getRandColor
 * supplies the noise colour.
 */
package com.caltetor.prj.eip.logon.util;

import com.caltetor.prj.eip_service.EIPService;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证码工具
 *
 */
public class ImageCodeUtils
{
    /**
     * 登录界面验证码图片存放在Session中的属性名称
     */
    private static final String LOGON_IMAGE_CODE = "EIP-LOGON$IMG_CODE";
    
    /**
     * 检查验证码图片
     * 
     * @param code
     * @param request
     * @param response
     * @return
     */
    public static boolean checkCodeImg(String code, HttpServletRequest request, HttpServletResponse response)
    {
        // Reading and then removing makes each stored code usable for one check only, so a second
        // attempt with the same code fails.
        Object codeValue = request.getSession().getAttribute(LOGON_IMAGE_CODE);
        request.getSession().removeAttribute(LOGON_IMAGE_CODE);
        
        // Null when no image was generated in this session or the code was already used by an
        // earlier check.
        if(codeValue == null)
        {
            return false;
        }
        
        // Case is ignored, so typing "ab3k" matches "AB3K"; a null code never matches a stored
        // value.
        if(!StringUtils.equalsIgnoreCase(code, codeValue.toString()))
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * 生成验证码图片
     * 
     * @param request
     * @param response
     */
    public static void generateCodeImg(HttpServletRequest request, HttpServletResponse response)
    {
        ServletOutputStream os = null;
        try
        {
            // These headers stop caching, so each request draws a new image and stores a new code.
            response.setHeader("Pragma", "No-cache");
            response.setHeader("Cache-Control", "no-cache");
            response.setDateHeader("Expires", 0);
            int width = 80, height = 22;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            os = response.getOutputStream();
            Graphics g = image.getGraphics();
            Random random = new SecureRandom();
            
            g.setColor(new Color(242, 242, 242));
            g.fillRect(0, 0, width, height);
            g.setColor(getRandColor(160, 200));
            
            // Adds 35 short noise lines, each reaching up to 11 pixels right and down, all in one
            // colour with channels from 160 to 199.
            for(int i = 0; i < 35; i++)
            {
                int x = random.nextInt(width);
                int y = random.nextInt(height);
                int xl = random.nextInt(12);
                int yl = random.nextInt(12);
                g.drawLine(x, y, x + xl, y + yl);
            }
            
            String code = "";
            for(int i = 0; i < 4; i++)
            {
                int intRand = random.nextInt(36);
                char charRand = ' ';
                // 0-25 映射为 A-Z，26-35 映射为 0-9
                if(intRand >= 26)
                {
                    // Shifts 26..35 onto the digit codes 48..57, for example 30 becomes 52, which
                    // is '4'.
                    intRand += 48 - 26;
                }
                else
                {
                    // Shifts 0..25 onto 'A'..'Z', for example 2 becomes 67, 'C'.
                    intRand += 65;
                }
                charRand = (char)intRand;
                String rand = String.valueOf(charRand);
                code += rand;
                g.setFont(new Font("微软雅黑\u0091", Font.BOLD, 14 + random.nextInt(6)));
                // Channels stay below 200, so the text is darker than the 242 grey background.
                g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
                // Characters start at x = 10, 28, 46 and 64, all on baseline 20 inside the 80 by
                // 22 image.
                g.drawString(rand, 10 + i * 18, 20);
            }
            
            // The code goes into the session before the image is written, replacing any code that
            // was waiting to be checked.
            request.getSession().setAttribute(LOGON_IMAGE_CODE, code);
            g.dispose();
            ImageIO.write(image, "JPEG", os);
            os.flush();
            response.flushBuffer();
        }
        catch(Exception e)
        {
            // Failures are logged and not rethrown, so the caller gets no signal.
            EIPService.getLogService().error("生成验证码图片失败", e);
        }
        finally
        {
            if(os != null)
            {
                try
                {
                    os.close();
                }
                catch(IOException e)
                {
                    EIPService.getLogService().error("关闭IO失败", e);
                }
            }
        }
    }
    
    /**
     * 获取随机颜色
     * 
     * @param foreground
     * @param background
     * @return
     */
    private static Color getRandColor(int foreground, int background)
    {
        Random random = new Random();
        if(foreground > 255)
        {
            foreground = 255;
        }
        if(background > 255)
        {
            background = 255;
        }
        // nextInt needs a positive bound, so foreground must stay below background after clamping;
        // with 160 and 200 each channel falls in 160..199.
        int r = foreground + random.nextInt(background - foreground);
        int g = foreground + random.nextInt(background - foreground);
        int b = foreground + random.nextInt(background - foreground);
        return new Color(r, g, b);
    }
}
