/*
 * Reads JDBC database metadata through a Hibernate session and turns each table into a Tablet
 * holding its Columnt list. getTablesList runs inside doReturningWork so the session's connection
 * is used, and for each table row it also calls getPrimaryKeysInfo and getColumnsInfo.
 * getColumnsInfo fills a column's name, comment and nullable flag, then formatDataType maps the
 * database type name to a Java type name. SQLExceptions raised while reading are printed, and
 * whatever was collected before them is returned.
 */
package com.caltetor.prj.eip.module.util;

import com.caltetor.prj.eip.module.entity.Columnt;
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

public class TableUtils {
  /**
   * Comment prefix marking a char column of length 1 as boolean.
   */
  public static final String BOOLEAN_FILED_PRE = "是否"; 
  
  /**
   * Reads table metadata from the connection of the current Hibernate session. A SQLException is
   * printed, and the tables collected so far are returned.
   */
  public static List<Tablet> getTablesList(final SessionFactory factory,final String tableSchemaName,final String tableNamePattern) throws SQLException{
	  // The connection belongs to the session bound to the current context, and the list returned
	  // by execute becomes retList.
	  List<Tablet> retList = factory.getCurrentSession().doReturningWork(new ReturningWork<List<Tablet>>() {
			public List<Tablet> execute(Connection conn) throws SQLException {
			  ResultSet rs = null;
			  List<Tablet> tables = new ArrayList<Tablet>();
		      try {
		        DatabaseMetaData dbmd  = conn.getMetaData();  //得到数据库元数据
		        String[] types = {"TABLE"};
		        // A null catalog does not narrow the search, and schema and table name are
		        // patterns, so "%" and "_" act as wildcards; only the TABLE type is asked for.
		        rs = dbmd.getTables(null,tableSchemaName , tableNamePattern, types);
		        while (rs.next()) {
		        	String schema = rs.getString("TABLE_SCHEM");
		            System.out.println("TABLE_SCHEM = " + schema);
		            Tablet tablet = new Tablet();
		            String tableName = rs.getString("TABLE_NAME");
		            String tableType = rs.getString("TABLE_TYPE");
		            String remarks = rs.getString("REMARKS");
		            String primaryKeysInfo = getPrimaryKeysInfo(conn, tableName);
		            // Passes the row's own schema rather than the pattern, so the columns come
		            // from this table's exact schema.
		            List<Columnt> cols = getColumnsInfo(conn,schema, tableName);
		            tablet.setRemarks(remarks);
		            tablet.setTableName(tableName);
		            tablet.setTableType(tableType);
		            tablet.setTableSchemaName(schema);
		            tablet.setCols(cols);
		            tables.add(tablet); 
		        }
		      } catch (SQLException e) {    
		        e.printStackTrace();
		      } finally {
		        // Closing in finally frees the cursor even after a caught error; close itself can
		        // still throw out of execute.
		        if (rs != null) rs.close();
		      }
		       return tables;
			}
			 
		  } );
	  return retList;
  }

  /**  
   * 得到主键相关信息
   * @param conn 数据库连接
   * @param tableName 数据库表名
   * @return 主键列名
   */  
  public static String getPrimaryKeysInfo(Connection conn, String tableName)  throws SQLException   {
    ResultSet rs = null;
    try {
      DatabaseMetaData dbmd  = conn.getMetaData();

      // The schema is null here, so it does not narrow the lookup to one schema.
      rs = dbmd.getPrimaryKeys( null, null,  tableName );

      // Only the first row is read, and JDBC orders these rows by COLUMN_NAME, so a composite key
      // of (b, a) returns "a".
      if(rs.next()){
        String columnName = rs.getString("COLUMN_NAME");
        short key_seq = rs.getShort("KEY_SEQ");
        String pk_name = rs.getString("PK_NAME");
       return columnName;
      }
    } catch (SQLException e) {
      e.printStackTrace();
    } finally {
      if (rs != null) rs.close();
    }
    // Reached when the table has no primary key or the lookup failed.
    return null;
  }  

  /**  
   * 取出表中的字段的信息
   * @param conn 数据库连接
   * @param tableName 数据库表名
   * @return 字段列表
   */  
  public static List<Columnt> getColumnsInfo(Connection conn, String schemaPattern, String tableName)  throws SQLException   {
    ResultSet rs = null ;
    List<Columnt> cols = new ArrayList<Columnt>();
    try {
      DatabaseMetaData dbmd  = conn.getMetaData();

      // A null column pattern returns every column of the table.
      rs = dbmd.getColumns(null, schemaPattern,  tableName, null );
      while( rs.next() ) {
    	  Columnt columnt = new Columnt();
        String columnName = rs.getString("COLUMN_NAME");
        String dataType = rs.getString("TYPE_NAME");
        // getInt gives 0 for SQL NULL, so a column without a size is passed on as "0".
        int columnSize = rs.getInt("COLUMN_SIZE");
        int decimal_digits = rs.getInt("DECIMAL_DIGITS");
        int num_prec_radix = rs.getInt("NUM_PREC_RADIX");
        String remarks = rs.getString("REMARKS");
        String columnDef = rs.getString("COLUMN_DEF");
        int sqlDataType = rs.getInt("CHAR_OCTET_LENGTH");
        int ordinal_position= rs.getInt("ORDINAL_POSITION");
        String isNullAble= rs.getString("IS_NULLABLE");
        columnt.setFieldDbName(columnName);
        // Must be set before formatDataType, which checks the comment for BOOLEAN_FILED_PRE.
        columnt.setFiledComment(StringUtils.isBlank(remarks)?columnName:remarks);
        columnt.setNullable(StringUtils.equals("YES", isNullAble)?"Y":"N");
        // columnSize serves as both precision and char length, and decimal_digits as scale;
        // NUMBER(12,2) gives precision "12" and scale "2".
        formatDataType(columnt,dataType,columnSize+"",decimal_digits+"",columnSize+"");
        cols.add(columnt);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
    } finally {
      if (rs != null) rs.close();
    }
    return cols;
  }  
  
  /**
   * dataType must be non-null. Matching is by substring, so branch order matters: "datetime" hits
   * "date", "bigint" hits "int", and "varchar2" hits "char".
   */
  private static void formatDataType(Columnt columnt,String dataType,String precision,String scale,String charmaxLength ){
	  // Cleared first so that only the branch taken leaves a value.
	  columnt.setPrecision("");
	  columnt.setScale("");
	  columnt.setCharmaxLength("");
	  dataType = dataType.toLowerCase();
	  if(dataType.contains("char")){
		  // A comment starting with the prefix on CHAR(1) gives boolean; the same comment on
		  // CHAR(2) gives a String with length "2".
		  if(StringUtils.startsWith(columnt.getFiledComment(), BOOLEAN_FILED_PRE) && StringUtils.equals("1", charmaxLength) ){
			  dataType = "boolean";
		  }else{
			  dataType = "java.lang.String";
			  columnt.setCharmaxLength(charmaxLength);
		  }
	  }else if (dataType.contains("int")){
		  dataType = "int";
	  }else if (dataType.contains("float")){
		  dataType = "java.lang.Float";
	  }else if (dataType.contains("double")){
		  dataType = "java.lang.Double";
	  }else if(dataType.contains("number")){
		  columnt.setPrecision(precision);

		  // Scale 2 gives BigDecimal; scale 0 with precision 12 gives Long, and with precision 8
		  // gives int.
		  if(StringUtils.isNotBlank(scale) && Integer.parseInt(scale)>0){
			  dataType = "java.math.BigDecimal";
			  columnt.setScale(scale);
		  }else if(StringUtils.isNotBlank(precision) && Integer.parseInt(precision)>10){
			  dataType = "java.lang.Long";
		  }else{
			  dataType = "int";
		  }
	  }else if (dataType.contains("decimal")){
		  dataType = "BigDecimal";
	  } else if (dataType.contains("date")){
		  dataType = "java.util.Date";
	  } else if (dataType.contains("time")){
		  dataType = "java.util.Date";
	  } else if (dataType.contains("blob")) {
		  dataType = "byte[]";  
	  } else if (dataType.contains("clob")) {
		  dataType = "java.lang.String"; 
	  } else if (dataType.contains("numeric")) {
		  dataType = "BigDecimal";  
	  } else {
		  // Types such as "bit" or "text" match no branch and end up here.
		  System.out.println("未捕获的数据类型统一转化成String");
		  dataType = "java.lang.String"; 
	  } 
	  columnt.setFieldType(dataType);
  }
}
