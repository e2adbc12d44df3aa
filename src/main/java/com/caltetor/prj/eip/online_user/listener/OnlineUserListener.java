/*
 * Removes online-user entries when the servlet container ends a session or removes a session
 * attribute, delegating to OnlineUserService.removeUser. The service is fetched lazily from
 * SpringContextHolder because this class has no autowired fields. Every other listener callback is
 * empty.
 */
package com.caltetor.prj.eip.online_user.listener;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.online_user.service.OnlineUserService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class OnlineUserListener implements HttpSessionAttributeListener,HttpSessionListener, ServletContextListener{

	private OnlineUserService onlineUserService;
	
	/**
	 * The null check is unsynchronized, so concurrent first events may each look the bean up.
	 */
	private OnlineUserService getOnlineUserService()
    {
        if (onlineUserService == null) {
        	onlineUserService = SpringContextHolder.getBean(OnlineUserService.class);
        }
        return onlineUserService;
    }
	
	public OnlineUserListener() { }

	public void contextInitialized(ServletContextEvent sce) { }
	
	public void contextDestroyed(ServletContextEvent sce) { }

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	
	public void sessionCreated(HttpSessionEvent se) { }

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent se) { 
		// The destroyed session's id is the key passed to removeUser.
		if (se != null && se.getSession() != null)
		{
			this.getOnlineUserService().removeUser(se.getSession().getId());
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeAdded(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeAdded(HttpSessionBindingEvent se) { }

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeRemoved(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeRemoved(HttpSessionBindingEvent se) { 
		// For any removed attribute, whatever its name, the value's toString is passed as the key
		// to removeUser, whereas sessionDestroyed passes the session id.
		if (se != null && se.getValue() != null)
		{
			this.getOnlineUserService().removeUser(se.getValue().toString());
		}
	}
	

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionAttributeListener#attributeReplaced(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void attributeReplaced(HttpSessionBindingEvent se) { 
		
	}

}
