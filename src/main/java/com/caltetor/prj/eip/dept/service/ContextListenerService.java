/*
 * Keeps in-memory maps of companies, departments, department categories, posts, organization trees
 * and tree nodes in the cache service from EIPService, plus separate copies of each for a given
 * version id. The first context refresh event this listener receives starts, if that context has
 * no parent, a background thread running refreshCache. refreshCache loads the six current caches
 * in parallel on a thread pool, waits for the pool to finish, and logs their sizes. Each init
 * method reads every row from its service, optionally sorts the rows, and keys them into a
 * ConcurrentHashMap. It then either refills the map already cached under that key or stores the
 * new map. The getCurrent and getHist accessors build a missing key on demand before reading it,
 * and return an empty map instead of null.
 */
package com.caltetor.prj.eip.dept.service;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.eip.dept.entity.Company;
import com.caltetor.prj.eip.dept.entity.Department;
import com.caltetor.prj.eip.dept.entity.DepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistCompany;
import com.caltetor.prj.eip.dept.entity.HistDepartment;
import com.caltetor.prj.eip.dept.entity.HistDepartmentCategory;
import com.caltetor.prj.eip.dept.entity.HistPost;
import com.caltetor.prj.eip.dept.entity.HistTree;
import com.caltetor.prj.eip.dept.entity.HistTreeNode;
import com.caltetor.prj.eip.dept.entity.Post;
import com.caltetor.prj.eip.dept.entity.Tree;
import com.caltetor.prj.eip.dept.entity.TreeNode;
import com.caltetor.prj.eip.emp.service.DeptPostEmpService;
import com.caltetor.prj.eip_service.dept.entity.ITreeNode.NodeType;
import com.caltetor.util.CommonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Service;

/**
 * Description: 启动本地缓存
 */
@Service
public class ContextListenerService implements ApplicationListener<ContextRefreshedEvent> {

    /**
     * These references start null and are filled on first use by the getters below, which look the
     * beans up in the Spring context rather than receiving them by injection.
     */
    private ICompanyService eipCompanyService;
    private IDepartmentService eipDepartmentService;
    private IDepartmentCategoryService eipDepartmentCategoryService;
    private IPostService eipPostService;
    private ITreeService eipTreeService;
    private ITreeNodeService eipTreeNodeService;
    private IHistCompanyService eipHistCompanyService;
    private IHistDepartmentService eipHistDepartmentService;
    private IHistDepartmentCategoryService eipHistDepartmentCategoryService;
    private IHistPostService eipHistPostService;
    private IHistTreeService eipHistTreeService;
    private IHistTreeNodeService eipHistTreeNodeService;
    private DeptPostEmpService deptPostEmpService;


    /**
     * The lookup asks for the concrete CompanyService class and stores it under the interface
     * type; after the first call the field is non-null and the context is not consulted again.
     */
    private ICompanyService getCompanyService() {
        if (eipCompanyService == null) {
            eipCompanyService = SpringContextHolder.getBean(CompanyService.class);
        }
        return eipCompanyService;
    }

    private IDepartmentService getDepartmentService() {
        if (eipDepartmentService == null) {
            eipDepartmentService = SpringContextHolder.getBean(DepartmentService.class);
        }
        return eipDepartmentService;
    }

    /**
     * Same lazy lookup as the other getters, for the department-category service; the method name
     * is used as it stands by initDepartmentCategoryCache.
     */
    private IDepartmentCategoryService getDepartmentCategoryServiceCacheService() {
        if (eipDepartmentCategoryService == null) {
            eipDepartmentCategoryService = SpringContextHolder.getBean(DepartmentCategoryService.class);
        }
        return eipDepartmentCategoryService;
    }

    private IPostService getPostService() {
        if (eipPostService == null) {
            eipPostService = SpringContextHolder.getBean(PostService.class);
        }
        return eipPostService;
    }

    private ITreeService getTreeService() {
        if (eipTreeService == null) {
            eipTreeService = SpringContextHolder.getBean(TreeService.class);
        }
        return eipTreeService;
    }

    private ITreeNodeService getTreeNodeService() {
        if (eipTreeNodeService == null) {
            eipTreeNodeService = SpringContextHolder.getBean(TreeNodeService.class);
        }
        return eipTreeNodeService;
    }

    private IHistCompanyService getHistCompanyService() {
        if (eipHistCompanyService == null) {
            eipHistCompanyService = SpringContextHolder.getBean(HistCompanyService.class);
        }
        return eipHistCompanyService;
    }

    private IHistDepartmentService getHistDepartmentService() {
        if (eipHistDepartmentService == null) {
            eipHistDepartmentService = SpringContextHolder.getBean(HistDepartmentService.class);
        }
        return eipHistDepartmentService;
    }

    private IHistDepartmentCategoryService getHistDepartmentCategoryService() {
        if (eipHistDepartmentCategoryService == null) {
            eipHistDepartmentCategoryService = SpringContextHolder.getBean(HistDepartmentCategoryService.class);
        }
        return eipHistDepartmentCategoryService;
    }

    private IHistPostService getHistPostService() {
        if (eipHistPostService == null) {
            eipHistPostService = SpringContextHolder.getBean(HistPostService.class);
        }
        return eipHistPostService;
    }

    private IHistTreeService getHistTreeService() {
        if (eipHistTreeService == null) {
            eipHistTreeService = SpringContextHolder.getBean(HistTreeService.class);
        }
        return eipHistTreeService;
    }

    private IHistTreeNodeService getHistTreeNodeService() {
        if (eipHistTreeNodeService == null) {
            eipHistTreeNodeService = SpringContextHolder.getBean(HistTreeNodeService.class);
        }
        return eipHistTreeNodeService;
    }
    
    /**
     * Employee-count service, used only by initTreeNodeSubCache to fill headcounts on ORG_TREE
     * nodes.
     */
    private DeptPostEmpService getDeptPostEmpService() {
        if (deptPostEmpService == null) {
            deptPostEmpService = SpringContextHolder.getBean(DeptPostEmpService.class);
        }
        return deptPostEmpService;
    }

    /**
     * 缓存存活时间，单位：秒。当前为-1
     */
    private int secondsToLive = -1;

    /**
     * 历史缓存存活时间，单位：秒。
     */
    private int secondsToLiveForHist = 8 * 60 * 60;

    /**
     * Set to true in the finally block of onApplicationEvent after the first event of any kind, so
     * every later refresh event returns at once; when that first event came from a child context,
     * no load is started by this listener.
     */
    private volatile boolean state = false;

    /**
     * Keys under which the maps are stored in the cache service; current keys are used as-is,
     * while historical keys get SPLIT and the version id appended, e.g. HIST_COMPANY_KEY with
     * version v1 becomes "HIST_COMPANY_KEY@v1".
     */
    public static final class CacheKey {
        /**
         * Also joins parts of composite keys inside the maps, e.g. department category "D01@CAT2",
         * sub-node "ORG_TREE@N100", historical sub-node "v1@ORG_TREE@E7".
         */
        public static final String SPLIT = "@";
        public static final String JI = "级";
        public static final String COMPANY_KEY = "COMPANY_KEY";
        public static final String DEPARTMENTCATEGORY_KEY = "DEPARTMENTCATEGORY_KEY";
        public static final String DEPARTMENT_KEY = "DEPARTMENT_KEY";
        public static final String POST_KEY = "POST_KEY";
        public static final String TREENODE_KEY = "TREENODE_KEY";
        public static final String ALL_TREENODE_KEY = "ALL_TREENODE_KEY";
        public static final String TREENODE_SUB_KEY = "TREENODE_SUB_KEY";
        public static final String TREE_KEY = "TREE_KEY";

        public static final String HIST_ALL_TREENODE_KEY = "HIST_ALL_TREENODE_KEY";
        public static final String HIST_COMPANY_KEY = "HIST_COMPANY_KEY";
        public static final String HIST_DEPARTMENTCATEGORY_KEY = "HIST_DEPARTMENTCATEGORY_KEY";
        public static final String HIST_DEPARTMENT_KEY = "HIST_DEPARTMENT_KEY";
        public static final String HIST_POST_KEY = "HIST_POST_KEY";
        public static final String HIST_TREENODE_KEY = "HIST_TREENODE_KEY";
        public static final String HIST_TREENODE_SUB_KEY = "HIST_TREENODE_SUB_KEY";//历史树形结构子节点
        public static final String HIST_TREE_KEY = "HIST_TREE_KEY";

        public static final String NODELEVEL_KEY = "NODELEVEL_KEY";// 部门级别
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        final Lock lock = new ReentrantLock();
        lock.lock();
        try {
            // Once state is true this handler does nothing, so a second refresh of the same or
            // another context does not reload the caches.
            if (state) {
                return;
            }
            // Only a refresh of a context without a parent starts the load; it runs on its own
            // thread so the listener returns without waiting for the database reads.
            if (event.getApplicationContext().getParent() == null) {
                // 启动缓存线程
                FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
                    // The returned string is never read here; the FutureTask only wraps
                    // refreshCache so it can be given to a Thread.
                    public String call() throws Exception {
                        refreshCache();
                        return "Dept Cache Init Completed";
                    }
                });
                // 启动线程
                new Thread(task).start();
            }
        } catch (Exception e) {
            // A failure while starting the thread is only logged; state still becomes true in
            // finally, so no later event tries again.
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行contextInitialized异常： " + e.toString() + "]");
        } finally {
            state = true;
            lock.unlock();
        }
    }

    /**
     * Submits one task per current cache, then blocks the calling thread until the pool has
     * terminated, so showCacheInfo counts finished loads; the logged duration divides milliseconds
     * by 1000 in integer arithmetic, so 2500 ms is logged as 2s.
     */
    public void refreshCache() {
        com.caltetor.prj.log4j.XLogger.getLogger().info("[initDeptCacheInfo-- begin run ]");
        // 记录初始化总的开始时间
        long startTime = System.currentTimeMillis();
        // 线程池定义
        int corePoolSize = 5;
        // With 5 core threads and a queue of 5, the six tasks below run as five on new core
        // threads and one queued; more than 15 outstanding tasks (5 queued plus 10 threads) would
        // make execute throw a rejection.
        int maximumPoolSize = 10;
        // Counted in minutes by the unit passed below; it only applies to threads above the core
        // size, which six tasks never create.
        long keepAliveTime = 200;
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(5);
        //ThreadPoolExecutor线程池来实现多线程并发
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                TimeUnit.MINUTES, workQueue);
        // 单位缓存
        FutureTask<String> companyTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                initCompanyCache();
                return "Refresh company Is Completed";
            }
        });
        // Tasks start in submission order but finish in any order; each init method writes its own
        // key and catches its own errors, so one failing task does not stop the others.
        threadPoolExecutor.execute(companyTask);
        // 部门缓存
        FutureTask<String> departmentTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                initDepartmentCache();
                return "Refresh department Is Completed";
            }
        });
        threadPoolExecutor.execute(departmentTask);
        // 部门分类缓存
        FutureTask<String> departmentCategoryTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                initDepartmentCategoryCache();
                return "Refresh departmentCategory Is Completed";
            }
        });
        threadPoolExecutor.execute(departmentCategoryTask);
        // 岗位缓存
        FutureTask<String> postTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                initPostCache();
                return "Refresh post Is Completed";
            }
        });
        threadPoolExecutor.execute(postTask);
        // 组织树缓存
        FutureTask<String> treeTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                initTreeCache();
                return "Refresh tree Is Completed";
            }
        });
        threadPoolExecutor.execute(treeTask);
        // 组织节点缓存
        FutureTask<String> treeNodeTask = new FutureTask<String>(new Callable<String>() {
            public String call() throws Exception {
                // The tree-node load reads the company, department, post and sub-node caches
                // through the getCurrent accessors; if a key is not stored yet, the accessor loads
                // it itself instead of waiting for the parallel task.
                initTreeNodeCache();
                return "Refresh treeNode Is Completed";
            }
        });
        threadPoolExecutor.execute(treeNodeTask);

        // 关闭线程池
        threadPoolExecutor.shutdown();
        // shutdown above accepts no new tasks but lets the six submitted ones finish; this loop
        // polls isTerminated with no pause until all have ended.
        while (true) {
            if (threadPoolExecutor.isTerminated()) {
                break;
            }
        }
        // 记录初始化总的结束时间
        long endTime = System.currentTimeMillis();
        // 缓存信息
        showCacheInfo();

        // 打印日志
        com.caltetor.prj.log4j.XLogger.getLogger().info("[initDeptCacheInfo-- Finished all 缓存加载时间："
                + (endTime - startTime) / 1000 + "s ]");
    }

    /**
     * Description: 打印缓存信息
     */
    @SuppressWarnings("unchecked")
    private void showCacheInfo() {
        // Reads the six maps directly from the cache service rather than through the getCurrent
        // accessors, so logging never triggers a load; a key that is absent counts as 0, and any
        // exception is only logged.
        try {
            // Company
            ConcurrentHashMap<String, Company> companyMap = (ConcurrentHashMap<String, Company>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.COMPANY_KEY);
            int companyCount = companyMap != null ? companyMap.size() : 0;
            // Department
            ConcurrentHashMap<String, Department> deptMap = (ConcurrentHashMap<String, Department>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENT_KEY);
            int deptCount = deptMap != null ? deptMap.size() : 0;
            // DepartmentCategory
            ConcurrentHashMap<String, CopyOnWriteArrayList<DepartmentCategory>> deptCategoryMap =
                    (ConcurrentHashMap<String, CopyOnWriteArrayList<DepartmentCategory>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENTCATEGORY_KEY);
            // This is the number of deptNo@categoryId entries, not of distinct departments.
            int deptCategoryCount = deptCategoryMap != null ? deptCategoryMap.size() : 0;
            // Post
            ConcurrentHashMap<String, Post> postMap = (ConcurrentHashMap<String, Post>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.POST_KEY);
            int postCount = postMap != null ? postMap.size() : 0;
            // Tree
            ConcurrentHashMap<String, Tree> treeMap = (ConcurrentHashMap<String, Tree>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREE_KEY);
            int treeCount = treeMap != null ? treeMap.size() : 0;
            // TreeNode
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
                    (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREENODE_KEY);
            // TREENODE_KEY maps a tree id to that tree's node list, so this counts trees that have
            // nodes, not nodes; two trees with 40 nodes each log as 2.
            int treeNodeCount = treeNodeMap != null ? treeNodeMap.size() : 0;
            com.caltetor.prj.log4j.XLogger.getLogger().info("initDeptCacheInfo "
                    + "[ 加载缓存数据["
                    + " 单位数量:" + companyCount
                    + " 部门数量:" + deptCount
                    + " 部门分类数量:" + deptCategoryCount
                    + " 岗位数量:" + postCount
                    + " 组织树数量:" + treeCount
                    + " 组织树节点数量:" + treeNodeCount
                    + " ] ]");
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行showCacheInfo异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化单位缓存
     */
    public void initCompanyCache() {
        // Builds the company map keyed by companyNo; a failure in getAll leaves the previously
        // cached map as it was, because the outer catch skips the write.
        try {
            ConcurrentHashMap<String, Company> cMap = new ConcurrentHashMap<String, Company>(10);
            List<Company> list = getCompanyService().getAll();
            // The sort is stable and the map keeps no order, so it only decides which row wins
            // when two rows share a companyNo: with display orders 1 and 3, the row with 3 is put
            // last and stays.
            Collections.sort(list, new Comparator<Company>() {
                public int compare(Company o1, Company o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (Company obj : list) {
                String key = obj.getCompanyNo();
                // Rows without a companyNo are dropped.
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存 
            ConcurrentHashMap<String, Company> oldMap = null;
            // When a map is already cached it is cleared and refilled with the new rows, so code
            // still holding that map object sees the new content instead of an orphaned copy.
            try {
                oldMap = (ConcurrentHashMap<String, Company>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.COMPANY_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                // If the cache read fails, the freshly built map is stored in its place and the
                // error is logged.
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initCompanyCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            // The put runs on both paths, so the key exists after a successful load even if it was
            // missing before; current caches use secondsToLive for their lifetime.
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.COMPANY_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initCompanyCache异常： "
                    + e.toString() + "]");
        }
    }


    /**
     * 初始化部门缓存
     */
    public void initDepartmentCache() {
        // Same flow as initCompanyCache, keyed by deptNo; for a duplicate deptNo the row with the
        // higher display order wins after the sort.
        try {
            ConcurrentHashMap<String, Department> cMap = new ConcurrentHashMap<String, Department>(10);
            List<Department> list = getDepartmentService().getAll();
            Collections.sort(list, new Comparator<Department>() {
                public int compare(Department o1, Department o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (Department obj : list) {
                String key = obj.getDeptNo();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, Department> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, Department>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENT_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initDepartmentCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.DEPARTMENT_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initDepartmentCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化部门分类缓存
     */
    public void initDepartmentCategoryCache() {
        // No sort here; the key is deptNo@categoryId and each value is one DepartmentCategory
        // rather than a list.
        try {
            ConcurrentHashMap<String, DepartmentCategory> cMap = new ConcurrentHashMap<String, DepartmentCategory>(10);
            List<DepartmentCategory> list = getDepartmentCategoryServiceCacheService().getAll();

            for (DepartmentCategory obj : list) {
                // Rows missing either part of the key are skipped, so a key never contains "null".
                if (obj != null && obj.getDeptNo() != null && obj.getCategoryId() != null) {
                    String deptId = obj.getDeptNo();
                    String categoryId = obj.getCategoryId();
                    String key = deptId + CacheKey.SPLIT + categoryId;
                    // For duplicate deptNo@categoryId rows the first one from getAll is kept and
                    // later ones are ignored, unlike the other current maps where the last row
                    // wins.
                    if (!cMap.containsKey(key)) {
                        cMap.put(key, obj);
                    }
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, DepartmentCategory> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, DepartmentCategory>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENTCATEGORY_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initDepartmentCategoryCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.DEPARTMENTCATEGORY_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initDepartmentCategoryCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化岗位缓存
     */
    public void initPostCache() {
        // Same flow as initCompanyCache, keyed by postNo; for a duplicate postNo the row with the
        // higher display order wins.
        try {
            ConcurrentHashMap<String, Post> cMap = new ConcurrentHashMap<String, Post>(10);
            List<Post> list = getPostService().getAll();
            Collections.sort(list, new Comparator<Post>() {
                public int compare(Post o1, Post o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (Post obj : list) {
                String key = obj.getPostNo();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, Post> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, Post>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.POST_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initPostCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.POST_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initPostCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化组织树缓存
     */
    public void initTreeCache() {
        // Same flow as initCompanyCache, keyed by treeId; the trees read here are the ones shown
        // in the log count.
        try {
            ConcurrentHashMap<String, Tree> cMap = new ConcurrentHashMap<String, Tree>(10);
            List<Tree> list = getTreeService().getAll();
            Collections.sort(list, new Comparator<Tree>() {
                public int compare(Tree o1, Tree o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (Tree obj : list) {
                String key = obj.getTreeId();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, Tree> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, Tree>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREE_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initTreeCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.TREE_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initTreeCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化组织树节点缓存
     */
    public void initTreeNodeCache() {
        // Builds two maps from one read: cMap holds treeId to that tree's nodes, and allMap holds
        // nodeId to node across all trees; both share the same TreeNode objects.
        try {
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>(10);
            ConcurrentHashMap<String, TreeNode> allMap = new ConcurrentHashMap<String, TreeNode>(10);
            List<TreeNode> list = getTreeNodeService().getAll();
            // Ordering is by nodeLevel, then displayOrder. The per-tree lists keep insertion
            // order, so here the sort shapes the lists themselves: (level 2, order 1), (1, 5), (1,
            // 2) become (1, 2), (1, 5), (2, 1).
            Collections.sort(list, new Comparator<TreeNode>() {
                public int compare(TreeNode node1, TreeNode node2) {
                    if (node1.getNodeLevel() > node2.getNodeLevel()) {
                        return 1;
                    } else if (node1.getNodeLevel() < node2.getNodeLevel()) {
                        return -1;
                    } else {
                        if (node1.getNodeLevel() == node2.getNodeLevel()) {
                            if (node1.getDisplayOrder() > node2.getDisplayOrder()) {
                                return 1;
                            } else if (node1.getDisplayOrder() == node2.getDisplayOrder()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            return -1;
                        }
                    }
                }
            });
            for (TreeNode obj : list) {
                // Nodes without a tree id or node id go into neither map.
                if (obj != null && obj.getTreeId() != null && obj.getNodeId() != null) {
                    String key = obj.getTreeId();
                    // A node id that appears in two trees keeps only the node that comes later in
                    // the sorted list.
                    allMap.put(obj.getNodeId(), obj);
                    // The first node of a tree creates that tree's list; later nodes are appended,
                    // keeping the sorted order.
                    if (cMap.containsKey(key)) {
                        CopyOnWriteArrayList<TreeNode> cList = cMap.get(key);
                        cList.add(obj);
                        continue;
                    }
                    CopyOnWriteArrayList<TreeNode> cList = new CopyOnWriteArrayList<TreeNode>();
                    cList.add(obj);
                    cMap.put(key, cList);
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> oldMap = null;
            ConcurrentHashMap<String, TreeNode> oldAllMap = null;
            try {
                // Both keys are read before either is refilled, so a failure on the second read
                // still falls back to the new maps for both.
                oldMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREENODE_KEY);
                oldAllMap = (ConcurrentHashMap<String, TreeNode>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.ALL_TREENODE_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
                if (oldAllMap != null) {
                    oldAllMap.clear();
                    oldAllMap.putAll(allMap);
                } else {
                    oldAllMap = allMap;
                }
            } catch (Exception e) {
                // Both maps fall back to the newly built ones.
                oldMap = cMap;
                oldAllMap = allMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initTreeNodeCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            // TREENODE_KEY must be stored before initTreeNodeSubCache runs below: that method
            // reads it through getCurrentTreeNodeMap, which would call initTreeNodeCache again if
            // the key were absent. The sub-node key must then exist before setFullName asks for
            // it.
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.TREENODE_KEY, oldMap,
                    secondsToLive);
            // The calls below then run in order: sub-node lists with leaf flags and headcounts,
            // full names on the cached lists, and department levels. The levels are set on the
            // same TreeNode objects through the newly built maps, since putAll copied references.
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.ALL_TREENODE_KEY, oldAllMap,
                    secondsToLive);
            // 初始化节点子节点缓存
            initTreeNodeSubCache();

            // 更新节点全名
            setFullName(oldMap);

            // 更新部门级别
            setDeptLevel(cMap, allMap);
        } catch (Exception e) {
            // The stack trace and the warning are both emitted, and the error stops the work here;
            // if a cache key was already stored, it stays even though names or levels were not
            // set.
            e.printStackTrace();
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initTreeNodeCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 设置部门级别
     *
     * @param cMap
     * @param allMap
     */
    private void setDeptLevel(ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap,
                              ConcurrentHashMap<String, TreeNode> allMap) {
        // 检查是否为null
        if (cMap == null || allMap == null) {
            // Without both maps there is nothing to walk, so no level is set.
            return;
        }

        // 先获取组织树 再向上找
        CopyOnWriteArrayList<TreeNode> cList = cMap.get("ORG_TREE");
        // Only the tree with id "ORG_TREE" gets department levels; if it is missing, the error is
        // logged and the loop runs over an empty list.
        if (cList == null) {
            com.caltetor.prj.eip_service.EIPService.getLogService().error("failed to get list from cMap, key:ORG_TREE");
            cList = new CopyOnWriteArrayList<TreeNode>();
        }
        // Nodes with a blank or missing parent id are roots and keep whatever deptLevel they
        // already had.
        for (TreeNode tn : cList) {
            if (tn == null || tn.getParentNodeId() == null || CommonUtil.trim(tn.getParentNodeId()).length() == 0) {
                continue;
            }
            // Company nodes take their tree depth as deptLevel.
            if (tn.getNodeType() == NodeType.COMPANY) {
                // 单位
                tn.setDeptLevel(tn.getNodeLevel());
                continue;
            }
            // Department nodes count the steps up to the nearest company ancestor. With company C,
            // department D1 under C and D2 under D1, D1 gets 1 and D2 gets 2.
            if (tn.getNodeType() == NodeType.DEPARTMENT) {
                // 部门
                countLevel(tn, allMap, 0, tn.getParentNodeId());
                continue;
            }
            // Post nodes take their tree depth, like companies; any other node type is left
            // unchanged.
            if (tn.getNodeType() == NodeType.POST) {
                // 岗位
                tn.setDeptLevel(tn.getNodeLevel());
            }
        }
    }

    /**
     * Walks up from parentNodeId, one recursion per non-company ancestor; level counts the steps
     * already taken. The first company parent sets level + 1, and a blank parent id reached before
     * any company sets 0.
     */
    private void countLevel(TreeNode node, ConcurrentHashMap<String, TreeNode> allMap, int level, String parentNodeId) {
        if (parentNodeId == null || CommonUtil.trim(parentNodeId).length() == 0) {
            node.setDeptLevel(0);
            return;
        }
        // A parent id not found in allMap ends the walk without setting deptLevel, so the node
        // keeps its earlier value.
        if (allMap.containsKey(parentNodeId)) {
            TreeNode tn = allMap.get(parentNodeId);
            String pId = tn.getParentNodeId();
            // The parent's own parent id was read above so the next step can recurse with level +
            // 1.
            if (tn != null && tn.getNodeType() == NodeType.COMPANY) {
                // 单位
                node.setDeptLevel(level + 1);
            } else {
                countLevel(node, allMap, level + 1, pId);
            }
        }
    }

    /**
     * 设置全名
     */
    private void setFullName(ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap) {
        // Tree ids come straight from the tree service, not the cache. The lookup maps come from
        // the getCurrent accessors, which load any missing key first; an empty tree list returns
        // before those lookups.
        List<Tree> list = getTreeService().getAll();
        if (list == null || list.size() == 0) {
            return;
        }
        ConcurrentHashMap<String, Company> companyMap = getCurrentCompanyMap();
        ConcurrentHashMap<String, Department> deptMap = getCurrentDeptMap();
        ConcurrentHashMap<String, Post> postMap = getCurrentPostMap();
        ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> subListMap = getCurrentSubTreeNodeMap();
        for (Tree tree : list) {
            // cMap here is the cached TREENODE map passed in by initTreeNodeCache; trees without
            // an entry in it are skipped inside setFullNameByTree.
            setFullNameByTree(tree.getTreeId(), cMap, companyMap, deptMap, postMap, subListMap);
        }
    }

    /**
     * 更新全名到历史
     *
     * @param cMap
     * @param versionId
     */
    private void setHistFullName(ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap, String versionId) {
        // Historical counterpart of setFullName. Every lookup is for the given version and goes
        // through the getHist accessors, which build any version key not yet cached.
        List<HistTree> list = getHistTreeService().getAll(versionId);
        if (list == null || list.size() == 0) {
            return;
        }
        ConcurrentHashMap<String, HistCompany> companyMap = getHistCompanyMap(versionId);
        ConcurrentHashMap<String, HistDepartment> deptMap = getHistDeptMap(versionId);
        ConcurrentHashMap<String, HistPost> postMap = getHistPostMap(versionId);
        ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> subListMap = getHistSubTreeNodeMap(versionId);
        for (HistTree tree : list) {
            setFullNameByTree(tree.getTreeId(), cMap, companyMap, deptMap, postMap, subListMap, versionId);
        }
    }

    /**
     * For each node of the tree, a fresh ancestor list is built by ConvertUtils.parentTreeNodeList
     * from that tree's node list. The node, its ancestors and the company, department, post and
     * sub-node maps are then handed to ConvertUtils.setFullName.
     */
    private void setFullNameByTree(String treeId, ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap,
                                   ConcurrentHashMap<String, Company> companyMap,
                                   ConcurrentHashMap<String, Department> deptMap,
                                   ConcurrentHashMap<String, Post> postMap,
                                   ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> subListMap) {
        // A null map, a null tree id, a tree absent from the map, or a tree with no nodes ends the
        // call with nothing changed.
        if (cMap == null || treeId == null) {
            return;
        }
        if (!cMap.containsKey(treeId)) {
            return;
        }
        CopyOnWriteArrayList<TreeNode> list = cMap.get(treeId);
        if (list == null || list.size() == 0) {
            return;
        }
        for (TreeNode tn : list) {
            // Each node gets its own list so ancestors from one node never carry into the next.
            CopyOnWriteArrayList<TreeNode> parentTreeNodeList = new CopyOnWriteArrayList<TreeNode>();
            com.caltetor.prj.eip.dept.util.ConvertUtils.parentTreeNodeList(list, parentTreeNodeList, tn);
            com.caltetor.prj.eip.dept.util.ConvertUtils.setFullName(parentTreeNodeList, tn, companyMap, deptMap, postMap, subListMap);
        }
    }

    /**
     * Same steps as the current overload, with historical types; versionId is passed on to
     * ConvertUtils.setHistFullName.
     */
    private void setFullNameByTree(String treeId, ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap,
                                   ConcurrentHashMap<String, HistCompany> companyMap,
                                   ConcurrentHashMap<String, HistDepartment> deptMap,
                                   ConcurrentHashMap<String, HistPost> postMap,
                                   ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> subListMap, String versionId) {
        if (cMap == null || treeId == null) {
            return;
        }
        if (!cMap.containsKey(treeId)) {
            return;
        }
        CopyOnWriteArrayList<HistTreeNode> list = cMap.get(treeId);
        if (list == null || list.size() == 0) {
            return;
        }
        for (HistTreeNode tn : list) {
            CopyOnWriteArrayList<HistTreeNode> parentTreeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
            com.caltetor.prj.eip.dept.util.ConvertUtils.parentHistTreeNodeList(list, parentTreeNodeList, tn);
            com.caltetor.prj.eip.dept.util.ConvertUtils.setHistFullName(parentTreeNodeList, tn, companyMap, deptMap, postMap, subListMap, versionId);
        }
    }

    /**
     * 初始化节点子节点缓存
     */
    public void initTreeNodeSubCache() {
        // Builds the sub-node map keyed treeId@nodeId. For each node with a refEntityId, it stores
        // the list ConvertUtils.subTreeNodeList gathers from the flattened nodes of every tree,
        // marks the node a leaf when that list is empty, and for ORG_TREE fills headcounts.
        try {
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>(10);
            // Read directly from the cache without the lazy fallback; if TREENODE_KEY is absent,
            // this stays null and no sub-node entries are built.
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> treeNodeMap =
                    (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREENODE_KEY);
            // allList is the flattened node list of every tree, so children are searched across
            // trees, not only within the node's own tree.
            CopyOnWriteArrayList<TreeNode> allList = new CopyOnWriteArrayList<TreeNode>();
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> allMap = getCurrentTreeNodeMap();
            // 获取所有节点的各人数
            Map<String, Integer> empMap = getDeptPostEmpService().getAllDeptPostEmpCountByNode();
            if (allMap == null) {
                return;
            }

            for (Map.Entry<String, CopyOnWriteArrayList<TreeNode>> entry : allMap.entrySet()) {
                if (entry.getValue() != null || entry.getValue().size() > 0) {
                    allList.addAll(entry.getValue());
                }
            }
            if (treeNodeMap != null) {
                for (Map.Entry<String, CopyOnWriteArrayList<TreeNode>> e : treeNodeMap.entrySet()) {
                    String treeId = e.getKey();
                    CopyOnWriteArrayList<TreeNode> cList = e.getValue();
                    for (TreeNode tn : cList) {
                        // Nodes without a refEntityId get no sub-node entry and no leaf flag.
                        if (tn == null || tn.getRefEntityId() == null) {
                            continue;
                        }
                        // 查询子节点
                        String id = tn.getNodeId();
                        CopyOnWriteArrayList<TreeNode> subTreeNodeList = new CopyOnWriteArrayList<TreeNode>();
                        // Children are looked up by node id here; the historical variant passes
                        // refEntityId instead.
                        com.caltetor.prj.eip.dept.util.ConvertUtils.subTreeNodeList(allList, subTreeNodeList, id);
                        if (subTreeNodeList.isEmpty()) {
                            // The leaf flag is only ever set to true here; a node with children is
                            // not set back to false.
                            tn.setLeaf(true);
                        }
                        // Only nodes of the ORG_TREE tree get selfCount and allCount.
                        if ("ORG_TREE".equals(treeId)) {
                        	countEmpNum(tn, subTreeNodeList, empMap);
                        }
                        // A key such as "ORG_TREE@N100" holds that node's sub-node list, even when
                        // the list is empty.
                        cMap.put(treeId + CacheKey.SPLIT + id, subTreeNodeList);
                    }
                }
            }
            // 写入缓存
            ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> oldMap = null;
            try {
                // Same refill-or-store step as the other caches, under TREENODE_SUB_KEY.
                oldMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(
                        CacheKey.TREENODE_SUB_KEY);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initTreeNodeCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.TREENODE_SUB_KEY, oldMap,
                    secondsToLive);
        } catch (Exception e) {
            e.printStackTrace();
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initTreeNodeCache异常： "
                    + e.toString() + "]");
        }
    }
    
    /**
     * 计算上下级部门人数
     * @param tn
     * @param subTreeNodeList
     * @param empMap
     */
    private void countEmpNum(TreeNode tn,
                             CopyOnWriteArrayList<TreeNode> subTreeNodeList,
                             Map<String, Integer> empMap) {
        // selfCount is the node's own entry in empMap, and allCount adds the entries of every node
        // in subTreeNodeList. With self 3 and sub nodes counted 4 and 5, it sets 3 and 12. A null
        // or empty empMap returns without touching either field.
        if (tn == null || empMap == null || empMap.isEmpty()) {
            return;
        }

        // 本级部门人数
        int selfCount = 0;
        // 所有部门人数
        int allCount = 0;
        // A node without an entry keeps selfCount 0, and allCount then starts from 0.
        Integer self = empMap.get(tn.getNodeId());
        if (self != null) {
            selfCount = self.intValue();
            allCount = self.intValue();
        }
        if (!subTreeNodeList.isEmpty()) {
            for (TreeNode tmp : subTreeNodeList) {
                if (tmp == null) {
                    continue;
                }
                // Sub nodes without an entry add nothing; whether the list holds only direct
                // children or deeper descendants depends on what ConvertUtils.subTreeNodeList
                // collected.
                Integer tmpInteger = empMap.get(tmp.getNodeId());
                if (tmpInteger != null) {
                    allCount += tmpInteger.intValue();
                }
            }
        }

        // Both counts are overwritten on every run, so a node whose count dropped to 0 does not
        // keep an old number.
        tn.setSelfCount(selfCount);
        tn.setAllCount(allCount);
    }


//====================历史===============================//
     public void initHistTreeNodeSubCache(String versionId) {
		// Historical counterpart of initTreeNodeSubCache for one version. The result is stored
		// under HIST_TREENODE_SUB_KEY@version, with inner keys version@treeId@refEntityId, e.g.
		// "v1@ORG_TREE@E7". It does not compute headcounts.
		try {
			ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>(
					10);
			// Read directly from the cache, so initHistTreeNodeCache must store
			// HIST_TREENODE_KEY@version first; if the key is absent, the map stored below is
			// empty.
			ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> treeNodeMap =
                    (ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) com.caltetor.prj.eip_service.EIPService
                            .getCacheService()
                            .get(CacheKey.HIST_TREENODE_KEY + CacheKey.SPLIT + versionId);
			// The full node list for the search comes straight from the service, not from the
			// cached per-tree lists.
			List<HistTreeNode> list = getHistTreeNodeService().getAll(versionId);
			CopyOnWriteArrayList<HistTreeNode> allList = new CopyOnWriteArrayList<HistTreeNode>();
			
			if (treeNodeMap != null && list != null) {
				allList.addAll(list);
				for (Map.Entry<String, CopyOnWriteArrayList<HistTreeNode>> e : treeNodeMap.entrySet()) {
					String treeId = e.getKey();
					CopyOnWriteArrayList<HistTreeNode> cList = e.getValue();
					for (HistTreeNode tn : cList) {
						if (tn == null || tn.getRefEntityId() == null) {
							continue;
						}
						// Unlike the current version, children are found by refEntityId, and the
						// inner key uses refEntityId instead of node id.
						String id = tn.getRefEntityId();
						CopyOnWriteArrayList<HistTreeNode> subTreeNodeList = new CopyOnWriteArrayList<HistTreeNode>();
						com.caltetor.prj.eip.dept.util.ConvertUtils.subHistTreeNodeList(allList, subTreeNodeList, id);
						if (subTreeNodeList.isEmpty()) {
							tn.setLeaf(true);
						}
						cMap.put(versionId + CacheKey.SPLIT + treeId + CacheKey.SPLIT + id, subTreeNodeList);
					}
				}
			}

			// 写入缓存
			ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> oldMap = null;
			try {
				oldMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) com.caltetor.prj.eip_service.EIPService
						.getCacheService().get(CacheKey.HIST_TREENODE_SUB_KEY + CacheKey.SPLIT + versionId);
				if (oldMap != null) {
					oldMap.clear();
					oldMap.putAll(cMap);
				} else {
					oldMap = cMap;
				}
				
			} catch (Exception e) {
				oldMap = cMap;
				com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initTreeNodeCache获取缓存服务发生异常："
						+ e.toString() + "]");
			}
			// Historical entries use secondsToLiveForHist, 8 * 60 * 60 = 28800 seconds, instead of
			// secondsToLive.
			com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.HIST_TREENODE_SUB_KEY + CacheKey.SPLIT + versionId, oldMap,
					secondsToLiveForHist);
		} catch (Exception e) {
			com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initTreeNodeCache异常： "
					+ e.toString() + "]");
		}
	}

    /**
     * 初始化单位缓存
     *
     * @param versionId
     */
    public void initHistCompanyCache(String versionId) {
        // Unlike the current company cache, rows are ordered by nodeLevel and then displayOrder,
        // so for a duplicate companyNo the row deepest in that order wins.
        try {
            ConcurrentHashMap<String, HistCompany> cMap = new ConcurrentHashMap<String, HistCompany>(10);
            List<HistCompany> list = getHistCompanyService().getAll(versionId);
            Collections.sort(list, new Comparator<HistCompany>() {
                public int compare(HistCompany node1, HistCompany node2) {
                    if (node1.getNodeLevel() > node2.getNodeLevel()) {
                        return 1;
                    } else if (node1.getNodeLevel() < node2.getNodeLevel()) {
                        return -1;
                    } else {
                        if (node1.getNodeLevel() == node2.getNodeLevel()) {
                            if (node1.getDisplayOrder() > node2.getDisplayOrder()) {
                                return 1;
                            } else if (node1.getDisplayOrder() == node2.getDisplayOrder()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            return -1;
                        }
                    }
                }
            });

            for (HistCompany obj : list) {
                String key = obj.getCompanyNo();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存
            ConcurrentHashMap<String, HistCompany> oldMap = null;
            try {
                // The version id is part of the cache key, so each version has its own map, and
                // refreshing one version leaves the others untouched.
                oldMap = (ConcurrentHashMap<String, HistCompany>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_COMPANY_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initCompanyCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService()
                    .put(CacheKey.HIST_COMPANY_KEY + CacheKey.SPLIT + versionId, oldMap,
                            secondsToLiveForHist);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initCompanyCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * Same flow as initDepartmentCache for one version, keyed by deptNo and stored under
     * HIST_DEPARTMENT_KEY@version.
     */
    public void initHistDepartmentCache(String versionId) {
        // 加载历史部门
        try {
            ConcurrentHashMap<String, HistDepartment> cMap = new ConcurrentHashMap<String, HistDepartment>(10);
            List<HistDepartment> list = getHistDepartmentService().getAll(versionId);
            Collections.sort(list, new Comparator<HistDepartment>() {
                public int compare(HistDepartment o1, HistDepartment o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (HistDepartment obj : list) {
                String key = obj.getDeptNo();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存 
            ConcurrentHashMap<String, HistDepartment> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, HistDepartment>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_DEPARTMENT_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initHistDepartmentCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService()
                    .put(CacheKey.HIST_DEPARTMENT_KEY + CacheKey.SPLIT + versionId, oldMap,
                            secondsToLiveForHist);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initDepartmentCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * Unlike the current category cache, each deptNo@categoryId key holds a list of every matching
     * row, in service order, rather than only the first row.
     */
    public void initHistDepartmentCategoryCache(String versionId) {
        // 获取历史部门分类
        try {
            ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>> cMap =
                    new ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>>(10);
            List<HistDepartmentCategory> list = getHistDepartmentCategoryService().getAll(versionId);

            for (HistDepartmentCategory obj : list) {
                if (obj != null && obj.getDeptNo() != null && obj.getCategoryId() != null) {
                	String deptNo = obj.getDeptNo();
                    String categoryId = obj.getCategoryId();
                    String key = deptNo + CacheKey.SPLIT + categoryId;
                    if (cMap.containsKey(key)) {
                        CopyOnWriteArrayList<HistDepartmentCategory> cList = cMap.get(key);
                        cList.add(obj);
                        continue;
                    }
                    CopyOnWriteArrayList<HistDepartmentCategory> cList = new CopyOnWriteArrayList<HistDepartmentCategory>();
                    cList.add(obj);
                    cMap.put(key, cList);
                }
            }
            // 写入缓存 
            ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_DEPARTMENTCATEGORY_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initDepartmentCategoryCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService()
                    .put(CacheKey.HIST_DEPARTMENTCATEGORY_KEY + CacheKey.SPLIT + versionId, oldMap,
                            secondsToLiveForHist);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initHistDepartmentCategoryCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * Same flow as initPostCache for one version, keyed by postNo and stored under
     * HIST_POST_KEY@version.
     */
    public void initHistPostCache(String versionId) {
        // 获取历史岗位
        try {
            ConcurrentHashMap<String, HistPost> cMap = new ConcurrentHashMap<String, HistPost>(10);
            List<HistPost> list = getHistPostService().getAll(versionId);
            Collections.sort(list, new Comparator<HistPost>() {
                public int compare(HistPost o1, HistPost o2) {
                    if (o1.getDisplayOrder() > o2.getDisplayOrder()) {
                        return 1;
                    } else if (o1.getDisplayOrder() == o2.getDisplayOrder()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            for (HistPost obj : list) {
                String key = obj.getPostNo();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }
            
            // 写入缓存 
            ConcurrentHashMap<String, HistPost> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, HistPost>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_POST_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initHistPostCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService()
                    .put(CacheKey.HIST_POST_KEY + CacheKey.SPLIT + versionId, oldMap,
                            secondsToLiveForHist);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initHistPostCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * No sort for historical trees; for a duplicate treeId the last row returned by getAll wins.
     */
    public void initHistTreeCache(String versionId) {
        //通过历史编号获取历史组织树
        try {
            ConcurrentHashMap<String, HistTree> cMap = new ConcurrentHashMap<String, HistTree>(10);
            List<HistTree> list = getHistTreeService().getAll(versionId);
            for (HistTree obj : list) {
                String key = obj.getTreeId();
                if (obj != null && key != null) {
                    cMap.put(key, obj);
                }
            }

            // 写入缓存 
            ConcurrentHashMap<String, HistTree> oldMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, HistTree>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_TREE_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
            } catch (Exception e) {
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initHistTreeCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.HIST_TREE_KEY + CacheKey.SPLIT + versionId, oldMap,
                    secondsToLiveForHist);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initHistTreeCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * 初始化组织树节点缓存
     *
     * @param versionId
     */
    public void initHistTreeNodeCache(String versionId) {
        //通过历史编号获取历史组织树节点
        try {
            // Same split as initTreeNodeCache for one version: per-tree sorted lists plus a nodeId
            // map. It then builds sub-nodes and full names, but no department levels or
            // headcounts.
            ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>(10);
            ConcurrentHashMap<String, HistTreeNode> allMap = new ConcurrentHashMap<String, HistTreeNode>(10);
            List<HistTreeNode> list = getHistTreeNodeService().getAll(versionId);
            // Same level-then-display-order sort as the current nodes, so each tree's list is
            // ordered level by level.
            Collections.sort(list, new Comparator<HistTreeNode>() {
                public int compare(HistTreeNode node1, HistTreeNode node2) {
                    if (node1.getNodeLevel() > node2.getNodeLevel()) {
                        return 1;
                    } else if (node1.getNodeLevel() < node2.getNodeLevel()) {
                        return -1;
                    } else {
                        if (node1.getNodeLevel() == node2.getNodeLevel()) {
                            if (node1.getDisplayOrder() > node2.getDisplayOrder()) {
                                return 1;
                            } else if (node1.getDisplayOrder() == node2.getDisplayOrder()) {
                                return 0;
                            } else {
                                return -1;
                            }
                        } else {
                            return -1;
                        }
                    }
                }
            });

            for (HistTreeNode obj : list) {
                if (obj != null && obj.getTreeId() != null && obj.getNodeId() != null) {
                    String key = obj.getTreeId();
                    allMap.put(obj.getNodeId(), obj);
                    if (cMap.containsKey(key)) {
                        CopyOnWriteArrayList<HistTreeNode> cList = cMap.get(key);
                        cList.add(obj);
                        continue;
                    }
                    CopyOnWriteArrayList<HistTreeNode> cList = new CopyOnWriteArrayList<HistTreeNode>();
                    cList.add(obj);
                    cMap.put(key, cList);
                }
            }

            // 写入缓存 
            ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> oldMap = null;
            ConcurrentHashMap<String, HistTreeNode> oldAllMap = null;
            try {
                oldMap = (ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_TREENODE_KEY + CacheKey.SPLIT + versionId);
                oldAllMap = (ConcurrentHashMap<String, HistTreeNode>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_ALL_TREENODE_KEY + CacheKey.SPLIT + versionId);
                if (oldMap != null) {
                    oldMap.clear();
                    oldMap.putAll(cMap);
                } else {
                    oldMap = cMap;
                }
                if (oldAllMap != null) {
                    oldAllMap.clear();
                    oldAllMap.putAll(allMap);
                } else {
                    oldAllMap = allMap;
                }
            } catch (Exception e) {
                // On a failed cache read the per-tree map falls back to the new one, while
                // oldAllMap keeps whatever the read above had assigned.
                oldMap = cMap;
                com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[initHistTreeNodeCache获取缓存服务发生异常："
                        + e.toString() + "]");
            }
            // Both version keys are stored before initHistTreeNodeSubCache runs, because it reads
            // HIST_TREENODE_KEY@version straight from the cache.
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.HIST_TREENODE_KEY + CacheKey.SPLIT + versionId, oldMap,
                    secondsToLiveForHist);
            com.caltetor.prj.eip_service.EIPService.getCacheService().put(CacheKey.HIST_ALL_TREENODE_KEY + CacheKey.SPLIT + versionId, oldAllMap,
                    secondsToLiveForHist);
            // 初始化历史子节点缓存并更新全名
            initHistTreeNodeSubCache(versionId);
            // Runs after the sub-node map is stored, so getHistSubTreeNodeMap finds it and does
            // not rebuild it.
            setHistFullName(oldMap, versionId);
        } catch (Exception e) {
            com.caltetor.prj.log4j.XLogger.getLogger().myWarn("[执行initHistTreeNodeCache异常： "
                    + e.toString() + "]");
        }
    }

    /**
     * When the key is missing, the tree cache is loaded on this thread first. If that load failed,
     * the key is still missing, the result is a new empty map, and the next call tries the load
     * again.
     */
    public ConcurrentHashMap<String, Tree> getCurrentTreeMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.TREE_KEY)) {
            initTreeCache();
        }
        ConcurrentHashMap<String, Tree> cMap =
                (ConcurrentHashMap<String, Tree>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREE_KEY);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, Tree>();
        }
        return cMap;
    }

    /**
     * Same on-demand load per version id; the key is built by string concatenation, so a null
     * versionId reads and writes "HIST_TREE_KEY@null".
     */
    public ConcurrentHashMap<String, HistTree> getHistTreeMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_TREE_KEY + CacheKey.SPLIT + versionId)) {
            initHistTreeCache(versionId);
        }
        ConcurrentHashMap<String, HistTree> cMap =
                (ConcurrentHashMap<String, HistTree>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_TREE_KEY + CacheKey.SPLIT + versionId);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, HistTree>();
        }
        return cMap;
    }


    /**
     * A missing TREENODE_KEY triggers the whole initTreeNodeCache, which also rebuilds the
     * all-nodes map, sub-nodes, full names and department levels.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> getCurrentTreeNodeMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.TREENODE_KEY)) {
            initTreeNodeCache();
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap =
                (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREENODE_KEY);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>();
        }
        return cMap;
    }

    /**
     * A missing version key triggers initHistTreeNodeCache for that version, which also rebuilds
     * its sub-node map and full names.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> getHistTreeNodeMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_TREENODE_KEY + CacheKey.SPLIT + versionId)) {
            initHistTreeNodeCache(versionId);
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> cMap =
                (ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_TREENODE_KEY + CacheKey.SPLIT + versionId);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>();
        }
        return cMap;
    }

    /**
     * Keyed by node id across all trees. Its absence alone also triggers the full
     * initTreeNodeCache, even when TREENODE_KEY is present.
     */
    public ConcurrentHashMap<String, TreeNode> getCurrentAllTreeNodeMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.ALL_TREENODE_KEY)) {
            initTreeNodeCache();
        }
        ConcurrentHashMap<String, TreeNode> cMap =
                (ConcurrentHashMap<String, TreeNode>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.ALL_TREENODE_KEY);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, TreeNode>();
        }
        return cMap;
    }

    /**
     * Historical nodeId map for one version, built on demand by initHistTreeNodeCache.
     */
    public ConcurrentHashMap<String, HistTreeNode> getHistAllTreeNodeMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_ALL_TREENODE_KEY + CacheKey.SPLIT + versionId)) {
            initHistTreeNodeCache(versionId);
        }
        ConcurrentHashMap<String, HistTreeNode> cMap =
                (ConcurrentHashMap<String, HistTreeNode>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_ALL_TREENODE_KEY + CacheKey.SPLIT + versionId);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<String, HistTreeNode>();
        }
        return cMap;
    }


    /**
     * Company map keyed by companyNo. setFullName calls this while the company task may still be
     * running, in which case this call loads the companies itself.
     */
    public ConcurrentHashMap<String, Company> getCurrentCompanyMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.COMPANY_KEY)) {
            initCompanyCache();
        }
        ConcurrentHashMap<String, Company> companyMap =
                (ConcurrentHashMap<String, Company>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.COMPANY_KEY);
        if (companyMap == null) {
            companyMap = new ConcurrentHashMap<String, Company>();
        }
        return companyMap;
    }

    /**
     * Historical company map for one version, keyed by companyNo.
     */
    public ConcurrentHashMap<String, HistCompany> getHistCompanyMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_COMPANY_KEY + CacheKey.SPLIT + versionId)) {
            initHistCompanyCache(versionId);
        }
        ConcurrentHashMap<String, HistCompany> companyMap =
                (ConcurrentHashMap<String, HistCompany>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_COMPANY_KEY + CacheKey.SPLIT + versionId);
        if (companyMap == null) {
            companyMap = new ConcurrentHashMap<String, HistCompany>();
        }
        return companyMap;
    }

    /**
     * Department map keyed by deptNo, loaded on demand.
     */
    public ConcurrentHashMap<String, Department> getCurrentDeptMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.DEPARTMENT_KEY)) {
            initDepartmentCache();
        }
        ConcurrentHashMap<String, Department> deptMap =
                (ConcurrentHashMap<String, Department>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENT_KEY);
        if (deptMap == null) {
            deptMap = new ConcurrentHashMap<String, Department>();
        }
        return deptMap;
    }

    /**
     * Historical department map for one version, keyed by deptNo.
     */
    public ConcurrentHashMap<String, HistDepartment> getHistDeptMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_DEPARTMENT_KEY + CacheKey.SPLIT + versionId)) {
            initHistDepartmentCache(versionId);
        }
        ConcurrentHashMap<String, HistDepartment> deptMap =
                (ConcurrentHashMap<String, HistDepartment>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_DEPARTMENT_KEY + CacheKey.SPLIT + versionId);
        if (deptMap == null) {
            deptMap = new ConcurrentHashMap<String, HistDepartment>();
        }
        return deptMap;
    }

    /**
     * Post map keyed by postNo, loaded on demand.
     */
    public ConcurrentHashMap<String, Post> getCurrentPostMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.POST_KEY)) {
            initPostCache();
        }
        ConcurrentHashMap<String, Post> postMap =
                (ConcurrentHashMap<String, Post>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.POST_KEY);
        if (postMap == null) {
            postMap = new ConcurrentHashMap<String, Post>();
        }
        return postMap;
    }

    /**
     * Historical post map for one version, keyed by postNo.
     */
    public ConcurrentHashMap<String, HistPost> getHistPostMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_POST_KEY + CacheKey.SPLIT + versionId)) {
            initHistPostCache(versionId);
        }
        ConcurrentHashMap<String, HistPost> postMap =
                (ConcurrentHashMap<String, HistPost>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_POST_KEY + CacheKey.SPLIT + versionId);
        if (postMap == null) {
            postMap = new ConcurrentHashMap<String, HistPost>();
        }
        return postMap;
    }


    /**
     * 获取组织树节点子节点列表缓存
     *
     * @return
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> getCurrentSubTreeNodeMap() {
        // Keys look like treeId@nodeId. If the key is missing, initTreeNodeSubCache runs, and it
        // reads TREENODE_KEY through getCurrentTreeNodeMap, which may load the whole node cache
        // first.
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.TREENODE_SUB_KEY)) {
            initTreeNodeSubCache();
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> map =
                (ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.TREENODE_SUB_KEY);
        if (map == null) {
            map = new ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>>();
        }
        return map;
    }

    /**
     * Keys inside look like version@treeId@refEntityId. Building needs HIST_TREENODE_KEY@version
     * already cached; otherwise an empty map is stored.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> getHistSubTreeNodeMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_TREENODE_SUB_KEY + CacheKey.SPLIT + versionId)) {
            initHistTreeNodeSubCache(versionId);
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>> map =
                (ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_TREENODE_SUB_KEY + CacheKey.SPLIT + versionId);
        if (map == null) {
            map = new ConcurrentHashMap<String, CopyOnWriteArrayList<HistTreeNode>>();
        }
        return map;
    }


    /**
     * Values are single DepartmentCategory objects keyed deptNo@categoryId, unlike the historical
     * map below, whose values are lists.
     */
    public ConcurrentHashMap<String, DepartmentCategory> getCurrentDepartmentCategoryMap() {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.DEPARTMENTCATEGORY_KEY)) {
            initDepartmentCategoryCache();
        }
        ConcurrentHashMap<String, DepartmentCategory> map =
                (ConcurrentHashMap<String, DepartmentCategory>) com.caltetor.prj.eip_service.EIPService.getCacheService().get(CacheKey.DEPARTMENTCATEGORY_KEY);
        if (map == null) {
            map = new ConcurrentHashMap<String, DepartmentCategory>();
        }
        return map;
    }

    /**
     * Each deptNo@categoryId key holds every matching row for that version as a list.
     */
    public ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>> getHistDepartmentCategoryMap(String versionId) {
        if (!com.caltetor.prj.eip_service.EIPService.getCacheService().keyExists(CacheKey.HIST_DEPARTMENTCATEGORY_KEY + CacheKey.SPLIT + versionId)) {
            initHistDepartmentCategoryCache(versionId);
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>> map =
                (ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>>) com.caltetor.prj.eip_service.EIPService.getCacheService()
                        .get(CacheKey.HIST_DEPARTMENTCATEGORY_KEY + CacheKey.SPLIT + versionId);
        if (map == null) {
            map = new ConcurrentHashMap<String, CopyOnWriteArrayList<HistDepartmentCategory>>();
        }
        return map;
    }

    /**
     * Returns the ancestors of a node from its own tree's list, as collected by
     * ConvertUtils.parentTreeNodeList. The result is always a list, possibly empty.
     */
    public CopyOnWriteArrayList<TreeNode> getCurrentParentNodes(String nodeId) {
        CopyOnWriteArrayList<TreeNode> parentTreeNodeList = new CopyOnWriteArrayList<TreeNode>();
        // Only null or zero-length ids return here; an all-space id goes on to the lookup and
        // returns empty only if no node has that id.
        if (nodeId == null || nodeId.length() == 0) {
            return parentTreeNodeList;
        }
        ConcurrentHashMap<String, TreeNode> allMap = getCurrentAllTreeNodeMap();
        TreeNode treeNode = allMap.get(nodeId);
        // An unknown node, or one without a refEntityId, gets no ancestors.
        if (treeNode == null || treeNode.getRefEntityId() == null) {
            return parentTreeNodeList;
        }
        ConcurrentHashMap<String, CopyOnWriteArrayList<TreeNode>> cMap = getCurrentTreeNodeMap();
        // The node's tree id selects which tree's node list is searched, so ancestors never come
        // from another tree.
        CopyOnWriteArrayList<TreeNode> list = cMap.get(treeNode.getTreeId());
        if (list == null || list.size() == 0) {
            return parentTreeNodeList;
        }
        com.caltetor.prj.eip.dept.util.ConvertUtils.parentTreeNodeList(list, parentTreeNodeList, treeNode);
        return parentTreeNodeList;

    }

}
