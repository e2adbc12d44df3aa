/*
 * Builds SQL text from IDataEntityMeta (table name, columns and key columns) and runs it on a
 * HibernateTemplate's session connection. Every read goes through the most general find, which
 * assembles the select, the optional where and order clauses and the page, then turns each result
 * row into a column-keyed map. Writes build one insert, update or delete per record. Every
 * statement passes through prepare, which swaps :name markers for ? and binds values from a map,
 * so each builder must put a value under every name it writes into the SQL.
 */
package com.caltetor.prj.eip.todo.dao;

import com.caltetor.prj.eip.todo.util.IDataEntity;
import com.caltetor.prj.eip.todo.util.IDataEntityMeta;
import com.caltetor.prj.eip.todo.util.ITableColumn;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.orm.hibernate4.HibernateTemplate;

/**
 * Native SQL access to the tables of a table set, described by IDataEntityMeta rather than by a
 * Hibernate mapping. Rows are read and written as maps of column name to value. The statements
 * run on the connection of the template's session, in its transaction; conditions are written
 * with :name parameters.
 */
final class TableSetDaoUtil {

	private TableSetDaoUtil(){}

	/**
	 * A colon followed by word characters is a parameter, so ":pk_ID" gives the name "pk_ID". The
	 * match runs on the raw SQL text, so a colon-word inside a quoted literal or a passed where
	 * clause is also taken as a parameter.
	 */
	private static final Pattern PARAM = Pattern.compile(":(\\w+)\\b");

	/**
	 * Rows whose columns equal the values of paramMap.
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta metaData, Map<String, Object> paramMap
			, HibernateTemplate hibTemplate){
		return find(metaData, paramMap, true, hibTemplate);
	}

	/**
	 * Rows whose columns match the values of paramMap: equal them, or, when exactlyMatching is
	 * false, contain them.
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta metaData, Map<String, Object> paramMap
			, boolean exactlyMatching, HibernateTemplate hibTemplate){
		Map<String, Object> params = new HashMap<String, Object>();
		// constructWhere writes the condition and also fills params with the values its markers
		// name.
		String where = constructWhere(paramMap, exactlyMatching, params);
		return find(metaData, params, where, "", 0, 0, hibTemplate);
	}

	/**
	 * Rows whose columns equal the values of paramMap, in the given order.
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta metaData, Map<String, Object> paramMap
			, String orderBy, HibernateTemplate hibTemplate){
		Map<String, Object> params = new HashMap<String, Object>();
		String where = constructWhere(paramMap, true, params);
		return find(metaData, params, where, orderBy, 0, 0, hibTemplate);
	}

	/**
	 * Rows that meet the where clause, in the given order; page pageNo (from 1) of pageSize rows,
	 * or all rows when pageSize is 0.
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta metaData, Map<String, Object> params
			, String where, String orderBy, int pageNo, int pageSize, HibernateTemplate hibTemplate){
		// The same column list, in the same order, builds the select and later names the values of
		// each row, so both must come from one list.
		final List<ITableColumn> cols = metaData.getColumns();
		StringBuilder sql = new StringBuilder("select ");
		for(int i = 0; i < cols.size(); i++){
			if(i > 0) sql.append(", ");
			sql.append(cols.get(i).getName());
		}
		sql.append(" from ").append(metaData.getTableName());
		if(CommonUtil.trim(where).length() > 0){
			sql.append(" where ").append(where);
		}
		if(CommonUtil.trim(orderBy).length() > 0){
			sql.append(" order by ").append(orderBy);
		}
		if(pageSize > 0){
			// Offset of the first row: pageNo 3 with pageSize 20 gives (3 - 1) * 20 = 40 and "
			// limit 40, 20". A pageNo of 0 or less is treated as 1.
			int first = (Math.max(pageNo, 1) - 1) * pageSize;
			sql.append(" limit ").append(first).append(", ").append(pageSize);
		}
		final String sqlStr = sql.toString();
		final Map<String, Object> paramMap = params;
		return execute(hibTemplate, new ReturningWork<List<Map<String, Object>>>() {
			public List<Map<String, Object>> execute(Connection conn) throws SQLException {
				PreparedStatement ps = prepare(conn, sqlStr, paramMap);
				try{
					ResultSet rs = ps.executeQuery();
					ResultSetMetaData rsMeta = rs.getMetaData();
					List<Map<String, Object>> valueMaps = new ArrayList<Map<String, Object>>();
					while(rs.next()){
						Map<String, Object> valueMap = new LinkedHashMap<String, Object>();
						for(int i = 1; i <= rsMeta.getColumnCount(); i++){
							// Keys come from the metadata by position, not from the result set's
							// labels, so the letter case of each key is the metadata's.
							valueMap.put(cols.get(i - 1).getName(), rs.getObject(i));
						}
						valueMaps.add(valueMap);
					}
					// The result set is closed here only on success. Under JDBC, closing the
					// statement in the finally block also closes its current result set.
					rs.close();
					return valueMaps;
				}finally{
					ps.close();
				}
			}
		});
	}

	/**
	 * Number of rows that meet the where clause.
	 */
	public static int findCount(IDataEntityMeta metaData, Map<String, Object> params, String where
			, String orderBy, HibernateTemplate hibTemplate){
		// Counts with the same where clause and params as find, but without paging, so it gives
		// the total across all pages.
		String sql = "select count(*) from " + metaData.getTableName();
		if(CommonUtil.trim(where).length() > 0){
			sql += " where " + where;
		}
		return queryInt(sql, params, hibTemplate);
	}

	/**
	 * Number of rows in the table.
	 */
	public static int getTableRecCount(String tableName, HibernateTemplate hibTemplate){
		return queryInt("select count(*) from " + tableName, new HashMap<String, Object>(), hibTemplate);
	}

	public static void save(IDataEntity rec, HibernateTemplate hibTemplate){
		List<IDataEntity> recs = new ArrayList<IDataEntity>();
		recs.add(rec);
		save(recs, hibTemplate);
	}

	/**
	 * Inserts each record with the columns it holds a value for; the others take the table's
	 * defaults (e.g. has_received 'F' of a new todo).
	 */
	public static void save(List<? extends IDataEntity> recs, HibernateTemplate hibTemplate){
		if(recs == null) return;
		for(IDataEntity rec : recs){
			IDataEntityMeta metaData = rec.getMetaData();
			StringBuilder names = new StringBuilder();
			StringBuilder values = new StringBuilder();
			Map<String, Object> params = new HashMap<String, Object>();
			for(ITableColumn col : metaData.getColumns()){
				// Null values are left out of the insert so that the column takes its default. A
				// value must be non-null to be written.
				if(rec.getValueMap().get(col.getName()) == null) continue;
				if(names.length() > 0){
					names.append(", ");
					values.append(", ");
				}
				names.append(col.getName());
				// Each marker is named after its column, so column names must consist of word
				// characters for prepare to find them.
				values.append(":").append(col.getName());
				params.put(col.getName(), rec.getValueMap().get(col.getName()));
			}
			execUpdate("insert into " + metaData.getTableName() + " (" + names + ") values (" + values + ")"
					, params, hibTemplate);
		}
	}

	/**
	 * Writes every column of each record to its row, found by the key columns.
	 */
	public static void update(List<? extends IDataEntity> recs, HibernateTemplate hibTemplate){
		if(recs == null) return;
		for(IDataEntity rec : recs){
			IDataEntityMeta metaData = rec.getMetaData();
			Map<String, Object> params = new HashMap<String, Object>();
			StringBuilder sets = new StringBuilder();
			for(ITableColumn col : metaData.getColumns()){
				// Key columns stay out of the set list. Unlike save, every other column is
				// written, so a null value in the map sets that column to NULL.
				if(metaData.getPkColumns().contains(col)) continue;
				if(sets.length() > 0) sets.append(", ");
				sets.append(col.getName()).append(" = :").append(col.getName());
				params.put(col.getName(), rec.getValueMap().get(col.getName()));
			}
			// pkWhere adds its values to the same params map while the SQL string is built, so
			// they are in place before prepare reads the map.
			execUpdate("update " + metaData.getTableName() + " set " + sets + " where " + pkWhere(rec, params)
					, params, hibTemplate);
		}
	}

	public static void delete(IDataEntity rec, HibernateTemplate hibTemplate){
		if(rec == null) return;
		List<IDataEntity> recs = new ArrayList<IDataEntity>();
		recs.add(rec);
		delete(recs, hibTemplate);
	}

	/**
	 * Deletes the row of each record, found by the key columns.
	 */
	public static void delete(List<? extends IDataEntity> recs, HibernateTemplate hibTemplate){
		if(recs == null) return;
		for(IDataEntity rec : recs){
			Map<String, Object> params = new HashMap<String, Object>();
			execUpdate("delete from " + rec.getMetaData().getTableName() + " where " + pkWhere(rec, params)
					, params, hibTemplate);
		}
	}

	/**
	 * Joins one equality per key column with "and". Keys ID and YEAR give "ID = :pk_ID and YEAR =
	 * :pk_YEAR", with pk_ID and pk_YEAR taken from the record's values.
	 */
	private static String pkWhere(IDataEntity rec, Map<String, Object> params){
		String where = "";
		for(ITableColumn col : rec.getMetaData().getPkColumns()){
			if(where.length() > 0) where += " and ";
			where += col.getName() + " = :pk_" + col.getName();
			params.put("pk_" + col.getName(), rec.getValueMap().get(col.getName()));
		}
		return where;
	}

	private static String constructWhere(Map<String, Object> paramMap, boolean exactlyMatching
			, Map<String, Object> params){
		String where = "";
		// A null map gives an empty condition, which find treats as no where clause, so all rows
		// match.
		if(paramMap == null) return where;
		for(Map.Entry<String, Object> entry : paramMap.entrySet()){
			String col = entry.getKey();
			Object val = entry.getValue();
			if(where.length() > 0) where += " and ";
			// A null value becomes "is null" and puts nothing in params, because the condition has
			// no marker to bind.
			if(val == null){
				where += col + " is null";
			}else if(exactlyMatching){
				where += col + " = :" + col;
				params.put(col, val);
			}else{
				where += col + " like :" + col;
				// Non-exact matching wraps the value for a contains test: "abc" is bound as
				// "%abc%". Any % or _ in the value still acts as a wildcard.
				params.put(col, "%" + val + "%");
			}
		}
		return where;
	}

	private static int queryInt(final String sql, final Map<String, Object> params, HibernateTemplate hibTemplate){
		Number count = execute(hibTemplate, new ReturningWork<Number>() {
			public Number execute(Connection conn) throws SQLException {
				PreparedStatement ps = prepare(conn, sql, params);
				try{
					ResultSet rs = ps.executeQuery();
					// count(*) comes back as whatever numeric type the driver chooses, hence
					// Number. No row gives null, which becomes 0 below.
					Number val = rs.next() ? (Number) rs.getObject(1) : null;
					rs.close();
					return val;
				}finally{
					ps.close();
				}
			}
		});
		return count == null ? 0 : count.intValue();
	}

	private static int execUpdate(final String sql, final Map<String, Object> params, HibernateTemplate hibTemplate){
		return execute(hibTemplate, new ReturningWork<Integer>() {
			public Integer execute(Connection conn) throws SQLException {
				PreparedStatement ps = prepare(conn, sql, params);
				try{
					return ps.executeUpdate();
				}finally{
					ps.close();
				}
			}
		});
	}

	private static <X> X execute(HibernateTemplate hibTemplate, final ReturningWork<X> work){
		return hibTemplate.executeWithNativeSession(new HibernateCallback<X>() {
			public X doInHibernate(Session session) {
				return session.doReturningWork(work);
			}
		});
	}

	/**
	 * Turns the :name parameters into ? and binds their values from params.
	 */
	private static PreparedStatement prepare(Connection conn, String sql, Map<String, Object> params) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		Matcher m = PARAM.matcher(sql);
		// Every occurrence is collected in order, so a name used twice is bound twice. An unknown
		// name throws before any statement is prepared.
		while(m.find()){
			String name = m.group(1);
			if(params == null || !params.containsKey(name)){
				throw new RuntimeException("未能找到对应的参数值:" + name);
			}
			values.add(params.get(name));
		}
		// replaceAll replaces exactly the matches collected above, so the ? positions line up with
		// the values.
		PreparedStatement ps = conn.prepareStatement(m.replaceAll("?"));
		for(int i = 0; i < values.size(); i++){
			Object val = values.get(i);
			if(val == null){
				ps.setNull(i + 1, Types.NULL);
				continue;
			}
			// A plain java.util.Date becomes a Timestamp with the same milliseconds, so setObject
			// gets a JDBC type and the time of day is kept.
			if(val instanceof Date && !(val instanceof Timestamp)){
				val = new Timestamp(((Date) val).getTime());
			}
			ps.setObject(i + 1, val);
		}
		return ps;
	}
}
