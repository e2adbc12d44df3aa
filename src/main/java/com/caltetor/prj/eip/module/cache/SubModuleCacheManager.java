/*
 * Caches the list of child module ids for one parent module id and turns that list into module
 * objects. getFromDb supplies the list from ModuleDao. addSubModule reads the cached list, appends
 * an id if it is absent and writes the whole list back. getSubModules loads each listed child
 * through its own ModuleCacheManager and keeps only the children whose stored parent is still this
 * module.
 */
package com.caltetor.prj.eip.module.cache;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.constant.ModuleConstant;
import com.caltetor.prj.eip.module.dao.ModuleDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip_service.module.entity.IModule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The cached value is a mutable ArrayList so that addSubModule can append to it and put it back.
 */
public class SubModuleCacheManager extends
    AbstractCacheManager<ArrayList<String>> {

  private static final String CACHE_KEY_PREFIX = "EIPAPPMANAGE_SUBMODULE";

  private String moduleId;

  public SubModuleCacheManager(String moduleId) {
    super(moduleId);
    this.moduleId = moduleId;
  }

  @Override
  public String getCacheKeyPrefix() {
    return CACHE_KEY_PREFIX;
  }

  @Override
  public int getCacheExpiryTime() {
    return ModuleConstant.CACHE_TIME_48H;
  }

  @Override
  public ArrayList<String> getFromDb() {
    ModuleDao moduleDao = SpringContextHolder.getBean(ModuleDao.class);
    List<String> subIds = moduleDao.getSubModuleIds(moduleId);
    // The cast requires the DAO to return an ArrayList; any other List implementation fails here
    // with ClassCastException.
    return (ArrayList<String>) subIds;
  }

  public void addSubModule(String subModuleId) {
    // The check is on the parent id held by this manager, not on the argument, so a manager built
    // with a blank id never writes.
    if (StringUtils.isBlank(moduleId)) {
      return;
    }
    ArrayList<String> subIds = get();
    if (subIds == null) {
      subIds = new ArrayList<>();
    }
    // The contains check keeps ids unique; the list is written back even when nothing was added.
    if (!subIds.contains(subModuleId)) {
      subIds.add(subModuleId);
    }
    put(subIds);
  }

  public List<IModule> getSubModules(boolean onlyShownInTree) {
    List<String> subIds = get();
    if (subIds == null) {
      return new ArrayList<>();
    }

    List<IModule> retList = new ArrayList<>();
    for (String subId : subIds) {
      ModuleCacheManager moduleCacheManager = new ModuleCacheManager(subId);
      Module subModule = moduleCacheManager.get();
      if (subModule != null) {
        String parentId = subModule.getParentModuleId();
        boolean shownInTree = subModule.getShownInTree();
        // Entries left behind after a move are skipped: with cached ids [a, b] where b's parent is
        // now X, only a is returned.
        if (StringUtils.equals(parentId, moduleId)) {
          if (onlyShownInTree) {
            if (shownInTree) {
              retList.add(subModule);
            }
          } else {
            retList.add(subModule);
          }
        }
      }
    }
    return retList;
  }

  public String getModuleId() {
    return moduleId;
  }

  public void setModuleId(String moduleId) {
    this.moduleId = moduleId;
  }
}
