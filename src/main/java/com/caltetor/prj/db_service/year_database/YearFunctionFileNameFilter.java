/*
 * Filters a directory listing down to XML files whose names begin with the configured year.
 */
package com.caltetor.prj.db_service.year_database;

import java.io.File;
import java.io.FilenameFilter;

public class YearFunctionFileNameFilter implements FilenameFilter
{

  public YearFunctionFileNameFilter()
  {
  }

  public YearFunctionFileNameFilter(int year)
  {
    this.year = year;
  }

  // 只接受以年份开头的xml文件
  public boolean accept(File dir, String name)
  {
    // The extension check ignores case but the year prefix does not: with year 2023, 2023_func.XML
    // passes and func2023.xml fails. With the default year 0, only names starting with 0 pass.
    if ((name != null) && (name.toLowerCase().endsWith(".xml")) && (name.startsWith(String.valueOf(year))))
      return true;
    else
      return false;
  }

  private int year = 0;

  public int getYear()
  {
    return year;
  }

  public void setYear(int year)
  {
    this.year = year;
  }
}
