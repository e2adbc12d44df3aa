/*
 * Exposes one GET endpoint that writes, as JSON, the list that IAdvertisementService.getUsableList
 * returns.
 */
package com.caltetor.prj.eip.desktop.controller;

import com.caltetor.prj.eip.desktop.service.IAdvertisementService;
import com.caltetor.spring_mvc.AbstractController;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/eip/desktop/advertisement")
public class AdvertisementController extends AbstractController {

    @Autowired
    IAdvertisementService service;

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public void getList(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The list is converted with its own toJsonString and written through the inherited write
        // helper; nothing from the request is read, so every caller gets the same list.
        write(response, service.getUsableList().toJsonString());
    }

}
