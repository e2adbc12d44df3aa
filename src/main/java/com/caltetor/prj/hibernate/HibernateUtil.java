/*
 * Static helper that keeps a name-keyed registry of Hibernate SessionFactory objects and runs HQL
 * queries and updates against sessions taken from them. A factory is either registered explicitly,
 * or fetched on first lookup from the Spring application context as the bean of the same name and
 * then cached; the main, system and log names have shortcut accessors. Overloads that take a
 * Session run the query on it and leave transactions to the caller. The overloads without a
 * Session use the main factory's current session, begin a transaction only if none is active,
 * commit it and close the session; they catch HibernateException, print it and roll back rather
 * than rethrow.
 */
package com.caltetor.prj.hibernate;

import com.caltetor.prj.core.spring.SpringContextHolder;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.CommonUtil;

import java.util.Hashtable;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.context.ApplicationContext;

public class HibernateUtil{
	/**
	 * Shared by all threads; Hashtable synchronises each get and put. Values are never null
	 * because setSessionFactory refuses a null factory, so containsKey in getSessionFactory
	 * implies a usable entry.
	 */
	private static Hashtable<String,SessionFactory> ihstbl_Factories = new Hashtable<String,SessionFactory>();

	private HibernateUtil(){}

	/**
	 * 主数据源sessionFactory名称  
	 */
	private static final String MAIN_SESSION_FACTORY = "mainSessionFactory";
	
	/**
	 * 系统库数据源sessionFactory名称  
	 */
	private static final String SYS_SESSION_FACTORY = "sysSessionFactory";
	
	/**
	 * 运行日志库数据源sessionFactory名称  
	 */
	private static final String LOG_SESSION_FACTORY = "logSessionFactory";
	
	/**
	 * 获取主数据源SessionFactory  
	 */
	public static SessionFactory getSessionFactory(){
		return getSessionFactory(MAIN_SESSION_FACTORY);
	}

	/**
	 * 设置主数据源SessionFactory  
	 */
	public static void setSessionFactory(SessionFactory asf_SessionFactory){
		setSessionFactory(MAIN_SESSION_FACTORY, asf_SessionFactory);
	}	
	
	/**
	 * 设置系统数据源SessionFactory  
	 */
	public static void setSysSessionFactory(SessionFactory asf_SessionFactory){
		setSessionFactory(SYS_SESSION_FACTORY, asf_SessionFactory);
	}	
	
	/**
	 * 设置运行日志数据源SessionFactory  
	 */
	public static void setLogSessionFactory(SessionFactory asf_SessionFactory){
		setSessionFactory(LOG_SESSION_FACTORY, asf_SessionFactory);
	}	
	
	/**
	 * 根据SessionFactory名称,设置数据源SessionFactory  
	 */
	public static void setSessionFactory(String sessionFactoryName, SessionFactory sessionFactory){
		
		// The name goes through the same CommonUtil.trim call as in getSessionFactory, so
		// registration and lookup always agree on the key.
		String factoryName=CommonUtil.trim(sessionFactoryName);
		// An empty name or a null factory is only reported on the console and ignored, so any
		// entry already stored under that name stays in place.
		if(factoryName.length()==0){
			printMsg("setSessionFactory()","sessionFactoryName is empty");
			return ;
		}
		
		if(sessionFactory==null){
			printMsg("setSessionFactory()","sessionFactory is null");
			return ;
		}
		
		printMsg("setSessionFactory()","Setting session factory: "+factoryName );
		// put replaces a factory already registered under the same name, and every later lookup
		// returns the new one.
		ihstbl_Factories.put(factoryName,sessionFactory);
	}

	/**
	 * 根据SessionFactory名称,获取数据源SessionFactory
	 * @param as_SessionFactoryName
	 * @return
	 */
	public static SessionFactory getSessionFactory(String as_SessionFactoryName){
		
		String ls_SessionFactory = CommonUtil.trim(as_SessionFactoryName);
		// An empty name returns null straight away without consulting Spring.
		if(ls_SessionFactory.length()==0){
			printMsg("getSessionFactory()","as_SessionFactoryName is empty");
			return null;
		}
		
		// A cached entry wins, so once a name is registered the Spring context is never asked for
		// it again.
		if(ihstbl_Factories.containsKey(ls_SessionFactory))
			return ihstbl_Factories.get(ls_SessionFactory);
		
		SessionFactory sessionFactory=null;
		try{
			// Fallback: the Spring bean with exactly the factory's name, e.g. sysSessionFactory,
			// is fetched and cached through setSessionFactory, so the next lookup hits the table.
			ApplicationContext lac_Context = SpringContextHolder.getApplicationContext();
			sessionFactory=(SessionFactory) lac_Context.getBean(ls_SessionFactory);
			setSessionFactory(ls_SessionFactory, sessionFactory);
			
		}catch(Exception e){
			// Any failure here, such as a missing bean or a bean that is not a SessionFactory (a
			// ClassCastException from the cast), is printed and null is returned; nothing is
			// cached, so the next call tries Spring again.
			printMsg("getSessionFactory()", e.getMessage());
			e.printStackTrace();
		}
		
		return sessionFactory;
	}
	
	/**
	 * 获取系统数据源SessionFactory  
	 */
	public static SessionFactory getSysSessionFactory(){
		return getSessionFactory(SYS_SESSION_FACTORY);
	}

	/**
	 * 获取运行日志数据源SessionFactory 
	 */
	public static SessionFactory getLogSessionFactory(){
		return getSessionFactory(LOG_SESSION_FACTORY);
	}
	
	private static HibTemplate iht_SysTemplate=null;
	/**
	 * Builds one HibTemplate for the system factory on the first call that finds it and returns
	 * that same instance afterwards; while no system factory can be resolved it returns null and
	 * tries again on each call.
	 */
	public static HibTemplate getSysHibTemplate(){
		if(iht_SysTemplate!=null)
			return iht_SysTemplate;
		
		SessionFactory lsf_Factory=getSysSessionFactory();
		if(lsf_Factory==null)
			return null;
		
		iht_SysTemplate=new HibTemplate(getSysSessionFactory());
		return iht_SysTemplate;
	}
	
	/**
	 * Session 缓存器，使用线程变量
	 */
	@SuppressWarnings("rawtypes")
	private static ThreadLocal<Hashtable> threadSessionBuffer =new ThreadLocal<Hashtable>();
	
	/**
	 * 获取数据源为key的Session
	 * */
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Deprecated
	public static Session getCurrentSession(String key){

        // Resolves the factory by name, including the Spring fallback, then returns Hibernate's
        // contextual session for it; which session that is depends on how the factory's
        // current-session context is configured.
        SessionFactory sessionFactory = getSessionFactory(key);
		int MAX_TRY_TIMES = 10;
		if(sessionFactory!=null)
			return sessionFactory.getCurrentSession();
        // Without a factory the error goes to XLogger and null is returned, so callers must check
        // the result before use.
        XLogger.getLogger().error("getCurrentSession(): failed to get sessionFactory by key:" + key);
		return null;
	}
	
	
	/**
	 * 获取系统数据源的Session
	 */
	public static Session getCurrentSysSession(){
		return getCurrentSession(HibernateUtil.SYS_SESSION_FACTORY);
	}	
	
	/**
	 * 获取默认业务系统数据源为key线程的Session
	 * @return
	 */
	public static Session getCurrentSession(){
		// Every overload below that manages its own transaction gets its session here, so they
		// always work on the main data source.
		return getCurrentSession(HibernateUtil.MAIN_SESSION_FACTORY);
	}

	/**
	 * 获取运行日志系统数据源为key线程的Session
	 * @return
	 */	
	public static Session getCurrentLogSession(){
		
		return getCurrentSession(HibernateUtil.LOG_SESSION_FACTORY);
	}
	

	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @return 记录行的List列表
	 */
	public static List find(String as_QueryString, Session asession_S){
		return retrieve(as_QueryString, asession_S);
	}
	
	/**
	 * 使用HQL语句检索数据(此处先开启事务再做数据查询,如果开了事务,保证数据同步)
	 *
	 * @param as_QueryString 查询语句
	 * @return 记录行的List列表
	 */
	public static List retrieve(String as_QueryString){
		List result = null;
		Session session = HibernateUtil.getCurrentSession();
		Transaction transaction = null;
		// Decides ownership: if the session already has an active transaction, this call joins it
		// and neither commits nor closes; otherwise it begins, commits and closes its own.
		boolean transNotActive = notInTransaction(session);
		try{
			if(transNotActive){
				transaction = session.beginTransaction();
			}
		
			result = retrieve(as_QueryString, session);
			if(transNotActive){
				transaction.commit();
			}
		}catch(HibernateException e){
			// On failure, only a transaction begun here is rolled back (a joined one leaves
			// transaction null). The result is still null when the query throws, and the finally
			// block closes the session before that null is returned.
			printMsg("retrieve()", e.getMessage());
			e.printStackTrace();
			if(transaction != null)
				transaction.rollback();
			return result;
		} finally {
			// Only a session this call began a transaction on is closed; one inside a caller's
			// transaction stays open for the caller.
			if(transNotActive)
			session.close();
		}
		return result;
		
		
	}
	
	public static List retrieve(String as_QueryString, Session asession_S){
		// The null literal picks the Object[] overload, being more specific than the Object one,
		// so the query runs with no parameters bound.
		return retrieve(as_QueryString, null, asession_S);
	}
	/**
	 * 使用HQL语句检索数据
	 * 
	 * @param as_QueryString
	 *            查询语句
	 * @param aobj_Value
	 *            查询条件值
	 * @return 数据集的List列表
	 */
	public static List find(String as_QueryString, Object aobj_Value, Session asession_S){
		return retrieve(as_QueryString, new Object[]{aobj_Value}, asession_S);
	}

	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param aobj_Value 查询条件值
	 * @return 数据集的List列表
	 */
	public static List retrieve(String as_QueryString, Object aobj_Value, Session asession_S){
		// Wraps the single value in a one-element array, so even a null value is bound as
		// parameter 0 rather than meaning no parameters.
		return retrieve(as_QueryString, new Object[]{aobj_Value}, asession_S);
	}

	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	public static List find(String as_QueryString, Object[] aarrs_Values, Session asession_S){
		return retrieve(as_QueryString, aarrs_Values, asession_S);
	}
	
	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	public static List retrieve(String as_QueryString, Object[] aarrs_Values, Session asession_S){
		// A null session returns null rather than an empty list; the query string itself is not
		// checked here, unlike in retrievePage.
		if(asession_S==null){
			printMsg("find()","asession_S is null");
			return null;
		}
			
		Query lquery_Q = asession_S.createQuery(as_QueryString);
		if(aarrs_Values != null)
			for(int i = 0; i < aarrs_Values.length; i++){
				// Values bind in array order to positional parameters starting at index 0, so
				// values[0] fills the first placeholder.
				lquery_Q.setParameter(i, aarrs_Values[i]);
			}
		return lquery_Q.list();
	}

	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param ai_PageIndex 页码
	 * @return 数据集的List列表
	 */
	public static List retrievePage(String as_QueryString, int ai_PageIndex){
		// The cast is required: a bare null would match both the Object[] and the Session
		// three-argument overloads, which the compiler rejects as ambiguous.
		return retrievePage(as_QueryString, (Object[])null, ai_PageIndex);
	}

	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	
	
	public static List retrievePage(String as_QueryString, Object[] aarrs_Values, int ai_PageIndex){
		// A page size of 0 means the default of 20 rows, applied in the five-argument session
		// overload.
		return retrievePage(as_QueryString, aarrs_Values, ai_PageIndex, 0);
	}
	
	/**
	 * 使用HQL语句检索数据
	 * 
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	public static List retrievePage(String as_QueryString, Object[] aarrs_Values, int ai_PageIndex,int ai_PageSize) {
		List resutls = null;
		Session session = HibernateUtil.getCurrentSession();
		Transaction transaction = null;
		// Same ownership rule as retrieve(String): a transaction is begun, committed and the
		// session closed only when none is already active.
		boolean transNotActive = notInTransaction(session);
		try{
			if(transNotActive){
				transaction = session.beginTransaction();
			}
			resutls = retrievePage(as_QueryString, aarrs_Values,session,ai_PageIndex,ai_PageSize);
			if(transNotActive){
				transaction.commit();
			}
		}catch(HibernateException e){
			// On HibernateException a transaction begun here is rolled back and null is returned
			// after the session is closed.
			printMsg("retrievePage()", e.getMessage());
			e.printStackTrace();
			if(transaction != null)
				transaction.rollback();
			return resutls;
		} finally {
			if(transNotActive)
			session.close();
		}
		return resutls;
		
	}
			
	/**
	 * 使用HQL语句检索数据
	 * 
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	public static List retrievePage(String as_QueryString, Object[] aarrs_Values,Session asession_S, int ai_PageIndex) {
		return retrievePage(as_QueryString, aarrs_Values, asession_S, ai_PageIndex, 0);
	}
	
	/**
	 * 使用HQL语句检索数据
	 * 
	 * @param as_QueryString 查询语句
	 * @param ai_PageIndex 页码
	 * @return 数据集的List列表
	 */
	
	
	public static List retrievePage(String as_QueryString,Session asession_S, int ai_PageIndex) {
		// A bare null is unambiguous here because only one five-argument retrievePage exists.
		return retrievePage(as_QueryString, null, asession_S, ai_PageIndex, 0);
	}
	
	/**
	 * 使用HQL语句检索数据
	 *
	 * @param as_QueryString 查询语句
	 * @param aarrs_Values 查询条件值列表
	 * @return 数据集的List列表
	 */
	
	
	public static List retrievePage(String as_QueryString, Object[] aarrs_Values,Session asession_S, int ai_PageIndex, int ai_PageSize){
		//默认每页数据
		final int DEFAULT_PAGE_SIZE=20;
		
		if(asession_S==null){
			printMsg("find()","asession_S is null");
			return null;
		}

		String ls_HQL = CommonUtil.trim(as_QueryString);
		// Unlike retrieve, a query that is empty after CommonUtil.trim is refused with null before
		// Hibernate sees it.
		if(ls_HQL.length() == 0){
			printMsg("retrievePage()","as_QueryString is empty");
			return null;
		}

		int li_PageSize = ai_PageSize;
		// Zero or negative page sizes fall back to 20.
		if(li_PageSize <= 0) {
			li_PageSize = DEFAULT_PAGE_SIZE;
		};

		Query lquery_Q = asession_S.createQuery(ls_HQL);

		if(aarrs_Values != null)
			for(int i = 0; i < aarrs_Values.length; i++) 
				lquery_Q.setParameter(i, aarrs_Values[i]);

		//if not 0, set the paging params
		if(ai_PageIndex > 0) {
			// Page numbers start at 1: with size 0 (so 20) and page 3, the offset is 20 × (3 − 1)
			// = 40 and at most 20 rows come back, i.e. rows 41 to 60. A page index of 0 or below
			// skips this block and returns every matching row.
			int li_StartRow = li_PageSize * (ai_PageIndex - 1);
			int li_RowCount = li_PageSize;
			lquery_Q.setFirstResult(li_StartRow);
			lquery_Q.setMaxResults(li_RowCount);
		}			
		return lquery_Q.list();
	}
	
	/**
	 * 装载所有记录行
	 *
	 * @param aclass_C 要装载的POJO
	 * @return 数据集的List列表
	 */
	@SuppressWarnings("rawtypes")
	public static List loadAll(Class aclass_C, Session asession_S){
		// A null class returns null; the session is not checked here but by retrieve, which
		// returns null for a null session.
		if(aclass_C == null){
			printMsg("loadAll()","aclass_C is null");
			return null;
		}

		// The simple class name is used as the HQL entity name: a.b.User gives "from User",
		// a.b.Outer$Inner gives "from Outer$Inner", and a class with no package has no dot and is
		// used whole.
		String ls_ClassName = aclass_C.getName();
		int li_LastIndex = ls_ClassName.lastIndexOf(".");
		if(li_LastIndex >= 0)
			ls_ClassName = ls_ClassName.substring(li_LastIndex + 1);

		String ls_HQL = "from " + ls_ClassName;
		return HibernateUtil.retrieve(ls_HQL, asession_S);
	}
	
	/**
	 * 使用HQL语句修改基表
	 *
	 * @param as_UpdateString 修改语句
	 * @return 影响的行数
	 */

	public static int execUpdate(String as_UpdateString){
		int result = 0;
		Session session = HibernateUtil.getCurrentSession();
		Transaction transaction = null;
		// Same ownership rule as retrieve(String): it begins and commits its own transaction and
		// closes the session only when no transaction is already active.
		boolean transNotActive = notInTransaction(session);
		try{
			if(transNotActive){
				transaction = session.beginTransaction();
			}
			result = execUpdate(as_UpdateString, session);
			if(transNotActive){
				transaction.commit();
			}
		}catch(HibernateException e){
			printMsg("execUpdate()", e.getMessage());
			e.printStackTrace();
			if(transaction != null)
				transaction.rollback();
			// A failed update returns -1 after rollback, which keeps it apart from a successful
			// update that touched 0 rows.
			return -1;
		} finally {
			if(transNotActive)
			session.close();
		}
		return result;
		
	}

	public static int execUpdate(String as_UpdateString, Session asession_S){
		// As in retrieve, the null literal resolves to the Object[] overload, so no parameters are
		// bound.
		return execUpdate(as_UpdateString, null, asession_S);
	}

	/**
	 * 使用HQL语句修改基表
	 *
	 * @param as_UpdateString 修改语句
	 * @param aobj_Value 修改条件值
	 * @return 影响的行数
	 */

	public static int execUpdate(String as_UpdateString, Object aobj_Value){
		// Unlike execUpdate(String), this neither begins, commits nor closes anything on the main
		// current session; its transaction state is entirely the caller's concern.
		return execUpdate(as_UpdateString, new Object[]{aobj_Value}, HibernateUtil.getCurrentSession());
	}

	/**
	 * 使用HQL语句修改基表
	 *
	 * @param as_UpdateString 修改语句
	 * @param aarrs_Values 修改条件值列表
	 * @return 影响的行数
	 */

	public static int execUpdate(String as_UpdateString, Object[] aarrs_Values){
		// Runs on the main current session without transaction handling, like the single-value
		// overload above.
		return execUpdate(as_UpdateString, aarrs_Values, HibernateUtil.getCurrentSession());
	}

	/**
	 * 使用HQL语句修改基表
	 *
	 * @param as_UpdateString 修改语句
	 * @param aobj_Value 修改条件值
	 * @return 影响的行数
	 */

	public static int execUpdate(String as_UpdateString, Object aobj_Value, Session asession_S){
		return execUpdate(as_UpdateString, new Object[]{aobj_Value}, asession_S);
	}

	/**
	 * 使用HQL语句修改基表
	 *
	 * @param as_UpdateString 修改语句
	 * @param aarrs_Values 修改条件值列表
	 * @return 影响的行数
	 */

	public static int execUpdate(String as_UpdateString, Object[] aarrs_Values, Session asession_S){
		// A null session yields -1, the same value execUpdate(String) returns for a failed update.
		if(asession_S==null){
			printMsg("execUpdate()","asession_S is null");
			return -1;
		}
			
		Query lquery_Q = asession_S.createQuery(as_UpdateString);
		if(aarrs_Values != null)
			for(int i = 0; i < aarrs_Values.length; i++){
				lquery_Q.setParameter(i, aarrs_Values[i]);
			}
		// Returns the count that Hibernate reports for the executed HQL update or delete.
		return lquery_Q.executeUpdate();
	}
	
	/**
	 * True only for an open session whose getTransaction() reports active; a null, closed or
	 * transaction-less session counts as not in a transaction, and a null one is also reported on
	 * the console.
	 */
	public static boolean isInTransaction(Session session) {
		if(session == null){			
			printMsg("isInTransaction()","session is null");
			return false;
		}
		
		if (session.isOpen() == false) {
			return false;
		}
		
		Transaction trans = session.getTransaction();
		if(trans == null){
			return false;
		}
		
		return trans.isActive();
	}
	
	/**
	 * Used by the transaction-managing overloads: true means they must begin, commit and close
	 * themselves.
	 */
	public static boolean notInTransaction(Session session) {
		
		return !isInTransaction(session);
	}
	
	/**
	 * Writes to standard output with the class and method as prefix, e.g.
	 * com.caltetor.prj.hibernate.HibernateUtil.retrieve() : message.
	 */
	private static void printMsg(String as_MethodName, String as_Msg){
		System.out.println(HibernateUtil.class.getName()+"."+as_MethodName+" : "+as_Msg);
	}
}
