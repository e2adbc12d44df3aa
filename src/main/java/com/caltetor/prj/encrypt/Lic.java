/*
 * Holds a version string in a static field that starts as V6.0; constructing any instance
 * overwrites that one shared value for every later getVersion caller.
 */
package com.caltetor.prj.encrypt;

import java.io.Serializable;

public class Lic implements Serializable{
  private static final long serialVersionUID=1L;
  private static String version = "V6.0";
  Lic(String version) {
    setVersion(version);
  }
  public static String getVersion(){
    return version; 
  }
  private void setVersion(String paramVal){
    version = paramVal; 
  }
}
