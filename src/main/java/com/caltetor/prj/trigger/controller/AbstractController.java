package com.caltetor.prj.trigger.controller;

/**
 * 描述：Contoller公共Controller<br>
 */
public class AbstractController extends
        com.caltetor.spring_mvc.AbstractController
{

    /**
     * <p>
     * The constant <code>serialVersionUID</code>
     * </p>
     */
    private static final long serialVersionUID = 1L;

    /**
     * 描述：获得维护年度<br>
     * 
     * @return 维护年度
     */
    public int getBmYear()
    {
        return getUserProfile().getDBYear();
    }
}
