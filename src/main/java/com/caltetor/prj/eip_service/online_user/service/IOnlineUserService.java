package com.caltetor.prj.eip_service.online_user.service;

import com.caltetor.prj.eip_service.online_user.entity.IOnlineUser;

import javax.servlet.http.HttpSession;

/**
 * 在线用户服务接口
 *
 */

public interface IOnlineUserService {

    /**
     * 判断账号是否已登录
     *
     * @param accountName 账户名
     * @return true：重复登录；false：未重复登录；
     */
    boolean checkRepeatLogin(String accountName);

    /**
     * 将实体填入session
     *
     * @param sessionId     session ID
     * @param onlineUserVal 在线用户实体类
     */
    void put(String sessionId, IOnlineUser onlineUserVal);


    /**
     * 根据id消除一条在线用户记录
     *
     * @param sessionId session ID
     * @return true：删除成功；false：未删除任何记录；
     */
    boolean removeUser(String sessionId);

    /**
     * 刷新 session
     *
     * @param sessionId session id
     */
    void refresh(String sessionId);

    /**
     * 登录后添加在线用户(单点登录过滤器使用)
     */
    void addUser(String sessionId, HttpSession session, String accountName, String empName, String ip);

    /**
     * 根据账号返回在线用户实体类
     *
     * @param accountName 账号
     */
    IOnlineUser getUserByAccountName(String accountName);

    /**
     * 根据 sessionId 返回在线用户实体类
     *
     * @param sessionId Session Id
     */
    IOnlineUser getOnlineUser(String sessionId);

    /**
     * 创建在线用户实体类对象
     *
     */
    IOnlineUser createOnlineUserEntity();

    /**
     * 在线人数
     *
     */
    int getOnlineUserNum();
}
