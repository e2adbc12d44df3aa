/*
 * Caches Java-serializable values in a sharded Redis pool through Jedis, using one lazily created
 * process-wide instance whose server list comes from the registry. Public calls first normalize
 * the caller's key through adjustKey and reject keys that containsInvalidChar still flags. Values
 * are turned into bytes with Java object serialization. A value that fits in one chunk is stored
 * under the serialized key bytes; a larger one is split into chunks stored under
 * "<key>_PART_INDEX_<n>", and reads, existence checks and removals look at both forms. Set
 * operations store each member as one serialized chunk, and every Redis call borrows a pooled
 * connection and closes it in a finally block.
 */
package com.caltetor.prj.cache.client.redis;

import com.caltetor.prj.cache.util.KeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.util.Base64;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.EncryptMD5;
import com.caltetor.util.UUIDHex;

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
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

public class RedisManager {
	/**
	 * Registry entry read by the constructor; only the text after its first underscore is used as
	 * the server list.
	 */
	public static final String CACHE_SERVERS = "CACHE_SERVERS";

	/**
	 * Replaced by a new pool each time setServers runs; every Redis helper borrows its connection
	 * from whatever pool is current.
	 */
	private ShardedJedisPool shardedJedisPool = null;
	
	/**
	 * Stored in place of a null value, because splitObject returns no chunks for null and nothing
	 * would be written. get and getFromRemoteBuffer turn both sentinels back into null or "".
	 */
	private static final String STRING_VALUE_FOR_NULL_OBJECT = "<$STRING_VALUE_FOR_NULL_OBJECT$ />";
	private static final String STRING_VALUE_FOR_EMPTY_STR = "<$STRING_VALUE_FOR_EMPTY_STRING$ />";
	/**
	 * Chunk count used only to choose which oversize message putObjectToRemoteBuffer logs; it does
	 * not stop the write.
	 */
	private static final int MAX_ARRAY_COUNT = 15;
	
	
	/**
	 * Private so that instances come only from getInstance. Building one reads the registry and
	 * goes through setServer, setServers and init, so the pool exists before the constructor
	 * returns.
	 */
	private RedisManager(){
		String setting = CommonUtil.trim(EIPService.getRegistryService().get(CACHE_SERVERS));
		
		String serverIp = "";
		if (setting.length() > 0){
			// Drops everything up to and including the first underscore. For example,
			// "x_host1:6379;host2:6380" becomes "host1:6379;host2:6380". With no underscore,
			// indexOf gives -1, so the whole setting is kept.
			serverIp = setting.substring(setting.indexOf("_") + 1);
		}
		
		setServer(serverIp);
	}
	
	private String managerId = null;
	
	/**
	 * Creates the UUID hex id on first call and returns the same id afterwards.
	 */
	public String getManagerId(){
		if (managerId == null){
			managerId = UUIDHex.getUUIDHex();
		}
		return managerId;
	}
	
	/**
	 * Builds a shard for each configured entry. The pool keeps at most 5 idle connections and does
	 * not test them when they are borrowed.
	 */
	private void initialShardedPool(){
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxIdle(5);
		config.setTestOnBorrow(false);
		
		List<JedisShardInfo> shards = new ArrayList<JedisShardInfo>();
		
		String[] servers = getServers();
		for (String server : servers){
			// Each entry must have the form host:port. The text before the first colon is the host
			// and the text after it is the port, so an entry without a colon makes substring
			// throw, and a non-numeric port makes parseInt throw.
			String host = server.substring(0, server.indexOf(":"));
			String port = server.substring(server.indexOf(":") + 1);
			int portInt = Integer.parseInt(port);
			
			shards.add(new JedisShardInfo(host, portInt));
		}
		
		shardedJedisPool = new ShardedJedisPool(config, shards);
	}
	
	/**
	 * Must run after servers is assigned, since both the pool and the printed server list read
	 * getServers().
	 */
	private void init(){
		
		initialShardedPool();
		
		System.out.println(CommonUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss") + " SuppMemCacheManager is initialized, current version:" + "5.9");
		String redisServers = "";
		for (String server : getServers()){
			if (redisServers.length() > 0){
				redisServers += ",";
			}
			redisServers += server;
		}
		System.out.println("redis servers:" + redisServers);
	}
	
	
	private String[] servers = null;
	
	public String[] getServers(){
		return servers;
	}

	/**
	 * Accepts one string holding servers separated by commas or semicolons. An empty string is
	 * only reported, then passed on as a single blank entry.
	 */
	public void setServer(String server){
		if (CommonUtil.trim(server).length() == 0){
			printMsg("setServer()", "server is empty");
		}
		
		String[] serverArray = null; 
		List<String> serverList = new ArrayList<String>();
		// Turns semicolons into commas so that both separators are handled by the single split
		// below.
		server = server.replace(";", ",");
		// Multi-entry input drops blank pieces and trims the rest. For example, "a:1, ,b:2" gives
		// ["a:1", "b:2"]. Single-entry input keeps one trimmed entry even when it is blank.
		if (server.indexOf(",") >= 0){
			String[] array = server.split(",");
			for (String s : array){
				if (CommonUtil.trim(s).length() == 0){
					continue;
				}
				
				serverList.add(CommonUtil.trim(s));
			}
			serverArray = new String[serverList.size()];
			for (int i = 0; i < serverList.size(); i++){
				serverArray[i] = CommonUtil.trim(serverList.get(i));
			}
		}
		else{
			serverArray = new String[1];
			serverArray[0] = CommonUtil.trim(server);
		}
		
		setServers(serverArray);
		
	}
	
	/**
	 * Sets the initialized flag, then rebuilds the pool through init. Null or empty input is only
	 * reported and still reaches init.
	 */
	public void setServers(String[] paramVal){
		if (paramVal == null || paramVal.length == 0){
			printMsg("setServer()", "paramVal is empty");
		}
		
		servers = paramVal;
		
		// The flag is cleared only for a null or empty array. When every entry is blank, the loop
		// below sets nothing and the flag keeps its previous value.
		if (servers == null || servers.length == 0){
			setRemoteBufferInitialized(false);
		}
		else{
			for (String server : servers){
				if (CommonUtil.trim(server).length() > 0){
					setRemoteBufferInitialized(true);
					break;
				}
			}
		}
		
		init();
	}	
	
	/**
	 * Reported by remoteBufferInitialized; true once a non-blank server entry has been configured.
	 */
	private boolean memCachedServerInitialized = false;
	
	public boolean remoteBufferInitialized(){
		return memCachedServerInitialized;
	}
	
	private void setRemoteBufferInitialized(boolean paramVal){
		memCachedServerInitialized = paramVal;
	}
	
	private static RedisManager redisManager = null;

	/**
	 * Synchronized so that concurrent first calls build only one instance. Later calls return the
	 * cached one.
	 */
	public synchronized static RedisManager getInstance(){
		if (redisManager != null){
			return redisManager;
		}
		redisManager = new RedisManager();
		
		return redisManager;
	}
	
	/**
	 * A time-to-live of 0 means the value is written without an expiry.
	 */
	public boolean put(String key, boolean ignoreTenant, Serializable value){
		return put(key, ignoreTenant, value, 0);
	}
	
	/**
	 * Name of chunk n of a split value. For example, key "abc" and index 2 give
	 * "abc_PART_INDEX_2".
	 */
	private String getKeyForObjPart(String key, int partIndex){
		return CommonUtil.trim(key) + "_PART_INDEX_" + partIndex;
	}
	
	/**
	 * Uses a chunk size of 1,024,000 bytes.
	 */
	public List<byte[]> splitObject(Serializable object){
		int ARRAY_SIZE = 1024*1000;
		return splitObject(object, ARRAY_SIZE);
	}
	
	/**
	 * Serializes the object and cuts the bytes into consecutive chunks of arraySize, with the
	 * remainder in the last one. A null object gives an empty list, and empty output gives one
	 * empty chunk.
	 */
	public List<byte[]> splitObject(Serializable object, int arraySize){
		if (object == null){
			return new ArrayList<byte[]>();
		}
		
		List<byte[]> objectBytesList = new ArrayList<byte[]>();
		
		byte[] objBytes = toBytes(object);
		if (objBytes == null){
			objBytes = new byte[0];
		}
		// Returns a single zero-length chunk, so callers see size 1 and store it as a single
		// value.
		if (objBytes.length == 0){
			objectBytesList.add(objBytes);
			
			return objectBytesList;
		}
		
		// Example: 2,500,000 bytes at 1,024,000 per chunk gives ceil(2.44) = 3 chunks.
		int count = (int)Math.ceil((double)objBytes.length / (double)arraySize);
		
		for (int i = 0; i < count; i++){
			int len = 0;
			// Only the last chunk can be shorter. In the example it gets 2,500,000 - 2 * 1,024,000
			// = 452,000 bytes.
			if (i == count - 1){
				len = objBytes.length - (count - 1) * arraySize;
			}
			else{
				len = arraySize;
			}
			byte[] bytes = new byte[len];
			int startPos = i * arraySize;
			for (int j = 0; j < bytes.length; j++){
				int pos = startPos + j;
				bytes[j] = objBytes[pos];
			}
			
			objectBytesList.add(bytes);
		}
		
		return objectBytesList;
	}

	/**
	 * Java-serializes any Serializable, including the String keys passed by the Redis helpers, so
	 * those keys are stored as serialized bytes, not plain text.
	 */
	private byte[] toBytes(Serializable object){
		if (object == null){
			return null;
		}
		
		byte[] objBytes = null;
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(byteOut);
			out.writeObject(object);
		}
		catch(NotSerializableException e){
			String msg = "对象不能序列化：" + e.getMessage();
			throw new RuntimeException(msg);
		}
		catch(ConcurrentModificationException e){
			// Rethrown unwrapped because put, addToSet and removeFromSet catch
			// ConcurrentModificationException separately and retry once. NotSerializableException
			// and any other error are wrapped in a RuntimeException instead.
			throw e;
		}
		catch(Throwable e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		objBytes = byteOut.toByteArray();
		if (objBytes == null){
			objBytes = new byte[0];
		}
		
		return objBytes;
	}
	
	/**
	 * Joins the chunks in list order and deserializes the result. Returns null for an empty list,
	 * any null chunk, or a total length of 0.
	 */
	public Object regenerateObject(List<byte[]> bytesList){
		if (bytesList == null || bytesList.size() == 0){
			EIPService.getLogService().error("bytesList is null.");
			return null;
		}
		
		int totalLen = 0;
		for (int i = 0; i < bytesList.size(); i++){
			byte[] bytes = bytesList.get(i);
			// A null chunk is logged only when there are several chunks. A single null chunk,
			// which is what a missing key returns, silently yields null.
			if (bytes == null && bytesList.size() > 1){
				EIPService.getLogService().error("bytesList.get(" + i + ") returns null.");
			}
			if (bytes == null){
				return null;
			}
			
			totalLen += bytes.length;
		}
		
		if (totalLen == 0){
			return null;
		}
		
		byte[] objBytes = new byte[totalLen];
		int pos = 0;
		for (int i = 0; i < bytesList.size(); i++){
			byte[] bytes = bytesList.get(i);
			for (int j = 0; j < bytes.length; j++){
				objBytes[pos] = bytes[j];
				pos += 1;
			}
		}
		
		return regenerateObject(objBytes);
	}
	
	/**
	 * Deserialization failures are printed and give null, so callers cannot tell a failed read
	 * from a stored null.
	 */
	private Object regenerateObject(byte[] objBytes){
		if (objBytes == null){
			EIPService.getLogService().error("objBytes is null.");
			return null;
		}
		
		Object obj = null;
		
		ObjectInputStream in = null; 
		ByteArrayInputStream byteIn = new ByteArrayInputStream(objBytes);
				
		try{
			in = new ObjectInputStream(byteIn);
			obj = in.readObject();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
		finally{
			if (in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return obj;
	}
	
	/**
	 * Converts an absolute expiry into whole seconds, rounded up. A null expiry means no expiry.
	 */
	public boolean put(String key, boolean ignoreTenant, Serializable value, Date expiry){
		int THOUSAND = 1000;
		
		if (expiry == null){
			return put(key, ignoreTenant, value);
		}
		
		long now = (new Date()).getTime();
		long expiryTime = expiry.getTime();
		// Adding 999 before the integer division rounds up. An expiry 2,500 ms ahead gives (2500 +
		// 999) / 1000 = 3 seconds, and 1 ms ahead gives 1.
		int secondsToLive = (int)((expiryTime - now + THOUSAND - 1) / THOUSAND);
		// An expiry that is already past deletes the key instead of writing it, and counts as
		// success.
		if (secondsToLive <= 0){
			remove(key, ignoreTenant);
			return true;
		}
		
		return put(key, ignoreTenant, value, secondsToLive);
	}
	
	/**
	 * Returns the Redis reply, or null when the call throws. The stack trace is printed and the
	 * connection is still closed by the finally block.
	 */
	private String set(byte[] key, byte[] value){
		String returnStr = null;
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
	        returnStr = jedis.set(key, value);
		}
		catch(Throwable t){
			t.printStackTrace();
			return returnStr;
		}
		finally{
			jedis.close();
		}
		
		return returnStr;
	}
	
	/**
	 * Gives null both when the key is missing and when the call fails.
	 */
	private byte[] getByJedis(byte[] key){
		byte[] returnVal = null;
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			
	        returnVal = jedis.get(key);
		}
		catch(Throwable t){
			t.printStackTrace();
			return returnVal;
		}
		finally{
			jedis.close();
		}
		
		return returnVal;
	}
	
	/**
	 * Takes ready-made key bytes, such as the plain getBytes() of a chunk key or bytes already
	 * produced by toBytes.
	 */
	private boolean existsByJedis(byte[] key){
		boolean exists = false;
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			
			exists = jedis.exists(key);
		}
		catch(Throwable t){
			t.printStackTrace();
			return exists;
		}
		finally{
			jedis.close();
		}
		
		return exists;
	}
	
	/**
	 * Serializes the String key with toBytes first, matching how single values are stored.
	 */
	private boolean existsByJedis(String key){
		boolean exists = false;
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			byte[] keyBytes = toBytes(key);
			
			exists = jedis.exists(keyBytes);
		}
		catch(Throwable t){
			t.printStackTrace();
			return exists;
		}
		finally{
			jedis.close();
		}
		
		return exists;
	}
	
	/**
	 * Serializes the key with toBytes, so it deletes a single stored value, not a chunk key.
	 * Returns null on failure.
	 */
	private Long delByJedis(String key){
		Long returnVal = null;
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			byte[] keyBytes = toBytes(key);
			
			returnVal = jedis.del(keyBytes);
		}
		catch(Throwable t){
			t.printStackTrace();
			return returnVal;
		}
		finally{
			jedis.close();
		}
		
		return returnVal;
	}
	
	/**
	 * Deletes by raw bytes and is used for chunk keys. A null result means the call failed.
	 */
	private Long delByJedis(byte[] key){
		Long returnVal = null;
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			returnVal = jedis.del(key);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		finally{
			jedis.close();
		}
		
		return returnVal;
	}
	
	/**
	 * Errors are printed and not reported back, so a value can stay stored without its
	 * time-to-live.
	 */
	private void expireByJedis(byte[] key, int secondsToLive){
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			jedis.expire(key, secondsToLive);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		finally{
			jedis.close();
		}
	}
	
	/**
	 * Writes one serialized value with an optional time-to-live. It returns false when
	 * serialization hits a concurrent modification or when a Redis SET reply is not OK.
	 */
	private boolean putObjectToRemoteBuffer(String key, Serializable value, int secondsToLive){
		boolean returnVal = true;

		List<byte[]> objBytes = null;
		try{
			objBytes = splitObject(value);
		}
		catch(ConcurrentModificationException e){
			return false;
		}
		if (objBytes == null){
			return false;
		}
		
		// Values spanning several chunks are only logged as oversized; they are still written
		// below.
		if (objBytes.size() > 1 && objBytes.size() < MAX_ARRAY_COUNT){
			EIPService.getLogService().error("缓存的对象大小超过1M(" + objBytes.size() + ")，建议进行优化, key:" + key);
		}
		else if (objBytes.size() > MAX_ARRAY_COUNT){
			EIPService.getLogService().error("对象拆分后数组超过最大限制(" + objBytes.size() + ")，必须进行优化, key:" + key);
		}
		
		// Single values are stored under the Java-serialized key, while chunks below use the key's
		// plain getBytes(). Readers and removers use the same two encodings.
		byte[] keyBytes = toBytes(key);
		
		// SET and EXPIRE are separate calls, so the expiry is applied only after a successful SET.
		if (objBytes.size() == 1){
			if (secondsToLive > 0){
				String returns = set(keyBytes, objBytes.get(0));
				if (returns.equals("OK"))
				{
					returnVal = true;
					expireByJedis(keyBytes, secondsToLive);
				} else {
					returnVal = false;
				}
			}
			else{
				String returns = set(keyBytes, objBytes.get(0));
				if (returns.equals("OK")){
					returnVal = true;
				}else{
					returnVal = false;
				}
			}
		}
		else{
			// Deletes any single value stored under this key first. Otherwise getFromRemoteBuffer,
			// which checks the single key before any chunks, would keep returning the old value.
			delByJedis(key);
			for (int i = 0; i < objBytes.size(); i++){
				byte[] bytes = objBytes.get(i);
				// Chunks are numbered from 0 with no gaps, because readers stop at the first
				// missing index.
				String keyPart = getKeyForObjPart(key, i);
				byte[] keyPartByte = keyPart.getBytes();
				try{
					if (secondsToLive > 0){
						String returns = set(keyPartByte, bytes);
						if (returns.equals("OK"))
						{
							returnVal = true;
							expireByJedis(keyPartByte, secondsToLive);
						} else {
							returnVal = false;
						}
					}
					else{
						String returns = set(keyPartByte, bytes);
						if (returns.equals("OK")){
							returnVal = true;
						}else{
							returnVal = false;
						}
					}
				}
				catch(ConcurrentModificationException e){
					// Deletes chunks 0 to i-1, which were already written, before rethrowing, so a
					// half-written value is not left behind for put's retry.
					try{
						for (int j = 0; j < i; j++){
							String keyToRemove = getKeyForObjPart(key, j);
							delByJedis(keyToRemove);
						}
					}
					catch(Throwable t){
						t.printStackTrace();
					}
					
					throw e;
				} 
				catch(Throwable e){
					EIPService.getLogService().error("error occurs when setting object:" + key);
					e.printStackTrace();
					returnVal = false;
				}
				// Stops at the first failed chunk. Chunks written before it stay in place.
				if (!returnVal){
					break;
				}
			}
		}

		return returnVal;
	}
	
	/**
	 * Validates and normalizes the key, then writes the value. It retries once after a
	 * ConcurrentModificationException, and after any other error it removes the key so that no
	 * partial or stale value stays behind.
	 */
	public boolean put(String key, boolean ignoreTenant, Serializable value, int secondsToLive){
		if (CommonUtil.trim(key).length() == 0){
			EIPService.getLogService().error("key is empty");
			return false;
		}
		
		// A null value is stored as the sentinel string so that reads can tell it apart from a
		// missing key.
		if (value == null){
			EIPService.getLogService().debug("value is null, key:" + key);
			value = STRING_VALUE_FOR_NULL_OBJECT;
		}
		
		// The key is normalized before validation, so the invalid-character check applies to the
		// adjusted form.
		key = adjustKey(key, ignoreTenant);
		
		boolean successful = true;
		
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return false;
		}
		
		boolean toTryAgain = false;
		boolean toRemoveKey = false;
		try{
			successful = putObjectToRemoteBuffer(key, value, secondsToLive);
		}
		catch(ConcurrentModificationException e){
			EIPService.getLogService().error("更新远程缓存时出现并发修改异常，再次更新：" + key);
			successful = false;
			toTryAgain = true;
		}
		catch(Throwable t){
			EIPService.getLogService().error("更新远程缓存时出现异常，放弃更新并删除key：" + key);
			t.printStackTrace();
			successful = false;
			toRemoveKey = true;
		}
		
		// A false result without an exception is returned as it is, with no retry and no removal.
		if (!successful){
			if (toTryAgain){
				try{
					successful = putObjectToRemoteBuffer(key, value, secondsToLive);
				}
				catch(Throwable t){
					EIPService.getLogService().error("再次更新远程缓存时出现异常，放弃更新并删除key：" + key);
					successful = false;
					toRemoveKey = true;
				}				
			}
			// Reached after a non-retryable error or a failed retry. The result then reflects
			// whether the removal succeeded, not whether the write did.
			if (toRemoveKey){
				successful = remove(key, ignoreTenant);
				if (successful){
					EIPService.getLogService().error("已经从远程缓存删除key：" + key);
				}
				else{
					EIPService.getLogService().error("从远程缓存删除key时失败：" + key);
				}
			}
		}

		return successful;
	}
	
	/**
	 * Reads with sentinel conversion turned off in getFromRemoteBuffer, then maps the sentinels
	 * here. Errors are logged and give null.
	 */
	public Object get(String key, boolean ignoreTenant){
		key = adjustKey(key, ignoreTenant);
		
		Object value = null;
		try{
			if (containsInvalidChar(key)){
				EIPService.getLogService().error("无效的key:" + key);
				return null;
			}
			
			value = getFromRemoteBuffer(key, ignoreTenant, false);
		}
		catch(Throwable e){
			EIPService.getLogService().error("error occurs when getting object by key:" + key);
			e.printStackTrace();
		}
				
		// Only String results can be sentinels. Any other value is returned unchanged.
		if (value instanceof String){
			if (STRING_VALUE_FOR_NULL_OBJECT.equals(value)){
				return null;
			}
			else if (STRING_VALUE_FOR_EMPTY_STR.equals(value)){
				return "";
			}
		}
		
		return value;
	}
	
	public boolean getRemotePreferred(){
		return true;
	}
	
	/**
	 * Converts the sentinels back to null and "".
	 */
	public Object getFromRemoteBuffer(String key, boolean ignoreTenant){
		return getFromRemoteBuffer(key, ignoreTenant, true);
	}
	
	/**
	 * Looks up the single stored value first; if it is absent, it collects chunks 0, 1, 2 and so
	 * on until an index is missing, then joins them.
	 */
	public Object getFromRemoteBuffer(String key, boolean ignoreTenant, boolean convertEmptyVals){
		// Only prints a stack trace to show where the call came from; the lookup carries on as
		// usual.
		if (key.indexOf("KEYS_TO_UPDATE_") >= 0){
			try{
				throw new Exception("Strange!");
			}
			catch(Throwable t){
				t.printStackTrace();
			}
		}
		key = adjustKey(key, ignoreTenant);
		
		Object obj = null;
		try{
			if (containsInvalidChar(key)){
				EIPService.getLogService().error("无效的key:" + key);
				return null;
			}
			
			byte[] keyByte = toBytes(key);
			// A missing single value means either that the key was written in chunks or that it
			// was never written. The chunk loop handles both, and an absent chunk 0 leaves obj
			// null.
			if (!existsByJedis(keyByte)){
				// large objects are stored in parts under "<key>_PART_INDEX_<n>"
				List<byte[]> objBytes = new ArrayList<byte[]>();				
				// Each chunk takes one EXISTS and one GET. The loop ends at the first missing
				// index, so a gap in the numbering hides every chunk after it.
				for (int i = 0; ; i++){
					String keyForObjPart = getKeyForObjPart(key, i);
					byte[] keyPartByte = keyForObjPart.getBytes();
					
					if (!existsByJedis(keyPartByte)){
						break;
					}
					
					byte[] bytes = getByJedis(keyPartByte);
					objBytes.add(bytes);
				}
				if (objBytes.size() > 0){
					obj = regenerateObject(objBytes);
				}
				if (objBytes.size() > 0){
					EIPService.getLogService().error("出现大缓存对象, objBytes.size:" + objBytes.size() + ", key:" + key);
				}
			}
			else{
				// The single value is wrapped in a list so that it goes through the same null and
				// zero-length handling as chunked values.
				List<byte[]> objBytes = new ArrayList<byte[]>();
				byte[] bytes = getByJedis(keyByte);
				objBytes.add(bytes);
				if (objBytes.size() > 0){
					obj = regenerateObject(objBytes);
				}
			}
			
			// When conversion is off, sentinel strings are returned as stored, and the caller has
			// to map them.
			if (!convertEmptyVals){
				return obj;
			}
			
			if (STRING_VALUE_FOR_EMPTY_STR.equals(obj)){
				return "";
			}
			else if (STRING_VALUE_FOR_NULL_OBJECT.equals(obj)){
				return null;
			}
		}
		catch(Throwable e){
			EIPService.getLogService().error("error occurs when getting object by key:" + key);
			e.printStackTrace();
			EIPService.getLogService().error(e.getMessage());
		}
		
		return obj;
	}
	
	/**
	 * Builds the tenant-aware key through KeyUtil and makes it fit the checks in
	 * containsInvalidChar. It URL-encodes text containing CJK characters, replaces reserved
	 * characters with short tokens, and shortens anything over 200 characters with an MD5 suffix.
	 */
	public String adjustKey(String key, boolean ignoreTenant){
		if (key == null){
			return null;
		}
		
		String adjustedKey = KeyUtil.getAdjustedKey(key, ignoreTenant);
		
		// Example: a CJK character becomes %XX groups after UTF-8 URL encoding, and the
		// replacement below then turns each % into _c_.
		if (containsChineseWord(adjustedKey)){
			try {
				int originalLength = adjustedKey.length();
				adjustedKey = URLEncoder.encode(adjustedKey, "UTF-8");			
				
				int newLength = CommonUtil.trim(adjustedKey).length();
				
				// When encoding leaves the length unchanged, the key is Base64-encoded instead.
				if (originalLength == newLength){
					adjustedKey = Base64.encodeBytes(adjustedKey.getBytes());
					EIPService.getLogService().debug("UTF-8转换无效，Base64转换后的adjustedKey:" + adjustedKey);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		// Replaces the characters that containsInvalidChar rejects, along with several others. "%"
		// must be replaced first, because later steps do not add any.
		adjustedKey = adjustedKey.replace("%", "_c_");
		adjustedKey = adjustedKey.replace(" ", "_");
		adjustedKey = adjustedKey.replace(":", "_");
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
		
		// Keys over 200 characters keep a prefix of 200 minus the hash length, followed by the MD5
		// of the full adjusted key. The result is exactly 200 characters and stays under the
		// 250-character limit.
		int MAX_LENGTH = 200;
		if (adjustedKey.length() > MAX_LENGTH){
			EncryptMD5 encryptMD5 = new EncryptMD5();
			String subStr2 = CommonUtil.trim(encryptMD5.getMD5ofStr(adjustedKey));
			String subStr1 = adjustedKey.substring(0, MAX_LENGTH - subStr2.length());
			adjustedKey = subStr1 + subStr2;
		}
		
		// An invalid result is only printed with a stack trace. The key is still returned, and
		// callers reject it through their own containsInvalidChar check.
		if (containsInvalidChar(adjustedKey)){
			String msg = "无效的key:" + key + ", 转换后：" + adjustedKey;
			try {
				throw new Exception(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return adjustedKey;
	}
	
	private boolean containsChineseWord(String str){
		String s = CommonUtil.trim(str);
		if (s.length() == 0){
			return false;
		}

		String regEx = "[\\u4e00-\\u9fa5]"; 
		Pattern p = Pattern.compile(regEx); 
		
		Matcher m = p.matcher(s); 
		
		return m.find();
	}
	
	/**
	 * Flags keys that are too long or contain a space, %, +, :, parentheses, square brackets or a
	 * CJK character. Blank keys pass, since callers check for emptiness themselves.
	 */
	public boolean containsInvalidChar(String key){
		key = CommonUtil.trim(key);
		if (key.length() == 0){
			return false;
		}
		
		// This limit is above the 200-character cap in adjustKey, so keys shortened there always
		// pass the length test.
		int MAX_LENGTH = 250;
		
		if (key.length() > MAX_LENGTH){
			return true;
		}
		
		if (key.indexOf(" ") >= 0){
			return true;
		}
		
		if (key.indexOf("%") >= 0){
			return true;
		}
		
		if (key.indexOf("+") >= 0){
			return true;
		}
		
		if (key.indexOf(":") >= 0){
			return true;
		}
		
		if (key.indexOf("(") >= 0){
			return true;
		}
		
		if (key.indexOf(")") >= 0){
			return true;
		}
		
		if (key.indexOf("[") >= 0){
			return true;
		}
		
		if (key.indexOf("]") >= 0){
			return true;
		}
		
		if (containsChineseWord(key)){
			return true;
		}
	
		return false;
	}
	
	/**
	 * Delegates to keyExistsInRemoteBuffer.
	 */
	public boolean keyExists(String key, boolean ignoreTenant){
		key = adjustKey(key, ignoreTenant);
		
		return keyExistsInRemoteBuffer(key, ignoreTenant);
	}
	
	/**
	 * Removes both forms of a key: the single value and every chunk from index 0 up to the first
	 * index that cannot be deleted. Errors are logged at debug level and give false.
	 */
	public boolean remove(String key, boolean ignoreTenant){
		if (CommonUtil.trim(key).length() == 0){
			printMsg("remove()", "key is empty");
			return false;
		}
		
		key = adjustKey(key, ignoreTenant);
		
		boolean result = false;
		try{
			if (containsInvalidChar(key)){
				EIPService.getLogService().error("无效的key:" + key);
				return false;
			}
			// Deletes the single value under its Java-serialized key.
			Long resultLong = delByJedis(key);
			// Example: no single value (0), chunks 0 and 1 deleted (1, 1), then chunk 2 gives 0.
			// resultLong ends as 1 and the result is true.
			for (int i = 0; ; i++){
				Long partLong = delByJedis(getKeyForObjPart(key, i).getBytes());
				if (partLong == null || partLong == 0){
					break;
				}
				resultLong = partLong;
			}
			// The result is true when the last counted delete removed something. It is false when
			// nothing was stored or a delete returned null.
			if (resultLong != null && resultLong > 0){
				result = true;
			}else {
				result = false;
			}
		}
		catch(Throwable e){
			EIPService.getLogService().debug("移除key时出现异常：key:" + key);
			e.printStackTrace();
		}
		
		return result;
	}
	
	public boolean connectionIsActive(){
		return true;
	}
	
	private void printMsg(String methodName, String msg){
		System.out.println(getClass().getName() + "." + CommonUtil.trim(methodName) + ": " + msg);
	}

	/**
	 * Counts a key as present if its single value exists or chunk 0 exists.
	 */
	public boolean keyExistsInRemoteBuffer(String key, boolean ignoreTenant){
		key = adjustKey(key, ignoreTenant);
		
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return false;
		}
		
		try{
			// The single key goes through toBytes via the String overload, and chunk 0 uses plain
			// getBytes(), matching how putObjectToRemoteBuffer writes them.
			return existsByJedis(key) || existsByJedis(getKeyForObjPart(key, 0).getBytes());
		}
		catch(Throwable e){
			EIPService.getLogService().error("error in keyExistsInRemoteBuffer(), key: " + key + ".");
			e.printStackTrace();
			
			return false;
		}
	}
	
	/**
	 * Adds one serialized value to the Redis set under the adjusted key. Values must fit in one
	 * 1,024,000-byte chunk, and null or empty keys and null values are refused.
	 */
	public boolean addToSet(String key, boolean ignoreTenant, Serializable value){
		key = CommonUtil.trim(key);
		if (key.length() == 0){
			EIPService.getLogService().error("key is empty.");
			return false;
		}
		if (value == null){
			EIPService.getLogService().error("value is null.");
			return false;
		}
		
		List<byte[]> objBytesList = null;
		try{
			objBytesList = splitObject(value);
		}
		catch(ConcurrentModificationException e){
			return false;
		}
		if (objBytesList == null){
			EIPService.getLogService().error("failed to get objBytesList, key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return false;
		}
		
		// Set members cannot be split into chunks, so larger values are refused.
		if (objBytesList.size() > 1){
			EIPService.getLogService().error("value is too large, key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return false;
		}
		
		byte[] objBytes = objBytesList.get(0);
		key = adjustKey(key, ignoreTenant);
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return false;
		}
		
		boolean successful = false;
		boolean toTryAgain = false;
		try{
			// Membership compares raw bytes, so an equal object adds a new member if its
			// serialized form differs.
			successful = addToSet(toBytes(key), objBytes);
		}
		catch(ConcurrentModificationException e){
			EIPService.getLogService().error("更新远程缓存时出现并发修改异常，再次更新：" + key);
			successful = false;
			toTryAgain = true;
		}
		catch(Throwable t){
			EIPService.getLogService().error("更新远程缓存时出现异常，放弃更新并删除key：" + key);
			t.printStackTrace();
			successful = false;
		}
		
		if (!successful && toTryAgain){
			try{
				successful = addToSet(key, ignoreTenant, objBytes);
			}
			catch(Throwable t){
				EIPService.getLogService().error("再次更新远程缓存时出现异常，放弃更新并删除key：" + key);
				successful = false;
			}				
		}

		return successful;
	}
	
	/**
	 * Returns true whenever SADD does not throw, including when the member was already present.
	 */
	private boolean addToSet(byte[] key, byte[] value){
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			jedis.sadd(key, value);
		}
		catch(Throwable t){
			t.printStackTrace();
			return false;
		}
		finally{
			jedis.close();
		}
		
		return true;
	}
	
	/**
	 * Removes a value from the set stored under the adjusted key. The member is matched by its
	 * serialized bytes, and validation is the same as in addToSet.
	 */
	public boolean removeFromSet(String key, boolean ignoreTenant, Serializable value){
		key = CommonUtil.trim(key);
		if (key.length() == 0){
			EIPService.getLogService().error("key is empty.");
			return false;
		}
		if (value == null){
			EIPService.getLogService().error("value is null.");
			return false;
		}
		
		List<byte[]> objBytesList = null;
		try{
			objBytesList = splitObject(value);
		}
		catch(ConcurrentModificationException e){
			return false;
		}
		if (objBytesList == null){
			EIPService.getLogService().error("failed to get objBytesList, key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return false;
		}
		
		if (objBytesList.size() > 1){
			EIPService.getLogService().error("value is too large, key:" + key + ", tenantNo:" + EIPService.getContextService().getTenantNo());
			return false;
		}
		
		byte[] objBytes = objBytesList.get(0);
		key = adjustKey(key, ignoreTenant);
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return false;
		}
		
		boolean successful = false;
		boolean toTryAgain = false;
		try{
			successful = removeFromSet(toBytes(key), objBytes);
		}
		catch(ConcurrentModificationException e){
			EIPService.getLogService().error("更新远程缓存时出现并发修改异常，再次更新：" + key);
			successful = false;
			toTryAgain = true;
		}
		catch(Throwable t){
			EIPService.getLogService().error("更新远程缓存时出现异常，放弃更新并删除key：" + key);
			t.printStackTrace();
			successful = false;
		}
		
		if (!successful && toTryAgain){
			try{
				successful = removeFromSet(key, ignoreTenant, objBytes);
			}
			catch(Throwable t){
				EIPService.getLogService().error("再次更新远程缓存时出现异常，放弃更新并删除key：" + key);
				successful = false;
			}				
		}

		return successful;
		
	}
	
	/**
	 * Returns true whenever SREM does not throw, even if the member was not present.
	 */
	private boolean removeFromSet(byte[] key, byte[] value){
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			jedis.srem(key, value);
		}
		catch(Throwable t){
			t.printStackTrace();
			return false;
		}
		finally{
			jedis.close();
		}
		
		return true;
	}
	
	/**
	 * Deserializes every member of the set. Returns null for an invalid key or a failed Redis
	 * call, and an empty set when the key has no members.
	 */
	public Set<Serializable> getMembers(String key, boolean ignoreTenant){
		key = adjustKey(key, ignoreTenant);
		
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return null;
		}
		
		Set<byte[]> memberBytes = null;
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			// The set key is serialized with toBytes, the same form addToSet and removeFromSet
			// use.
			memberBytes = jedis.smembers(toBytes(key));
		}
		catch(Throwable t){
			t.printStackTrace();
			return null;
		}
		finally{
			jedis.close();
		}
		
		Set<Serializable> memberSet = new HashSet<Serializable>();
		
		// Members that fail to deserialize or are not Serializable are logged and skipped. Members
		// that are equal once deserialized collapse into one entry of the HashSet.
		for (byte[] bytes : memberBytes){
			Object obj = regenerateObject(bytes);
			if (obj == null){
				EIPService.getLogService().error("obj is null.");
				continue;
			}
			else if (obj instanceof Serializable){
				memberSet.add((Serializable)obj);
			}
			else{
				EIPService.getLogService().error("not an Serializable instance:" + obj.getClass().getName());
			}
		}
		
		return memberSet;
	}
	
	/**
	 * Returns the SCARD count, or 0 for an invalid key, a null reply or a failed call.
	 */
	public int getMemberCount(String key, boolean ignoreTenant){
		key = adjustKey(key, ignoreTenant);
		
		if (containsInvalidChar(key)){
			EIPService.getLogService().error("无效的key:" + key);
			return 0;
		}
		
		ShardedJedis jedis = shardedJedisPool.getResource();
		try{
			Long memberCount = jedis.scard(toBytes(key));
			if (memberCount == null){
				return 0;
			}
			
			return memberCount.intValue();
		}
		catch(Throwable t){
			t.printStackTrace();
			return 0;
		}
		finally{
			jedis.close();
		}
	}
}
