/*
 * Wraps a shared memcached client so that any Serializable value can be stored under a normalized
 * key. Values whose serialized form is over about 1 MB are split into numbered part keys and
 * rejoined on read. A lazily created single instance reads the server list from the registry,
 * parses it, and configures and initializes the socket connection pool before any cache call.
 * Writes go through adjustKey and containsInvalidChar and store a marker string for null values;
 * after a concurrent-modification failure they retry once, and after other failures they delete
 * the key. Reads try the plain key first and otherwise collect parts from index 0 until the first
 * missing one, while the set helpers do read-modify-write on a cached HashSet through get and put.
 */
package com.caltetor.prj.cache.client.memcached;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;
import com.schooner.MemCached.SchoonerSockIO;
import com.schooner.MemCached.SchoonerSockIOPool;
import com.caltetor.prj.cache.util.KeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.Base64;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.EncryptMD5;
import com.caltetor.util.UUIDHex;
import com.caltetor.util.XCalendar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 
 * 缓存管理器。备注：<br>
 * 
 * 为了规避memcached的1M限制，对大于一定容量的对象进行拆分缓存，取值的时候进行拼接。
 * 
 *
 */
public class MemCachedManager {

	/**
	 * Registry entry whose value, after its first underscore, holds the server list that setServer
	 * parses.
	 */
	public static final String CACHE_SERVERS = "CACHE_SERVERS";

	//注意：memcached的缓存key不能含空格等字符。
	private static final String MEMCACHED_MANAGERS = "MEMCACHED_MANAGERS";

	/**
	 * 用于标识缓存中的空对象的特殊常量
	 * 
	 */
	private static final String STRING_VALUE_FOR_NULL_OBJECT = "<$STRING_VALUE_FOR_NULL_OBJECT$ />";
	/**
	 * Marker that the read paths of this class turn back into the empty string; put stores only
	 * the null marker above, never this one.
	 */
	private static final String STRING_VALUE_FOR_EMPTY_STR = "<$STRING_VALUE_FOR_EMPTY_STRING$ />";

	//大对象拆分后的最大分段数
	private static final int MAX_ARRAY_COUNT = 15;
	
	/**
	 * One client shared by every instance; all cache traffic here goes through it and the
	 * SockIOPool that init configures.
	 */
	private static MemCachedClient mcc = new MemCachedClient();

	/**
	 * Holds the lazily created singleton, guarded by the synchronized getInstance.
	 */
	private static MemCachedManager memCachedManager = null;

	/**
	 * Reads the server setting, drops everything up to and including the first underscore, and
	 * passes the rest to setServer, which also initializes the pool. For a setting "X_a,b" the
	 * servers become "a,b"; with no underscore, indexOf gives -1 and the whole setting is kept.
	 */
	private MemCachedManager() {
		String setting = CommonUtil.trim(EIPService.getRegistryService().get(MemCachedManager.CACHE_SERVERS));

		String serverIp = "";
		if (setting.length() > 0) {
			serverIp = setting.substring(setting.indexOf("_") + 1);
		}

		setServer(serverIp);
	}

	private String managerId = null;

	/**
	 * 获得每个缓存管理器的唯一标识
	 * 
	 * @return
	 * 
	 */
	public String getManagerId() {
		// Created on the first call; after that the same identifier is returned for the life of
		// this instance.
		if (managerId == null) {
			managerId = UUIDHex.getUUIDHex();
		}

		return managerId;
	}

	/**
	 * 缓存服务初始化
	 * 
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void init() {

		final String[] servers = getServers();
		// The pool is a process-wide singleton, so each call here reconfigures the same pool, and
		// every setting must be applied before initialize() below.
		SockIOPool.getInstance().setServers(servers);

		final int WEIGHT = 3;
		final Integer[] weights = { WEIGHT };
		SockIOPool.getInstance().setWeights(weights);

		final int INIT_CONN = 5;
				
		final int MAX_CONN = 250;

		// 1000 * 60 * 60 * 6 = 21,600,000 milliseconds, i.e. six hours.
		final int MAX_IDLE_TIME = 1000 * 60 * 60 * 6; // 设置连接池最大的空闲时间
		// Initial and minimum connection counts are both five; up to 250 connections are allowed.
		SockIOPool.getInstance().setInitConn(INIT_CONN);
		SockIOPool.getInstance().setMinConn(INIT_CONN);
		SockIOPool.getInstance().setMaxConn(MAX_CONN);
		SockIOPool.getInstance().setMaxIdle(MAX_IDLE_TIME);
		
		final int MAIN_SLEEPT = 30;
		SockIOPool.getInstance().setMaintSleep(MAIN_SLEEPT);
		SockIOPool.getInstance().setNagle(false);
		// Socket read timeout in milliseconds (3000 = three seconds).
		final int SOCKET_TO = 3000;
		SockIOPool.getInstance().setSocketTO(SOCKET_TO);
		SockIOPool.getInstance().setSocketConnectTO(0);

		// Must come after all of the setters above; the pool starts with the values set at this
		// point.
		SockIOPool.getInstance().initialize();
		
		System.out.println(CommonUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + " SuppMemCacheManager is initialized, current version:" + "5.9");

		String memcachedServers = "";
		// Joins the configured servers with commas, only for the startup log line.
		for (String server : getServers()) {
			if (memcachedServers.length() > 0) {
				memcachedServers += ",";
			}

			memcachedServers += server;
		}
		
		System.out.println("memcached servers:" + memcachedServers);		
		
	}

	/**
	 * Set by setServers; connectionIsActive probes only its first entry.
	 */
	private String[] servers = null;

	public String[] getServers() {
		return this.servers;
	}

	/**
	 * 设置缓存服务器地址
	 * 
	 * @param serverParam
	 * 
	 */
	public void setServer(String serverParam) {
		// An empty value is only reported. Parsing goes on and yields a one-element array holding
		// an empty string.
		if (CommonUtil.trim(serverParam).length() == 0) {
			printMsg("setServer()", "server is empty");
		}

		String srs[] = null;

		List<String> list = new ArrayList<String>();
		//服务器地址用分号或逗号分隔。
		serverParam = serverParam.replace(";", ",");
		if (serverParam.indexOf(",") >= 0) {
			String[] ss = serverParam.split(",");
			
			for (String s : ss) {
				if (CommonUtil.trim(s).length() == 0) {
					continue;
				}
	
				list.add(CommonUtil.trim(s));
			}			
			
			srs = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				srs[i] = CommonUtil.trim(list.get(i));
			}
		} else {
			// With no separator, the whole trimmed value becomes the only server.
			srs = new String[] { CommonUtil.trim(serverParam) };
		}

		// setServers runs init again, so a later setServer call reconfigures the shared pool.
		setServers(srs);
	}

	public void setServers(String[] paramVal) {
		if (paramVal == null || paramVal.length == 0) {
			this.printMsg("setServer()", "paramVal is empty");
		}

		// Stored even when empty; the flag below then records whether any non-blank address
		// exists.
		servers = paramVal;

		if (servers == null || servers.length == 0) {
			setRemoteBufferInitialized(false);
		} else {
			// Sets the flag at the first non-blank entry; if every entry is blank, the flag keeps
			// its previous value.
			for (String server : servers) {
				if (CommonUtil.trim(server).length() > 0) {
					setRemoteBufferInitialized(true);
					break;
				}
			}
		}

		// Runs even when no usable server was found, so the pool is initialized with whatever list
		// is stored.
		init();
	}

	private boolean memCachedServerInitialized = false;

	public boolean remoteBufferInitialized() {
		return this.memCachedServerInitialized;
	}

	private void setRemoteBufferInitialized(boolean paramVal) {
		this.memCachedServerInitialized = paramVal;
	}

	/**
	 * 
	 * @return
	 * 
	 */
	public static synchronized MemCachedManager getInstance() {
		// Synchronized, so concurrent first callers construct only one instance.
		if (memCachedManager != null) {
			return memCachedManager;
		}

		memCachedManager = new MemCachedManager();
		
		return memCachedManager;
	}

	/**
	 * 获取所有的缓存管理器标识
	 * 
	 * @return
	 * 
	 */
	@SuppressWarnings("unchecked")
    public HashSet<String> getMemCachedManagers() {
		HashSet<String> memcachedManagers = null;

		// Read with the raw constant, bypassing adjustKey, so this entry is neither
		// tenant-adjusted nor encoded.
		String key = MemCachedManager.MEMCACHED_MANAGERS;
		boolean keyExists = mcc.keyExists(key);

		if (keyExists) {
			memcachedManagers = (HashSet<String>) mcc.get(key);
		}

		// A missing or null entry gives a new empty set, which is not written back to the cache.
		if (memcachedManagers == null) {
			memcachedManagers = new HashSet<String>();
		}

		return memcachedManagers;
	}

	/**
	 * 写入对象到缓存服务器
	 * 
	 * @param key
	 * @param value
	 * @return
	 * 
	 */
	public boolean put(String key, boolean ignoreTenant, Serializable value) {
		Date expiry = null;
		return this.put(key, ignoreTenant, value, expiry);
	}
	
	/**
	 * Part keys append "_PART_INDEX_" and a zero-based index to the already adjusted key, e.g.
	 * "k_PART_INDEX_0", "k_PART_INDEX_1".
	 */
	private String getKeyForObjPart(String key, int partIndex) {
		return CommonUtil.trim(key) + "_PART_INDEX_" + partIndex;
	}
	
	/**
	 * 对对象进行拆分缓存处理
	 * 
	 * @param object
	 * @return array of list, every array is less than 1M
	 * 
	 */
	public List<byte[]> splitObject(Serializable object) {
		// 1,024,000 bytes per part keeps each part's payload below 1 MB (1,048,576 bytes).
		final int ARRAY_SIZE = 1024000;
		return this.splitObject(object, ARRAY_SIZE);
	}
	
	/**
	 * 将拆分后的字节数组拼接并还原为对象
	 * 
	 * @param bytesList
	 * @return regenerated object
	 * 
	 */
	public Object regenerateObject(List<byte[]> bytesList) {
		// Null or empty input is logged and gives null; getFromRemoteBuffer calls this only with
		// at least one part.
		if (bytesList == null || bytesList.size() == 0) {
			XLogger.getLogger().error("bytesList is null.");
			return null;
		}
		
		// The total length comes first so one array can hold every part in order; if all parts are
		// empty, null is returned.
		int totalLen = 0;
		for (int i = 0; i < bytesList.size(); i++) {
			byte[] bytes = bytesList.get(i);
			totalLen += bytes.length;
		}
		
		if (totalLen == 0) {
			return null;
		}
		
		byte[] objBytes = new byte[totalLen];
		int pos = 0;
		// Parts are copied in list order, which must match their part indexes from the split.
		for (int i = 0; i < bytesList.size(); i++) {
			byte[] bytes = bytesList.get(i);
			for (int j = 0; j < bytes.length; j++) {
				objBytes[pos] = bytes[j];
				pos++;
			}
		}
		
		Object obj = null;
		ByteArrayInputStream byteIn = new ByteArrayInputStream(objBytes);
		// IO and class-loading failures are logged and null is returned, so a corrupt part set
		// reads as a missing value.
		try {
			ObjectInputStream in = new ObjectInputStream(byteIn);
			obj = in.readObject();
		} catch (IOException e) {
			XLogger.getLogger().error(e.getMessage());
		} catch (ClassNotFoundException e) {
			XLogger.getLogger().error(e.getMessage());
		}
		
		return obj;		
	}
	
	/**
	 * 对对象进行拆分缓存处理
	 * 
	 * @param object
	 * @return array of list, every array is less than specified size 
	 * 
	 */
	public List<byte[]> splitObject(Serializable object, int arraySize) {
		// A null object gives an empty list rather than an error; put never reaches this case
		// because it replaces null with a marker first.
		if (object == null) {
			return new ArrayList<byte[]>();
		}
				
		List<byte[]> objectBytesList = new ArrayList<byte[]>();
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// The whole object is serialized into memory before splitting, so an exception here means
		// no bytes are kept and nothing is cached.
		try {
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(object);
		} catch (NotSerializableException e) {
			String msg = "对象不能序列化：" + e.getMessage();
			// Becomes an unchecked exception that put treats as a failure, answering by removing
			// the key.
			throw new RuntimeException(msg);
		} catch (ConcurrentModificationException e) {
			// Rethrown unchanged; putObjectToRemoteBuffer turns it into a false result, so put
			// neither retries nor removes the key in this case.
			throw e;
		} catch(Throwable e) {
			//序列化未完成时抛出异常，不能缓存不完整的字节
			XLogger.getLogger().error(e.getMessage());
			throw new RuntimeException(e);
		}

		byte[] objBytes = byteOut.toByteArray();
		if (objBytes == null) {
			objBytes = new byte[0];
		}
				
		// An empty byte array still yields a one-element list.
		if (objBytes.length == 0) {
			objectBytesList.add(objBytes);
			return objectBytesList;
		}
		
		// Example: 2,500,000 bytes with parts of 1,024,000 gives ceil(2.44) = 3 parts of
		// 1,024,000, 1,024,000 and 452,000 bytes; only the last part can be shorter.
		int count = (int)Math.ceil((double)objBytes.length / (double)arraySize);
		for (int i = 0; i < count; i++) {
			int len = 0;
			if (i == count - 1) {
				// Remainder after the full parts; when the length is an exact multiple of
				// arraySize, it equals arraySize.
				len = objBytes.length - (count - 1) * arraySize;
			} else {
				len = arraySize;
			}
			
			byte[] bytes = new byte[len];
			int startPos = i * arraySize;
			for (int j = 0; j < len; j++) {
				int pos = startPos + j;
				bytes[j] = objBytes[pos];
			}
			
			objectBytesList.add(bytes);
		}
		
		return objectBytesList;
	}

	/**
	 * 
	 * @param key
	 * @param value
	 * @param secondsToLive
	 * @return
	 * 
	 */
	public boolean put(String key, boolean ignoreTenant, Serializable value, int secondsToLive) {
		Date expiryDate = null;
		// Zero or negative seconds means no expiry rather than immediate expiry.
		if (secondsToLive > 0) {
			expiryDate = XCalendar.relativeTime(new Date(), secondsToLive);
		}

		return this.put(key, ignoreTenant, value, expiryDate);
	}

	public boolean put(String key, boolean ignoreTenant, Serializable value, Date expiry) {
		boolean inLocalBuffer = true;
		boolean inRemoteBuffer = true;
		return this.put(key, ignoreTenant, value, expiry, inLocalBuffer, inRemoteBuffer);
	}
	
	@SuppressWarnings("all")
	private boolean putObjectToRemoteBuffer(String key, Serializable value, Date expiry) {
		// Stores a value at an already adjusted key: as one item when it fits in one part,
		// otherwise as numbered parts. Returns false when serialization hits a concurrent
		// modification or when a part fails to store.
		boolean returnVal = true;
		
		List<byte[]> objBytes = null;
		try {
			objBytes = this.splitObject(value);
		} catch(ConcurrentModificationException e) {
			return false;
		}

		if (objBytes == null) {
			return false;
		}

		// Logs sizes that need splitting; values over 15 parts are flagged as needing optimization
		// but are still stored.
		if (objBytes.size() > 1 && objBytes.size() < MAX_ARRAY_COUNT) {
			XLogger.getLogger().error("缓存的对象大小超过1M(" + objBytes.size() + ")，建议进行优化, key:" + key);
		} else if (objBytes.size() > MAX_ARRAY_COUNT) {
			XLogger.getLogger().error("对象拆分后数组超过最大限制(" + objBytes.size() + ")，必须进行优化, key:" + key);
		}
		
		// A single part stores the original object, not the split bytes; the client serializes it
		// again, and readers find it under the plain key.
		if (objBytes.size() == 1) {
			if (expiry == null) {
				returnVal = mcc.set(key, value);
			} else {
				returnVal = mcc.set(key, value, expiry);
			}
		} else {
			// getFromRemoteBuffer reads parts only when the plain key is absent, so deleting it
			// first keeps an old whole value from hiding the new parts.
			mcc.delete(key);
			for (int i = 0; i < objBytes.size(); i++) {
				byte[] bytes = objBytes.get(i);
				String keyPart = this.getKeyForObjPart(key, i);
				
				try {
					if (expiry == null) {
						// &= keeps the result false once any part fails, while the later parts are
						// still attempted.
						returnVal &= mcc.set(keyPart, bytes);
					} else {
						returnVal &= mcc.set(keyPart, bytes, expiry);
					}
				} catch(ConcurrentModificationException e) {
					//出现并发修改异常时，对象缓存没有成功，应该将此前已经缓存的分段删除
					try {
						// Deletes parts 0 to i-1 written in this call before rethrowing, so no
						// partial set from this attempt remains.
						for (int j = 0; j < i; j++) {
							String keyToRemove = this.getKeyForObjPart(key, j);
							mcc.delete(keyToRemove);
						}
					} catch(Throwable t) {
						//错误忽略
						XLogger.getLogger().error(t.getMessage());
					}
					
					throw e;
				} catch(Throwable e) {
					//对于缓存应该只打印日志就可以了，不能抛出异常
					XLogger.getLogger().error("error occurs when setting object:" + key);
					// Other per-part errors are only logged; the loop goes on and the method
					// reports false.
					returnVal = false;
					XLogger.getLogger().error(e.getMessage());
				}
			}
		}

		return returnVal;
	}
	
	/**
	 * 写入远程缓存，inLocalBuffer与inRemoteBuffer未使用
	 * 
	 * @param key
	 * @param value
	 * @param expiry
	 * @param inLocalBuffer
	 * @return
	 * 
	 */
	@SuppressWarnings("all")
	private boolean put(String key, boolean ignoreTenant, Serializable value, Date expiry, boolean inLocalBuffer, boolean inRemoteBuffer) {
		// Blank keys are rejected before any adjustment.
		if (CommonUtil.trim(key).length() == 0) {
			XLogger.getLogger().error("key is empty");
			return false;
		}

		if (value == null) {
			XLogger.getLogger().myDebug("value is null, key:" + key);
			// Null is stored as the marker string so a cached null can be told apart from a
			// missing key; the read paths map it back to null.
			value = STRING_VALUE_FOR_NULL_OBJECT;
		}

		// The adjusted key is validated and used for storage here; on failure it is passed to
		// remove, which adjusts it again.
		key = this.adjustKey(key, ignoreTenant);

		boolean successful = true;

		if (this.containsInvalidChar(key)) {
			XLogger.getLogger().error("无效的key:" + key);
			return false;
		}
		
		// At most one retry: a concurrent modification while storing parts triggers a second
		// attempt. Any other failure, including one on the retry, removes the key.
		boolean toTryAgain = false;
		boolean toRemoveKey = false;		
				
		try {
			successful = putObjectToRemoteBuffer(key, value, expiry);
		} catch(ConcurrentModificationException e) {
			XLogger.getLogger().error("更新远程缓存时出现并发修改异常，再次更新：" + key);
			successful = false;
			toTryAgain = true;
		} catch (Throwable t) {
			XLogger.getLogger().error("更新远程缓存时出现异常，放弃更新并删除key：" + key);
			successful = false;
			toRemoveKey = true;
		}
		
		if (!successful) {
			if (toTryAgain) {
				try {
					successful = putObjectToRemoteBuffer(key, value, expiry);
				} catch (Throwable t) {
					XLogger.getLogger().error("再次更新远程缓存时出现异常，放弃更新并删除key：" + key);
					successful = false;
					toRemoveKey = true;
				}
			}
			
			if (toRemoveKey) {
				// remove deletes the plain key and every consecutive part key from index 0.
				successful = this.remove(key, ignoreTenant);
				if (successful) {
					XLogger.getLogger().error("已经从远程缓存删除key：" + key);
				} else {
					XLogger.getLogger().error("从远程缓存删除key时失败：" + key);
				}				
			}
		}

		return successful;
	}

	/**
	 * 获取缓存对象
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public Object get(String key, boolean ignoreTenant, boolean remotePreferred) {
		// The key adjusted here goes through adjustKey again inside getFromRemoteBuffer, with
		// ignoreTenant false.
		key = this.adjustKey(key, ignoreTenant);

		Object value = null;
		try {
			if (this.containsInvalidChar(key)) {
				XLogger.getLogger().error("无效的key:" + key);
				return null;
			}

			value = this.getFromRemoteBuffer(key, false);
		} catch (Throwable e) {
			XLogger.getLogger().error("error occurs when getting object by key:" + key);
		}

		// Marker strings are mapped back to null and "" before returning.
		if (value instanceof String) {
			if (MemCachedManager.STRING_VALUE_FOR_NULL_OBJECT.equals((String) value)) {
				return null;
			}

			if (MemCachedManager.STRING_VALUE_FOR_EMPTY_STR.equals((String) value)) {
				return "";
			}
		}

		return value;
	}

	/**
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public Object get(String key, boolean ignoreTenant) {
		return this.get(key, ignoreTenant, this.getRemotePreferred());
	}

	/**
	 * Fixed at true; the two-argument get passes it on to the three-argument get.
	 */
	public boolean getRemotePreferred() {
		return true;
	}

	/**
	 * 从远程缓存服务端获取值，默认转换标记的空值
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public Object getFromRemoteBuffer(String key, boolean ignoreTenant) {
		// Delegates with marker conversion switched on.
		return this.getFromRemoteBuffer(key, ignoreTenant, true);
	}

	/**
	 * 从远程缓存服务端循环获取值
	 * 
	 * @param key
	 * @param convertEmptyVals
	 *            是否将标记的空值进行转换
	 * @return
	 * 
	 */
	@SuppressWarnings("all")
	public Object getFromRemoteBuffer(String key, boolean ignoreTenant, boolean convertEmptyVals) {
		// For keys containing "KEYS_TO_UPDATE_", a stack trace of the current call is printed to
		// standard error; the lookup then goes on as usual.
		if (key.indexOf("KEYS_TO_UPDATE_") >= 0) {
			try {
				throw new Exception("Strange!");
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
		
		key = this.adjustKey(key, ignoreTenant);

		Object obj = null;

		try {
			boolean keyValid = !this.containsInvalidChar(key);			
			if (!keyValid) {
				XLogger.getLogger().error("无效的key:" + key);
				return null;
			}			
						
			// The plain key is checked first, and parts are read only when it is absent, since a
			// multi-part write deletes the plain key.
			if (!mcc.keyExists(key)) {
				List<byte[]> objBytes = new ArrayList<byte[]>();

				//一个大的对象读取全部拆分段
				for (int i = 0; ; i++) {
					String keyForObjPart = this.getKeyForObjPart(key, i);
					
					if (mcc.keyExists(keyForObjPart)) {
						byte[] bytes = (byte[])mcc.get(keyForObjPart);
						
						objBytes.add(bytes);
					} else {
						break;	
					}					
				}
								
				// No parts at all means a miss, and null is returned.
				if (objBytes.size() > 0) {
					obj = this.regenerateObject(objBytes);
				}
			} else {
				obj = mcc.get(key);
			}

			// With conversion off, marker strings are returned exactly as stored.
			if (!convertEmptyVals) {
				return obj;
			}

			if (MemCachedManager.STRING_VALUE_FOR_EMPTY_STR.equals(obj)) {
				return "";
			} else if (MemCachedManager.STRING_VALUE_FOR_NULL_OBJECT.equals(obj)) {
				return null;
			} else {
				return obj;
			}
		} catch(Throwable e) {
			// Exceptions are logged, and whatever obj holds at that point is returned.
			XLogger.getLogger().error("error occurs when getting object by key:" + key);
			XLogger.getLogger().error(e.getMessage());
		}

		return obj;
	}

	/**
	 * 调整key，中文转换为URL编码并替换无效字符
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public String adjustKey(String key, boolean ignoreTenant) {
		// Null stays null; callers then pass that result to containsInvalidChar.
		if (key == null) {
			return null;
		}

		String adjustedKey = CommonUtil.trim(key);
		// KeyUtil's result, not the raw key, is what gets encoded and cleaned below.
		adjustedKey = KeyUtil.getAdjustedKey(adjustedKey, ignoreTenant);
		
		//如果包含中文，转成url编码
		if (containsChineseWord(adjustedKey)) {
			try {
				 
				int originalLength = adjustedKey.length();
				// URL encoding turns each non-ASCII character into %XX escapes. For example, "中"
				// becomes "%E4%B8%AD", which the replacements below rewrite to "_c_E4_c_B8_c_AD";
				// spaces become "+" and then "_p_".
				adjustedKey = URLEncoder.encode(adjustedKey, "UTF-8");

				int newLength = CommonUtil.trim(adjustedKey).length();
				// An unchanged length is taken to mean the encoding did nothing, and Base64 of the
				// platform-default bytes is used instead.
				if (originalLength == newLength) {
					//如果转换后的key字符数不变，认为URLEncoder是无效的，进行base64转换
					adjustedKey = Base64.encodeBytes(adjustedKey.getBytes());
					XLogger.getLogger().myDebug("UTF-8转换无效，Base64转换后的adjustedKey:" + adjustedKey);
				}
			} catch (UnsupportedEncodingException e) {
				XLogger.getLogger().error(e.getMessage());
			}
		}

		// Every character that containsInvalidChar rejects is replaced with an underscore code;
		// for example, "a b:c" becomes "a_b_c" and "x(1)" becomes "x_lb_1_rb_".
		adjustedKey = adjustedKey.replace("%", "_c_");
		adjustedKey = adjustedKey.replace(" ", "_");
		adjustedKey = adjustedKey.replace(":", "_");
		// Only the two-character CR LF pair is replaced; a lone CR or LF is left in place.
		adjustedKey = adjustedKey.replace("\r\n", "_");
		adjustedKey = adjustedKey.replace("+", "_p_");
		adjustedKey = adjustedKey.replace("[", "_l_");
		adjustedKey = adjustedKey.replace("]", "_r_");
		adjustedKey = adjustedKey.replace("&", "_a_");
		adjustedKey = adjustedKey.replace("<", "_lt_");
		adjustedKey = adjustedKey.replace(">", "_gt_");
		adjustedKey = adjustedKey.replace("=", "_e_");
		adjustedKey = adjustedKey.replace("(", "_lb_");
		adjustedKey = adjustedKey.replace(")", "_rb_");

		// Keys over 200 characters keep a prefix and end with an MD5 of the whole adjusted key, so
		// long keys sharing a prefix still differ. With a 32-character digest, the prefix is 168
		// characters and the result exactly 200.
		final int MAX_LENGTH = 200;
		if (adjustedKey.length() > MAX_LENGTH) {
			EncryptMD5 encryptMD5 = new EncryptMD5();
			String subStr2 = CommonUtil.trim(encryptMD5.getMD5ofStr(adjustedKey));
			String subStr1 = adjustedKey.substring(0, MAX_LENGTH - subStr2.length());

			adjustedKey = subStr1 + subStr2;
		}
		
		// A key that is still invalid after cleaning is only logged and returned anyway; callers
		// reject it through their own containsInvalidChar check.
		if (this.containsInvalidChar(adjustedKey)) {
			String msg = "无效的key:" + key + ", 转换后：" + adjustedKey;
			try {
				throw new Exception(msg);
			} catch(Exception e) {
				XLogger.getLogger().error(e.getMessage());
			}
		}

		return adjustedKey;
	}

	/**
	 * 判断是否包含中文
	 * 
	 * @param text
	 * @return
	 * 
	 */
	private boolean containsChineseWord(String text) {
		// Blank text never counts as containing such characters.
		String s = CommonUtil.trim(text);
		if (s.length() == 0) {
			return false;
		}

		// Matches any character from U+4E00 to U+9FA5; find() needs only one such character
		// anywhere in the text.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);

		return m.find();
	}

	/**
	 * 判断是否包含无效字符
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public boolean containsInvalidChar(String key) {
		// Blank keys are not reported as invalid here; put and remove reject them by length
		// themselves.
		key = CommonUtil.trim(key);
				
		if (key.length() == 0) {
			return false;
		}

		final int MAX_LENGTH = 250;
		// adjustKey shortens longer keys to 200 characters, below this limit.
		if (key.length() > MAX_LENGTH) {
			return true;
		}

		if (key.indexOf(" ") >= 0) {
			return true;
		}
		if (key.indexOf("%") >= 0) {
			return true;
		}
		if (key.indexOf("+") >= 0) {
			return true;
		}
		if (key.indexOf(":") >= 0) {
			return true;
		}
		if (key.indexOf("(") >= 0) {
			return true;
		}
		if (key.indexOf(")") >= 0) {
			return true;
		}
		if (key.indexOf("[") >= 0) {
			return true;
		}
		if (key.indexOf("]") >= 0) {
			return true;
		}

		return this.containsChineseWord(key);
	}

	/**
	 * 查询key是否存在
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public boolean keyExists(String key, boolean ignoreTenant) {
		// Only the plain key is checked, so a value stored as numbered parts reports false; the
		// key is also adjusted a second time inside keyExistsInRemoteBuffer.
		key = this.adjustKey(key, ignoreTenant);
		return this.keyExistsInRemoteBuffer(key, ignoreTenant);
	}

	/**
	 * 移除key
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public synchronized boolean remove(String key, boolean ignoreTenant) {
		// Synchronized on this instance, so removals through one manager run one at a time.
		if (CommonUtil.trim(key).length() == 0) {
			printMsg("remove()", "key is empty");
			return false;
		}

		key = this.adjustKey(key, ignoreTenant);

		boolean result = false;

		try {
			if (this.containsInvalidChar(key)) {
				XLogger.getLogger().error("无效的key:" + key);
				return false;
			}

			// Deletes the plain key, then part keys from index 0 until a delete returns false; the
			// result is true if any of these deletes succeeded.
			result = mcc.delete(key);
			for (int i = 0; mcc.delete(this.getKeyForObjPart(key, i)); i++) {
				result = true;
			}
		} catch(Throwable e) {
			XLogger.getLogger().myDebug("移除key时出现异常：key:" + key);
			XLogger.getLogger().error(e.getMessage());
		}

		return result;
	}

	/**
	 * MemCached 服务是否可用
	 * 
	 * @return
	 * 
	 */
	public boolean connectionIsActive() {
		// Probes only the first configured server, so the list must hold at least one entry; the
		// connection from the Schooner pool is closed before returning.
		SchoonerSockIO sockIO = SchoonerSockIOPool.getInstance().getConnection(this.getServers()[0]);
		if (sockIO == null) {
			return false;
		}

		boolean isActive = sockIO.isAlive();
		sockIO.close();
		sockIO.isAlive();

		return isActive;
	}

	/**
	 * Writes to standard output, not to the logger.
	 */
	private void printMsg(String methodName, String msg) {
		System.out.println(this.getClass().getName() + "." + CommonUtil.trim(methodName) + ": " + msg);
	}

	//-------------------------------以下为类本地缓存-------------------------------

	private ConcurrentHashMap<String, Object> localExpiryBuffer = new ConcurrentHashMap<String, Object>();

	/**
	 * Returns the map field itself, so callers read and change the shared contents directly.
	 */
	public Map<String, Object> getLocalExpiryBuffer() {
		return this.localExpiryBuffer;
	}

	/**
	 * 查询key是否存在于远程缓存
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public boolean keyExistsInRemoteBuffer(String key, boolean ignoreTenant) {
		// Adjusts the key with the given flag; keyExists passes a key it has already adjusted.
		key = this.adjustKey(key, ignoreTenant);
		
		if (this.containsInvalidChar(key)) {
			XLogger.getLogger().error("无效的key:" + key);
			return false;
		}
		
		try {
			// Client failures are logged and reported as false, so an unreachable server looks
			// like a missing key.
			return mcc.keyExists(key);
		} catch (Throwable t) {
			XLogger.getLogger().error("error in keyExistsInRemoteBuffer(), key: " + key + ".");
			XLogger.getLogger().error(t.getMessage());
		}

		return false;
	}

	/**
	 * Created by the synchronized getter as a synchronized set; the setter can replace it with any
	 * set, and a null is replaced again on the next get.
	 */
	private Set<String> localKeysToUpdateForOtherManagers = null;

	public synchronized Set<String> getLocalKeysToUpdateForOtherManagers() {
		if (this.localKeysToUpdateForOtherManagers == null) {
			this.localKeysToUpdateForOtherManagers = Collections.synchronizedSet(new HashSet<String>());
		}

		return this.localKeysToUpdateForOtherManagers;
	}

	public void setLocalKeysToUpdateForOtherManagers(Set<String> paramVal) {
		this.localKeysToUpdateForOtherManagers = paramVal;
	}

	/**
	 * Same lazy creation and replacement rules as the update set above.
	 */
	private Set<String> localKeysToRemoveForOtherManagers = null;

	public synchronized Set<String> getLocalKeysToRemoveForOtherManagers() {
		if (this.localKeysToRemoveForOtherManagers == null) {
			this.localKeysToRemoveForOtherManagers = Collections.synchronizedSet(new HashSet<String>());
		}

		return this.localKeysToRemoveForOtherManagers;
	}

	public void setLocalKeysToRemoveForOtherManagers(Set<String> paramVal) {
		this.localKeysToRemoveForOtherManagers = paramVal;
	}

	/**
	 * 获得远程缓存所有key
	 * 
	 * @return
	 * 
	 */
	@SuppressWarnings("all")
	public Set<String> getKeysFromRemoteBuffer() {
		// Each item name from statsItems is split on ":"; the second field is parsed as a slab id,
		// and when the third starts with "number", that slab's keys are dumped.
		Map slabs = mcc.statsItems();
		Set<String> keys = new HashSet<String>();
		Iterator itemsItr = slabs.keySet().iterator();
		while (itemsItr.hasNext()) {
			String serverInfo1 = itemsItr.next().toString();
			Map itemNames = (Map) slabs.get(serverInfo1);

			Iterator itemNameItr = itemNames.keySet().iterator();
			while (itemNameItr.hasNext()) {
				String itemName = itemNameItr.next().toString();
				String[] itemAtt = itemName.split(":");

				if (itemAtt[2].startsWith("number")) {
					Map chcheDump = mcc.statsCacheDump(Integer.parseInt(itemAtt[1]), 0);
					Iterator itr = chcheDump.keySet().iterator();
					int i = 0;
					while (itr.hasNext()) {
						String serverInfo2 = itr.next().toString();

						Map items = (Map) chcheDump.get(serverInfo2);
						Iterator keyItr = items.keySet().iterator();
						while (keyItr.hasNext()) {
							String key = keyItr.next().toString();
							// Keys that fail the validity check are logged but still added to the
							// result.
							if (this.containsInvalidChar(key)) {
								XLogger.getLogger().error("无效的key:" + key);
							}
							
							keys.add(key);
							i++;
						}
					}
				}
			}
		}

		return keys;
	}

	/**
	 * 添加值到set
	 * 
	 * @param key
	 * @param value
	 * @return
	 * 
	 */
	public boolean addToSet(String key, boolean ignoreTenant, Serializable value) {
		// Only the trimmed key is checked here; get and put below do the tenant adjustment and
		// encoding.
		key = CommonUtil.trim(key);
		
		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return false;
		}
		
		if (value == null) {
			EIPService.getLogService().error("value is null.");
			return false;
		}		
		
		// Locks on the interned trimmed key, so calls in this JVM with equal key strings run the
		// get-modify-put one at a time; other processes sharing the cache are not covered by this
		// lock.
		synchronized (key.intern()) {
			Object cachedValue = this.get(key, ignoreTenant);
			// A cached value of another type is left untouched and false is returned; a missing
			// key starts a new empty HashSet.
			if (cachedValue != null && !(cachedValue instanceof HashSet<?>)) {
				EIPService.getLogService().error("not a Set instance found by key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
				return false;
			}
			
			@SuppressWarnings("unchecked")
            HashSet<Serializable> valueSet = (HashSet<Serializable>)cachedValue;
			if (valueSet == null) {
				valueSet = new HashSet<Serializable>();
			}
				
			if (!(valueSet instanceof HashSet<?>)) {
				EIPService.getLogService().error("not a Set instance found by key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
				return false;
			}
			
			valueSet.add(value);
			
			// The whole set is rewritten; a large set goes through the part-splitting path like
			// any other value.
			this.put(key, ignoreTenant, valueSet);
			
			return true;
		}
	}
	
	/**
	 * 从set中删除元素
	 * 
	 * @param key
	 * @param value
	 * @return
	 * 
	 */
	public boolean removeFromSet(String key, boolean ignoreTenant, Serializable value) {
		key = CommonUtil.trim(key);
		
		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return false;
		}
		
		if (value == null) {
			EIPService.getLogService().error("value is null.");
			return false;
		}		

		synchronized (key.intern()) {
			Object cachedValue = this.get(key, ignoreTenant);
	
			// A missing key counts as success, since there is nothing to remove, though an error
			// is logged.
			if (cachedValue == null) {
				EIPService.getLogService().error("no key found in memcached:" + key);
				return true;		
			}
				
			if (!(cachedValue instanceof HashSet<?>)) {
				EIPService.getLogService().error("not a HashSet instance found by key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
				return false;
			}
				
			@SuppressWarnings("unchecked")
            HashSet<Serializable> valueSet = (HashSet<Serializable>)cachedValue;
			valueSet.remove(value);
			// Writes the set back even when value was not a member.
			this.put(key, ignoreTenant, valueSet);
			
			return true;
		}
	}
	
	/**
	 * 获得所有键值
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public Set<Serializable> getMembers(String key, boolean ignoreTenant) {
		// A blank key and a non-Set value are logged and give null; a missing key gives null
		// without logging.
		key = CommonUtil.trim(key);
		
		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return null;
		}
		
		Object value = this.get(key, ignoreTenant);
		if (value == null) {
			return null;		
		}
			
		// Accepts any Set, while addToSet and removeFromSet require a HashSet.
		if (!(value instanceof Set<?>)) {
			EIPService.getLogService().error("not a Set instance:" + value.getClass().getName() + ", key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return null;
		}
			
		@SuppressWarnings("all")
        Set<Serializable> valueSet = (Set<Serializable>)value;
		
		return valueSet;
	}	
	
	/**
	 * 获得成员数
	 * 
	 * @param key
	 * @return
	 * 
	 */
	public int getMemberCount(String key, boolean ignoreTenant) {
		// A blank key, a missing key and a non-Set value all give 0, so a count of 0 does not
		// prove that an empty set is stored.
		key = CommonUtil.trim(key);
		
		if (key.length() == 0) {
			EIPService.getLogService().error("key is empty.");
			return 0;
		}
		
		Object value = this.get(key, ignoreTenant);
		if (value == null) {
			return 0;		
		}
			
		if (!(value instanceof Set<?>)) {
			EIPService.getLogService().error("not a Set instance:" + value.getClass().getName() + ", key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return 0;
		}
		
		Set<?> valueSet = (Set<?>)value;
		
		return valueSet.size();
	}
}
