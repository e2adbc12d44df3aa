/*
 * Manages a desktop's common-operation records. It reads them as flat lists, trees or grouped
 * views; creates them from navigation pages or assembler input; and reorders, activates and
 * deletes them. Reads go through IComOperationDao.queryByParam with a field filter map and an
 * optional displayOrder ordering map. Tree views are built in memory by subComOperation, which
 * follows parentId links depth-first. Before items are returned for display, setComOperationPath
 * fills their access URL from a webapp root, a navigation page or the stored path. The active
 * top-level list is cached per desktop and operation type, and write methods such as
 * saveComOperation, sortAndSave and deleteComOperation call ComOperationUtil.removeCache with the
 * desktop ID after saving.
 */
package com.caltetor.prj.eip.com_operation.service;

import com.caltetor.prj.core.orm.hibernate.ListPage;
import com.caltetor.prj.eip.com_operation.constant.ComOperationConstant;
import com.caltetor.prj.eip.com_operation.constant.PagePathTypeEnum;
import com.caltetor.prj.eip.com_operation.dao.IComOperationDao;
import com.caltetor.prj.eip.com_operation.entity.ComOperation;
import com.caltetor.prj.eip.com_operation.util.ComOperationUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.common.entity.OperResult;
import com.caltetor.prj.eip_service.desktop.entity.IDesktop;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.prj.eip_service.module.entity.IPage;
import com.caltetor.prj.eip_service.security.entity.UserProfile;
import com.caltetor.prj.eip_service.subsystem.entity.ISubsystem;
import com.caltetor.prj.eip_service.webapp.entity.IWebapp;
import com.caltetor.prj.meip_service.com_operation.entity.IComOperation;
import com.caltetor.prj.meip_service.com_operation.service.IComOperationMobileService;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 常用操作管理（Service）
 *
 * @see IComOperationService
 *
 */
@Service
@Transactional(value = "transactionManager_app")
public class ComOperationService implements IComOperationService,IComOperationMobileService {
	/** 缓冲期 */
	private static final int BUFFER_PERIOD = 36000;

	/**
	 * All reads and writes in this class go through this DAO. queryByParam takes a field-to-value
	 * filter map and an ordering map, where true means ascending per the comment in
	 * getActivedComOperationByParentId, or null for no ordering.
	 */
	@Autowired
	private IComOperationDao dao;

	/**
	 * 获取工作平台下的顶级常用操作
	 * @param desktopId
	 * @param operationType
	 * @return
	 */
	@Override
	public List<ComOperation> getComOperationType(String desktopId,String operationType){
		// Filters by desktop with a null parentId, the same condition getActivedComOperationGroup
		// uses to select groups. Results are ordered by displayOrder and returned without access
		// URLs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		params.put("parentId", null);
		// Any operation type other than empty or "1" is normalised to "2". For example, null gives
		// "1" and "3" gives "2", so only two result sets exist per desktop.
		if(StringUtils.isEmpty(operationType)||operationType.equals("1")){
			params.put("operationType", "1");
		}else{
			params.put("operationType", "2");
		}
		Map<String, Boolean> order = new HashMap<>();
		order.put("displayOrder", true);
		return dao.queryByParam(params, order);
	}

	/**
	 * 获取'EIPCOMMOPER_'+desktopId+'_'+操作类型缓存中的数据
	 *
	 * @see {com.caltetor.prj.eip.com_operation.util.ComOperationUtil}
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<ComOperation> getActivedComOperationType(String desktopId,String operationType) {
		// Same filters as getComOperationType plus isActive=true. The normalised operation type
		// also becomes part of the cache key built below.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		params.put("parentId", null);
		params.put("isActive", true);
		if(StringUtils.isEmpty(operationType)||operationType.equals("1")){
			params.put("operationType", "1");
		}else{
			params.put("operationType", "2");
		}
		// 获得缓存中的key：每个操作类型（1或2）各有一份
		String cacheKey = new StringBuilder("EIPCOMMOPER_")
				.append(desktopId).append("_").append(params.get("operationType")).toString();
		// 判断缓存中是否存在这个key
		if (EIPService.getCacheService().keyExists(cacheKey)) {
			// 如果存在，则取出Key的value
			return (ArrayList<ComOperation>) EIPService.getCacheService().get(cacheKey);
		}
		// Cache miss: the list is loaded from the DAO, given URLs, stored and returned. Later
		// calls for the same desktop and type read the stored list until it expires or is removed.
		Map<String, Boolean> order = new HashMap<>();
		order.put("displayOrder", true);
		List<ComOperation> comOperationList = dao.queryByParam(params, order);
		//设置访问地址
		for(ComOperation comOperation : comOperationList){
			// URLs are filled in before the list is cached, so a cache hit returns items that
			// already carry comOperationURL without recomputing them.
			setComOperationPath(comOperation);
		}
		// BUFFER_PERIOD is passed to the cache service as the entry lifetime. The same list object
		// that is cached is also returned to this caller.
		EIPService.getCacheService().put(cacheKey, (Serializable)comOperationList, BUFFER_PERIOD);
		return comOperationList;
	}

    /**
     * 新增常用操作
     *
     * @param comOperationsList comOperation集合
     * @param user 用户
     * @return Map<String, Object>
     */
    @Override
    @Transactional(transactionManager = "transactionManager_app")
    public OperResult<Map<String, Object>> saveComOperation(List<ComOperation> comOperationsList,UserProfile user) {
    	// Saves or updates a batch that is assumed to belong to one desktop. Only the first item's
    	// desktop is checked, and only that desktop's cache is cleared at the end.
    	OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
    	//以常用操作中文名称为KEY存储到MAP中去重，名称相同时保留后出现的
    	Map<String, ComOperation> removeRepeatMap = new HashMap<String, ComOperation>();
    	for (ComOperation comOperation : comOperationsList) {
    		// StringUtils.trim(null) returns null, and "".equals(null) is false, so items with a
    		// null name are kept under the null key. Only blank or whitespace names are dropped.
    		// Example: names ["A", "  ", "A"] leave a single "A", the later one.
    		if(!"".equals(StringUtils.trim(comOperation.getNameZh()))){
    			removeRepeatMap.put(comOperation.getNameZh(), comOperation);
    		}
		}
    	// The list is rebuilt from HashMap values, so the saving order and the name order in the
    	// log follow the map's iteration order, not the caller's order.
    	comOperationsList = new ArrayList<ComOperation>();
    	comOperationsList.addAll(removeRepeatMap.values());
		// 默认为新增状态
		boolean saveOperation = true;
		// Returns the freshly built result untouched, with no save, log or cache change, when
		// nothing is left after de-duplication, including for an empty input.
		if (comOperationsList.isEmpty()) {
			return result;
		}
		// 获取所属工作平台ID
		String desktopId = comOperationsList.get(0).getDesktopId();

		// 当工作平台已删除时，返回错误信息并记录日志
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		// The desktop lookup doubles as the source of the display name used in the log messages
		// below.
		if (desktop == null) {
			// 工作平台已删除
			result.setSuccessful(false);
			result.setMsgCode("DESKTOP_404");
			EIPService.getLogService("EIP_COMMOPER_DEBUG").warn(
					"工作平台ID为：" + desktopId + "可能已删除，无法添加常用");
			return result;
		}

		// 检查名称是否重复
		int size = comOperationsList.size();
		// Every item is checked before any is saved, so a single name conflict rejects the whole
		// batch with nothing written.
		for (int i = 0; i < size; i++) {
			// 检查要处理的对象中是否已经存在该名称的常用操作
			boolean exists = existsComOperation(comOperationsList.get(i));
			if (exists) {
				result.setSuccessful(false);
				result.setMsgCode("error-comOperation-saveName");
				return result;
			}
		}

		String[] nameArray = new String[comOperationsList.size()];
		for (int i = 0, size2 = comOperationsList.size(); i < size2; i++) {
			//赋默认的图标路径
			if (StringUtils.isEmpty(comOperationsList.get(i).getIconPath())) {
				comOperationsList.get(i).setIconPath("/eip/com_operation/img/menu_icon.png");
			}
			// saveOperation is overwritten on each pass, so the add/edit label in the log reflects
			// only the last item in the list.
			saveOperation = StringUtils.isEmpty(comOperationsList.get(i).getComOperationId());
			// saveOrUpdate handles both cases: items without an ID are inserted and items with one
			// are updated.
			dao.saveOrUpdate(comOperationsList.get(i));
			nameArray[i] = comOperationsList.get(i).getNameZh();
		}

		if (saveOperation) {
			EIPService.getLogService("EIP_COMMOPER").info(
					user, "新增",
					"新增常用操作：" + StringUtils.join(nameArray, ", ")
							+ "； 所属工作平台：" + desktop.getCnName(), null, null);
		} else {
			// The active flag in the edit log is read from the first item only.
			EIPService.getLogService("EIP_COMMOPER").info(
					user,
					"编辑",
					"更改常用操作：" + StringUtils.join(nameArray, ", ") + "； 所属工作平台："
							+ desktop.getCnName()
							+ ", 启用" + (comOperationsList.get(0).getIsActive() ? "是" : "否"), null, null);
		}
		// 更新缓存
		ComOperationUtil.removeCache(desktopId);

		return result;
    }

    /**
     * 根据常用操作上级项的ID和展现类型的获得常用操作集合; 获得已启用的
     *
     * @param parentId
     *            上级项ID
     * @param lowerStyle
     *            展现类型
     * @param desktopId
     *            工作平台ID
     * @return Map<String, Object>
     */
	@Override
	public Map<String, Object> getActivedComOperationsByParent(String parentId, int lowerStyle, String desktopId) {
		// TILE view loads every active item of the desktop because the tile layout needs all
		// descendants of parentId, not just direct children. Other styles load only direct
		// children. No ordering map is passed here, unlike getComOperationsByParent.
		Map<String, Object> params = new HashMap<String, Object>();
		// 获取上级项ID下已启用的常用操作集合
		params.put("isActive", true);
		if (lowerStyle == ComOperationConstant.TILE) {
			params.put("desktopId", desktopId);
		} else {
			params.put("parentId", parentId);
		}
		List<ComOperation> comOperationList = dao.queryByParam(params, null);
		//设置访问地址
		for(ComOperation comOperation : comOperationList){
			// URLs are set on the queried items here. In group styles, the children loaded by
			// getGroupComOperation get theirs there.
			setComOperationPath(comOperation);
		}
		// 按展现类型组装数据
		return getDataStructureByStyle(comOperationList, lowerStyle, parentId, true);
	}

    /**
     * 根据常用操作上级项的ID和展现类型的获得常用操作集合
     *
     * @param parentId
     *            上级项ID
     * @param lowerStyle
     *            展现类型
     * @param desktopId
     *            工作平台ID
     * @return Map<String, Object>
     */
	@Override
	public Map<String, Object> getComOperationsByParent(String parentId, int lowerStyle, String desktopId) {
		// Management variant: no isActive filter, and the items from this query get no access
		// URLs. The final false flag also makes group children include inactive items.
		Map<String, Object> params = new HashMap<String, Object>();
		// 获取上级项ID下的常用操作集合
		if (lowerStyle == ComOperationConstant.TILE) {
			params.put("desktopId", desktopId);
		} else {
			params.put("parentId", parentId);
		}
		Map<String, Boolean> order = new HashMap<>();
		order.put("displayOrder", true);
		List<ComOperation> comOperationList = dao.queryByParam(params, order);
		// 按展现类型组装数据
		return getDataStructureByStyle(comOperationList, lowerStyle, parentId, false);
	}

    /**
     * 获得工作平台下的所有常用操作
     *
     * @param desktopId
     *            工作平台ID
     * @return List<ComOperation>
     */
    @Override
    public List<ComOperation> getAllComOperationsByDeskTopId(String desktopId) {
		// Returns every item of the desktop at all levels, active or not, ordered by displayOrder
		// and without URLs.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("desktopId", desktopId);
		Map<String, Boolean> orders = new HashMap<>();
		orders.put("displayOrder", true);
		return dao.queryByParam(params, orders); // 返回查询结果
	}

	/**
	 * 获得常用操作
	 *
	 * @param comOperationId
	 *            常用操作ID
	 * @return ComOperation
	 */
	@Override
	public ComOperation getComOperation(String comOperationId) {
		// Returns null when the ID is unknown, after logging a warning. The display names below
		// are filled in only for a found record.
		ComOperation comOperation = dao.get(comOperationId);
		if (comOperation == null) {
			EIPService.getLogService().warn("常用操作ID为" + comOperationId + "已被删除");
		}
		if(comOperation != null){
			// navigationDisplayName and parentDisplayName are set only when the page or parent
			// still exists; otherwise they keep whatever the entity already holds.
			IPage page = EIPService.getModuleService().getPage(comOperation.getNavigationId());
			if(page != null){
				comOperation.setNavigationDisplayName(page.getDisplayName());
			}
			// A null or empty parentId short-circuits in getParentComOperation without a DB call,
			// so top-level items simply get no parent name.
			ComOperation prentinfo = getParentComOperation(comOperation.getParentId());
			if(prentinfo != null){
				comOperation.setParentDisplayName(prentinfo.getDisplayName());
			}
		}
		return comOperation; // 返回查询结果
	}

	/**
	 * 获取上级项
	 *
	 * @param comOperationId
	 *            常用操作ID
	 * @return
	 */
	public ComOperation getParentComOperation(String comOperationId) {
		// Empty or null IDs return null without querying. An unknown ID also returns null, but a
		// warning is logged.
		if(StringUtils.isNotEmpty(comOperationId)){
			ComOperation comOperation = dao.get(comOperationId);
			if (comOperation == null) {
				EIPService.getLogService().warn("常用操作ID为" + comOperationId + "已被删除");
			}
			return comOperation; // 返回查询结果
		}else{
			return null;
		}
	}

	/**
	 * 移动位置
	 *
	 * @param ids
	 *            常用操作ID
	 * @param desktopId
	 *            工作平台ID
	 * @param user
	 *            用户UserProfile对象
	 */
    @Override
    public void sortAndSave(String[] ids,String desktopId,UserProfile user) {
    	// 获取工作平台名称
    	IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
    	// 工作平台是否存在，不存在，则不保存数据
    	if(desktop == null) {
    		EIPService.getLogService("EIP_COMMOPER_DEBUG").warn("工作平台ID为" + desktopId +"已被删除, 无法排序");
    		return ;
    	}
    	// 保存
    	int length = ids.length;
		// Each item's displayOrder becomes its index in ids. Missing IDs are skipped but still use
		// up their index, so ids [a, b(deleted), c] give a=0 and c=2.
		for(int i = 0; i < length; i++){
			// 获取常用操作
			ComOperation comOperation = dao.get(ids[i]);
			// 常用操作是否存在，不存在，则不可进行数据更新
			if(comOperation == null) {
				EIPService.getLogService("EIP_COMMOPER_DEBUG").warn("常用操作ID为" + ids[i] +"已被删除, 无法排序");
				continue; // 本次循环结束，进入下一次循环
			}
			// The desktop is not compared with the item's own desktopId; any existing ID in the
			// array is reordered.
			comOperation.setDisplayOrder(i);
			dao.update(comOperation);
		}
		EIPService.getLogService("EIP_COMMOPER").info(user, "调整显示顺序", "调整显示顺序，所属工作平台：" + desktop.getCnName(), null, null);
		// 移动常用操作后更新缓存
		ComOperationUtil.removeCache(desktopId);
	}

    /**
     * 删除常用操作
     *
     * @param comOperationId 常用操作id
     * @param desktopId 桌面id
     * @param user 用户
     */
    @Override
    public void deleteComOperation(String comOperationId,String desktopId,UserProfile user) {
    	// 根据上级项ID获取常用操作子项集合
		Map<String, Object> params = new HashMap<String, Object>();
		// Descendants are only searched when the item has at least one direct child, which avoids
		// loading the whole desktop for a leaf.
		params.put("parentId", comOperationId);
		List<ComOperation> childrenList = dao.queryByParam(params, null);
		if (childrenList != null && childrenList.size() > 0) {
			params.remove("parentId");
			params.put("desktopId", desktopId);
			// The desktop's full item list is fetched so subComOperation can follow parentId links
			// to every depth in memory.
			List<ComOperation> allComOperationList = dao.queryByParam(params, null);
			List<ComOperation> allChildrenList = new ArrayList<ComOperation>();
			// 获取下级的下级....
			subComOperation(allComOperationList, allChildrenList, comOperationId);
			// All descendants found by the walk are deleted here, before the item itself.
			int size = allChildrenList.size();
			for(int i = 0; i < size; i++){
                dao.delete(allChildrenList.get(i));
			}
		}
		// The item itself is fetched only after its descendants have been deleted.
		ComOperation comOperation = dao.get(comOperationId);
		// 常用操作是否存在，不存在，则不可进行数据更新
		if(comOperation == null) {
			EIPService.getLogService("EIP_COMMOPER_DEBUG").warn("常用操作ID为" + comOperationId +"已被删除, 无法再次删除");
			return; // 结束此方法
		}
		dao.delete(comOperation);
		EIPService.getLogService("EIP_COMMOPER").info(user, "删除", "删除常用操作：" + comOperation.getNameZh(), null, null);
		// 删除常用操作后更新缓存
        ComOperationUtil.removeCache(desktopId);
	}

	/**
	 * 将常用操作集合数据分为多个父组件集合数据
	 *
	 * @param comOperationList
	 *            常用操作集合
	 * @param isActive
	 *            是否只获取已启用的下级
	 * @return List
	 */
	private List<Map<String, Object>> getGroupComOperation(List<ComOperation> comOperationList,boolean isActive) {
		// Issues one child query per parent, so n parents cost n queries. Each map holds "parent"
		// and its ordered direct "children".
		List<Map<String, Object>> list = new ArrayList<>();
    	Map<String, Object> params = new HashMap<String, Object>();
    	// When isActive is true, only active children are returned. The parent list itself is
    	// filtered by the caller.
    	if(isActive){
    		params.put("isActive", true);
    	}
    	Map<String, Boolean> order = new HashMap<>();
		order.put("displayOrder", true);
		for (ComOperation comOperation : comOperationList) {
			Map<String, Object> map = new HashMap<>();
			// 获取parent的下级集合
			params.put("parentId", comOperation.getComOperationId());
			List<ComOperation> childrenList = dao.queryByParam(params, order);
			//设置访问地址
			for(ComOperation childrenComOperation : childrenList){
				setComOperationPath(childrenComOperation);
			}
			// 把父组件和父组件的子组件都封装在一个Map中
			map.put("parent", comOperation);
			map.put("children", childrenList);
			// 把封装好的Map放入到list集合中
			list.add(map);
		}
		return list;
	}

	/**
	 * 数据聚合
	 *
	 * @param ComOperationList
	 *            常用操作集合
	 * @param parentId
	 *            父组件Id
	 * @return List
	 */
	private List<ComOperation> getTileComOperation(List<ComOperation> ComOperationList, String parentId) {
		// 创建一个List集合,存放子组件
	    List<ComOperation> ComOperationList2 = new ArrayList<ComOperation>();
	    // 通过递归来填充List中的数据
	    subComOperation(ComOperationList, ComOperationList2, parentId);
		return ComOperationList2;
	}

	/**
	 * 子组件放入到List中
	 *
	 * @param comOperationList
	 *            常用操作集合
	 * @param ComOperationList2
	 *            常用操作子集合
	 * @param parentId
	 *            父组件Id
	 */
	private static void subComOperation(List<ComOperation> comOperationList,List<ComOperation> ComOperationList2, String parentId) {
		/* 遍历集合,找到parentID和parentId相等的常用操作信息 */
		for (ComOperation comOperation : comOperationList) {
		    // Depth-first: each match is appended and its own subtree is collected before the next
		    // sibling. Example: P→A, A→B, P→C yields [A, B, C]. The whole list is rescanned at
		    // each level, and parentId must not be null.
		    if (StringUtils.isNotEmpty(comOperation.getParentId()) && parentId.equals(comOperation.getParentId())) {
		    	/* 放入第二个List集合中 */
		    	ComOperationList2.add(comOperation);
		        /* 将第一集合与第二个集合还有子ComOperationId放入方法内递归 */
		    	subComOperation(comOperationList, ComOperationList2, comOperation.getComOperationId());
		    }
		}
	}
	/**
	 * 根据展现类型组装数据
	 *
	 * @param comOperationList
	 *            常用操作集合
	 * @param lowerStyle
	 *            展现类型
	 * @param parentSectionId
	 *            上级项ID
	 * @param isActive
	 *            是否只获取已启用的下级
	 * @return Map<String, Object>
	 */
	private Map<String, Object> getDataStructureByStyle(List<ComOperation> comOperationList, int lowerStyle, String parentSectionId,boolean isActive) {
		Map<String, Object> result = new HashMap<>();
		// An empty list yields a map holding only "style". A style that matches none of the
		// branches below also leaves out "comOperationArray".
		if (comOperationList.size() > 0) {
			// 显示方式
			if (lowerStyle == ComOperationConstant.GROUP || lowerStyle == ComOperationConstant.PROUP_ONE_ROW || lowerStyle == ComOperationConstant.PROUP_TWO_ROW) {
				// 分组展示
				List<Map<String, Object>> list = getGroupComOperation(comOperationList,isActive);
				result.put("comOperationArray",list);
			} else if (lowerStyle == ComOperationConstant.TILE) {
				// 平铺展示
				result.put("comOperationArray",getTileComOperation(comOperationList, parentSectionId));
			} else if (lowerStyle == ComOperationConstant.ONE_ROW || lowerStyle == ComOperationConstant.TWO_ROW) {
				// 直接返回列表
				result.put("comOperationArray",comOperationList);
			}
		}
		// The style is echoed back so the caller can pick the matching layout for
		// comOperationArray.
		result.put("style",lowerStyle);

		return result;
	}


	/* ************************************************************************************************ *
	 *                                            新增常用操作                                           *
	 * ************************************************************************************************ */

	/**
	 * 根据导航项新增常用操作
	 *
	 * @param navigationId 导航项ID
	 * @param desktopId 桌面ID
	 * @param parentId 父级ID
	 * @param level 当前常用操作等级（分组或页面）
	 * @param user 用户
	 * @return OperResult<Map<String,Object>>
	 */
	@Override
	public OperResult<Map<String, Object>> addComOperationByNavigation(String navigationId, String desktopId, String parentId, int level, UserProfile user) {
		// Builds a single item from a navigation page under parentId. It fails with a message code
		// when the page or desktop is missing, or when the name is already used under the same
		// parent and desktop.
		OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
		IPage page = EIPService.getModuleService().getPage(navigationId);
		//导航项可能已被删除
		if (page == null) {
			result.setSuccessful(false);
			result.setMsgCode("ERROR_PAGE_404");
			EIPService
					.getLogService("EIP_COMMOPER_DEBUG")
					.warn("导航项ID为："
							+ navigationId
							+ "可能已删除，无法添加常用");
			return result;
		}
		// 当工作平台已删除时，返回错误信息并记录日志
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		if (desktop == null) {
			// 工作平台已删除
			result.setSuccessful(false);
			result.setMsgCode("DESKTOP_404");
			EIPService.getLogService("EIP_COMMOPER_DEBUG").warn(
					"工作平台ID为：" + desktopId + "可能已删除，无法添加常用");
			return result;
		}
		//初始化常用操作：导航项的信息作为默认的，图标路径可能设置，在后面判断处理
		ComOperation comOperation = new ComOperation(page.getDisplayNameZh(),page.getDisplayNameEn(),page.getDisplayName3(),page.getDisplayName4());
		//设置导航项对应的地址
		comOperation.setPagePath(page.getPcUrl());
		//导航项ID作为新的常用操作对象关联的ID属性
		comOperation.setNavigationId(navigationId);
		//初始化获取常用操作的图标属性
		comOperation.setIconPath(page.getNavIcon());
		//加载常用操作关联的工作平台
		comOperation.setDesktopId(desktopId);
		//设置上级项ID
		comOperation.setParentId(parentId);
		//设置显示顺序
		comOperation.setDisplayOrder(ComOperationConstant.DEFAULT_DISPLAY_ORDER);
		//设置其是否有效
		comOperation.setIsActive(true);
		//设置页面路径类型,标示是从导航页面获取的
		comOperation.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
		//comOperation增加常用操作等级属性
		comOperation.setComOperationLevel(level);
		//设置操作类型
		comOperation.setOperationType("1");
		//加载webappName属性
		IModule module = EIPService.getModuleService().getModule(page.getModuleId());
		// webappName is filled only when module → subsystem resolves fully. setComOperationPath
		// later combines it with pagePath.
		if(module != null && StringUtils.isNotEmpty(module.getSubsystem())){
			ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(
					module.getSubsystem());
			if(subsystem != null){
				comOperation.setWebappName(subsystem.getWebappNo());
			}
		}
		// 检查名称是否重复
		boolean exists = existsComOperation(comOperation);
		// The duplicate check uses the page's Chinese display name, since nameZh comes from
		// page.getDisplayNameZh().
		if (exists) {
			result.setSuccessful(false);
			result.setMsgCode("error-comOperation-saveName");
			return result;
		}
		//保存常用操作
		dao.save(comOperation);
		// The log message keeps the parent label empty regardless of the parentId passed in.
		EIPService.getLogService("EIP_COMMOPER").info(user, "新增", "新增常用操作：" + comOperation.getNameZh() + "上级项：“”,所属工作平台：" + desktop.getCnName(), null, null);
		//新增常用操作后更新缓存
		ComOperationUtil.removeCache(desktopId);
		return result;
	}

	/**
	 * 根据导航项批量添加常用操作
	 *
	 * @param navigationIds 导航项ID
	 * @param desktopId 桌面ID
	 * @param parentId 父级ID
	 * @param comOperationLevel 当前常用操作等级（分组或页面）
	 * @param user 用户
	 * @return OperResult<Map<String,Object>>
	 */
	@Override
	public OperResult<Map<String, Object>> addComOperationByNavigations(String[] navigationIds, String desktopId, String parentId, int comOperationLevel, UserProfile user) {
		OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
		// Adds several navigation pages under one existing parent. The parent and the desktop must
		// both exist, or nothing is saved.
		boolean exists = false;
		ComOperation comOperation;
		List<ComOperation> list = new ArrayList<ComOperation>();
		// 获取父级值
		ComOperation parentComOperation = this.dao.get(parentId);
		//根据desktopId获取桌面的名字，添加日志时用到。
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		//判断 工作平台是否存在
		if (desktop == null) {
			//工作平台是否存在，不存在
			result.setSuccessful(false);
			result.setMsgCode("DESKTOP_404");
			return result;
		}
		//判断 上级项是否存在
		if (parentComOperation == null) {
			//上级项是否存在，不存在
			result.setSuccessful(false);
			result.setMsgCode("parent-comOperation-404");
			return result;
		}
		// Missing pages are skipped with a warning. The first name conflict returns an error
		// before any item in the batch is saved.
		for (int i = 0, size = navigationIds.length; i < size; i++) {
			comOperation = initComOperationByNavigation(navigationIds[i],desktopId,parentId);
			//导航项可能已被删除
			if (comOperation == null) {
				EIPService.getLogService().warn("导航项ID为" + navigationIds[i] +"可能已被删除");
				continue;  // 本次循环结束，进入下一次循环
			}
			//设置常用操作等级
			comOperation.setComOperationLevel(comOperationLevel);
			// 检查名称是否重复
			exists = existsComOperation(comOperation);
			if (exists) {
				result.setSuccessful(false);
				result.setMsgCode("error-comOperation-saveName");
				return result;
			}
			list.add(comOperation);
		}
		// Items are saved only after the whole batch has passed the checks. An empty icon gets the
		// default menu icon.
		String[] nameArray= new String[list.size()];
		for (int i = 0, size = list.size(); i < size; i++) {
            //赋默认的图标路径
			if (StringUtils.isEmpty(list.get(i).getIconPath())) {
				list.get(i).setIconPath("/eip/com_operation/img/menu_icon.png");
			}
			dao.save(list.get(i));
			nameArray[i] = list.get(i).getNameZh();
		}
		// Logs only when something was saved, for example when every page was missing. The cache
		// is cleared either way.
		if (nameArray.length > 0) {
            EIPService.getLogService("EIP_COMMOPER").info(user, "新增", "添加常用操作：" + StringUtils.join(nameArray, "，") + ", 上级项：" + parentComOperation.getNameZh() + ", 所属工作平台："+desktop.getCnName(), null, null);
		}
		//新增常用操作后更新缓存
		ComOperationUtil.removeCache(desktopId);
		return result;
	}

	/**
	 * 根据导航项获取常用操作信息
	 *
	 * @param navigationId 导航项ID
	 * @param desktopId 桌面ID
	 * @param parentId 父级ID
	 * @return ComOperation
	 */
	@Override
	public ComOperation initComOperationByNavigation(String navigationId, String desktopId, String parentId) {
		// Returns an unsaved item built from the page, or null when the page no longer exists.
		// Level and operation type are not set here; addComOperationByNavigations sets the level
		// itself.
		IPage page = EIPService.getModuleService().getPage(navigationId);
		//导航项可能已被删除
		if (page == null) {
			return null;  // 结束此方法
		}
		//初始化常用操作：导航项的信息作为默认的，图标路径可能设置，在后面判断处理
		ComOperation comOperation = new ComOperation(page.getDisplayNameZh(),
				page.getDisplayNameEn(),page.getDisplayName3(),page.getDisplayName4());
		//设置导航项对应的地址
		comOperation.setPagePath(page.getPcUrl());
		//导航项ID作为新的常用操作对象关联的ID属性
		comOperation.setNavigationId(navigationId);
		//初始化获取常用操作的图标属性
		comOperation.setIconPath(page.getNavIcon());
		//加载常用操作关联的工作平台
		comOperation.setDesktopId(desktopId);
		//设置上级项ID
		if(StringUtils.isNotEmpty(parentId)){
			// With a parentId, the parent record is loaded to copy its display name onto the new
			// item.
			ComOperation parentCom = this.dao.get(parentId);
			comOperation.setParentId(parentId);
			comOperation.setParentDisplayName(parentCom.getDisplayName());
		}
		comOperation.setNavigationDisplayName(page.getDisplayName());
		//设置显示顺序
		comOperation.setDisplayOrder(ComOperationConstant.DEFAULT_DISPLAY_ORDER);
		//设置其是否有效
		comOperation.setIsActive(true);
		//设置页面路径类型,标示是从导航页面获取的
		comOperation.setPagePathType(PagePathTypeEnum.FROM_MODULE.getAttrInnerName());
		//加载webappName属性
		IModule module = EIPService.getModuleService().getModule(page.getModuleId());
		// Same module → subsystem → webappNo chain as addComOperationByNavigation, used to fill
		// webappName.
		if(module != null && org.apache.commons.lang3.StringUtils.isNotEmpty(module.getSubsystem())){
			ISubsystem subsystem = EIPService.getSubsystemService().getSubsystem(
					module.getSubsystem());
			if(subsystem != null){
				comOperation.setWebappName(subsystem.getWebappNo());
			}
		}
		return comOperation;
	}

	/**
	 * 保存常用操作
	 *
	 * @param comOperation 常用操作对象
	 * @param user 登录用户
	 * @return OperResult<Map<String,Object>>
	 */
	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<Map<String, Object>> saveComOperation(ComOperation comOperation, UserProfile user) {
		//当不存在时，赋默认图标
		if (StringUtils.isEmpty(comOperation.getIconPath())) {
			// The default icon is applied before the name check, so even a rejected item leaves
			// this method with an icon set.
			comOperation.setIconPath("/eip/com_operation/img/menu_icon.png");
		}
		OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
		//检查名称是否重复
		boolean exists = existsComOperation(comOperation);
		// Name conflict returns early with no log, save or cache change.
		if (exists) {
			result.setSuccessful(false);
			result.setMsgCode("error-comOperation-saveName");
			return result;
		}
		// 无ID时为新增状态
		if (StringUtils.isEmpty(comOperation.getComOperationId())) {
			EIPService.getLogService("EIP_COMMOPER").info(user, "新增", "新增常用操作：" + comOperation.getNameZh() + ", 启用" + (comOperation.getIsActive() ? "是" : "否"), null, null);
		} else {
			EIPService.getLogService("EIP_COMMOPER").info(user, "编辑", "变更常用操作：" + comOperation.getNameZh() + ", 启用" + (comOperation.getIsActive() ? "是" : "否"), null, null);
		}
		// The log entry is written before the merge. The add/edit label depends only on whether an
		// ID was given.
		// merge stores a copy; its id is set back, so the caller reads the id the record is stored under.
		comOperation.setComOperationId(((ComOperation) dao.merge(comOperation)).getComOperationId());
		// 保存后更新缓存
		ComOperationUtil.removeCache(comOperation.getDesktopId());
		return result;
	}

	/* ************************************************************************************************ *
	 *                                                 扩展                                              *
	 * ************************************************************************************************ */

    /**
     * 检查要处理的对象中是否已经存在该名称的常用操作
     *
     * @param comOperation ComOperation
     * @return boolean
     */
	private boolean existsComOperation(ComOperation comOperation) {
		// Queries same-name records under the same desktop and parent. Example: editing item x
		// whose name matches [x] gives false, while matches [x, y] give true.
		boolean existence = false;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nameZh", comOperation.getNameZh());
		params.put("desktopId", comOperation.getDesktopId());
		params.put("parentId", comOperation.getParentId());
		List<ComOperation> comOperationList = dao.queryByParam(params, null);
		// The DAO's clearData is called right after the lookup, before the caller goes on to save
		// or merge.
		dao.clearData();
		int size = comOperationList.size();
		for (int i = 0; i < size; i++) {
			// For a new item, any match is a conflict. For an edit, only a match with a different
			// ID is.
			if (StringUtils.isEmpty(comOperation.getComOperationId())) {
				//如果是新建
				existence = true;
			} else {
				//编辑时，同名记录不是自身则视为重名
				existence = !comOperationList.get(i).getComOperationId().equals(comOperation.getComOperationId());
			}
			if (existence) {
				break;
			}
		}
		return existence;
	}

	/**
	 * 设置常用操作的访问地址
	 *
	 * @param comOperation
	 */
	private void setComOperationPath(ComOperation comOperation){
		// Three sources are tried in order: webapp root plus pagePath for URL or NAVIGATION_PAGE
		// types, the page URL for FROM_MODULE, and finally the stored pagePath.
		String comOperationURL = null;
		//当链接地址打开方式为URL或导航页面，且有webapp和页面路径时，用webapp的根地址组装
		if((comOperation.getPagePathType() == PagePathTypeEnum.URL.getAttrInnerName()
		|| comOperation.getPagePathType() == PagePathTypeEnum.NAVIGATION_PAGE.getAttrInnerName())
		 && org.apache.commons.lang3.StringUtils.isNotEmpty(comOperation.getWebappName())
		 && org.apache.commons.lang3.StringUtils.isNotEmpty(comOperation.getPagePath())){
			//获取提供本操作的模块所在的webappNo
			IWebapp  webapp = EIPService.getWebappService().getWebapp(comOperation.getWebappName());
			//不判断为null，有的无意义地址不用管
			if(webapp != null){
				// Example: server context root "/app" and pagePath "/list" give "/app/list". An
				// unknown webapp leaves the URL null for the fallback below.
				comOperationURL = webapp.getServerContextRoot() + comOperation.getPagePath();
			}
		}else{
			//这种只有其关联导航项，导航项关联页面，页面关联模块，模块关联webapp,组装出完整访问地址
			if(comOperation.getPagePathType() == PagePathTypeEnum.FROM_MODULE.getAttrInnerName()){
	            // FROM_MODULE items resolve through their navigation page, so changes to the page
	            // URL show up without editing the item.
	            IPage page = EIPService.getModuleService().getPage(comOperation.getNavigationId());
	            if(page != null)
	                comOperationURL = page.getPageUrl();
        	}
		}
		//通过上面的判断，如果依旧为空，则直接赋值为数据库中的信息
	    if (StringUtils.isEmpty(comOperationURL)) {
	    	// Fallback whenever no other source produced a value, including an unknown webapp or a
	    	// missing page.
	    	comOperationURL = comOperation.getPagePath();
	    }
	    comOperation.setComOperationURL(comOperationURL);
	}



	/* ************************************************************************************************ *
	 *                                             批量列表                                            *
	 * ************************************************************************************************ */
	@Override
	public ListPage<ComOperation> getListPage(ListPage<ComOperation> listPage,
			Map<String, Object> parameters, UserProfile userProfile) {
		// The DAO fills the page from the parameters, with auto-count turned on first.
		listPage.setAutoCount(true);
		return dao.getListByListPage(listPage, parameters);
	}

	@Override
	public List<ComOperation> getAllComOperations(String operationType) {
		// Each row is read as four name columns in the order nameZh, nameEn, name3, name4, and
		// only those fields are set on the new objects.
		List<Object[]> list = this.dao.getAllComOperations(operationType);
		if(list !=null&&list.size()>0){
			List<ComOperation> comlist = new ArrayList<ComOperation>();
			for (Object[] objs : list) {
				ComOperation oper = new ComOperation();
				oper.setNameZh((String)objs[0]);
				oper.setNameEn((String)objs[1]);
				oper.setName3((String)objs[2]);
				oper.setName4((String)objs[3]);
				comlist.add(oper);
			}
			return comlist;
		}else{
			// No rows give null rather than an empty list, so callers must check for null.
			return null;
		}
	}

	@Override
	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<Map<String, Object>> addComOperationForAssembler(ComOperation comOperation, String desktopids, String parentDisplayName, UserProfile user) {
		// desktopids is comma-separated. For each desktop, a group named parentDisplayName is
		// found or created, and a copy of comOperation is placed under it.
		if(StringUtils.isNotEmpty(desktopids)){
			String[] ids = StringUtils.split(desktopids, ",");
			List<ComOperation> comlist = new ArrayList<ComOperation>();
			for(String id:ids){
				//查询出来选定的工作平台下的分组信息
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("desktopId", id);
				// Groups are matched by trimmed Chinese name and by the incoming item's operation
				// type. With several matches, the first returned is used.
				params.put("nameZh", StringUtils.trim(parentDisplayName));
				params.put("operationType", comOperation.getOperationType());
				List<ComOperation> grouplist = dao.queryByParam(params, null);
				if(grouplist !=null && grouplist.size()>0){
					ComOperation groupinfo = grouplist.get(0);
					ComOperation opertion = new ComOperation();
					try {
						// copyProperties copies every bean property of comOperation onto the new
						// object, including its ID, before desktopId and parentId are overridden.
						// The save step later treats an item with an ID as an update.
						BeanUtils.copyProperties(opertion, comOperation);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					opertion.setDesktopId(id);
					opertion.setParentId(groupinfo.getComOperationId());
					comlist.add(opertion);
				}else{//若没有，则先创建分组信息，再将当前的数据添加到分组信息的下级
					//新建分组信息
					ComOperation group = new ComOperation();
					group.setDesktopId(id);
					// New groups get fixed defaults: display order 40, TILE lower style, system
					// and active flags, path type 0 and level 1.
					group.setDisplayOrder(40);
					group.setNameZh(parentDisplayName);
					group.setIconPath("/eip/com_operation/img/menu_icon.png");
					group.setLowerStyle(ComOperationConstant.TILE);
			        group.setIsActive(true);
			        group.setIsSystem(true);
			        group.setPagePathType(0);
			        group.setComOperationLevel(1);
			        //分组的操作类型与当前数据一致
			        group.setOperationType(comOperation.getOperationType());
			        //设置当前的模块ID
			        group.setModuleId(comOperation.getModuleId());
			        // The group is saved right away so that its generated ID can serve as the
			        // child's parentId below.
			        dao.save(group);
					//再将当前的数据添加到分组信息的条目
					ComOperation opertion = new ComOperation();
					try {
						BeanUtils.copyProperties(opertion, comOperation);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					opertion.setDesktopId(id);
					opertion.setParentId(group.getComOperationId());
					comlist.add(opertion);
				}
			}
			//调用saveComOperationForAssembler方法保存数据
			return saveComOperationForAssembler(comlist, user);
		}
		// An empty desktop list returns null instead of an OperResult.
		return null;
	}


	/**
	 * 保存常用操作（供addComOperationForAssembler使用）
	 *
	 * @param comOperationsList comOperation集合
	 * @param user 用户
	 * @return Map<String, Object>
	 */
	@Transactional(transactionManager = "transactionManager_app")
	public OperResult<Map<String, Object>> saveComOperationForAssembler(List<ComOperation> comOperationsList,UserProfile user) {
		// Same flow as saveComOperation but without name de-duplication. Items may span several
		// desktops, yet only the first item's desktop is checked for existence.
		OperResult<Map<String, Object>> result = new OperResult<Map<String, Object>>();
		// 默认为新增状态
		boolean saveOperation = true;
		if (comOperationsList.isEmpty()) {
			return result;
		}
		// 获取所属工作平台ID
		String desktopId = comOperationsList.get(0).getDesktopId();
		// The desktop display name in the log comes from this first desktop, even when the items
		// belong to several desktops.
		IDesktop desktop = EIPService.getDesktopService().getDesktop(desktopId);
		if (desktop == null) {
			// 工作平台已删除
			result.setSuccessful(false);
			result.setMsgCode("DESKTOP_404");
			EIPService.getLogService("EIP_COMMOPER_DEBUG").warn(
					"工作平台ID为：" + desktopId + "可能已删除，无法添加常用");
			return result;
		}

		// 检查名称是否重复
		int size = comOperationsList.size();
		for (int i = 0; i < size; i++) {
			// 检查要处理的对象中是否已经存在该名称的常用操作
			boolean exists = existsComOperation(comOperationsList.get(i));
			if (exists) {
				result.setSuccessful(false);
				result.setMsgCode("error-comOperation-saveName");
				return result;
			}
		}

		String[] nameArray = new String[comOperationsList.size()];
		for (int i = 0, size2 = comOperationsList.size(); i < size2; i++) {
			//赋默认的图标路径
			if (StringUtils.isEmpty(comOperationsList.get(i).getIconPath())) {
				comOperationsList.get(i).setIconPath("/eip/com_operation/img/menu_icon.png");
			}
			// Unlike saveComOperation, this chooses save or update explicitly per item. As there,
			// the last item decides the log label.
			saveOperation = StringUtils.isEmpty(comOperationsList.get(i).getComOperationId());
			if(saveOperation){
				dao.save(comOperationsList.get(i));
			}else{
				dao.update(comOperationsList.get(i));
			}
			nameArray[i] = comOperationsList.get(i).getNameZh();
		}

		if (saveOperation) {
			EIPService.getLogService("EIP_COMMOPER").info(
					user, "新增",
					"新增常用操作：" + StringUtils.join(nameArray, ", ")
							+ "； 所属工作平台：" + desktop.getCnName(), null, null);
		} else {
			EIPService.getLogService("EIP_COMMOPER").info(
					user,
					"编辑",
					"更改常用操作：" + StringUtils.join(nameArray, ", ") + "； 所属工作平台："
							+ desktop.getCnName()
							+ ", 启用" + (comOperationsList.get(0).getIsActive() ? "是" : "否"), null, null);
		}
		// 更新缓存
		for (ComOperation comOperation : comOperationsList) {
			// The cache is cleared once per item, because the items can belong to different
			// desktops.
			ComOperationUtil.removeCache(comOperation.getDesktopId());
		}

		return result;
	}

	@Override
	public void batchDel(String comOperationIds,UserProfile user) {
		if(StringUtils.isNotEmpty(comOperationIds)){
			// IDs are comma-separated. Unknown IDs are skipped, and each deleted row clears the
			// cache of its own desktop.
			String[] ids = StringUtils.split(comOperationIds, ",");
			for (String id : ids) {
				ComOperation oper = this.dao.get(id);
				if (oper == null) {
					continue;
				}
				dao.delete(oper);
				ComOperationUtil.removeCache(oper.getDesktopId());
			}
		}
	}

	@Override
	public void batchUpdateStatus(String comOperationIds,boolean type,UserProfile user) {
		if(StringUtils.isNotEmpty(comOperationIds)){
			String[] ids = StringUtils.split(comOperationIds, ",");
			for (String id : ids) {
				ComOperation oper = this.dao.get(id);
				if (oper == null) {
					continue;
				}
				// type sets isActive directly: true activates and false deactivates. Each change
				// clears that item's desktop cache.
				oper.setIsActive(type);
				dao.update(oper);
				ComOperationUtil.removeCache(oper.getDesktopId());
			}
		}
	}

	/**
	 * 获取已启用的常用分组信息
	 * @param desktopId  获取某个桌面下的常用分组信息
	 * @param moduleId   获取某个模块下的常用分组信息
	 * @return
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public OperResult<List<IComOperation>> getActivedComOperationGroup(String desktopId,String moduleId) {
		// Without desktopId or moduleId, the query spans all desktops or modules. Groups are
		// top-level items of operation type "2".
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(desktopId)){
			//桌面ID存在，则代表要获取单个桌面下的分组信息
			params.put("desktopId", desktopId);
		}
		//parentId为null的，就是分组了，其它情况均为条目
		params.put("parentId", null);
		//必须是启用的
		params.put("isActive", true);
		//操作类型为2
		params.put("operationType", "2");
		//获取模块下的分组信息
    	if(StringUtils.isNotEmpty(moduleId)){
    		params.put("moduleId", moduleId);
    	}
		Map<String, Boolean> order = new HashMap<>();
		order.put("displayOrder", true);
		//获得常用操作集合
		List<ComOperation> comOperationList = dao.queryByParam(params, order);
		List<IComOperation> result = new ArrayList<IComOperation>();
		if(comOperationList !=null && comOperationList.size()>0){
			for (ComOperation operation : comOperationList) {
				setComOperationPath(operation);//设置路径为PC端
				//获取下级信息并组装返回
				OperResult<List<IComOperation>> chidrenInfo = getActivedComOperationByParentId(desktopId,null,operation.getComOperationId());
				operation.setChildCom((List) chidrenInfo.getBody());
				result.add(operation);
			}
		}
		return OperResult.succeed(result);
	}

	/**
	 * Loads the desktop's items ordered by displayOrder, or all items when desktopId is empty,
	 * then collects every descendant of parentId at any depth in depth-first order. Each gets its
	 * URL set, and the body is an empty list when none is found.
	 */
	public OperResult<List<IComOperation>> getActivedComOperationByParentId(String desktopId,String moduleId,
			String parentId) {
		List<IComOperation> result = new ArrayList<IComOperation>();
		//查询条件
		Map<String, Object> params = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(desktopId)){
			params.put("desktopId",desktopId);
		}
    	if(StringUtils.isNotEmpty(moduleId)){
    		params.put("moduleId", moduleId);
    	}
    	//排序条件
    	Map<String, Boolean> orders = new HashMap<>();
		orders.put("displayOrder", true);//按顺序码升序排列
		//查询出所有的常用操作
		List<ComOperation> list = dao.queryByParam(params,orders);
		if(list != null && list.size()>0){
			List<ComOperation> childrenList = new ArrayList<>();
			//获取指定父级下所有下级（不区分层级）
			subComOperation(list, childrenList, parentId);
			if(childrenList != null && childrenList.size()>0){
				for (ComOperation operation : childrenList) {
					setComOperationPath(operation);
					result.add(operation);
				}
			}
		}
		return OperResult.succeed(result);
	}

}
