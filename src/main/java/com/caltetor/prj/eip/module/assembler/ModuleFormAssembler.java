/*
 * Exports a module's forms and form items to two JSON files and reinstalls them from those files.
 * getDataFiles first enriches each form with the page ids from getFormInfo and gathers every
 * form's items into one list. It then writes the forms file and the items file, and appends
 * whichever form files reported by the form service exist on disk. install reads the forms file
 * and then the items file from the same paths and saves each entry. Forms are marked as not
 * customized on install. The extra form files are returned for packaging but are not read back by
 * install.
 */
package com.caltetor.prj.eip.module.assembler;

import com.caltetor.prj.eip.module.entity.ModuleForm;
import com.caltetor.prj.eip.module.entity.ModuleFormItem;
import com.caltetor.prj.eip.module.service.ModuleAuthOperService;
import com.caltetor.prj.eip.module.service.ModuleComponentService;
import com.caltetor.prj.eip.module.service.ModuleDependencyService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectAttrService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectService;
import com.caltetor.prj.eip.module.service.ModuleDomainObjectTableService;
import com.caltetor.prj.eip.module.service.ModuleFormItemService;
import com.caltetor.prj.eip.module.service.ModuleFormService;
import com.caltetor.prj.eip.module.service.ModuleHandlerService;
import com.caltetor.prj.eip.module.service.ModulePageElementService;
import com.caltetor.prj.eip.module.service.ModulePageService;
import com.caltetor.prj.eip.module.service.ModuleService;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ModuleFormAssembler implements IModuleAssembler {

	@Autowired
	private ModuleService moduleService;

	@Autowired
	private ModulePageService modulePageService;

	@Autowired
	private ModulePageElementService modulePageElementService;

	@Autowired
	private ModuleAuthOperService moduleAuthOperService;

	@Autowired
	private ModuleDomainObjectService moduleDomainObjectService;

	@Autowired
	private ModuleDomainObjectAttrService moduleDomainObjectAttrService;

	@Autowired
	private ModuleDomainObjectTableService moduleDomainObjectTableService;

	@Autowired
	private ModuleHandlerService moduleHandlerService;

	@Autowired
	private ModuleDependencyService moduleDependencyService;

	@Autowired
	private ModuleComponentService moduleComponentService;

	@Autowired
	private ModuleFormService moduleFormService;

	@Autowired
	private ModuleFormItemService moduleFormItemService;

	@Override
	public OperResult<?> checkBeforePackage(String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * On success the list starts with the forms file and the items file, followed by zero or more
	 * existing form files.
	 */
	@Override
	public OperResult<List<File>> getDataFiles(UserProfile user, String moduleId) {
		List<File> list = new ArrayList<File>();
		try {
			List<ModuleForm> formList = moduleFormService.getFormList(moduleId);
			List<ModuleFormItem> itemList = new ArrayList<ModuleFormItem>();
			// Page ids from the detailed lookup are copied onto the listed form so they are
			// serialized with it. All items are merged across forms. For example, forms with 3 and
			// 2 items produce an items file of 5 entries.
			for (ModuleForm form : formList) {
				ModuleForm f = moduleFormService.getFormInfo(moduleId, form.getFormNo());
				form.setPageIds(f.getPageIds());
				itemList.addAll(f.getItemList());
			}
			String json = JsonUtil.toJson(formList);
			File file = getFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);

			json = JsonUtil.toJson(itemList);
			file = getFormItemFile(moduleId);
			FileUtils.writeStringToFile(file, json, "UTF-8");
			list.add(file);

			List<File> formFileList = moduleFormService.getFormFile(moduleId);
			for (File f : formFileList) {
				// Form files that do not exist are skipped without error, so the list length
				// depends on what is on disk.
				if (f.exists()) {
					list.add(f);
				}
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(list);
	}

	/**
	 * Forms are saved before items, and every form is saved before any item.
	 */
	@Override
	public OperResult<?> install(UserProfile user, String moduleId) {
		try {
			File file = getFile(moduleId);
			String fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleForm> list = JsonUtil.toList(fileContent, ModuleForm.class);
			if (list != null) {
				for (ModuleForm entity : list) {
					// Whatever customized value was exported, each installed form is saved with
					// customized set to false.
					entity.setCustomized(false);
					moduleFormService.saveOrUpdate(user, entity, null);
				}
			}

			file = getFormItemFile(moduleId);
			fileContent = FileUtils.readFileToString(file, "UTF-8");
			List<ModuleFormItem> itemList = JsonUtil.toList(fileContent, ModuleFormItem.class);
			// A null parse result skips the item saves. An empty list saves nothing.
			if (itemList != null) {
				for (ModuleFormItem entity : itemList) {
					moduleFormItemService.saveOrUpdate(user, entity);
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return OperResult.succeed(null);
	}

	@Override
	public OperResult<?> uninstall(UserProfile user, String moduleId) {
		return OperResult.succeed(null);
	}

	/**
	 * Forms and items both sit in the MODULE subfolder of the module's assemble directory.
	 * getDataFiles and install resolve the same two paths.
	 */
	private File getFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleForm");
	}

	public File getFormItemFile(String moduleId) {
		return new File(EIPService.getModuleService().getAssembleDirectory(moduleId), "MODULE/ModuleFormItem");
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
