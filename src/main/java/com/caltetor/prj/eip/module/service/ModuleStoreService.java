/*
 * Drives the lifecycle of application modules in an app store: packing them into deployment zips,
 * installing, uninstalling, rolling back, listing and health-checking. Packing spans several
 * calls. pack runs once per assembler component, starting with index 0, and collects data files
 * into a list kept in the cache service under moduleId + "PACK_FILE_LIST". createZip then reads
 * that list, copies those files and the component files into the module's package directory, zips
 * the directory and deletes it. Install, uninstall and rollback look up IModuleAssembler beans by
 * name in the Spring context, and listing queries the module DAO for modules shown in the app
 * store.
 */
package com.caltetor.prj.eip.module.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.module.assembler.ModuleBaseInfoAssembler;
import com.caltetor.prj.eip.module.assembler.ModuleDependencyAssembler;
import com.caltetor.prj.eip.module.dao.ModuleDao;
import com.caltetor.prj.eip.module.entity.Module;
import com.caltetor.prj.eip.module.entity.ModuleComponent;
import com.caltetor.prj.eip.module.entity.ModuleDependency;
import com.caltetor.prj.eip.module.entity.ModuleInstallCheckItemVO;
import com.caltetor.prj.eip.module.util.MessageFormat;
import com.caltetor.prj.eip.module.util.ModuleUtils;
import com.caltetor.prj.eip.module.util.ZipCompressor;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.exception.BaseRuntimeException;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.service.IModuleAssembler;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.spring_mvc.binding.JsonUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Class-level transaction on "transactionManager_app", so each public method here runs inside a
 * transaction of that manager.
 */
@Service
@Transactional("transactionManager_app")
public class ModuleStoreService {

	@Autowired
	private ModuleBaseInfoAssembler moduleBaseInfoAssembler;
	@Autowired
	private ModuleDependencyAssembler moduleDependencyAssembler;
	@Autowired
	private ModuleDao moduleDao;
	@Autowired
	private ModuleService moduleService;
	@Autowired
	private ModuleExtendService moduleExtendService;

	@Autowired
	private ModuleDependencyService moduleDependencyService;
	@Autowired
	private ModuleAssembleLogService moduleAssembleLogService;
	@Autowired
	private ModuleInstallCheckItemService moduleInstallCheckItemService;

	@Autowired
	private ModuleComponentService moduleComponentService;

	/**
	 * Cap used by getList when showAll is false: the loop stops once the result set holds 11
	 * modules.
	 */
	private static final int STORE_INDEX_MODULE_MAX_COUNT = 11;


	/**
	 * 打包应用的一个管脚组件
	 *
	 * @param user          当前用户
	 * @param contextPath   上下文路径
	 * @param moduleId      moduleId
	 * @param assemblerBean 管脚Bean
	 * @param assemblerName 管脚名称
	 * @param index         管脚序号，为0时表示第一个管脚
	 */
	@SuppressWarnings({"deprecation"})
	public OperResult<?> pack(UserProfile user, String contextPath, String moduleId, String assemblerBean,
			String assemblerName, int index) {
		// Holds the last outcome reached: the check failure, the getDataFiles result, or a
		// PACK_ERROR failure from the catch block.
		OperResult<?> result = null;
		if (index == 0) {// 第一遍打包，需清除打包日志并重新生成队列
			moduleAssembleLogService.clearPackageLog(moduleId);

			// Removing and then putting a fresh empty list discards any files gathered by an
			// earlier packing run of the same module, so the zip only holds this run's files.
			EIPService.getCacheService().remove(moduleId + "PACK_FILE_LIST");
			ArrayList<File> fileList = new ArrayList<File>();
			EIPService.getCacheService().put(moduleId + "PACK_FILE_LIST", fileList);

			// The platform version comes from the module record "EIP"; it stays null in the log
			// line when that record is missing.
			String eipVersion = null;
			IModule module = EIPService.getModuleService().getModule("EIP");
			if (module != null) {
				eipVersion = module.getModuleVersion();
			}
			String message = MessageFormat.format("开始打包应用[{}],打包人[{}],打包时间[{}],打包环境[JDK:{},EIP平台:{}]...", moduleId,
					user.getName(), DateFormatUtils.format(new Date(), "yyyyMMdd HH:mm:ss"),
					System.getProperty("java.version"), eipVersion);
			moduleAssembleLogService.writePackageLog(moduleId, message);

		} else {
			// Calls with index other than 0 keep the existing log and only add a line break before
			// this component's block.
			moduleAssembleLogService.writePackageLog(moduleId, "\r\n");
		}

		moduleAssembleLogService.writePackageLog(moduleId, MessageFormat.format("开始打包管脚组件[{}]...", assemblerName));
		try {
			// The bean is resolved by name; an unknown bean or one that is not an IModuleAssembler
			// throws, which the catch turns into a PACK_ERROR result.
			IModuleAssembler assembler = (IModuleAssembler) SpringContextHolder.getBean(assemblerBean);
			// 打包前的检查
			moduleAssembleLogService.writePackageLog(moduleId, "开始检查管脚组件数据...");
			// If this check fails, the component's files are not collected and the failed check
			// result is what the caller gets back.
			result = assembler.checkBeforePackage(moduleId);
			if (!result.isSuccessful()) {
				// Both branches build the same log line, differing only in the verdict word, with
				// the check's message and body appended when they are non-null.
				String message = MessageFormat.format("检查结果[{}].", "失败");
				if (result.getMessage() != null) {
					message += result.getMessage();
				}
				if (result.getBody() != null) {
					message += result.getBody().toString();
				}
				moduleAssembleLogService.writePackageLog(moduleId, message);
			} else {
				String message = MessageFormat.format("检查结果[{}].", "成功");
				if (result.getMessage() != null) {
					message += result.getMessage();
				}
				if (result.getBody() != null) {
					message += result.getBody().toString();
				}
				moduleAssembleLogService.writePackageLog(moduleId, message);
				// 开始打包
				OperResult<List<File>> op = assembler.getDataFiles(user, moduleId);
				result = op;
				if (op.isSuccessful()) {
					List<File> fileList = (List<File>) EIPService.getCacheService().get(moduleId + "PACK_FILE_LIST");
					if (fileList != null && op.getBody() != null) {
						List<File> retFileList = op.getBody();
						// Every returned file must exist before any is added: one missing file
						// throws, and none of this component's files reach the shared list.
						for (File file : retFileList) {
							if (!file.exists()) {
								throw new BaseRuntimeException(null, "文件[" + file.getPath() + "]不存在");
							}
						}
						// Appends to the cached list in place, so createZip later sees the files
						// of all components packed so far in this run.
						fileList.addAll(op.getBody());
					}

					// A null body counts as zero files; a body of 3 files logs 3.
					int fileCount = op.getBody() == null ? 0 : op.getBody().size();
					moduleAssembleLogService.writePackageLog(moduleId,
							MessageFormat.format("打包管脚结果[成功],打包管脚文件[{}]个", fileCount));
				} else {
					moduleAssembleLogService.writePackageLog(moduleId,
							MessageFormat.format("打包管脚结果[失败],失败原因:{}", op.getMessage()));
				}
			}
		} catch (Exception e) {
			// The exception becomes a failed result; the log gets a one-line reason and then the
			// full exception.
			result = OperResult.fail("PACK_ERROR", e.toString());
			moduleAssembleLogService.writePackageLog(moduleId,
					MessageFormat.format("打包管脚结果[失败],失败原因:{}", e.getMessage()));
			moduleAssembleLogService.writePackageLog(moduleId, e);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private void copyFileToAssembleDir(String contextPath, String moduleId, List<File> fileList) throws IOException {
		if (fileList == null) {
			return;
		}

		String webappName = StringUtils.substringAfterLast(contextPath, "/");
		for (File af : fileList) {
			String srcFile = af.getPath();
			String relativePath = StringUtils.substringAfter(srcFile, webappName);
			File packageFile = ModuleUtils.getPackageDir(moduleId);

			FileUtils.copyFile(af, new File(packageFile, relativePath));
		}
	}

	@SuppressWarnings("deprecation")
	private void copyComponentFilesToAssembleDir(String contextPath, String moduleId) throws IOException {
		List<ModuleComponent> comps = moduleComponentService.listByModuleId(moduleId);
		File packageFile = ModuleUtils.getPackageDir(moduleId);
		String webappName = StringUtils.substringAfterLast(contextPath, "/");
		for (ModuleComponent comp : comps) {
			// 复制lib
			String jarNames = comp.getJarName();
			if (StringUtils.isNotBlank(jarNames)) {
				for (String jarName : jarNames.split(",")) {
					// Names are split on commas without trimming, so "a.jar, b.jar" looks for "
					// b.jar".
					String jarPath = ModuleUtils.getWEBINFPath() + "/lib/" + jarName;
					File jarFile = new File(jarPath);
					if (!jarFile.exists()) {
						throw new BaseRuntimeException(null, "组件[" + comp.getComponentName() + "]中的JAR[" + jarName + "]不存在!");
					}

					String relativePath = StringUtils.substringAfter(jarPath, webappName);
					// The true flag keeps the source file's last-modified date on the copy.
					FileUtils.copyFile(jarFile, new File(packageFile, relativePath), true);
				}
			}
			// 复制前台文件 TODO 未做判重，直接覆盖存在的包
			String frontFileDirs = comp.getFrontFileDir();
			if (StringUtils.isNotBlank(frontFileDirs)) {
				for (String frontFileDir : frontFileDirs.split(",")) {
					// Front-end entries are resolved relative to ModuleUtils.getContextPath(), not
					// to the contextPath argument.
					File file = new File(ModuleUtils.getContextPath(), frontFileDir);
					if (!file.exists()) {
						throw new BaseRuntimeException(null, "组件[" + comp.getComponentName() + "]中的文件[" + frontFileDir + "]不存在!");
					}

					String relativePath = StringUtils.substringAfter(file.getPath(), webappName);
					if (file.isDirectory()) {
						// Directories are copied recursively, and then .svn folders are deleted
						// from the copy only.
						FileUtils.copyDirectory(file, new File(packageFile, relativePath), true);
						// 删除.svn文件夹
						ModuleUtils.deleteFile(new File(packageFile, relativePath), ".svn");
					} else {
						FileUtils.copyFile(file, new File(packageFile, relativePath), true);

					}
				}
			}
		}
	}

	/**
	 * Runs one assembler's install step and writes its outcome to the install log. Exceptions from
	 * the lookup or the assembler come back as a failed result whose message matches the logged
	 * reason.
	 */
	public OperResult<?> install(UserProfile user, String moduleId, String assemblerBean, String assemblerName)
			throws Exception {
		moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("开始安装应用管脚[{}]", assemblerName));
		try {

			IModuleAssembler assembler = (IModuleAssembler) SpringContextHolder.getBean(assemblerBean);
			OperResult<?> result = assembler.install(user, moduleId);
			// An assembler that returns null counts as a success with no body.
			if (result == null) {
				result = OperResult.succeed(null);
			}
			if (!result.isSuccessful()) {
				moduleAssembleLogService.writeInstallLog(moduleId,
						MessageFormat.format("安装结果[失败]，失败原因：{}", result.getMessage()));
			} else {
				// The success log line lists the body first, then the message.
				StringBuffer message = new StringBuffer("安装结果[成功].");
				if (result.getBody() != null) {
					message.append(result.getBody().toString()).append(" ");
				}
				if (result.getMessage() != null) {
					message.append(result.getMessage());
				}
				moduleAssembleLogService.writeInstallLog(moduleId, message.toString());
			}
			return result;

		} catch (Exception e) {
			moduleAssembleLogService.writeInstallLog(moduleId, MessageFormat.format("安装结果[失败]，失败原因：{}", e.getMessage()));
			moduleAssembleLogService.writeInstallLog(moduleId, e);
			return OperResult.fail(null, MessageFormat.format("安装结果[失败]，失败原因：{}", e.getMessage()));
		}
	}

	/**
	 * Returns top-level app store modules, with the DAO sorting them by displayOrder. They are
	 * collected into a HashSet, so callers get no ordering from that sort.
	 */
	public Set<Module> getList(boolean showAll) {
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		jqGrid.addSortPropertyAsc("displayOrder");// 根据展示顺序排序
		jqGrid.addEq("displayInAppstore", true);// 只取在应用商店中展示的应用
		// 显示一级主应用
		Module searchModule = new Module();

		List<Module> list = moduleDao.findPage(jqGrid, searchModule);

		Set<Module> set = new HashSet<>();
		for (Module m : list) {
			// Modules with a parent id are skipped, leaving only first-level modules.
			if (!StringUtils.isBlank(m.getParentModuleId())) {
				continue;
			}

			List<IModule> subList = EIPService.getModuleService().getSubModules(m.getModuleId());
			if (CollectionUtils.isNotEmpty(subList)) {
				// Level -1 marks a top-level module that has sub-modules.
				m.setLevel(-1);
			}
			set.add(m);
			// With showAll false and 20 matching top-level modules, the loop stops after the 11th
			// distinct one is added.
			if (!showAll && set.size() >= STORE_INDEX_MODULE_MAX_COUNT) {
				break;
			}

		}

		return set;
	}

	/**
	 * 通过名字模糊搜索appstore需要展示的应用
	 * 
	 * @param searchName
	 * @return
	 */
	public Set<Module> searchList(String searchName) {
		JqGrid jqGrid = new JqGrid();
		jqGrid.setPageSize(0);
		jqGrid.addSortPropertyAsc("displayOrder");// 根据展示顺序排序
		jqGrid.addEq("displayInAppstore", true);// 只取在应用商店中展示的应用
		// 显示一级主应用
		Module searchModule = new Module();
		searchModule.setModuleName(searchName);
		List<Module> list = moduleDao.findPage(jqGrid, searchModule);

		Set<Module> set = new HashSet<>();
		for (Module m : list) {

			String parentModuleId = m.getParentModuleId();
			if (StringUtils.isBlank(parentModuleId)) {
				List<IModule> subList = EIPService.getModuleService().getSubModules(m.getModuleId());
				if (CollectionUtils.isNotEmpty(subList)) {
					m.setLevel(-1);
				}
				set.add(m);
			} else {
				// 获取父模块
				IModule pModule = EIPService.getModuleService().getModule(parentModuleId);
				if (pModule != null && StringUtils.isBlank(pModule.getParentModuleId())) {
					Module pm = (Module) pModule;
					// The parent is added with level 0, even if it has sub-modules. The cast
					// relies on the module service returning Module instances.
					pm.setLevel(0);
					set.add(pm);
				}
			}

		}

		return set;
	}

	/**
	 * 获取在应用商店中展示的子模块
	 *
	 * @param moduleId 模块ID
	 * @return 子模块集合，没有子模块时返回空集合。
	 */
	public List<Module> getSubModules(String moduleId) {
		List<Module> retList = new ArrayList<>();
		List<IModule> list = moduleService.getSubModulesFromBuffer(moduleId, false);
		if (list != null) {
			for (IModule m : list) {
				Module module = (Module) m;
				if (module.getDisplayInAppstore()) {
					retList.add(module);
				}
			}
		}
		return retList;
	}

	/**
	 * 检查依赖我的应用
	 *
	 * @param moduleId 模块ID
	 * @return
	 */
	public OperResult<?> checkBeforeUninstall(String moduleId) {
		// Uninstall checking consists only of the reverse-dependency check.
		return checkDependencyMe(moduleId);
	}

	/**
	 * Takes comma-separated module ids. For each id, it deletes the assemble and package
	 * directories (an IOException is only printed), then calls uninstall on every registered
	 * assembler in the handler list's order.
	 */
	public OperResult<?> uninstall(UserProfile user, String moduleIds) {

		for (String moduleId : moduleIds.split(",")) {
			// 删除解压目录
			File file = EIPService.getModuleService().getAssembleDirectory(moduleId);
			File packageFile = ModuleUtils.getPackageDir(moduleId);
			try {
				FileUtils.deleteDirectory(file);
				FileUtils.deleteDirectory(packageFile);
				EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("删除应用安装包（解压后的文件）");
			} catch (IOException e) {
				e.printStackTrace();
			}

			List<Map<String, Object>> list = moduleService.getAssembleHandler(moduleId);
			EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("卸载组件数：" + list.size());
			for (Map<String, Object> map : list) {
				// Each handler map needs an "assemblerBean" entry, which is read through toString.
				String assemblerBean = map.get("assemblerBean").toString();
				EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("开始卸载组件：" + assemblerBean);
				if (StringUtils.isNotBlank(assemblerBean)) {
					IModuleAssembler assembler = (IModuleAssembler) SpringContextHolder.getBean(assemblerBean);
					try {
						assembler.uninstall(user, moduleId);
						EIPService.getLogService("EIP_APPMANAGE_DEBUG").debug("卸载组件：" + assemblerBean + "完成");
					} catch (Exception e) {
						// 卸载程序异常，则terminate
						EIPService.getLogService("EIP_APPMANAGE_DEBUG").error("卸载组件：" + assemblerBean + "异常", e);
						// The first assembler exception ends the whole call at once. Remaining
						// assemblers and modules are left as they are, and the error text goes in
						// the message of a succeed result.
						return OperResult.succeed(null, "卸载失败:" + e.toString(), null);
					}
				}
			}
		}

		return OperResult.succeed("operateSuccess");
	}

	/**
	 * Walks the same assembler handlers as uninstall but deletes no directories. A failing
	 * assembler is logged to the install log and the walk continues, so the result is always
	 * operateSuccess.
	 */
	public OperResult<?> rollBack(UserProfile user, String moduleIds) {
		for (String moduleId : moduleIds.split(",")) {
			List<Map<String, Object>> list = moduleService.getAssembleHandler(moduleId);
			for (Map<String, Object> map : list) {
				String assemblerBean = map.get("assemblerBean").toString();
				if (StringUtils.isNotBlank(assemblerBean)) {
					IModuleAssembler assembler = (IModuleAssembler) SpringContextHolder.getBean(assemblerBean);
					try {
						assembler.uninstall(user, moduleId);
					} catch (Exception e) {
						// 记录回滚失败后继续回滚其他管脚
						e.printStackTrace();
						moduleAssembleLogService.writeInstallLog(moduleId,
								MessageFormat.format("回滚应用管脚[{}]失败", assemblerBean));
					}
				}
			}
		}

		return OperResult.succeed("operateSuccess");
	}

	/**
	 * 获取待安装的模块, 并不是已经展示在APPSTORE的模块
	 * 
	 * @return
	 */
	public List<Module> getPreInstallModules(String searchValue) throws IOException {
		List<Module> modules = new ArrayList<>();
		// Creating the root first keeps listFiles from returning null on a fresh system.
		FileUtils.forceMkdir(ModuleUtils.getPackageDir(""));
		// 先展开待安装的模块
		File[] zipModuleFiles = ModuleUtils.getPackageDir("").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (org.apache.commons.lang3.StringUtils.endsWith(name, ".zip")) {
					return true;
				}
				return false;
			}
		});
		for (File file : zipModuleFiles) {
			String moduleId = StringUtils.substringBeforeLast(file.getName(), ".zip");

			// 判断是否已安装
			IModule moduleDb = EIPService.getModuleService().getModule(moduleId);
			// An installed module is skipped through this empty statement, and only the else
			// branch does any work.
			if (moduleDb != null)
				;
			else {
				File unzipFile = ModuleUtils.getPackageDir(moduleId);
				// A package is unzipped only once; an existing directory is reused as it stands.
				if (!unzipFile.exists()) {
					ZipCompressor compressor = new ZipCompressor(file);
					compressor.uncompress();
				}

				File packageFile = moduleBaseInfoAssembler.getPackageModuleFile(moduleId);
				if (packageFile.exists()) {
					String fileContent = FileUtils.readFileToString(packageFile, "UTF-8");
					Module module = JsonUtil.toObject(fileContent, Module.class);
					// The match is a case-sensitive substring test on id or display name: "crm"
					// matches "crm_base" but not "CRM".
					if (StringUtils.isNotBlank(searchValue)) {
						if (module.getModuleId().indexOf(searchValue) > -1
								|| module.getDisplayName().indexOf(searchValue) > -1) {
							modules.add(module);
						}

					} else {
						modules.add(module);
					}

				}
			}

		}

		return modules;
	}

	/**
	 * 获取待安装的模块, 并不是已经展示在APPSTORE的模块
	 * 
	 * @return
	 */
	public List<Module> getPreInstallModulesOld(String searchValue) throws IOException {
		List<Module> modules = new ArrayList<>();
		File assemblerDir = EIPService.getModuleService().getAssembleDirectory("");
		// Non-zip entries of the assemble directory count as already unpacked modules. This is
		// null when the directory is missing, which the check below allows for.
		File[] unzipModuleFiles = assemblerDir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (org.apache.commons.lang3.StringUtils.endsWith(name, ".zip")) {
					return false;
				}
				return true;
			}
		});

		List<String> unzipFileNames = new ArrayList<String>();

		if (unzipModuleFiles != null) {
			for (File moduleFile : unzipModuleFiles) {
				unzipFileNames.add(moduleFile.getName());
			}
		}

		// 先展开待安装的模块
		File[] zipModuleFiles = ModuleUtils.getPackageDir("").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (org.apache.commons.lang3.StringUtils.endsWith(name, ".zip")) {
					return true;
				}
				return false;
			}
		});
		for (File file : zipModuleFiles) {
			String moduleDirName = StringUtils.substringBeforeLast(file.getName(), ".zip");
			if (!unzipFileNames.contains(moduleDirName)) {
				// 解压
				ZipCompressor compressor = new ZipCompressor(file);
				compressor.uncompress();
				// The unzipped directory sits beside the zip, and it is deleted once its entries
				// have been copied.
				File moduleFile = new File(file.getParent(), moduleDirName);

				File[] assembleFiles = moduleFile.listFiles();
				if (assembleFiles != null) {
					for (File f : assembleFiles) {
						FileUtils.copyDirectoryToDirectory(f, new File(ModuleUtils.getContextPath()));
					}
					try {
						FileUtils.deleteDirectory(moduleFile);
					} catch (Exception e) {
						// ignore
					}
				}

				// Appended so the scan below also considers the new module. ArrayUtils.add on a
				// null array returns a new one-element array.
				unzipModuleFiles = ArrayUtils.add(unzipModuleFiles, moduleFile);
			}

		}

		for (File moduleFile : unzipModuleFiles) {
			String fileName = moduleFile.getName();
			// Zip files and an entry named "log" are not module directories.
			if (org.apache.commons.lang3.StringUtils.endsWith(fileName, ".zip") || "log".equals(fileName)) {
				continue;
			}

			String moduleId = moduleFile.getName();

			IModule moduleDb = EIPService.getModuleService().getModule(moduleId);
			if (moduleDb == null) {
				File file = moduleBaseInfoAssembler.getModuleFile(moduleId);
				if (file.exists()) {
					String fileContent = FileUtils.readFileToString(file, "UTF-8");
					Module module = JsonUtil.toObject(fileContent, Module.class);
					if (StringUtils.isNotBlank(searchValue)) {
						if (module.getModuleId().indexOf(searchValue) > -1
								|| module.getDisplayName().indexOf(searchValue) > -1) {
							modules.add(module);
						}

					} else {
						modules.add(module);
					}
				}
			}

		}

		return modules;
	}

	/**
	 *
	 * @param moduleId 查看依赖我的应用是否存在。
	 * @return
	 */
	private OperResult<?> checkDependencyMe(String moduleId) {
		try {

			StringBuffer msg = new StringBuffer();
			List<ModuleDependency> list = moduleDependencyService.getDependMeModules(moduleId);
			if (list != null && list.size() > 0) {
				msg.append("系统中尚有其他应用依赖此应用，卸载可能导致这些应用部分功能异常");
			}
			if (msg.length() > 0) {
				return OperResult.fail("UNINSTALL_ERROR_CHECKDEPEND", msg.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return OperResult.fail("INSTALL_ERROR_CHECKDEPEND", e.getMessage());
		}
		return OperResult.succeed(null);
	}

	/**
	 * Final packing step, meant to follow the pack calls. A null cached list just skips the
	 * collected-file copy. The module must exist, or the call throws before anything is copied.
	 * The zip is written beside the package directory as packageDir + ".zip", and its path is
	 * returned.
	 */
	public OperResult<?> createZip(String contextPath, String moduleId) throws IOException {
		moduleAssembleLogService.writePackageLog(moduleId, "开始创建应用部署包...");
		@SuppressWarnings("unchecked")
		List<File> fileList = (List<File>) EIPService.getCacheService().get(moduleId + "PACK_FILE_LIST");

		IModule module = EIPService.getModuleService().getModule(moduleId);
		if (module == null) {
			throw new BaseRuntimeException(null, "应用不存在");
		}
		copyFileToAssembleDir(contextPath, moduleId, fileList);

		copyComponentFilesToAssembleDir(contextPath, moduleId);

		String moduleIcon = module.getModuleIcon();
		moduleIcon = StringUtils.replaceChars(moduleIcon, "/", "%");

		File packageFile = ModuleUtils.getPackageDir(moduleId);
		String zipFilePath = packageFile + ".zip";

		ZipCompressor compressor = new ZipCompressor(new File(zipFilePath));
		compressor.compress(packageFile);
		try {
			// The zip is already written at this point, so a failed cleanup only produces a
			// warning.
			if (packageFile.exists()) {
				FileUtils.forceDelete(packageFile);
			}
		} catch (Exception e) {
			EIPService.getLogService("EIP_APPMANAGE_DEBUG").warn(e.toString());
		}

		File zipFile = new File(zipFilePath);
		// Integer division plus one rounds up and never reports zero: 2048 bytes gives 3, and 100
		// bytes gives 1.
		long size = zipFile.length() / 1024 + 1;
		moduleAssembleLogService.writePackageLog(moduleId,
				MessageFormat.format("创建应用部署包成功，路径[{}]，大小[{}KB]", zipFilePath, size));
		return OperResult.succeed(zipFilePath);
	}

	/**
	 * Clears and restarts the health log, then runs each install check item for the module. Only
	 * non-null failing results are collected, so an empty list means every check passed or
	 * returned nothing.
	 */
	public List<OperResult<?>> checkHealth(UserProfile user, String moduleId) {
		List<OperResult<?>> errorList = new ArrayList<>();
		moduleAssembleLogService.clearHealthLog(moduleId);
		moduleAssembleLogService.writeHealthLog(moduleId,
				"开始对应用[" + moduleId + "]进行健康检查，检查人[" + user.getName() + "]，" + "检查时间["
						+ DateFormatUtils.format(new Date(), "yyyyMMdd HH:mm:ss") + "]");
		List<ModuleInstallCheckItemVO> list = moduleInstallCheckItemService.list(moduleId, false);
		for (ModuleInstallCheckItemVO item : list) {
			OperResult<?> op = moduleInstallCheckItemService.checkHealthInService(moduleId, item);
			if (op != null && !op.isSuccessful()) {
				errorList.add(op);
			}
		}
		moduleAssembleLogService.writeHealthLog(moduleId, "健康检查结束");
		return errorList;
	}

}
