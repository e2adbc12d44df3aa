/*
 * Reads live JDBC metadata for the tables registered against a domain object and turns each column
 * into a Columnt with a Java type name. getTablet loads ModuleDomainObjectTable rows through HQL.
 * For each row, getTablesList uses the current Hibernate session's connection to build a Tablet
 * per matching table, filling its columns through getColumnsInfo. formatDataType then picks each
 * column's type from its database type name and sizes.
 */
package com.caltetor.prj.eip.module.dao;

import com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport;
import com.caltetor.prj.eip.module.entity.Columnt;
import com.caltetor.prj.eip.module.entity.ModuleDomainObjectTable;
import com.caltetor.prj.eip.module.entity.Tablet;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.ReturningWork;
import org.springframework.stereotype.Repository;

@Repository
public class ModuleAppTableAttrDao extends MainDaoSupport<ModuleDomainObjectTable, String> {

	/**
	 * A char column whose comment starts with this prefix and whose size is 1 becomes boolean in
	 * formatDataType.
	 */
	public static final String BOOLEAN_FILED_PRE = "是否";
	
	/**
	 * Only the first Tablet per registered table name is kept, and names matching no table are
	 * skipped, so the result can be shorter than the registered list.
	 */
	public List<Tablet> getTablet(String domainObjectId) throws SQLException {
		List<Tablet> retList = new ArrayList<Tablet>();
		String hql = "from " + ModuleDomainObjectTable.class.getName() + " where domainObjectId = ?" ;
		List<ModuleDomainObjectTable> list = find(hql, new Object[]{domainObjectId});
		for (ModuleDomainObjectTable table : list) {
			List<Tablet> tabletList = getTablesList(this.getHibernateTemplate().getSessionFactory(),table.getTableName());
			if(tabletList != null && tabletList.size() != 0 ){
				Tablet tablet = tabletList.get(0);
				retList.add(tablet);
			}
		}
		return retList;
	}
	
	/**
	 * Needs a Hibernate session bound to the current context; the pattern goes straight to
	 * DatabaseMetaData.getTables, so % or _ in it can match several tables.
	 */
	public  List<Tablet> getTablesList(SessionFactory factory,final String tableNamePattern) throws SQLException {
		
		List<Tablet> retList = factory.getCurrentSession().doReturningWork(new ReturningWork<List<Tablet>>() {
			
			public List<Tablet> execute(Connection conn) throws SQLException {
				ResultSet rs = null;
				List<Tablet> tables = new ArrayList<Tablet>();
				try {
					DatabaseMetaData dbmd = conn.getMetaData();
					String[] types = {"TABLE"};
					rs = dbmd.getTables(null, null, tableNamePattern, types);
					while (rs.next()) {
						String tableSchemaName = rs.getString("TABLE_SCHEM");
						System.out.println("TABLE_SCHEM = "+tableSchemaName);
						Tablet tablet = new Tablet();
						String tableName = rs.getString("TABLE_NAME");
						String tableType = rs.getString("TABLE_TYPE");
						String remarks = rs.getString("REMARKS");
						
						getPrimaryKeysInfo(conn,tableName);
						// Columns are looked up under the schema reported for this table, so
						// same-named tables in other schemas do not mix their columns.
						List<Columnt> cols = getColumnsInfo(conn,tableSchemaName,tableName);
						
						tablet.setRemarks(remarks);
						tablet.setTableName(tableName);
						tablet.setTableType(tableType);
						tablet.setTableSchemaName(tableSchemaName);
						tablet.setCols(cols);
						tables.add(tablet);
					}
				} finally {
					// Closes the result set even when a column lookup throws, while the connection
					// itself stays with the session.
					if (rs != null) {
						rs.close();
					}
				}
				return tables;
			}
		});
		return retList;
	}
	
	/**
	 * Returns the first primary key column the driver reports, or null when the table has none or
	 * the metadata call fails; a composite key yields only one column.
	 */
	public String  getPrimaryKeysInfo(Connection conn,String tableName) throws SQLException {
		ResultSet rs = null;
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			rs = dbmd.getPrimaryKeys(null,null,tableName);
			if(!rs.next()){
				return null;
			}else{
				String columnName = rs.getString("COLUMN_NAME");
				rs.getShort("KEY_SEQ");
				rs.getString("PK_NAME");
				return columnName;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return null;
	}
	
	public  List<Columnt> getColumnsInfo(Connection conn, String schemaPattern,String tableName) throws SQLException {
		ResultSet rs = null;
		List<Columnt> cols = new ArrayList<Columnt>();
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			rs = dbmd.getColumns(null,  schemaPattern,  tableName, null);
			while (rs.next()) {
				Columnt columnt = new Columnt();
				String columnName = rs.getString("COLUMN_NAME");
				String dataTypeName = rs.getString("TYPE_NAME");
				int columnSize = rs.getInt("COLUMN_SIZE");
				int decimalDigits = rs.getInt("DECIMAL_DIGITS");
				rs.getInt("NUM_PREC_RADIX");
				String remarks = rs.getString("REMARKS");
				rs.getString("COLUMN_DEF");
				rs.getInt("CHAR_OCTET_LENGTH");
				rs.getInt("ORDINAL_POSITION");
				String isNullAble = rs.getString("IS_NULLABLE");
				
				columnt.setFieldDbName(columnName);
				// A blank database remark falls back to the column name; this must happen before
				// formatDataType, whose boolean rule reads the comment.
				columnt.setFiledComment(StringUtils.isBlank(remarks)?columnName:remarks);
				// Only YES becomes Y; NO, an empty value or anything else becomes N.
				columnt.setNullable(StringUtils.equals("YES", isNullAble)?"Y":"N");
				// COLUMN_SIZE serves as both precision and character length, e.g. VARCHAR(50)
				// passes 50 for both.
				formatDataType(columnt,dataTypeName,(columnSize +""),(decimalDigits +""),(columnSize+""));
				cols.add(columnt);
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
		return cols;
	}

	/**
	 * 格式化数据类型
	 * @param columnt
	 * @param dataType
	 * @param precision 整数部分的长度 
	 * @param scale 小数部分的长度
	 * @param charmaxLength 字符串，日期长度
	 */
	private void formatDataType(Columnt columnt ,String dataType, String precision,String scale,String charmaxLength){
		columnt.setPrecision("");
		columnt.setScale("");
		columnt.setCharmaxLength("");
		String returnType = "";
		// Matching is by substring and the first branch wins: varchar and nvarchar hit char,
		// bigint and smallint hit int, datetime hits date, timestamp hits time.
		dataType = dataType.toLowerCase();
		if (dataType.contains("char")) {
			// A size of exactly 1 with the boolean prefix yields boolean and leaves charmaxLength
			// empty.
			if(StringUtils.startsWith(columnt.getFiledComment(),BOOLEAN_FILED_PRE)
					&& StringUtils.equals("1",charmaxLength)){
				returnType = "boolean";
			}else{
				returnType = "java.lang.String";
				columnt.setCharmaxLength(charmaxLength);
			}
		} else if (dataType.contains("int")) {
			returnType = "int";
		} else if (dataType.contains("float")) {
			returnType = "java.lang.Float";
		} else if (dataType.contains("double")) {
			returnType = "java.lang.Double";
		} else if (dataType.contains("number")) {
			columnt.setPrecision(precision);
			// Example: NUMBER(10,2) has scale 2 and becomes BigDecimal; NUMBER(12,0) becomes Long
			// since precision exceeds 10; NUMBER(8,0) becomes int.
			if(StringUtils.isNotBlank(scale) && Integer.parseInt(scale)>0){//有小数位时转换成BigDecimal
				returnType = "java.math.BigDecimal";
				columnt.setScale(scale);
			}else{
				if(StringUtils.isNotBlank(precision)  && Integer.parseInt(precision)>10){
					returnType = "java.lang.Long";
				}else{
					returnType = "int";
				}
			}
		} else if (dataType.contains("decimal")) {
			returnType = "BigDecimal";
		} else if (dataType.contains("date")) {
			returnType = "java.util.Date";
		} else if (dataType.contains("time")) {
			returnType = "java.util.Date";
		} else if (dataType.contains("blob")) {
			returnType = "byte[]";
		} else if (dataType.contains("clob")) {
			returnType = "java.lang.String";
		}else if (dataType.contains("numeric")) {
			returnType = "BigDecimal";
		}else {
			returnType = "java.lang.String";
			System.out.println("未捕获的数据类型统一转化成String");
		}
		columnt.setFieldType(returnType);
	}
}
