/*
 * Builds workflow process statistics for a grid, pie charts, a month-by-month bar chart and Excel
 * sheets. Each grouping (company, department, application, process) has a List method that does
 * the main work. It reads filter strings from the request map and asks the DAO for grouped rows.
 * For each non-blank key it looks up a display name and fetches pass, rejected, active and void
 * counts, narrowed by that key. The Grid, pie and export methods all start from these List
 * methods: Grid pages the rows, pie methods keep the first pieTop rows and fold the rest into one
 * "other" slice, and exports flatten each row into a property map. The pie methods write ordering
 * keys back into the caller's map before delegating, so that map must be mutable.
 */
package com.caltetor.prj.eip.swf.runtime.service;

import com.caltetor.prj.core.orm.hibernate.limit.JqGrid;
import com.caltetor.prj.eip.role.util.PageUtil;
import com.caltetor.prj.eip.swf.def.entity.WfDefProc;
import com.caltetor.prj.eip.swf.def.service.WfDefProcService;
import com.caltetor.prj.eip.swf.runtime.dao.VProcBusiDao;
import com.caltetor.prj.eip.swf.runtime.entity.vo.PieChartVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ProcBusiVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ReportBarChartVo;
import com.caltetor.prj.eip.swf.runtime.entity.vo.ReportPieChartVo;
import com.caltetor.prj.eip.swf.util.ExcelExport;
import com.caltetor.prj.eip.swf.util.ProcReportUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.dept.entity.Dept;
import com.caltetor.prj.eip_service.module.entity.IModule;
import com.caltetor.util.CommonUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds no per-request state; every method works only from its params map and the two injected
 * collaborators.
 */
@Service
public class WfProcReportService {

	/**
	 * Supplies both the grouped rows, read as key and count pairs, and the per-type counts behind
	 * every report.
	 */
	@Autowired
	private VProcBusiDao vprocBusiDao;

	/**
	 * Used only by the process grouping, to turn a process inner name into a display name.
	 */
	@Autowired
	private WfDefProcService wfDefProcService;

	/**
	 * 按公司分组统计
	 * 
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByCompanyGrid(JqGrid jqGrid,
			Map<String, Object> params) {
		// An empty or null grouping result gives null rather than an empty list, so callers must
		// handle null.
		List<ProcBusiVo> list = this.getGroupByCompanyList(params);
		if (list == null || list.size() == 0) {
			return null;
		}

		// The grid gets at most one page of rows from the page start; a page past the end of the
		// list gives an empty page.
		PageUtil.paging(list, jqGrid);
		return list;
	}

	/**
	 * 按部门分组统计
	 * 
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByDeptGrid(JqGrid jqGrid,
			Map<String, Object> params) {
		// Same null-or-paged contract as the company grid, over department rows.
		List<ProcBusiVo> list = this.getGroupByDeptList(params);
		if (list == null || list.size() == 0) {
			return null;
		}

		PageUtil.paging(list, jqGrid);
		return list;
	}

	/**
	 * 按应用分组统计
	 * 
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByModuleGrid(JqGrid jqGrid,
			Map<String, Object> params) {
		// Same null-or-paged contract, over application rows.
		List<ProcBusiVo> list = this.getGroupByModuleList(params);
		if (list == null || list.size() == 0) {
			return null;
		}

		PageUtil.paging(list, jqGrid);
		return list;
	}

	/**
	 * 按流程分组统计
	 * 
	 * @param jqGrid
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByProcGrid(JqGrid jqGrid,
			Map<String, Object> params) {
		// Same null-or-paged contract, over process rows.
		List<ProcBusiVo> list = this.getGroupByProcList(params);
		if (list == null || list.size() == 0) {
			return null;
		}

		PageUtil.paging(list, jqGrid);
		return list;
	}

	/**
	 * 按部门分组统计
	 * 
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByDeptList(Map<String, Object> params) {
		// The request key "deptId" supplies the company filter here and in the other three List
		// methods. The trimmed strings and parsed dates go to the DAO unchanged.
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));
		// These two ordering keys are only used after the list is built. The pie methods overwrite
		// both before calling in.
		int gridOrderByCount = CommonUtil.parseInt((String) params.get("gridOrderByCount"));
		String gridOrderBy = CommonUtil.trim((String) params.get("gridOrderBy"));
		Date startDate = CommonUtil.parseDate((String) params.get("dateFrom"));
		Date endDate = CommonUtil.parseDate((String) params.get("dateTo"));

		// Type 0 with an empty department argument is the overall total for the whole filter. It
		// is fetched once, before the loop, and is the denominator of every row's percentage.
		long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		// Each row must hold a String key at index 0 and a Long count at index 1; the casts below
		// throw otherwise.
		List<Object[]> results = vprocBusiDao.getGroupByDeptGrid(companyNos, moduleIds, procInnerNames, startDate, endDate);
		List<ProcBusiVo> list = new ArrayList<ProcBusiVo>();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				String deptId = CommonUtil.trim((String) results.get(i)[0]);
				// Rows with a blank department key are skipped. Their count is still inside
				// allCount, so the remaining percentages can sum to less than 100%.
				if (deptId.length() > 0) {
					long count = (Long) results.get(i)[1];
					// A department the service cannot find still gets a row, under the placeholder
					// label.
					Dept dept = EIPService.getDeptService().getDept(deptId);
					String deptName = "";
					if (dept != null) {
						deptName = dept.getName();
					} else {
						deptName = "未知部门";
					}					

					ProcBusiVo vo = new ProcBusiVo();
					vo.setDeptId(deptId);
					vo.setDeptName(deptName);
					vo.setAllCount(count);

					// 通过
					long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNos, moduleIds, procInnerNames, deptId, startDate, endDate);
					vo.setPassCount(passCount);
					// 被否决
					long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNos, moduleIds, procInnerNames, deptId, startDate, endDate);
					vo.setAbortCount(abortCount);
					// 结束
					vo.setAllEndCount(passCount + abortCount);
					// 非结束
					long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNos, moduleIds, procInnerNames, deptId, startDate, endDate);
					vo.setActiveCount(activeCount);
					// 作废
					long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNos, moduleIds, procInnerNames, deptId, startDate, endDate);
					vo.setGiveUpCount(giveUpCount);

					NumberFormat numberFormat = NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(2);
					// The row count over the overall total, times 100, with at most two fraction
					// digits. For example, 3 of 8 gives "37.5" and 1 of 3 gives "33.33", both
					// before the "%" suffix. Separators follow the JVM default locale.
					String percentage = numberFormat.format((float) count / (float) allCount * 100);
					vo.setPercentage(percentage + "%");
					list.add(vo);
				}
			}

			// Reached only when every key was blank, and then this returns null. A null DAO result
			// instead skips this block and returns an empty list.
			if (list == null || list.size() == 0) {
				return null;
			}
			// Ordering runs only on a non-empty list, before it is returned to the grid, pie or
			// export caller.
			ProcReportUtil.getProcReportOrderBy(list, gridOrderByCount, gridOrderBy);
		}
		return list;
	}

	/**
	 * 按应用分组统计
	 * 
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByModuleList(Map<String, Object> params) {
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));
		int gridOrderByCount = CommonUtil.parseInt((String) params.get("gridOrderByCount"));
		String gridOrderBy = CommonUtil.trim((String) params.get("gridOrderBy"));
		Date startDate = CommonUtil.parseDate((String) params.get("dateFrom"));
		Date endDate = CommonUtil.parseDate((String) params.get("dateTo"));

		long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		List<Object[]> results = vprocBusiDao.getGroupByModuleGrid(companyNos, moduleIds, procInnerNames, startDate, endDate);
		List<ProcBusiVo> list = new ArrayList<ProcBusiVo>();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				String moduleId = CommonUtil.trim((String) results.get(i)[0]);
				if (moduleId.length() > 0) {
					long count = (Long) results.get(i)[1];
					// Applications are named by their display name; an unknown id gets the
					// placeholder label.
					IModule module = EIPService.getModuleService().getModule(moduleId);
					String moduleName = "";
					if (module != null) {
						moduleName = module.getDisplayName();
					} else {
						moduleName = "未知应用";
					}					

					ProcBusiVo vo = new ProcBusiVo();
					vo.setModuleId(moduleId);
					vo.setModuleName(moduleName);
					vo.setAllCount(count);

					// 通过
					long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNos, moduleId, procInnerNames, "", startDate, endDate);
					vo.setPassCount(passCount);
					// 被否决
					long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNos, moduleId, procInnerNames, "", startDate, endDate);
					vo.setAbortCount(abortCount);
					// 结束
					vo.setAllEndCount(passCount + abortCount);
					// 非结束
					long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNos, moduleId, procInnerNames, "", startDate, endDate);
					vo.setActiveCount(activeCount);
					// 作废
					long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNos, moduleId, procInnerNames, "", startDate, endDate);
					vo.setGiveUpCount(giveUpCount);

					NumberFormat numberFormat = NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(2);
					// Same share-of-total formula as the other groupings. A row holding 5 of 20
					// processes shows "25%".
					String percentage = numberFormat.format((float) count / (float) allCount * 100);
					vo.setPercentage(percentage + "%");
					list.add(vo);
				}
			}

			// Empty only when all application keys were blank; a null DAO result falls through and
			// returns an empty list.
			if (list == null || list.size() == 0) {
				return null;
			}
			ProcReportUtil.getProcReportOrderBy(list, gridOrderByCount, gridOrderBy);
		}
		return list;
	}

	/**
	 * 按流程分组统计
	 * 
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByProcList(Map<String, Object> params) {
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));
		int gridOrderByCount = CommonUtil.parseInt((String) params.get("gridOrderByCount"));
		String gridOrderBy = CommonUtil.trim((String) params.get("gridOrderBy"));
		Date startDate = CommonUtil.parseDate((String) params.get("dateFrom"));
		Date endDate = CommonUtil.parseDate((String) params.get("dateTo"));

		long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		List<Object[]> results = vprocBusiDao.getGroupByProcGrid(companyNos, moduleIds, procInnerNames, startDate, endDate);
		List<ProcBusiVo> list = new ArrayList<ProcBusiVo>();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				String procInnerName = CommonUtil.trim((String) results.get(i)[0]);
				if (procInnerName.length() > 0) {
					long count = (Long) results.get(i)[1];
					// The name comes from the latest definition of the inner name, so a renamed
					// process is shown under its newest name.
					WfDefProc wfDefProc = wfDefProcService.getLatestDefProc(procInnerName);
					String procName = "";
					if (wfDefProc != null) {
						procName = wfDefProc.getProcName();
					} else {
						procName = "未知流程";
					}					

					ProcBusiVo vo = new ProcBusiVo();
					vo.setProcInnerName(procInnerName);
					vo.setProcName(procName);
					vo.setAllCount(count);

					// 通过
					long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNos, moduleIds, procInnerName, "", startDate, endDate);
					vo.setPassCount(passCount);
					// 被否决
					long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNos, moduleIds, procInnerName, "", startDate, endDate);
					vo.setAbortCount(abortCount);
					// 结束
					vo.setAllEndCount(passCount + abortCount);
					// 非结束
					long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNos, moduleIds, procInnerName, "", startDate, endDate);
					vo.setActiveCount(activeCount);
					// 作废
					long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNos, moduleIds, procInnerName, "", startDate, endDate);
					vo.setGiveUpCount(giveUpCount);

					NumberFormat numberFormat = NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(2);
					// The percentage is relative to the total over all filtered processes, not to
					// the processes that produced rows.
					String percentage = numberFormat.format((float) count / (float) allCount * 100);
					vo.setPercentage(percentage + "%");
					list.add(vo);
				}
			}

			// Empty only when every process key was blank; a null DAO result returns an empty list
			// instead.
			if (list == null || list.size() == 0) {
				return null;
			}
			ProcReportUtil.getProcReportOrderBy(list, gridOrderByCount, gridOrderBy);
		}
		return list;
	}

	/**
	 * 按公司分组统计
	 * 
	 * @param params
	 * @return
	 */
	public List<ProcBusiVo> getGroupByCompanyList(Map<String, Object> params) {
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));
		int gridOrderByCount = CommonUtil.parseInt((String) params.get("gridOrderByCount"));
		String gridOrderBy = CommonUtil.trim((String) params.get("gridOrderBy"));
		Date startDate = CommonUtil.parseDate((String) params.get("dateFrom"));
		Date endDate = CommonUtil.parseDate((String) params.get("dateTo"));

		long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		List<Object[]> results = vprocBusiDao.getGroupByCompanyGrid(companyNos, moduleIds, procInnerNames, startDate, endDate);
		List<ProcBusiVo> list = new ArrayList<ProcBusiVo>();
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				String companyNo = CommonUtil.trim((String) results.get(i)[0]);
				if (companyNo.length() > 0) {
					long count = (Long) results.get(i)[1];
					// Company numbers are resolved through the department service. A number it
					// does not know gets the placeholder company label.
					Dept dept = EIPService.getDeptService().getDept(companyNo);
					String deptName = "";
					if (dept != null) {
						deptName = dept.getName();
					} else {
						deptName = "未知公司";
					}					

					ProcBusiVo vo = new ProcBusiVo();
					vo.setCompanyNo(companyNo);
					vo.setCompanyName(deptName);
					vo.setAllCount(count);

					// 通过
					long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNo, moduleIds, procInnerNames, "", startDate, endDate);
					vo.setPassCount(passCount);
					// 被否决
					long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNo, moduleIds, procInnerNames, "", startDate, endDate);
					vo.setAbortCount(abortCount);
					// 结束
					vo.setAllEndCount(passCount + abortCount);
					// 非结束
					long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNo, moduleIds, procInnerNames, "", startDate, endDate);
					vo.setActiveCount(activeCount);
					// 作废
					long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNo, moduleIds, procInnerNames, "", startDate, endDate);
					vo.setGiveUpCount(giveUpCount);

					NumberFormat numberFormat = NumberFormat.getInstance();
					numberFormat.setMaximumFractionDigits(2);
					// For example, a company holding 7 of the 28 filtered processes gets "25%".
					String percentage = numberFormat.format((float) count / (float) allCount * 100);
					vo.setPercentage(percentage + "%");
					list.add(vo);
				}
			}

			if (list == null || list.size() == 0) {
				return null;
			}
			ProcReportUtil.getProcReportOrderBy(list, gridOrderByCount, gridOrderBy);
		}
		return list;
	}

	/**
	 * 按公司分组统计某条件下的数据
	 * 
	 * @param params
	 * @return
	 */
	public ProcBusiVo getGroupByCompanyCount(Map<String, Object> params) {
		// Produces one summary row for the whole filter, with no grouping, names or percentage.
		// The ended count is pass plus rejected, so 5 passed and 2 rejected give 7, whatever the
		// active and void counts are.
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));

		Date startDate = CommonUtil.parseDate((String) params.get("dateFrom"));
		Date endDate = CommonUtil.parseDate((String) params.get("dateTo"));

		ProcBusiVo vo = new ProcBusiVo();
		// 总数
		long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		vo.setAllCount(allCount);

		// 通过
		long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		vo.setPassCount(passCount);
		// 被否决
		long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		vo.setAbortCount(abortCount);
		// 结束
		vo.setAllEndCount(passCount + abortCount);
		// 非结束
		long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		vo.setActiveCount(activeCount);
		// 作废
		long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNos, moduleIds, procInnerNames, "", startDate, endDate);
		vo.setGiveUpCount(giveUpCount);
		return vo;
	}

	/**
	 * 按公司分组统计图
	 * 
	 * @param params
	 * @return
	 */
	public ReportPieChartVo getCompanyPieChart(Map<String, Object> params) {
		// A pieTop of zero or below puts every row into the "other" slice.
		int pieTop = CommonUtil.parseInt((String) params.get("pieTop"));
		int pieByCount = CommonUtil.parseInt((String) params.get("pieByCount"));
		// Both keys are stored as strings because the List methods read them back by casting to
		// String. gridOrderByCount takes the pie metric, and gridOrderBy is cleared. These writes
		// stay in the caller's map.
		params.put("gridOrderByCount", pieByCount + "");
		params.put("gridOrderBy", "");

		List<ProcBusiVo> list = this.getGroupByCompanyList(params);

		List<String> echartLegend = new ArrayList<String>();
		List<PieChartVo> data = new ArrayList<PieChartVo>();
		ReportPieChartVo chartVo = new ReportPieChartVo();

		// A null or empty list leaves the chart with an empty legend and no slices.
		if (list != null && list.size() > 0) {
			int count = list.size();

			// 所有其他的数据求和
			long otherLong = 0;
			for (int i = 0; i < count; i++) {
				ProcBusiVo busiVo = list.get(i);
				long pieLong = 0;
				// pieByCount picks the slice value: 0 to 5 map to total, passed, rejected, ended,
				// active and void. Any other value makes every slice 0.
				if (pieByCount == 0) {
					pieLong = busiVo.getAllCount();
				} else if (pieByCount == 1) {
					pieLong = busiVo.getPassCount();
				} else if (pieByCount == 2) {
					pieLong = busiVo.getAbortCount();
				} else if (pieByCount == 3) {
					pieLong = busiVo.getAllEndCount();
				} else if (pieByCount == 4) {
					pieLong = busiVo.getActiveCount();
				} else if (pieByCount == 5) {
					pieLong = busiVo.getGiveUpCount();
				}

				// Rows are taken in list order. With 5 rows and pieTop 3, rows 1 to 3 get their
				// own slices and the values of rows 4 and 5 are summed.
				if (i + 1 <= pieTop) {
					PieChartVo vo = new PieChartVo();
					vo.setValue(pieLong);
					vo.setName(busiVo.getCompanyName());
					echartLegend.add(busiVo.getCompanyName());
					data.add(vo);
				} else {
					otherLong += pieLong;
				}

			}

			// The "other" slice is always appended to a non-empty list. When the list has no more
			// than pieTop rows, its value is 0.
			PieChartVo vo = new PieChartVo();
			vo.setValue(otherLong);
			vo.setName("其他公司");
			echartLegend.add("其他公司");
			data.add(vo);
		}
		chartVo.setEchartLegend(echartLegend);
		chartVo.setData(data);
		return chartVo;
	}

	/**
	 * 按部门分组统计图
	 * 
	 * @param params
	 * @return
	 */
	public ReportPieChartVo getDeptPieChart(Map<String, Object> params) {
		// Reads the same pie settings as the company chart and also overwrites the caller's
		// ordering keys.
		int pieTop = CommonUtil.parseInt((String) params.get("pieTop"));
		int pieByCount = CommonUtil.parseInt((String) params.get("pieByCount"));
		params.put("gridOrderByCount", pieByCount + "");
		params.put("gridOrderBy", "");

		// Department rows come back ordered with the pie metric as the ordering key, so the first
		// pieTop rows form the named slices.
		List<ProcBusiVo> list = this.getGroupByDeptList(params);

		List<String> echartLegend = new ArrayList<String>();
		List<PieChartVo> data = new ArrayList<PieChartVo>();
		ReportPieChartVo chartVo = new ReportPieChartVo();

		if (list != null && list.size() > 0) {
			int count = list.size();

			// 所有其他的数据求和
			long otherLong = 0;
			for (int i = 0; i < count; i++) {
				ProcBusiVo busiVo = list.get(i);
				long pieLong = 0;
				if (pieByCount == 0) {
					pieLong = busiVo.getAllCount();
				} else if (pieByCount == 1) {
					pieLong = busiVo.getPassCount();
				} else if (pieByCount == 2) {
					pieLong = busiVo.getAbortCount();
				} else if (pieByCount == 3) {
					pieLong = busiVo.getAllEndCount();
				} else if (pieByCount == 4) {
					pieLong = busiVo.getActiveCount();
				} else if (pieByCount == 5) {
					pieLong = busiVo.getGiveUpCount();
				}

				// With pieTop 2 and 4 departments, two named slices are built and two rows go into
				// the "other" slice.
				if (i + 1 <= pieTop) {
					PieChartVo vo = new PieChartVo();
					vo.setValue(pieLong);
					vo.setName(busiVo.getDeptName());
					echartLegend.add(busiVo.getDeptName());
					data.add(vo);
				} else {
					otherLong += pieLong;
				}

			}

			// Added whenever any department row exists, even at value 0.
			PieChartVo vo = new PieChartVo();
			vo.setValue(otherLong);
			vo.setName("其他部门");
			echartLegend.add("其他部门");
			data.add(vo);
		}
		chartVo.setEchartLegend(echartLegend);
		chartVo.setData(data);
		return chartVo;
	}

	/**
	 * 按应用分组统计图
	 * 
	 * @param params
	 * @return
	 */
	public ReportPieChartVo getModulePieChart(Map<String, Object> params) {
		// Parsed the same way as in the other pie methods; a missing value parses through
		// CommonUtil.parseInt.
		int pieTop = CommonUtil.parseInt((String) params.get("pieTop"));
		int pieByCount = CommonUtil.parseInt((String) params.get("pieByCount"));
		params.put("gridOrderByCount", pieByCount + "");
		params.put("gridOrderBy", "");

		// Applications are grouped with the pie metric as the ordering key.
		List<ProcBusiVo> list = this.getGroupByModuleList(params);

		List<String> echartLegend = new ArrayList<String>();
		List<PieChartVo> data = new ArrayList<PieChartVo>();
		ReportPieChartVo chartVo = new ReportPieChartVo();

		if (list != null && list.size() > 0) {
			int count = list.size();

			// 所有其他的数据求和
			long otherLong = 0;
			for (int i = 0; i < count; i++) {
				ProcBusiVo busiVo = list.get(i);
				long pieLong = 0;
				if (pieByCount == 0) {
					pieLong = busiVo.getAllCount();
				} else if (pieByCount == 1) {
					pieLong = busiVo.getPassCount();
				} else if (pieByCount == 2) {
					pieLong = busiVo.getAbortCount();
				} else if (pieByCount == 3) {
					pieLong = busiVo.getAllEndCount();
				} else if (pieByCount == 4) {
					pieLong = busiVo.getActiveCount();
				} else if (pieByCount == 5) {
					pieLong = busiVo.getGiveUpCount();
				}

				// Slice names are the application display names set by getGroupByModuleList,
				// including the placeholder for unknown ids.
				if (i + 1 <= pieTop) {
					PieChartVo vo = new PieChartVo();
					vo.setValue(pieLong);
					vo.setName(busiVo.getModuleName());
					echartLegend.add(busiVo.getModuleName());
					data.add(vo);
				} else {
					otherLong += pieLong;
				}

			}

			// Closes the application chart with the summed remainder.
			PieChartVo vo = new PieChartVo();
			vo.setValue(otherLong);
			vo.setName("其他应用");
			echartLegend.add("其他应用");
			data.add(vo);
		}
		chartVo.setEchartLegend(echartLegend);
		chartVo.setData(data);
		return chartVo;
	}

	/**
	 * 按流程分组统计图
	 * 
	 * @param params
	 * @return
	 */
	public ReportPieChartVo getProcPieChart(Map<String, Object> params) {
		// The process chart uses the same pieTop and metric rules as the other three charts.
		int pieTop = CommonUtil.parseInt((String) params.get("pieTop"));
		int pieByCount = CommonUtil.parseInt((String) params.get("pieByCount"));
		params.put("gridOrderByCount", pieByCount + "");
		params.put("gridOrderBy", "");

		// Process rows carry the latest definition's name, which becomes both the slice name and
		// the legend entry.
		List<ProcBusiVo> list = this.getGroupByProcList(params);

		List<String> echartLegend = new ArrayList<String>();
		List<PieChartVo> data = new ArrayList<PieChartVo>();
		ReportPieChartVo chartVo = new ReportPieChartVo();

		if (list != null && list.size() > 0) {
			int count = list.size();

			// 所有其他的数据求和
			long otherLong = 0;
			for (int i = 0; i < count; i++) {
				ProcBusiVo busiVo = list.get(i);
				long pieLong = 0;
				if (pieByCount == 0) {
					pieLong = busiVo.getAllCount();
				} else if (pieByCount == 1) {
					pieLong = busiVo.getPassCount();
				} else if (pieByCount == 2) {
					pieLong = busiVo.getAbortCount();
				} else if (pieByCount == 3) {
					pieLong = busiVo.getAllEndCount();
				} else if (pieByCount == 4) {
					pieLong = busiVo.getActiveCount();
				} else if (pieByCount == 5) {
					pieLong = busiVo.getGiveUpCount();
				}

				// Only the first pieTop processes are named; with pieTop 10 and 12 processes, the
				// last two are summed.
				if (i + 1 <= pieTop) {
					PieChartVo vo = new PieChartVo();
					vo.setValue(pieLong);
					vo.setName(busiVo.getProcName());
					echartLegend.add(busiVo.getProcName());
					data.add(vo);
				} else {
					otherLong += pieLong;
				}

			}

			// Added to any non-empty process list as the last slice.
			PieChartVo vo = new PieChartVo();
			vo.setValue(otherLong);
			vo.setName("其他流程");
			echartLegend.add("其他流程");
			data.add(vo);
		}
		chartVo.setEchartLegend(echartLegend);
		chartVo.setData(data);
		return chartVo;
	}

	/**
	 * 按公司分组统计的图
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public ReportBarChartVo getCompanyBarChart(Map<String, Object> params) throws Exception {
		String companyNos = CommonUtil.trim((String) params.get("deptId"));
		String moduleIds = CommonUtil.trim((String) params.get("moduleIds"));
		String procInnerNames = CommonUtil.trim((String) params.get("procInnerNames"));
		// The dates stay strings because both sdf.parse and CommonUtil.parseDate need them. An
		// empty or malformed value makes sdf.parse throw ParseException, which this method passes
		// on.
		String startDate = CommonUtil.trim((String) params.get("dateFrom"));
		String endDate = CommonUtil.trim((String) params.get("dateTo"));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(sdf.parse(startDate));
		c2.setTime(sdf.parse(endDate));
		// Calendar.MONTH counts from 0, so 1 is added to get months 1 to 12.
		int startMonth = c1.get(Calendar.MONTH) + 1;
		int endMonth = c2.get(Calendar.MONTH) + 1;
		int startYear = c1.get(Calendar.YEAR);
		int endYear = c2.get(Calendar.YEAR);
		// From November to February of the next year gives yearCount 1 and monthCount 12 + (2 -
		// 11) = 3, which is four buckets. An earlier end year leaves monthCount at 0, giving one
		// bucket. An earlier end month in the same year gives a negative count and no buckets.
		int yearCount = endYear - startYear;
		int monthCount = 0;
		if (yearCount >= 0) {
			monthCount = yearCount * 12 + (endMonth - startMonth);
		}

		ReportBarChartVo barChartVo = new ReportBarChartVo();
		List<String> echartLegend = new ArrayList<String>();
		List<Long> allList = new ArrayList<Long>();
		List<Long> passList = new ArrayList<Long>();
		List<Long> abortList = new ArrayList<Long>();
		List<Long> allEndList = new ArrayList<Long>();
		List<Long> activeList = new ArrayList<Long>();
		List<Long> giveUpList = new ArrayList<Long>();

		if (monthCount >= 0) {
			for (int i = 0; i <= monthCount; i++) {
				// Caps the chart at twelve buckets (i from 0 to 11); months after that are not
				// counted.
				if (i == 12) {
					break;
				}

				Date startTime = null;
				Date endTime = null;
				// endMo is the month after the bucket. Since startMonth is at most 12 and i at
				// most 11, endMo is at most 24, so one subtraction of 12 always wraps it. For
				// example, startMonth 11 and i = 1 give startMo 12 and endMo 13, which becomes
				// month 1 of the next year.
				int endMo = startMonth + i + 1;
				int endYe = startYear;
				int startMo = startMonth + i;
				int startYe = startYear;

				if (endMo > 12) {
					endMo = endMo - 12;
					endYe = endYe + 1;
				}
				if (startMo > 12) {
					startMo = startMo - 12;
					startYe = startYe + 1;
				}
				// The first bucket starts at the exact dateFrom. Middle buckets run from the first
				// of one month to the first of the next. A later final bucket ends at dateTo; a
				// first bucket that is also the final one takes in the whole of dateTo's day.
				if (i == 0) {
					startTime = CommonUtil.parseDate(startDate);
					if (i == monthCount) {
						endTime = CommonUtil.parseDate(sdf.format(c2.getTime()) + " 23:59:59");
					} else {
						endTime = CommonUtil.parseDate(endYe + "-" + endMo + "-01");
					}
				} else {
					startTime = CommonUtil.parseDate(startYe + "-" + startMo + "-01");
					if (i == monthCount) {
						endTime = CommonUtil.parseDate(endDate);
					} else {
						endTime = CommonUtil.parseDate(endYe + "-" + endMo + "-01");
					}
				}
				// The label is the month number with a 月 suffix and no year. Under the
				// twelve-bucket cap, labels do not repeat.
				echartLegend.add(startMo + "月");

				// 总数
				long allCount = vprocBusiDao.getProcBusiTypeCount(0, companyNos, moduleIds, procInnerNames, "", startTime, endTime);
				allList.add(allCount);

				// 通过
				long passCount = vprocBusiDao.getProcBusiTypeCount(1, companyNos, moduleIds, procInnerNames, "", startTime, endTime);
				passList.add(passCount);
				// 被否决
				long abortCount = vprocBusiDao.getProcBusiTypeCount(2, companyNos, moduleIds, procInnerNames, "", startTime, endTime);
				abortList.add(abortCount);
				// 结束
				allEndList.add(passCount + abortCount);
				// 非结束
				long activeCount = vprocBusiDao.getProcBusiTypeCount(4, companyNos, moduleIds, procInnerNames, "", startTime, endTime);
				activeList.add(activeCount);
				// 作废
				long giveUpCount = vprocBusiDao.getProcBusiTypeCount(5, companyNos, moduleIds, procInnerNames, "", startTime, endTime);
				giveUpList.add(giveUpCount);
			}
		}

		barChartVo.setAbortList(abortList);
		barChartVo.setActiveList(activeList);
		barChartVo.setAllEndList(allEndList);
		barChartVo.setAllList(allList);
		barChartVo.setEchartLegend(echartLegend);
		barChartVo.setGiveUpList(giveUpList);
		barChartVo.setPassList(passList);
		return barChartVo;
	}

	/**
	 * 按公司分组统计导出Excel
	 * 
	 * @param params
	 * @param excelExport
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void getCompanyExportExcel(Map<String, Object> params, ExcelExport excelExport) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Uses the same filtered, ordered rows as the company grid, without paging.
		List<ProcBusiVo> list = this.getGroupByCompanyList(params);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		int i = 1;
		if (list != null) {
			for (ProcBusiVo bean : list) {
				// BeanUtils.describe reads each bean getter into a map keyed by property name.
				// "number" adds a 1-based row index.
				Map<String, Object> map = BeanUtils.describe(bean);
				map.put("number", i++);
				dataList.add(map);
			}
		}
		// The array sets the column order, and each key must match a ProcBusiVo property name or
		// "number". A null list still produces the sheet call with no data rows.
		excelExport.createHorizontalSheet(0, 0, 2, new String[] { "number", "companyName", "allCount", "passCount", "abortCount", "allEndCount", "activeCount", "giveUpCount", "percentage" },
				dataList);
	}

	/**
	 * 按部门分组统计导出Excel
	 * 
	 * @param params
	 * @param excelExport
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void getDeptExportExcel(Map<String, Object> params, ExcelExport excelExport) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Exports every department row from the List method, not just one grid page.
		List<ProcBusiVo> list = this.getGroupByDeptList(params);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		int i = 1;
		if (list != null) {
			for (ProcBusiVo bean : list) {
				// Row numbers restart at 1 for each export call.
				Map<String, Object> map = BeanUtils.describe(bean);
				map.put("number", i++);
				dataList.add(map);
			}
		}
		// The second column is deptName instead of companyName; the other columns match the
		// company export.
		excelExport.createHorizontalSheet(0, 0, 2, new String[] { "number", "deptName", "allCount", "passCount", "abortCount", "allEndCount", "activeCount", "giveUpCount", "percentage" },
				dataList);
	}

	/**
	 * 按应用分组统计导出Excel
	 * 
	 * @param params
	 * @param excelExport
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void getModuleExportExcel(Map<String, Object> params, ExcelExport excelExport) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Exports all application rows in the order the List method returns them.
		List<ProcBusiVo> list = this.getGroupByModuleList(params);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		int i = 1;
		if (list != null) {
			for (ProcBusiVo bean : list) {
				Map<String, Object> map = BeanUtils.describe(bean);
				map.put("number", i++);
				dataList.add(map);
			}
		}
		// The second column is moduleName, the application display name or its placeholder.
		excelExport.createHorizontalSheet(0, 0, 2, new String[] { "number", "moduleName", "allCount", "passCount", "abortCount", "allEndCount", "activeCount", "giveUpCount", "percentage" },
				dataList);
	}

	/**
	 * 按流程分组统计导出Excel
	 * 
	 * @param params
	 * @param excelExport
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws NoSuchMethodException
	 */
	public void getProcExportExcel(Map<String, Object> params, ExcelExport excelExport) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Exports all process rows; a null list gives an empty dataList.
		List<ProcBusiVo> list = this.getGroupByProcList(params);
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		int i = 1;
		if (list != null) {
			for (ProcBusiVo bean : list) {
				Map<String, Object> map = BeanUtils.describe(bean);
				map.put("number", i++);
				dataList.add(map);
			}
		}
		// The second column is procName, taken from the latest process definition.
		excelExport.createHorizontalSheet(0, 0, 2, new String[] { "number", "procName", "allCount", "passCount", "abortCount", "allEndCount", "activeCount", "giveUpCount", "percentage" },
				dataList);
	}
}
