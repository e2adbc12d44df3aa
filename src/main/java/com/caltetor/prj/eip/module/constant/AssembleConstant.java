/*
 * Holds the log message templates for packaging an application, installing it and rolling it back,
 * and for the checks run before install; each {} is filled in order by the caller.
 */
package com.caltetor.prj.eip.module.constant;

/**
 * 应用打包的常量类
 */
public class AssembleConstant {

  /** 打包组件相关常量 */
  public static class PackageMessage {
    /**
     * Five placeholders in order: application, packager, package time, JDK version and platform
     * version.
     */
    public static final String PACKAGE_APP = "开始打包应用[{}],打包人[{}],打包时间[{}],"
        + "打包环境[JDK:{},EIP平台:{}]...";
    public static final String PACKAGE_PIN = "开始打包管脚组件[{}]...";
    public static final String CHECK_BEFORE_PACKAGE = "开始检查管脚组件数据...";
    public static final String CHECK_BEFORE_PACKAGE_RESULT = "检查结果[{}].";
    public static final String PACKAGE_PIN_RESULT_SUCCESS = "打包管脚结果[成功],打包管脚文件[{}]个";
    public static final String PACKAGE_PIN_RESULT_ERROR = "打包管脚结果[失败],失败原因:{}";
    public static final String CREATE_ZIP = "开始创建应用部署包...";
    /**
     * Two placeholders: the path of the deployment package and its size in kilobytes.
     */
    public static final String CREATE_ZIP_RESULT_SUCCESS = "创建应用部署包成功，路径[{}]，大小[{}KB]";
  }

  /** 安装相关常量 */
  public static class InstallMessage {
    /**
     * Same layout as the package message: application, installer, install time, JDK version and
     * platform version.
     */
    public static final String INSTALL_APP = "开始安装应用[{}]，安装人[{}]，安装时间[{}]，"
        + "当前环境[JDK:{},EIP平台:{}]";
    public static final String INSTALL_PIN = "开始安装应用管脚[{}]";
    public static final String INSTALL_PIN_SUCCESS = "安装结果[成功].";
    public static final String INSTALL_PIN_ERROR = "安装结果[失败]，失败原因：{}";
    public static final String INSTALL_APP_ROLLBACK = "安装失败后开始回滚...";
    public static final String INSTALL_APP_ROLLBACK_RESULT_SUCCESS = "回滚结果[成功]";
    /**
     * Names the one pin that could not be rolled back, while the next message gives the overall
     * reason.
     */
    public static final String INSTALL_APP_ROLLBACK_PIN_RESULT_ERROR = "回滚应用管脚[{}]失败";
    public static final String INSTALL_APP_ROLLBACK_RESULT_ERROR = "回滚结果[失败],原因：{}";
  }

  /** 检查运行时数据完整性或安装相关常量 */
  public static class CheckHealthOrInstallMessage {
    /**
     * One placeholder for the item being checked, followed by one of the two result messages
     * below.
     */
    public static final String CHECK_BEFORE_INSTALL = "开始检查[{}]";
    public static final String CHECK_BEFORE_INSTALL_RESULT_SUCCESS = "检查结果[成功].";
    public static final String CHECK_BEFORE_INSTALL_RESULT_ERROR = "检查结果[失败].原因：{}";
  }
}
