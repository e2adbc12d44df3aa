/*
 * Builds plain SQL from an entity's metadata and runs it on the Hibernate session's JDBC
 * connection. The find overloads select rows into maps keyed by column name, save inserts rows,
 * update and delete address rows by primary key, and getTableRecCount counts rows. Each statement
 * goes through execute, which flushes the session first, and through bind, which maps nulls,
 * Booleans and Dates to JDBC values. Filter and key values are bound as parameters; caller-given
 * names pass checkName first.
 */
package com.caltetor.prj.eip.swf.runtime.dao;

import com.caltetor.prj.eip.swf.util.IDataEntity;
import com.caltetor.prj.eip.swf.util.IDataEntityMeta;
import com.caltetor.prj.eip.swf.util.ITableColumn;
import com.caltetor.util.CommonUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.springframework.orm.hibernate4.HibernateCallback;
import org.springframework.orm.hibernate4.HibernateTemplate;

/**
 * SQL access to the table-set tables (swf_node_instance_A0, ...), whose rows are held as value maps
 * keyed by column name (see AbstractEntityOfTableSet). Runs on the session's connection, so it takes
 * part in the current transaction. Booleans are written as "T"/"F".
 */
public class DaoUtil {

	private DaoUtil() {
	}

	public static List<Map<String, Object>> find(IDataEntityMeta meta, Map<String, Object> params, HibernateTemplate ht) {
		// An empty orderBy adds no order by clause, and exact matching compares every filter with
		// =.
		return find(meta, null, params, true, "", ht);
	}

	public static List<Map<String, Object>> find(IDataEntityMeta meta, Map<String, Object> params, String orderBy,
			HibernateTemplate ht) {
		return find(meta, null, params, true, orderBy, ht);
	}

	/**
	 * @param exactlyMatching false: string columns match by "like %value%"
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta meta, Map<String, Object> params,
			boolean exactlyMatching, HibernateTemplate ht) {
		return find(meta, null, params, exactlyMatching, "", ht);
	}

	/**
	 * Reads only the selected columns.
	 */
	public static List<Map<String, Object>> find(IDataEntityMeta meta, Collection<String> selectedFields,
			Map<String, Object> params, HibernateTemplate ht) {
		return find(meta, selectedFields, params, true, "", ht);
	}

	/**
	 * Null selectedFields selects all columns. Otherwise only the metadata columns whose names are
	 * in the collection are selected, compared exactly and kept in metadata order, so a requested
	 * name that is not a column is dropped without error.
	 */
	private static List<Map<String, Object>> find(IDataEntityMeta meta, Collection<String> selectedFields,
			Map<String, Object> params, boolean exactlyMatching, String orderBy, HibernateTemplate ht) {
		final List<String> cols = new ArrayList<String>();
		for (ITableColumn col : meta.getColumns()) {
			if (selectedFields == null || selectedFields.contains(col.getName())) {
				cols.add(col.getName());
			}
		}
		StringBuilder sql = new StringBuilder("select ").append(join(cols, ", ")).append(" from ")
				.append(meta.getTableName());
		final List<Object> values = new ArrayList<Object>();
		// where appends the filter values to values in the same order as its ? marks, which is the
		// order bind later uses.
		String where = where(meta, params, exactlyMatching, values);
		if (where.length() > 0) {
			sql.append(" where ").append(where);
		}
		// The order-by text passes checkName, so CREATE_TIME desc, RECORD_ID is accepted, while
		// text with quotes or parentheses throws IllegalArgumentException.
		if (CommonUtil.trim(orderBy).length() > 0) {
			sql.append(" order by ").append(checkName(orderBy));
		}
		final String sqlStr = sql.toString();
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		execute(ht, new Work() {
			public void execute(Connection conn) throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sqlStr);
				try {
					bind(ps, values);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						// A LinkedHashMap keeps the select order, and i + 1 maps cols onto JDBC's
						// 1-based result columns.
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						for (int i = 0; i < cols.size(); i++) {
							row.put(cols.get(i), rs.getObject(i + 1));
						}
						rows.add(row);
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
		});
		return rows;
	}

	public static int getTableRecCount(String tableName, HibernateTemplate ht) {
		final String sql = "select count(*) from " + checkName(tableName);
		// A one-element array lets the anonymous Work set the result; it stays 0 if the query
		// returns no row.
		final int[] count = new int[1];
		execute(ht, new Work() {
			public void execute(Connection conn) throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					ResultSet rs = ps.executeQuery();
					if (rs.next()) {
						count[0] = rs.getInt(1);
					}
					rs.close();
				} finally {
					ps.close();
				}
			}
		});
		return count[0];
	}

	public static void save(IDataEntity rec, HibernateTemplate ht) {
		if (rec == null) {
			return;
		}
		List<IDataEntity> recs = new ArrayList<IDataEntity>();
		recs.add(rec);
		save(recs, ht);
	}

	public static void save(List<? extends IDataEntity> recs, HibernateTemplate ht) {
		// Each record becomes its own insert with only the columns present in its value map. A key
		// mapped to null inserts NULL, while an absent key leaves the column out, so any database
		// default applies.
		for (IDataEntity rec : nonNull(recs)) {
			List<String> cols = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			List<String> marks = new ArrayList<String>();
			for (ITableColumn col : rec.getMetaData().getColumns()) {
				if (rec.getValueMap().containsKey(col.getName())) {
					cols.add(col.getName());
					values.add(rec.getValueMap().get(col.getName()));
					marks.add("?");
				}
			}
			executeUpdate(ht, new StringBuilder("insert into ").append(rec.getMetaData().getTableName()).append(" (")
					.append(join(cols, ", ")).append(") values (").append(join(marks, ", ")).append(")").toString(),
					values);
		}
	}

	public static void update(List<? extends IDataEntity> recs, HibernateTemplate ht) {
		for (IDataEntity rec : nonNull(recs)) {
			IDataEntityMeta meta = rec.getMetaData();
			List<String> sets = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			for (ITableColumn col : meta.getColumns()) {
				if (!meta.getPkColumns().contains(col) && rec.getValueMap().containsKey(col.getName())) {
					sets.add(col.getName() + " = ?");
					values.add(rec.getValueMap().get(col.getName()));
				}
			}
			// A record with no non-key values to set is skipped rather than sent as an empty
			// update.
			if (sets.isEmpty()) {
				continue;
			}
			// Key values are appended after the set values, matching the ? order. With key A and
			// set columns B and C, the SQL is update T set B = ?, C = ? where A = ?, with values
			// [b, c, a].
			String where = pkWhere(rec, values);
			executeUpdate(ht, new StringBuilder("update ").append(meta.getTableName()).append(" set ")
					.append(join(sets, ", ")).append(" where ").append(where).toString(), values);
		}
	}

	public static void delete(IDataEntity rec, HibernateTemplate ht) {
		if (rec == null) {
			return;
		}
		List<IDataEntity> recs = new ArrayList<IDataEntity>();
		recs.add(rec);
		delete(recs, ht);
	}

	public static void delete(List<? extends IDataEntity> recs, HibernateTemplate ht) {
		for (IDataEntity rec : nonNull(recs)) {
			List<Object> values = new ArrayList<Object>();
			// Deletes match on the key columns only, one statement per record. A null or absent
			// key value is bound as NULL, and = NULL matches no row in SQL.
			String where = pkWhere(rec, values);
			executeUpdate(ht, new StringBuilder("delete from ").append(rec.getMetaData().getTableName())
					.append(" where ").append(where).toString(), values);
		}
	}

	private static String pkWhere(IDataEntity rec, List<Object> values) {
		List<String> conds = new ArrayList<String>();
		for (ITableColumn col : rec.getMetaData().getPkColumns()) {
			conds.add(col.getName() + " = ?");
			values.add(rec.getValueMap().get(col.getName()));
		}
		return join(conds, " and ");
	}

	private static String where(IDataEntityMeta meta, Map<String, Object> params, boolean exactlyMatching,
			List<Object> values) {
		List<String> conds = new ArrayList<String>();
		// A null params map yields no where clause and so selects every row; an empty map does the
		// same, because join returns an empty string.
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// Keys go into the SQL text, so they pass checkName; the column lookup that follows
			// ignores case.
			String name = checkName(param.getKey());
			Object val = param.getValue();
			ITableColumn col = column(meta, name);
			// A null value becomes is null rather than = ?, because = NULL never matches.
			if (val == null) {
				conds.add(name + " is null");
			} else if (!exactlyMatching && (col == null || col.isString()) && !(val instanceof Boolean)) {
				// Reached when exact matching is off, the column is a string column or has no
				// metadata, and the value is not a Boolean. A value of ab binds as %ab% and so
				// matches any text that contains ab.
				conds.add(name + " like ?");
				values.add("%" + val + "%");
			} else {
				conds.add(name + " = ?");
				values.add(val);
			}
		}
		return join(conds, " and ");
	}

	private static ITableColumn column(IDataEntityMeta meta, String name) {
		for (ITableColumn col : meta.getColumns()) {
			if (col.getName().equalsIgnoreCase(name)) {
				return col;
			}
		}
		return null;
	}

	/** Column, table and order-by names go into the SQL text, so only plain names are let through. */
	private static String checkName(String name) {
		// The pattern allows word characters, whitespace, commas and dots. Qualified names and
		// lists such as a.X, Y pass, while quotes, dashes, parentheses and semicolons throw.
		if (name == null || !name.matches("[\\w\\s,.]+")) {
			throw new IllegalArgumentException("invalid name: " + name);
		}
		return name;
	}

	private static void executeUpdate(HibernateTemplate ht, final String sql, final List<Object> values) {
		execute(ht, new Work() {
			public void execute(Connection conn) throws SQLException {
				PreparedStatement ps = conn.prepareStatement(sql);
				try {
					bind(ps, values);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		});
	}

	private static void execute(HibernateTemplate ht, final Work work) {
		ht.executeWithNativeSession(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) {
				// Flushing first sends Hibernate's pending changes within the same transaction, so
				// the raw SQL works against them instead of against stale rows.
				session.flush();
				session.doWork(work);
				return null;
			}
		});
	}

	private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			Object val = values.get(i);
			if (val == null) {
				// Every null is bound with type VARCHAR, whatever the column's real type.
				ps.setNull(i + 1, Types.VARCHAR);
			} else if (val instanceof Boolean) {
				// Booleans are stored as the strings T and F, so a Boolean filter compares with =
				// against T or F.
				ps.setString(i + 1, ((Boolean) val).booleanValue() ? "T" : "F");
			} else if (val instanceof Date) {
				// Dates become Timestamps, so the time of day is kept along with the date.
				ps.setTimestamp(i + 1, new Timestamp(((Date) val).getTime()));
			} else {
				ps.setObject(i + 1, val);
			}
		}
	}

	private static <T> List<T> nonNull(List<T> list) {
		// A null list is treated as empty, so no statement runs.
		return list == null ? new ArrayList<T>() : list;
	}

	private static String join(List<String> parts, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// The separator goes only between parts, so an empty list joins to an empty string,
			// which find treats as no condition.
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
