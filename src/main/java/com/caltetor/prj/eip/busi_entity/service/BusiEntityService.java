/*
 * Resolves business entities by name for two jobs: handing out property retrievers, and reading
 * entity properties by reflection; viewer-URL requests are passed on to BusiEntityViewerService.
 * Retrievers come from a map built once from every Spring bean of type IPropRetriever, keyed by
 * trimmed getId(). An id missing from that map may be a domain object id, which is aliased to the
 * retriever of its master table's class. Entity names resolve to classes through classBuffer, and
 * a class plus property name resolves to a Method through propMethodMap; both caches live as long
 * as the service.
 */
package com.caltetor.prj.eip.busi_entity.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.busi_entity.util.BeanUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.module.entity.IDomainObject;
import com.caltetor.prj.eip_service.module.entity.IDomainObjectTable;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 业务实体服务
 *
 */
@Service
public class BusiEntityService implements IBusiEntityService {

    /**
     * retrieverId -> RetrieverBean 的缓存
     */
    private volatile Map<String, IPropRetriever> propRetrieverBeans = null;


    @Autowired
    BusiEntityViewerService busiEntityViewerService;

    /**
     * Returns the result of the matched retriever's init(budgetYear, entityId), not necessarily
     * the registered bean itself. It returns null after logging when the id is blank, entityId is
     * null or no retriever matches.
     */
    public IPropRetriever getPropRetriever(int budgetYear, String retrieverId, Object entityId) {
        retrieverId = CommonUtil.trim(retrieverId);
        if (retrieverId.length() == 0) {
            EIPService.getLogService().error("retrieverId is null.");
            return null;
        }

        if (entityId == null) {
            EIPService.getLogService().error("entityId is null.");
            return null;
        }

        // The bean map is built on the first call only and never rebuilt, so beans registered
        // after that are not seen.
        if (propRetrieverBeans == null) {
            this.getRetrieverBeans();
        }

        // 如果不存在，再从model里面找，是不是有 domainObject/domainTable 的
        // 是否是 className, 一般来说，是不用加载 DO 信息的。
        if (!propRetrieverBeans.containsKey(retrieverId)) {
            // An id such as a.b.C that loads as a class counts as a class name and gets no domain
            // object lookup, so an unregistered class name ends in the not-found branch below. An
            // id with no dot, or a dot only at index 0, is always tried as a domain object id.
            boolean isClassName = false;
            if (retrieverId.indexOf(".") > 0) {
                try {
                    Class<?> clazz = Class.forName(retrieverId);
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
                IDomainObject domainObject = EIPService.getModuleService().getDomainObject(retrieverId);
                if (domainObject != null) {
                    List<IDomainObjectTable> tables = domainObject.getTables();
                    if (tables != null) {
                        // Each master table (relationType 1) whose class name has a retriever
                        // makes retrieverId an alias of it in the shared map, so later calls skip
                        // this lookup. If several master tables match, the last one stored wins.
                        for (IDomainObjectTable table : tables) {
                            // 仅仅 master 的 table
                            if (table.getRelationType() != 1) continue;

                            String masterClassName = CommonUtil.trim(table.getClassName());

                            if (propRetrieverBeans.containsKey(masterClassName)) {
                                IPropRetriever propRetriever = propRetrieverBeans.get(masterClassName);
                                if (propRetriever != null) {
                                    propRetrieverBeans.put(retrieverId, propRetriever);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!propRetrieverBeans.containsKey(retrieverId)) {
            EIPService.getLogService().error("no propRetriever found for entityClass:" + retrieverId);
            return null;
        }

        IPropRetriever propRetrieverBean = propRetrieverBeans.get(retrieverId);
        IPropRetriever newRetriever = propRetrieverBean.init(budgetYear, entityId);

        EIPService.getLogService().error("hashCode:" + newRetriever.hashCode());

        return newRetriever;
    }

    /**
     * 获取系统中所有的 Retriever 实例
     */
    private void getRetrieverBeans() {
        // The map is filled before it replaces the old one. If two beans report the same trimmed
        // id, the one iterated later wins.
        Map<String, IPropRetriever> retrieverBeans = new ConcurrentHashMap<>();

        // 获取所有的实现了 IPropRetriever 的 Bean
        Map<String, IPropRetriever> beans = SpringContextHolder.getApplicationContext().getBeansOfType(IPropRetriever.class);

        Set<String> keys = beans.keySet();
        for (String key : keys) {
            IPropRetriever propRetriever = beans.get(key);
            if (propRetriever == null) continue;

            String retrieverId = CommonUtil.trim(propRetriever.getId());
            if (retrieverId.length() == 0) {
                EIPService.getLogService().error("no entityClass is defined for bean:" + key + ":" + propRetriever.getClass().getName());
                continue;
            }

            retrieverBeans.put(retrieverId, propRetriever);
        }
        propRetrieverBeans = retrieverBeans;
    }


    /**
     * Maps an entity name to the classes resolved for it. A name whose lookup failed is stored
     * with an empty list, so it stays unresolved without a second lookup.
     */
    private Map<String, List<Class<?>>> classBuffer = new ConcurrentHashMap<>();

    /**
     * 记录业务实体类的映射关系
     */
    private void addEntityClassToMap(String entityName, Class<?> entityClass) {

        // Appends to any list already stored. A null class still stores the list, possibly empty,
        // which records a failed lookup.
        List<Class<?>> entityClasses = classBuffer.get(entityName);
        if (entityClasses == null) {
            entityClasses = new ArrayList<Class<?>>();
        }

        if (entityClass != null) {
            entityClasses.add(entityClass);
        }
        classBuffer.put(entityName, entityClasses);
    }

    /**
     * 检索classBuffer，获取业务实体类列表
     */
    private List<Class<?>> getEntityClassesFromMap(String entityName) {

        if (entityName == null) {
            EIPService.getLogService().error("entityName is null");
            return null;
        }

        return classBuffer.get(entityName);
    }

    /**
     * 检索classBuffer，获取第一个业务实体类
     */
    private Class<?> getEntityClassFromMap(String entityName) {

        if (entityName == null) {
            EIPService.getLogService().error("entityName is null");
            return null;
        }

        List<Class<?>> entityClasses = getEntityClassesFromMap(entityName);
        // An empty list is a failure cached by getEntityClass and is reported as null.
        if (entityClasses == null || entityClasses.size() == 0) {
            return null;
        }

        // Only the first class stored for the name is returned.
        return entityClasses.get(0);
    }

    /**
     * 根据 entityName 从 domainObject 表中获取其对应的 Class 信息
     * <p>
     * entityName 可能是 className, 也可能是 domainObjectId
     */
    private Class<?> getEntityClass(String entityName) {
        // Resolves in this order: the buffer, then the name as a class name, then the first
        // loadable class among the domain object's master tables. The result, found or not, is
        // cached.
        entityName = CommonUtil.trim(entityName);
        if (entityName.length() == 0) {
            throw new RuntimeException("entityName is empty.");
        }

        // 首先看看是否已经存在映射关系了，就不用找module才确定了。
        if (classBuffer.containsKey(entityName)) {
            // A cached miss returns null here without logging again.
            return getEntityClassFromMap(entityName);
        }

        Class<?> entityClass = null;
        // 1 . 先看看 entityName 是否是 className.
        if (entityName.indexOf(".") > 0) {
            try {
                entityClass = Class.forName(entityName);
            } catch (ClassNotFoundException cnfe) {
            }
        }

        // 2 . 继续尝试，看看是否是 domainObjectId
        if (entityClass == null) {
            IDomainObject domainObject = EIPService.getModuleService().getDomainObject(entityName);
            if (domainObject == null) {
                EIPService.getLogService().error("invalid domainObjectId:" + entityName);
            } else {
                // 直接取 domainObjectTable 的信息
                List<IDomainObjectTable> domainObjectTables = domainObject.getTables();
                if (domainObjectTables != null && domainObjectTables.size() != 0) {
                    // Tables with a blank class name, or whose class fails to load, are skipped;
                    // the first master table whose class loads ends the loop.
                    for (IDomainObjectTable dmoTable : domainObjectTables) {
                        // 仅仅 master 的 table
                        if (dmoTable.getRelationType() != 1) continue;

                        String className = CommonUtil.trim(dmoTable.getClassName());
                        if (className.length() == 0) {
                            EIPService.getLogService().error("domainObjectTable.className is empty," + " domainObjectTable.id:" + dmoTable.getId() + ", name:" + dmoTable.getName());
                            continue;
                        }

                        try {
                            entityClass = Class.forName(className);
                            if (entityClass != null) break;
                        } catch (ClassNotFoundException cnfe) {
                        }
                    }
                } else {
                    EIPService.getLogService().error("no domainObjectTables found for domainObject:" + domainObject.getName() + ", domainObjectId:" + entityName);
                }
            }
        }

        // 记录到缓存中防止下次再取
        addEntityClassToMap(entityName, entityClass);

        // Null when neither route found a class; that null is already cached, so later calls for
        // the same name return null straight from classBuffer.
        return entityClass;
    }

    @Override
    public boolean propExists(String entityName, String propName) {
        // The name is trimmed here and again in getEntityClass. A blank name throws rather than
        // returning false.
        entityName = CommonUtil.trim(entityName);
        if (entityName.length() == 0) {
            throw new RuntimeException("entityName is empty.");
        }

        Class<?> entityClass = getEntityClass(entityName);
        if (entityClass != null) {
            // True only when getPropMethod finds a method; a blank propName is logged and gives
            // false.
            return getPropMethod(entityClass, propName) != null;
        }

        EIPService.getLogService().error("no className found for entityName:" + entityName);
        return false;
    }

    /**
     * Throws on a null class but returns null for a blank property name.
     */
    private Method getPropMethod(Class<?> entityClass, String propName) {
        if (entityClass == null) {
            throw new RuntimeException("entityClass is null.");
        }

        propName = CommonUtil.trim(propName);
        if (propName.length() == 0) {
            EIPService.getLogService().error("propName is empty.");
            return null;
        }

        // The key joins the class name and the trimmed property name, e.g. com.x.Order:amount.
        // Only found methods are stored, so an unknown property goes to BeanUtil again on every
        // call.
        String key = entityClass.getName() + ":" + propName;
        if (propMethodMap.containsKey(key)) {
            return propMethodMap.get(key);
        }

        Method propMethod = BeanUtil.getPropMethod(entityClass, propName);
        if (propMethod != null) {
            propMethodMap.put(key, propMethod);
        }

        return propMethod;
    }

    private Map<String, Method> propMethodMap = new ConcurrentHashMap<>();

    /**
     * 通过属性的读取方法获取业务实体的属性值
     */
    public Object getPropValue(Object entity, String propName) {
        if (entity == null) {
            EIPService.getLogService().error("entity is null.");
            return null;
        }

        // Uses the entity's runtime class, so no entity-name resolution or classBuffer entry is
        // involved.
        Method method = getPropMethod(entity.getClass(), propName);
        if (method == null) {
            EIPService.getLogService().error("no method found for prop:" + propName + ", class:" + entity.getClass().getName());
            return null;
        }

        return BeanUtil.getPropValue(entity, method);
    }

    /* 获取业务实体 viewer 页面的 URL */

    @Override
    public String getViewerUrl(int budgetYear, IDomainObject domainObject, Object busiEntityId) {
        // All three overloads pass straight through to the injected BusiEntityViewerService.
        return busiEntityViewerService.getViewerUrl(budgetYear, domainObject, busiEntityId);
    }

    @Override
    public String getViewerUrl(int budgetYear, Class<?> busiEntityClass, Object busiEntityId) {
        return busiEntityViewerService.getViewerUrl(budgetYear, busiEntityClass, busiEntityId);
    }

    @Override
    public String getViewerUrl(int budgetYear, String busiEntityClassName, Object busiEntityId) {
        return busiEntityViewerService.getViewerUrl(budgetYear, busiEntityClassName, busiEntityId);
    }
}
