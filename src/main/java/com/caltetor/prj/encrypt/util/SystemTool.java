package com.caltetor.prj.encrypt.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机系统信息
 */
public class SystemTool {

  private SystemTool() {
  }

  /**
   * MAC address of the interface holding this host's address, else of the first interface that
   * has one, as upper-case hex pairs joined by "-" (e.g. 00-21-CC-D9-D9-FB); "" when none is found.
   */
  public static String getLocalMACAddress() {
    try {
      byte[] mac = null;
      NetworkInterface local = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
      if (local != null) mac = local.getHardwareAddress();
      if (mac == null || mac.length == 0) {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
          mac = ni.getHardwareAddress();
          if (mac != null && mac.length > 0) break;
        }
      }
      if (mac == null) return "";
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < mac.length; i++) {
        if (i > 0) sb.append("-");
        sb.append(String.format("%02X", mac[i]));
      }
      return sb.toString();
    } catch (Exception e) {
      return "";
    }
  }
}
