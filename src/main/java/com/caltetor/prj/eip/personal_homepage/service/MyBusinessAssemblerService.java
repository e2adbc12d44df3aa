/*
 * Packages a module's "my business" entries into a module bundle and restores them from it.
 * getDataFiles serializes every entry of the module to JSON in a file named PersonalHomepage under
 * the module's assemble directory. install reads that same file back and saves each entry.
 * uninstall deletes the module's entries, and install calls it first, so reinstalling replaces
 * entries instead of adding to them.
 */
package com.caltetor.prj.eip.personal_homepage.service;

import com.caltetor.prj.eip.personal_homepage.entity.PersonalHomepage;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * “我的业务”的组装代理服务
 *
 */
@Service
public class MyBusinessAssemblerService
  implements IModuleAssembler
{

  @Autowired
  private MyBusinessService myBusinessService;
  @Autowired
  private IPersonalHomepageService personalHomepageService;

  public OperResult<?> checkBeforePackage(String moduleId)
  {
    return OperResult.succeed(null);
  }

  public OperResult<List<File>> getDataFiles(UserProfile user,String moduleId)
  {
    List<File> retList = new ArrayList<>();
    try
    {
      List<PersonalHomepage> list = myBusinessService.listByModuleId(moduleId);
      String json = JsonUtil.toJson(list);
      File file = getFile(moduleId);
      FileUtils.writeStringToFile(file, json, "UTF-8");
      retList.add(file);
    } catch (Exception e) {
      e.printStackTrace();
      return OperResult.fail("PACK_ERROR", e.toString());
    }
    return OperResult.succeed(retList);
  }

  public OperResult<?> install(UserProfile user,String moduleId)
  {
    try
    {
      // The old entries must be removed first. The restored entries get fresh ids, so they would
      // not overwrite existing rows and would otherwise sit beside them as duplicates.
      uninstall(user,moduleId);

      File file = getFile(moduleId);
      // A module packaged without this file has nothing to restore. Its old entries have still
      // been removed by the step above.
      if (!file.exists()) {
        return OperResult.succeed(null);
      }
      String fileContent = FileUtils.readFileToString(file, "UTF-8");
      List<PersonalHomepage> list = JsonUtil.toList(fileContent, PersonalHomepage.class);
      if (list != null)
        for (PersonalHomepage entity : list)
        {
          // Clearing the id makes saveOrUpdate insert a new row with a generated uuid, instead of
          // reusing the id from the packaged data.
          entity.setPersonalHomepageId(null);
          this.personalHomepageService.saveOrUpdate(entity, user);
        }
      return OperResult.succeed(null);
    } catch (Exception e) {
      e.printStackTrace();
      return OperResult.fail(null, e.toString());
    }
  }

  /**
   * The list comes from listByModuleId, which returns entries of every type under the "WDYW"
   * parent, and each one is deleted by its id.
   */
  public OperResult<?> uninstall(UserProfile user,String moduleId)
  {
    List<PersonalHomepage> list = myBusinessService.listByModuleId(moduleId);
    for (PersonalHomepage entity : list) {
      this.personalHomepageService.deletePersonalHomepage(entity.getPersonalHomepageId(), user);
    }
    return OperResult.succeed(null);
  }

  private File getFile(String moduleId)
  {
    File file = new File(EIPService.getModuleService().getAssembleDirectory(moduleId), 
      "PersonalHomepage");
    return file;
  }

  @Override
  public OperResult<?> checkBeforeInstall(UserProfile user, String moduleId) {
    return null;
  }

  @Override
  public OperResult<?> checkBeforeUninstall(UserProfile user, String moduleId) {
    return null;
  }

  @Override
  public OperResult<?> checkInService(UserProfile user, String moduleId) {
    return null;
  }
}
