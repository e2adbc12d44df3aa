/*
 * Writes two fixed lookup lists for schedule forms as JSON: time-limit units and progress
 * statuses. Each list comes from the map held by a PrjSchedule nested type, and no service is
 * called. This class shares the /be/project/build prefix with ProjectController, so handler paths
 * must stay distinct across both.
 */
package com.caltetor.prj.be.project.controller;

import com.caltetor.prj.be.project.entity.PrjSchedule;
import com.caltetor.prj.be.project.service.PrjScheduleService;
import com.caltetor.prj.be.project.util.JsonParseUtils;
import com.caltetor.spring_mvc.AbstractController;
import com.caltetor.util.HttpUtil;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/be/project/build")
public class PrjScheduleController extends AbstractController {
    private static final Logger logger = Logger.getLogger(PrjScheduleController.class);
    private static final long serialVersionUID = 1L;

    @Autowired
    private PrjScheduleService prjScheduleService;

    @RequestMapping("/getTimeLimitUnitJson")
    public void getTimeLimitUnitJson() throws Exception {
        // Raw Map type, so the keys and values are whatever getMap holds. JsonParseUtils converts
        // it to the text body.
        Map map = PrjSchedule.TimeLimitUnit.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }

    @RequestMapping("/getStatusProgressJson")
    public void getStatusProgressJson() throws Exception {
        Map map = PrjSchedule.StatusProgress.getMap();
        HttpUtil.write(this.getResponse(), JsonParseUtils.getJsonFromMap(map));
    }
}
