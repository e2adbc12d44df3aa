/*
 * Wraps a Redis Sentinel connection pool in a lazily created singleton. It offers cache operations
 * on plain strings, lists, sets, hashes, sorted sets and Java-serialized objects. getInstance runs
 * the private constructor once: it reads the server list from the registry, setServer splits that
 * string into entries, and setServers builds the JedisSentinelPool that later operations borrow
 * from. Most operations rewrite the key with KeyUtil.getAdjustedKey, borrow a Jedis connection,
 * run one command and give the connection back in a finally block; command failures are caught and
 * a fallback such as false, 0, null or "-" is returned. Object values go through toBytes and
 * regenerateObject, and get, getMembers and getMemberCount first check an escaped form of the key,
 * built by adjustKey, against containsInvalidChar.
 */
package com.caltetor.prj.cache.client.redis_sentinel;

import com.caltetor.prj.cache.util.KeyUtil;
import com.caltetor.prj.eip_service.EIPService;
import com.caltetor.prj.eip_service.log.service.ILogService;
import com.caltetor.prj.log4j.XLogger;
import com.caltetor.util.Base64;
import com.caltetor.util.CommonUtil;
import com.caltetor.util.EncryptMD5;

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
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * <pre><b>Title</b>:Jedis(Redis 的 Java 实现)客户端Sentinel集群管理类</pre>
 * <pre><b>Description</b>:使用前记得启动Sentinel集群</pre>
 */
public final class JedisSentinelManager {
    /**
     * Category name used to obtain the logService below from EIPService; most failures in this
     * class are reported through that logger.
     */
    private static final String LOG_TYPE = "EIP_CACHE";
    private ILogService logService = EIPService.getLogService(LOG_TYPE);

    /**
     * Registry key of the Sentinel address setting; the constructor drops everything up to and
     * including the first underscore of its value.
     */
    public static final String CACHE_SERVERS = "CACHE_SERVERS"; //缓存服务器IP串地址

    /**
     * Marker values that get translates back: a cached object equal to the first is returned as
     * null and one equal to the second as an empty string, so the public get never returns these
     * strings themselves.
     */
    private static final String STRING_VALUE_FOR_NULL_OBJECT = "<$STRING_VALUE_FOR_NULL_OBJECT$ />";
    private static final String STRING_VALUE_FOR_EMPTY_STR = "<$STRING_VALUE_FOR_EMPTY_STRING$ />";

    /**
     * 单例唯一实例
     */
    private static JedisSentinelManager jedisSentinelManager = null;

    /**
     * 获取唯一实例
     * 静态工厂方法
     *
     * @return JedisSentinelManager
     */
    public static synchronized JedisSentinelManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls still produce one
        // instance and therefore one pool.
        if (jedisSentinelManager == null) {
            jedisSentinelManager = new JedisSentinelManager();
        }
        return jedisSentinelManager;
    }

    /**
     * 非切片池
     */
    private JedisSentinelPool jedisSentinelPool = null;

    private JedisSentinelManager() {
        // For a setting such as abc_h1:26379,h2:26379 the text after the first underscore,
        // h1:26379,h2:26379, becomes the server string. With no underscore, indexOf gives -1, so
        // substring(0) keeps the whole value.
        String setting = CommonUtil.trim(EIPService.getRegistryService().get(CACHE_SERVERS));
        String serverIp = "";
        // An empty setting leaves serverIp empty, and that empty string is what setServer
        // receives.
        if (setting.length() > 0) {
            serverIp = setting.substring(setting.indexOf("_") + 1);
        }
        setServer(serverIp);
    }

    /**
     * Builds the Sentinel pool from host:port entries and replaces jedisSentinelPool, which the
     * operations borrow from. A null or empty array is only logged, and the current pool is left
     * as it was.
     */
    public void setServers(String[] servers) {
        if (servers == null || servers.length == 0) {
            logService.error("servers is empty.");
            return;
        }

        JedisPoolConfig poolConfig = new JedisPoolConfig();
        // A negative maximum wait makes a borrower block until a connection is free instead of
        // timing out.
        poolConfig.setMaxWaitMillis(-1);

        String serverMsg = "";
        // One password serves the whole pool: the last entry that carries a third field sets it,
        // and entries without one do not clear it.
        String password = null;
        Set<String> serverSet = new HashSet<String>();
        for (String server : servers) {
            // host:port[:password]
            String[] parts = server.split(":");
            // Example: h1:26379:pw gives password pw and stores h1:26379, while h2:26379 is stored
            // as is. Only the third colon-separated field is read as the password.
            if (parts.length > 2) {
                password = parts[2];
                server = parts[0] + ":" + parts[1];
            }
            // The HashSet drops repeated addresses; serverMsg still lists every entry as given and
            // is used only for the log line.
            serverSet.add(server);

            if (serverMsg.length() > 0) {
                serverMsg += ",";
            }
            serverMsg += server;
        }
        // The master name is fixed, so the Sentinels are asked for the master registered as
        // mymaster.
        jedisSentinelPool = new JedisSentinelPool("mymaster", serverSet, poolConfig, password);
        logService.info("jedisSentinelPool初始化完毕:" + serverMsg);
    }

    /**
     * Normalises one delimited string into the array that setServers expects. Semicolons count as
     * commas, so "h1:26379; h2:26379,,h3:26379" becomes [h1:26379, h2:26379, h3:26379], with blank
     * entries and surrounding spaces removed. An empty string is logged, but processing continues.
     */
    public void setServer(String server) {
        if (CommonUtil.trim(server).length() == 0) {
            logService.error("server is empty");
        }
        String[] serverArray = null;
        List<String> serverList = new ArrayList<String>();
        server = server.replace(";", ",");
        if (server.indexOf(",") >= 0) {
            String[] array = server.split(",");
            for (String s : array) {
                if (CommonUtil.trim(s).length() == 0) {
                    continue;
                }
                serverList.add(CommonUtil.trim(s));
            }
            serverArray = new String[serverList.size()];
            for (int i = 0; i < serverList.size(); i++) {
                serverArray[i] = CommonUtil.trim(serverList.get(i));
            }
        } else {
            // Without a comma, the whole trimmed string is treated as a single server.
            serverArray = new String[]{CommonUtil.trim(server)};
        }

        setServers(serverArray);

    }

    /**
     * Sets a relative TTL in seconds. Redis replies 1 when the timeout is set and 0 when the key
     * does not exist; this method also returns 0 for an empty adjusted key or a failed call, so
     * callers compare the result with 1.
     */
    public long expire(String key, boolean ignoreTenant, int seconds) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || key.equals("")) {
            return 0;
        }
        Jedis jedis = null;
        try {
            // The pool is reached through the static singleton field; since only getInstance calls
            // the private constructor, that is the same object as this.
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.expire(key, seconds);
        } catch (Exception ex) {
            logService.error("EXPIRE error[key=" + key + " seconds=" + seconds + "]" + ex.getMessage(), ex);
            // A failed call hands the connection to returnBrokenResource so the pool can discard
            // it; the finally block then also runs returnResource.
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0;
    }

    /**
     * Same as expire but with an absolute Unix time in seconds, held in a 32-bit int. Note that
     * ignoreTenant comes after the timestamp here, unlike in expire.
     */
    public long expireAt(String key, int unixTimestamp, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || key.equals("")) {
            return 0;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.expireAt(key, unixTimestamp);
        } catch (Exception ex) {
            logService.error("EXPIRE error[key=" + key + " unixTimestamp=" + unixTimestamp + "]" + ex.getMessage(), ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0;
    }

    /**
     * Keeps only elements start..end, inclusive, where negative indexes count from the tail. The
     * key is used exactly as given, with no KeyUtil adjustment. Returns the server reply, or "-"
     * when the key is null or empty or the call fails.
     */
    public String trimList(String key, long start, long end) {
        if (key == null || key.equals("")) {
            return "-";
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.ltrim(key, start, end);
        } catch (Exception ex) {
            logService.error("LTRIM 出错[key=" + key + " start=" + start + " end=" + end + "]" + ex.getMessage(), ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return "-";
    }

    /**
     * Null is checked before adjustment. SCARD reports 0 for a missing set, and a failure also
     * gives 0, so 0 does not prove the set is empty.
     */
    public long countSet(String key, boolean ignoreTenant) {
        if (key == null) {
            return 0L;
        }
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.scard(key);
        } catch (Exception ex) {
            logService.error("countSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * Returns true only if the members were added and the following EXPIRE then reported 1. If the
     * add succeeds but the expire does not, the set stays without a TTL and the result is false.
     */
    public boolean addToSet(String key, boolean ignoreTenant, int seconds, String... value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        boolean result = addToSet(key, ignoreTenant, value);
        if (result) {
            long i = expire(key, ignoreTenant, seconds);
            return i == 1L;
        } else {
            return false;
        }
    }

    /**
     * SADD ignores members that are already present, so true only means the command ran without
     * error, not that anything new was added.
     */
    public boolean addToSet(String key, boolean ignoreTenant, String... value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || value == null) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.sadd(key, value);
        } catch (Exception ex) {
            logService.error("setList error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
        return true;
    }

    /**
     * False is returned both for a value that is not a member and for a failed lookup.
     */
    public boolean containsInSet(String key, boolean ignoreTenant, String value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || value == null) {
            return false;
        }
        boolean result = false;
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            result = jedis.sismember(key, value);
        } catch (Exception ex) {
            logService.error("setList error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * SMEMBERS gives an empty set for an absent key; null here means the call failed.
     */
    public Set<String> getSet(String key, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.smembers(key);
        } catch (Exception ex) {
            logService.error("getList error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * True means SREM ran, not that any of the values was present.
     */
    public boolean removeFromSet(String key, boolean ignoreTenant, String... value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.srem(key, value);
            return true;
        } catch (Exception ex) {
            logService.error("getList error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * Delegates with count 1, so for each value only the first occurrence from the head of the
     * list is removed.
     */
    public int removeFromList(String key, boolean ignoreTenant, List<String> values) {
        return this.removeFromList(key, ignoreTenant, 1L, values);
    }

    /**
     * Returns how many LREM calls succeeded, one per value, not how many elements were removed.
     * With count 0, LREM removes every occurrence, and a negative count works from the tail. Null
     * or empty values give 0.
     */
    public int removeFromList(String key, boolean ignoreTenant, long count, List<String> values) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        int result = 0;
        if (values == null || values.size() <= 0) {
            return result;
        }
        for (String value : values) {
            if (this.removeFromList(key, ignoreTenant, count, value)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Removes up to count occurrences of value; true only reflects that the command ran.
     */
    public boolean removeFromList(String key, boolean ignoreTenant, long count, String value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.lrem(key, count, value);
            return true;
        } catch (Exception ex) {
            logService.error("getList error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * The range is inclusive, so 0 and -1 return the whole list, as getList does. An empty key or
     * a failure gives null, while a missing key gives an empty list from LRANGE.
     */
    public List<String> rangeList(String key, boolean ignoreTenant, long start, long end) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || key.equals("")) {
            return null;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.lrange(key, start, end);
        } catch (Exception ex) {
            logService.error("rangeList 出错[key=" + key + " start=" + start + " end=" + end + "]" + ex.getMessage(), ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return null;
    }

    /**
     * LLEN reports 0 for a missing list, the same value returned on failure.
     */
    public long countList(String key, boolean ignoreTenant) {
        if (key == null) {
            return 0L;
        }
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.llen(key);
        } catch (Exception ex) {
            logService.error("countList error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * Same pattern as the TTL form of addToSet: true only when the push succeeded and EXPIRE
     * reported 1.
     */
    public boolean addToList(String key, boolean ignoreTenant, int seconds, String... value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        boolean result = addToList(key, ignoreTenant, value);
        if (result) {
            long i = expire(key, ignoreTenant, seconds);
            return i == 1L;
        } else {
            return false;
        }
    }

    /**
     * LPUSH inserts each value at the head in argument order, so pushing a, b, c leaves the list
     * as c, b, a.
     */
    public boolean addToList(String key, boolean ignoreTenant, String... value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || value == null) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.lpush(key, value);
            return true;
        } catch (Exception ex) {
            logService.error("setList error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * Pushes one value per call, so the list ends up in reverse input order. Per-item results are
     * not checked: any non-empty list returns true.
     */
    public boolean addToList(String key, boolean ignoreTenant, List<String> list) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        if (key == null || list == null || list.size() == 0) {
            return false;
        }
        for (String value : list) {
            this.addToList(key, ignoreTenant, value);
        }

        return true;
    }

    /**
     * The range 0 to -1 covers the whole list, head first; null means the call failed.
     */
    public List<String> getList(String key, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.lrange(key, 0L, -1L);
        } catch (Exception ex) {
            logService.error("getList error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * The domain is used unchanged as the Redis hash key, and only the field name goes through
     * KeyUtil. A null value is rejected before a connection is borrowed.
     */
    public boolean setHSet(String domain, String key, boolean ignoreTenant, String value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        if (value == null) {
            return false;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.hset(domain, key, value);
            return true;
        } catch (Exception ex) {
            logService.error("setHSet error.", ex);
            returnBrokenResource(jedis);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * Returns null both when the field is absent and when the call fails.
     */
    public String getHSet(String domain, String key, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.hget(domain, key);
        } catch (Exception ex) {
            logService.error("getHSet error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 删除hashSet指定key的返回
     *
     * @param domain
     * @param key
     * @param ignoreTenant
     * @return
     */
    public long delHSet(String domain, String key, boolean ignoreTenant) {
        // Returns the number of fields removed, 1 or 0; a failure also gives 0.
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        long count = 0;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            count = jedis.hdel(domain, key);
        } catch (Exception ex) {
            logService.error("delHSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return count;
    }

    /**
     * 删除HashSet指定key的值
     *
     * @param domain
     * @param key
     * @return
     */
    public long delHSet(String domain, String... key) {
        // Field names are used as given, unlike the single-field overload that adjusts its key.
        // The count covers every listed field that existed.
        Jedis jedis = null;
        long count = 0;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            count = jedis.hdel(domain, key);
        } catch (Exception ex) {
            logService.error("delHSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return count;
    }

    /**
     * 判断hset集合下的key是否存在
     *
     * @param domain
     * @param key
     * @param ignoreTenant
     * @return
     */
    public boolean existsHSet(String domain, String key, boolean ignoreTenant) {
        // False covers both a missing field and a failed call.
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        boolean isExist = false;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            isExist = jedis.hexists(domain, key);
        } catch (Exception ex) {
            logService.error("existsHSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return isExist;
    }

    /**
     * 判断redis上是否存在此key
     *
     * @param key
     * @param ignoreTenant
     * @return boolean
     */

    public boolean keyExists(String key, boolean ignoreTenant) {
        // False also results from connection or command errors, so false does not prove the key is
        // absent.
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        Jedis jedis = null;
        boolean isExist = false;
        try {

            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            isExist = jedis.exists(key);
        } catch (Exception ex) {
            logService.error("exists error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return isExist;
    }

    /**
     * <pre><b>Description</b>:扫描所有对应domain的值</pre>
     *
     * @param domain
     * @param match  匹配模式
     * @return List<Map.Entry < String, String>>
     */
    public List<Map.Entry<String, String>> scanHSet(String domain, String match) {
        // Walks HSCAN from cursor 0 until the server returns cursor 0 again, collecting every
        // page. HSCAN may report the same field more than once, and the list keeps such repeats.
        // The pattern filters field names, not the hash key. A failure discards the collected
        // pages and returns null.
        int cursor = 0;
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            ScanParams scanParams = new ScanParams();
            scanParams.match(match);
            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>();
            do {
                ScanResult<Map.Entry<String, String>> scanResult = jedis.hscan(domain, String.valueOf(cursor), scanParams);
                list.addAll(scanResult.getResult());
                // The next cursor is parsed as an int; 0 means the iteration is complete.
                cursor = Integer.parseInt(scanResult.getStringCursor());
            } while (cursor > 0);
            return list;
        } catch (Exception ex) {
            logService.error("scanHSet error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * <pre><b>Description</b>:遍历所有的key值</pre>
     *
     * @param domain
     * @param match
     * @return Set<String>
     */
    public Set<String> scan(String domain, String match) {
        // Same cursor loop over the whole keyspace with SCAN. The HashSet absorbs keys that the
        // iteration reports more than once. The pattern matches raw stored key names.
        int cursor = 0;
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            ScanParams scanParams = new ScanParams();
            scanParams.match(match);
            Set<String> retSet = new HashSet<String>();
            do {
                ScanResult<String> scanResult = jedis.scan(String.valueOf(cursor), scanParams);
                retSet.addAll(scanResult.getResult());
                cursor = Integer.parseInt(scanResult.getStringCursor());
            } while (cursor > 0);
            return retSet;
        } catch (Exception ex) {
            logService.error("scanHSet error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * <pre><b>Description</b>:获取hset下所有的值</pre>
     *
     * @param domain
     * @return List<String>
     */
    public List<String> hvals(String domain) {
        // Null means the call failed; the values of a hash come back in no defined order.
        Jedis jedis = null;
        List<String> retList = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            retList = jedis.hvals(domain);
        } catch (Exception ex) {
            logService.error("hvals error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);

        }
        return retList;
    }

    /**
     * <pre><b>Description</b>:获取hset下所有的key</pre>
     *
     * @param domain
     * @return Set<String>
     */
    public Set<String> hkeys(String domain) {
        // Null means the call failed; a missing hash gives an empty set.
        Jedis jedis = null;
        Set<String> retList = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            retList = jedis.hkeys(domain);
        } catch (Exception ex) {
            logService.error("hkeys error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);

        }
        return retList;
    }

    /**
     * <pre><b>Description</b>:获得对应hset下所有的长度</pre>
     *
     * @param domain
     * @return long
     */
    public long lenHset(String domain) {
        // Field count via HLEN; a missing hash and a failure both give 0.
        Jedis jedis = null;
        long retList = 0L;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            retList = jedis.hlen(domain);
        } catch (Exception ex) {
            logService.error("hkeys error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);

        }
        return retList;
    }


    /**
     * ZADD with the key exactly as given. Adding a member that already exists only updates its
     * score, and true only means no exception occurred.
     */
    public boolean setSortedSet(String key, long score, String value) {
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.zadd(key, score, value);
            return true;
        } catch (Exception ex) {
            logService.error("setSortedSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Both bounds are inclusive. ZREVRANGEBYSCORE takes the maximum first, so the descending
     * branch swaps the arguments: startScore 10 and endScore 20 yield members scored 20 down to
     * 10, while ascending yields 10 up to 20. Null on failure.
     */
    public Set<String> getSoredSet(String key, boolean ignoreTenant, long startScore, long endScore, boolean orderByDesc) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            if (orderByDesc) {
                return jedis.zrevrangeByScore(key, endScore, startScore);
            } else {
                return jedis.zrangeByScore(key, startScore, endScore);
            }
        } catch (Exception ex) {
            logService.error("getSoredSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return null;
    }

    /**
     * Counts members scored within the inclusive range; a null reply and a failure both become 0.
     */
    public long countScoredSet(String key, boolean ignoreTenant, long startScore, long endScore) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            Long count = jedis.zcount(key, startScore, endScore);
            return count == null ? 0 : count;
        } catch (Exception ex) {
            logService.error("countSoredSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * True only when ZREM actually removed the member; a missing member or a failure gives false.
     */
    public boolean delSortedSet(String key, boolean ignoreTenant, String value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            long count = jedis.zrem(key, value);
            return count > 0;
        } catch (Exception ex) {
            logService.error("delSortedSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Selects by rank, not by score. Ranks are 0-based and inclusive, and negative ranks count
     * from the end, so ranks 0..2 with orderByDesc return the three highest-scored members.
     */
    public Set<String> getSortedSetByRange(String key, boolean ignoreTenant, int startRange, int endRange, boolean orderByDesc) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            if (orderByDesc) {
                return jedis.zrevrange(key, startRange, endRange);
            } else {
                return jedis.zrange(key, startRange, endRange);
            }
        } catch (Exception ex) {
            logService.error("getSortedSetByRange error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return null;
    }

    /**
     * Null for a member that is not in the set, as well as for a failure.
     */
    public Double getScore(String key, boolean ignoreTenant, String member) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.zscore(key, member);
        } catch (Exception ex) {
            logService.error("getScoredSet error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return null;
    }

    /**
     * SETEX stores the value and its TTL in one command, unlike put, which sends SET and then
     * EXPIRE. Redis rejects a TTL that is not positive with an error, which ends up as false here.
     */
    public boolean set(String key, boolean ignoreTenant, String value, int second) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.setex(key, second, value);
            return true;
        } catch (Exception ex) {
            logService.error("set error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Plain SET with no expiry: it overwrites any existing value and clears a TTL the key had.
     */
    public boolean set(String key, boolean ignoreTenant, String value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);

        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.set(key, value);
            return true;
        } catch (Exception ex) {
            logService.error("set error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Builds a key form that passes containsInvalidChar. KeyUtil adjustment comes first, then keys
     * with Chinese characters are URL-encoded, listed punctuation is swapped for tokens, and long
     * results are shortened with an MD5 digest. Null in gives null out; get, getMembers and
     * getMemberCount use the result only for validation.
     */
    public String adjustKey(String key, boolean ignoreTenant) {
        if (key == null) {
            return null;
        }
        String adjustedKey = KeyUtil.getAdjustedKey(key, ignoreTenant);
        // Only keys containing a character in the CJK range are encoded; other keys go straight to
        // the replacements below.
        if (containsChineseWord(adjustedKey)) {
            try {
                int originalLength = adjustedKey.length();
                String urlEncodedStr = URLEncoder.encode(adjustedKey, "UTF-8");
                int newLength = CommonUtil.trim(urlEncodedStr).length();
                // If URL encoding left the length unchanged, the Base64 form of the encoded string
                // is used instead.
                if (originalLength == newLength) {//url转换无效，则需要使用base64转换
                    urlEncodedStr = Base64.encodeBytes(urlEncodedStr.getBytes());
                    XLogger.getLogger().myDebug("UTF-8转换无效，Base64转换后的adjustedKey:" + urlEncodedStr);
                }
                adjustedKey = urlEncodedStr;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // % is replaced first, so the escapes that URL encoding just produced become _c_
        // sequences; for example, a%2Bb becomes a_c_2Bb, and "a b:c+d" becomes a_b_c_p_d.
        adjustedKey = adjustedKey.replace("%", "_c_"); //%
        adjustedKey = adjustedKey.replace(" ", "_"); //空格
        adjustedKey = adjustedKey.replace(":", "_"); //冒号
        // Only the two-character CR LF sequence is matched; a lone CR or LF stays in the key.
        adjustedKey = adjustedKey.replace("\r\n", "_"); //换行
        adjustedKey = adjustedKey.replace("+", "_p_");
        adjustedKey = adjustedKey.replace("[", "_l_");
        adjustedKey = adjustedKey.replace("]", "_r_");
        adjustedKey = adjustedKey.replace("&", "_a_");
        adjustedKey = adjustedKey.replace("<", "_lt_");
        adjustedKey = adjustedKey.replace(">", "_gt_");
        adjustedKey = adjustedKey.replace("=", "_e_");
        adjustedKey = adjustedKey.replace("(", "_lb_");
        adjustedKey = adjustedKey.replace(")", "_rb_");
        final int MAX_LENGTH = 200;
        // Keys longer than 200 characters keep a prefix and end with the digest, so the total is
        // exactly 200: with a digest of d characters, the first 200 − d characters are kept. Keys
        // that share that prefix but differ later still receive different digest input.
        if (adjustedKey.length() > MAX_LENGTH) {
            EncryptMD5 encryptMD5 = new EncryptMD5();
            String subStr2 = CommonUtil.trim(encryptMD5.getMD5ofStr(adjustedKey)); //用md5值替换
            String subStr1 = adjustedKey.substring(0, MAX_LENGTH - subStr2.length());
            adjustedKey = subStr1 + subStr2;
        }
        // A key that still fails validation is only reported through a printed stack trace; the
        // converted key is returned anyway.
        if (containsInvalidChar(adjustedKey)) {
            String msg = "无效的key:" + key + ", 转换后：" + adjustedKey;
            try {
                throw new Exception(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return adjustedKey;
    }

    /**
     * 检查指定的key是否有效
     *
     * @param key
     * @return
     */
    public boolean containsInvalidChar(String key) {
        // Returns true when the trimmed key is over 250 characters or contains a space, %, +, :, a
        // parenthesis, a square bracket or a character in the CJK range. An empty key counts as
        // valid. adjustKey replaces each of these characters and caps keys at 200, so its output
        // normally passes.
        key = CommonUtil.trim(key);
        if (key.length() == 0) {
            return false;
        }
        final int MAX_LENGTH = 250;
        if (key.length() > MAX_LENGTH) { //key 太长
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

        if (containsChineseWord(key)) {
            return true;
        }

        return false;

    }

    /**
     * Matches any character from U+4E00 to U+9FA5, the common CJK unified ideographs. The pattern
     * is compiled on every call, and a blank string counts as containing none.
     */
    private boolean containsChineseWord(String str) {
        String s = CommonUtil.trim(str);
        if (s.length() == 0) {
            return false;
        }
        String regEx = "[\\u4e00-\\u9fa5]"; //表示范围是中文
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Add the given value to the cache under the given key, without an expiry.
     *
     * @param key   a String value to identify the newly added value to the cache.
     * @param value a Serializable Java object to add to the cache.
     * @return true unless the server replied other than "OK".
     */

    public boolean put(String key, boolean ignoreTenant, Serializable value) {
        return this.put(key, ignoreTenant, value, 0);
    }

    /**
     * Add the given value to the cache under the given key. A positive
     * secondsToLive sets the time to live; otherwise the value does not expire.
     *
     * @param key           a String value to identify the newly added value to the cache.
     * @param value         a Serializable Java object to add to the cache.
     * @param secondsToLive the time to live in seconds.
     * @return true unless the server replied other than "OK".
     */

    public boolean put(String key, boolean ignoreTenant, Serializable value, int secondsToLive) {
        // The value is serialized by toBytes before a connection is borrowed, so a value that
        // cannot be serialized throws a RuntimeException to the caller instead of being logged.
        // The key is stored as the bytes of the KeyUtil-adjusted string, the same form get reads.
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得请求key的对应值
        boolean returnVal = true;
        byte[] objBytes = toBytes(value);
        byte[] keyByte = key.getBytes();
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            // SET and EXPIRE are sent as two separate commands, and the EXPIRE reply is not
            // checked.
            if (secondsToLive > 0) {
                String returns = jedis.set(keyByte, objBytes);
                if (returns.equals("OK")) {
                    returnVal = true;
                    jedis.expire(keyByte, secondsToLive);
                } else {
                    returnVal = false;
                }
            } else {
                String returns = jedis.set(keyByte, objBytes);
                if (returns.equals("OK")) {
                    returnVal = true;
                } else {
                    returnVal = false;
                }
            }
        } catch (Exception ex) {
            logService.error("put error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return returnVal;
    }

    /**
     * Add the given value to the cache under the given key until the given
     * absolute expiry date. A null expiry means the value does not expire.
     *
     * @param key    a String value to identify the newly added value to the cache.
     * @param value  a Serializable Java object to add to the cache.
     * @param expiry an absolute Date after which the value cached is no longer valid.
     * @return true unless the server replied other than "OK".
     */

    public boolean put(String key, boolean ignoreTenant, Serializable value, Date expiry) {
        final int THOUSAND = 1000;

        if (expiry == null) {
            return put(key, ignoreTenant, value);
        }
        long now = new Date().getTime();
        long expiryTime = expiry.getTime();

        // An expiry at or before the current time removes any existing entry instead of writing
        // one, and del's result is returned.
        if (expiryTime <= now) {
            return del(key, ignoreTenant);
        }
        // Converts the remaining milliseconds to whole seconds, rounding up: 1500 ms ahead gives
        // (1500 + 999) / 1000 = 2 seconds, and exactly 1000 ms gives 1.
        int secondsToLive = (int) ((expiryTime - now + THOUSAND - 1) / THOUSAND);

        return this.put(key, ignoreTenant, value, secondsToLive);
    }

    /**
     * Java-serializes the object into a byte array. Null becomes an empty array, which
     * regenerateObject turns back into null, so storing null reads back as null. Serialization
     * failures surface as RuntimeException, while ConcurrentModificationException is rethrown
     * unchanged without printing a trace.
     */
    public byte[] toBytes(Serializable object) {

        if (object == null) {
            return new byte[0];
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        try {
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
        } catch (NotSerializableException e) {
            String msg = "对象不能序列化：" + e.getMessage();
            throw new RuntimeException(msg);
        } catch (ConcurrentModificationException e) {
            throw e;//不打印此错误
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        byte[] objBytes = byteOut.toByteArray();
        if (objBytes == null) {
            objBytes = new byte[0];
        }
        return objBytes;

    }

    /**
     * Inverse of toBytes. Null or empty input gives null, and bytes that are not a readable
     * serialized stream, or that name a class not on the classpath, are logged and also give null.
     * So null does not tell a missing value from an unreadable one.
     */
    public Object regenerateObject(byte[] objBytes) {
        if (objBytes == null || objBytes.length == 0) {
            return null;
        }
        Object obj = null;
        ByteArrayInputStream byteIn = new ByteArrayInputStream(objBytes);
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
     * The public lookup always maps the marker strings back to null and the empty string.
     */
    public Object get(String key, boolean ignoreTenant) {
        return get(key, ignoreTenant, true);
    }

    /**
     * Retrieve the value associated with the given cache key.  Note that the
     * value returned is a Java Object and must be cast to its specific type.<br><br>
     * <p>
     * Returns null if no value is found.<br><br>  Keep in mind that as an object, a null
     * value can be returned when there is no cache key found.
     *
     * @param key a String value identifing a value in the cache.
     * @return a Java object in the cache, null if no cache key is found.
     */

    private Object get(String key, boolean ignoreTenant, boolean convertEmptyVals) {
        // storeKey is the form put writes under. The adjustKey form is used only for the
        // containsInvalidChar check and the log line, and a key that fails the check returns null
        // without contacting Redis.
        String storeKey = key == null ? null : KeyUtil.getAdjustedKey(key, ignoreTenant);
        key = adjustKey(key, ignoreTenant);
        if (containsInvalidChar(key)) {
            XLogger.getLogger().error("无效的key:" + key);
            return null;
        }
        Object obj = null;
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            byte[] keyByte = storeKey.getBytes();
            byte[] objBytes = jedis.get(keyByte);
            obj = regenerateObject(objBytes);
            // With conversion off, the marker strings are returned as stored.
            if (!convertEmptyVals) {
                return obj;
            }
            // equals is called on the constant, so a null obj is handled; no match falls through
            // and obj is returned as read.
            if (STRING_VALUE_FOR_EMPTY_STR.equals(obj)) {
                return "";
            } else if (STRING_VALUE_FOR_NULL_OBJECT.equals(obj)) {
                return null;
            }
        } catch (Exception e) {
            logService.error("get error.", e);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return obj;
    }


    /**
     * Remove a cache key from the Redis server.
     *
     * @param key a String value containing the cache key to remove.
     * @return true unless an error occurred during the delete.
     */

    public boolean del(String key, boolean ignoreTenant) {
        // DEL of a missing key is not an error, so true means the command ran, not that a key was
        // removed.
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.del(key);
            return true;
        } catch (Exception ex) {
            logService.error("del error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * INCR treats a missing key as 0, so the first call returns 1. A value that is not an integer
     * makes the server fail the command, which is logged and returned as 0.
     */
    public long incr(String key, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.incr(key);
        } catch (Exception ex) {
            logService.error("incr error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * Mirror of incr: a missing key returns -1 on the first call, and failures also return 0.
     */
    public long decr(String key, boolean ignoreTenant) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant); //取得当前请求对应的key
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            return jedis.decr(key);
        } catch (Exception ex) {
            logService.error("incr error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return 0L;
    }

    /**
     * Errors from the pool are only logged, so cleanup never replaces the caller's result with an
     * exception.
     */
    private void returnBrokenResource(Jedis jedis) {
        try {
            jedisSentinelManager.jedisSentinelPool.returnBrokenResource(jedis);
        } catch (Exception e) {
            logService.error("returnBrokenResource error.", e);
        }
    }

    /**
     * Runs from the operations' finally blocks, so it also runs after returnBrokenResource, and
     * with a null connection when getResource itself failed; exceptions from the pool are only
     * logged.
     */
    private void returnResource(Jedis jedis) {
        try {
            jedisSentinelManager.jedisSentinelPool.returnResource(jedis);
        } catch (Exception e) {
            logService.error("returnResource error.", e);
        }
    }

    /**
     * Stores the serialized bytes as the set member, so two values are the same member only when
     * they serialize to identical bytes; null is stored as an empty member. A call with a single
     * String argument resolves here rather than to the String varargs overload, because Java
     * prefers a non-varargs match, so that String is stored serialized.
     */
    public boolean addToSet(String key, boolean ignoreTenant, Serializable value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        byte[] objBytes = toBytes(value);
        byte[] keyBytes = key.getBytes();
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.sadd(keyBytes, objBytes);
            return true;
        } catch (Exception ex) {
            logService.error("put error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Matches by exact serialized bytes, so the value must serialize the same way it did when
     * added. A single String argument also lands here rather than in the varargs overload, and
     * true means SREM ran.
     */
    public boolean removeFromSet(String key, boolean ignoreTenant, Serializable value) {
        key = KeyUtil.getAdjustedKey(key, ignoreTenant);
        byte[] objBytes = toBytes(value);
        byte[] keyBytes = key.getBytes();
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            jedis.srem(keyBytes, objBytes);
            return true;
        } catch (Exception ex) {
            logService.error("srem error.", ex);
            returnBrokenResource(jedis);
        } finally {
            returnResource(jedis);
        }
        return false;
    }

    /**
     * Validates the adjustKey form, then reads SMEMBERS under the KeyUtil form that
     * addToSet(Serializable) writes. Each member is deserialized, and members that come back null
     * or not Serializable are logged and skipped, so the result can be smaller than the stored
     * set. An invalid key or a failed call gives null.
     */
    public Set<Serializable> getMembers(String key, boolean ignoreTenant) {
        String storeKey = KeyUtil.getAdjustedKey(key, ignoreTenant);
        key = adjustKey(key, ignoreTenant);
        if (containsInvalidChar(key)) {
            EIPService.getLogService().error("无效的key:" + key);
            return null;
        }
        Set<byte[]> memberBytes = null;
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            memberBytes = jedis.smembers(storeKey.getBytes());
        } catch (Exception ex) {
            logService.error("put error.", ex);
            returnBrokenResource(jedis);
            return null;
        } finally {
            returnResource(jedis);
        }
        Set<Serializable> memberSet = new HashSet<Serializable>();
        for (byte[] bytes : memberBytes) {
            Object obj = regenerateObject(bytes);
            if (obj == null) {
                EIPService.getLogService().error("obj is null.");
                continue;
            }
            if (obj instanceof Serializable) {
                memberSet.add((Serializable) obj);
            } else {
                EIPService.getLogService().error("not an Serializable instance:" + obj.getClass().getName());
            }
        }
        return memberSet;
    }

    /**
     * Counts members under the byte form of the KeyUtil key, matching addToSet(Serializable). An
     * invalid key, a null reply and any Throwable all give 0, and the count is narrowed to int.
     * The connection is closed directly rather than through returnResource.
     */
    public int getMemberCount(String key, boolean ignoreTenant) {
        String storeKey = key == null ? null : KeyUtil.getAdjustedKey(key, ignoreTenant);
        key = adjustKey(key, ignoreTenant);
        if (containsInvalidChar(key)) {
            EIPService.getLogService().error("无效的key:" + key);
            return 0;
        }
        Jedis jedis = null;
        try {
            jedis = jedisSentinelManager.jedisSentinelPool.getResource();
            Long memberCount = jedis.scard(storeKey.getBytes());
            if (memberCount == null) {
                return 0;
            }
            return memberCount.intValue();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // The null check is needed because getResource may throw before jedis is assigned.
            if (jedis != null) {
                jedis.close();
            }
        }
        return 0;
    }
}
