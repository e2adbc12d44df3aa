/*
 * Finds the viewer-URL provider for a business entity and asks it for the URL of one entity
 * record. Providers come from every Spring bean of type IBusiEntityViewerProvider, gathered once
 * into a map keyed by trimmed getId(). Each getViewerUrl overload reduces its argument to an id
 * string and goes through getProvider. That id is either a domain object id or a class name, and
 * getProvider may alias a domain object id to the provider of its master table's class.
 */
package com.caltetor.prj.eip.busi_entity.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.util.CommonUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * 业务实体 viewerUrl 获取服务
 */
@Service
public class BusiEntityViewerService {

    /**
     * providerId -> ProviderBean 的缓存
     */
    private volatile Map<String, IBusiEntityViewerProvider> viewerProviderBeans = null;

    /**
     * Returns the provider registered under the trimmed id. It returns null after logging when the
     * id is blank or nothing matches.
     */
    public IBusiEntityViewerProvider getProvider(String providerId) {
        providerId = CommonUtil.trim(providerId);
        if (providerId.length() == 0) {
            EIPService.getLogService().error("providerId is null.");
            return null;
        }

        // Built on the first call and never rebuilt.
        if (viewerProviderBeans == null) {
            this.getProviderBeans();
        }

        // 如果不存在，再从model里面找，是不是有 domainObject/domainTable 的
        // 是否是 className, 一般来说，是不用加载 DO 信息的。
        if (!viewerProviderBeans.containsKey(providerId)) {
            // A dotted id that loads as a class skips the domain object lookup, so an unregistered
            // class name returns null below.
            boolean isClassName = false;
            if (providerId.indexOf(".") > 0) {
                try {
                    Class<?> clazz = Class.forName(providerId);
                    if (clazz != null) {
                        isClassName = true;
                    } else {
                        isClassName = false;
                    }
                } catch (ClassNotFoundException cnfe) {
                    isClassName = false;
                }
            }

            if (!isClassName) {
                IDomainObject domainObject = EIPService.getModuleService().getDomainObject(providerId);
                if (domainObject != null) {
                    List<IDomainObjectTable> tables = domainObject.getTables();
                    if (tables != null) {
                        // For each master table (relationType 1) whose class has a provider, the
                        // id becomes an alias of that provider in the shared map. The last
                        // matching table wins, and later calls find the alias directly.
                        for (IDomainObjectTable t: tables) {
                            // 仅仅 master 的 table
                            if (t.getRelationType() != 1) continue;

                            String masterClassName = CommonUtil.trim(t.getClassName());

                            if (viewerProviderBeans.containsKey(masterClassName)) {
                                IBusiEntityViewerProvider viewerProvider = viewerProviderBeans.get(masterClassName);
                                if (viewerProvider != null) {
                                    viewerProviderBeans.put(providerId, viewerProvider);
                                }
                            }
                        }
                    }
                }
            }
        }


        if (!viewerProviderBeans.containsKey(providerId)) {
            EIPService.getLogService().error("no viewerProvider found for entityClass:" + providerId);
            return null;
        }

        return viewerProviderBeans.get(providerId);
    }

    /**
     * Beans with a blank getId() are logged and left out of the map.
     */
    private void getProviderBeans() {
        // The map is filled before it is replaced. For duplicate ids, the bean iterated later wins.
        Map<String, IBusiEntityViewerProvider> providerBeans = new ConcurrentHashMap<String, IBusiEntityViewerProvider>();

        // 获取所有的实现了 IBusiEntityViewerProvider 的 Bean
        Map<String, IBusiEntityViewerProvider> beans = SpringContextHolder.getApplicationContext().getBeansOfType(IBusiEntityViewerProvider.class);

        Set<String> keys = beans.keySet();
        for (String key: keys) {
            IBusiEntityViewerProvider viewerProvider = beans.get(key);
            if (viewerProvider == null) continue;

            String providerId = CommonUtil.trim(viewerProvider.getId());
            if (providerId.length() == 0) {
                EIPService.getLogService().error("no entityClass is defined for bean:" + key + ":" + viewerProvider.getClass().getName());
                continue;
            }

            providerBeans.put(providerId, viewerProvider);
        }

        viewerProviderBeans = providerBeans;
    }

    /**
     * 获取业务实体 viewer 页面的 URL
     */
    public String getViewerUrl(int budgetYear, IDomainObject domainObject, Object busiEntityId) {
        if (domainObject == null) {
            EIPService.getLogService().error("domainObject is null.");
            return null;
        }

        // Looked up by the domain object's id, which getProvider may map through the master
        // table's class name.
        IBusiEntityViewerProvider provider = this.getProvider(domainObject.getId());
        if (provider == null) {
            EIPService.getLogService().error("no IBusiEntityViewerProvider found for: " + domainObject.getId());
            return null;
        }

        return provider.getViewerUrl(budgetYear, busiEntityId);
    }

    /**
     * 获取业务实体 viewer 页面的 URL
     */
    public String getViewerUrl(int budgetYear, Class<?> busiEntityClass, Object busiEntityId) {
        if (busiEntityClass == null) {
            EIPService.getLogService().error("busiEntityClass is null.");
            return null;
        }

        // Uses the fully qualified class name, so it matches a provider whose id is that name.
        // Because the class is loaded, that name is never tried as a domain object id.
        IBusiEntityViewerProvider provider = this.getProvider(busiEntityClass.getName());
        if (provider == null) {
            EIPService.getLogService().error("no IBusiEntityViewerProvider found for: " + busiEntityClass.getName());
            return null;
        }

        return provider.getViewerUrl(budgetYear, busiEntityId);
    }

    /**
     * 获取业务实体 viewer 页面的 URL
     */
    public String getViewerUrl(int budgetYear, String busiEntityClassName, Object busiEntityId) {
        // The name is trimmed here and again in getProvider. It may hold a class name or a domain
        // object id, since getProvider accepts either.
        busiEntityClassName = CommonUtil.trim(busiEntityClassName);

        if (busiEntityClassName.length() == 0) {
            EIPService.getLogService().error("busiEntityClassName is empty.");
            return null;
        }

        IBusiEntityViewerProvider provider = this.getProvider(busiEntityClassName);
        if (provider == null) {
            EIPService.getLogService().error("no IBusiEntityViewerProvider found for: " + busiEntityClassName);
            return null;
        }

        // busiEntityId is passed on unchecked, so a null id reaches the provider.
        return provider.getViewerUrl(budgetYear, busiEntityId);
    }

}
