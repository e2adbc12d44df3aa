/*
 * Looks up LogType rows with HQL built at runtime, for paged lists, filtered lists, a single type
 * by name, a module's types and a uniqueness check on the type name. getListByListPage and
 * getListByParames share getHql, which both builds the query and rewrites the same parameter map
 * into the values that get bound, so the caller's map comes back changed. Running the queries is
 * left to the inherited retrieve, retrievePage and find methods.
 */
package com.caltetor.prj.log.dao;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport;
import com.caltetor.prj.log.entity.LogType;
import com.caltetor.prj.log.utils.SQLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class LogTypeDao extends LogDaoSupport<LogType, String> {

    /**
     * getHql changes the caller's parameters map before retrievePage binds it, so pass a map that
     * may be altered.
     */
    public ListPage<LogType> getListByListPage(ListPage<LogType> listPage,
            Map<String, Object> parameters) {
        String hql = getHql(parameters);
        return retrievePage(listPage, hql, parameters);
    }

    public List<LogType> getAll() {
        String hql = "from " + LogType.class.getName() + " logType";
        return retrieve(hql);
    }

    /**
     * Returns the first row whose logType equals the argument exactly, or null when no row
     * matches.
     */
    public LogType getByLogType(String strLogType) {
        String hql = "from " + LogType.class.getName()
                + " logType where 1=1 and logType.logType = :logType";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("logType", strLogType);
        List<LogType> logTypes = this.retrieve(hql, parameters);
        LogType logType = null;
        if (logTypes != null && logTypes.size() > 0) {
            logType = logTypes.get(0);
        }
        return logType;
    }

    public List<LogType> getListByParames(Map<String, Object> parameters) {
        String hql = getHql(parameters);
        return retrieve(hql, parameters);
    }

    /**
     * Returns true when no row other than the one with logTypeId uses this logType name; with a
     * blank id, as for a new record, any row with the name gives false. Example: rows A("audit")
     * and B("debug"); ("A","audit") is true, while ("B","audit") and ("","audit") are false.
     */
    public boolean verifyIsAvailable(String logTypeId, String logType) {
        boolean result = false;
        Map<String, String> param = new HashMap<String, String>();
        param.put("logType", logType);
        param.put("logTypeId", logTypeId);
        // Starting with 1=1 lets each condition be appended with a leading and.
        String hql = "from " + LogType.class.getName() + " logType where 1=1 ";
        hql += " and logType.logType = :logType ";
        if (StringUtils.isNotBlank(logTypeId)) {
            hql += " and logType.logTypeId != :logTypeId ";
        }
        List<LogType> list = retrieve(hql, param);
        if (list == null || list.isEmpty()) {
            result = true;
        }
        return result;
    }

    /**
     * Appends one condition per non-blank filter and replaces some map values with their bound
     * form, so each filter value must be a String when it comes in. Example:
     * {"logType":"err","logNature":"2"} adds the logType like and logNature equality conditions
     * and leaves the map as {"logType":"%err%","logNature":2}.
     */
    private String getHql(Map<String, Object> parameters) {
        String hql = "from " + LogType.class.getName() + " logType where 1=1 ";
        if (parameters != null) {
            if (parameters.containsKey("keyword")
                    && StringUtils.isNotBlank((String) parameters.get("keyword"))) {
                // Both rewrites below read the original keyword, so keywordUp must be set before
                // keyword is overwritten. For "Info", keywordUp becomes "%INFO%" and keyword
                // becomes "%Info%".
                hql += " and (logType.logType like :keywordUp or logType.moduleName like :keyword or logType.logLevel like :keyword )";
                // keywordUp is matched only against logType, upper-cased, while moduleName and
                // logLevel are matched against the keyword as typed.
                parameters.put("keywordUp", "%"
                        + StringUtils.upperCase(SQLUtils.convertSqlString(parameters.get("keyword")))
                        + "%");
                parameters.put("keyword", "%"
                        + SQLUtils.convertSqlString(parameters.get("keyword"))
                        + "%");
            }
            if (parameters.containsKey("logType")
                    && StringUtils.isNotBlank((String) parameters.get("logType"))) {
                // A partial match, unlike moduleId, logLevel and logPosition below, which must be
                // equal.
                hql += " and logType.logType like :logType ";
                parameters.put("logType", "%" + SQLUtils.convertSqlString(parameters.get("logType"))
                        + "%");
            }
            if (parameters.containsKey("moduleId")
                    && StringUtils.isNotBlank((String) parameters.get("moduleId"))) {
                hql += " and logType.moduleId = :moduleId ";
            }
            if (parameters.containsKey("logNature")
                    && StringUtils.isNotBlank((String) parameters.get("logNature"))) {
                hql += " and logType.logNature = :logNature ";
                // Integer.valueOf throws NumberFormatException when logNature is not a whole
                // number.
                parameters.put("logNature", Integer.valueOf((String) parameters.get("logNature")));
            }
            if (parameters.containsKey("ratingView")
                    && StringUtils.isNotBlank((String) parameters.get("ratingView"))) {
                hql += " and logType.ratingView = :ratingView ";
                // Boolean.parseBoolean gives true only for "true" in any letter case, so every
                // other text filters for false.
                parameters
                        .put("ratingView", Boolean.parseBoolean((String) parameters.get("ratingView")));
            }
            if (parameters.containsKey("logLevel")
                    && StringUtils.isNotBlank((String) parameters.get("logLevel"))) {
                hql += " and logType.logLevel = :logLevel ";
            }
            if (parameters.containsKey("logPosition")
                    && StringUtils.isNotBlank((String) parameters.get("logPosition"))) {
                hql += " and logType.logPosition = :logPosition ";
            }
        }
        // Every list built here is ordered by module name, whether or not any filter was set.
        hql += " order by logType.moduleName";
        return hql;
    }

    public List<LogType> queryLogTypeByModuleId(String moduleId) {
        // Binds the module id by position through find, unlike the named parameters used elsewhere
        // in this class.
        String hsql = "from " + LogType.class.getName() + " where moduleId=?";
        return this.find(hsql, new Object[]{moduleId});
    }

}
