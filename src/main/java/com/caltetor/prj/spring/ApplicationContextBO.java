/*
 * Lazily builds a Spring ApplicationContext from every XML file under spring/ on the classpath and
 * holds it on a shared object reached through getInstance(); getContext() builds it on first use.
 */
package com.caltetor.prj.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ApplicationContextBO {
    private static final String[] CONFIG_FILES = {"classpath:spring/*.xml"};
    private static ApplicationContextBO instance = null;

    /**
     * Each construction overwrites the shared instance, so getInstance returns the latest object
     * built.
     */
    public ApplicationContextBO() {
        instance = this;
    }

    public static synchronized ApplicationContextBO getInstance() {
        if (instance == null) {
            instance = new ApplicationContextBO();
        }
        return instance;
    }
    public ApplicationContext getContextInstance(){
        // Unlike getContext, this never builds the context, so it returns null until getContext or
        // setContext has run.
        return context;
    }

    private ApplicationContext context = null;
    public synchronized ApplicationContext getContext() {
        if(context == null){
            context = new ClassPathXmlApplicationContext(CONFIG_FILES);
        }
        return context;
    }

    public void setContext(ApplicationContext context) {
        this.context = context;
    }
}
