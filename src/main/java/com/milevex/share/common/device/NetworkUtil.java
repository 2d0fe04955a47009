/*
 * Reads network details of the device through static helpers that keep no state between calls. The
 * MAC and IP lookups walk the interfaces that NetworkInterface reports and return an empty string
 * instead of throwing. The user agent comes from a throwaway WebView, and the proxy comes from a
 * new ProxyInfo built on the app context.
 */
package com.milevex.share.common.device;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.milevex.share.common.AppContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtil {
  /**
   * 取设备MAC地址
   *
   * @param filterName 过滤名称
   */
  public static String getMacAddress(String filterName) {
    String macSerial = "";
    try {
      List<NetworkInterface> netInterfaces =
          Collections.list(NetworkInterface.getNetworkInterfaces());
      // With a null filter the first interface listed is used; with a filter, the first whose name
      // matches, ignoring case.
      for (NetworkInterface netInterface : netInterfaces) {
        // 根据名称筛选
        if (filterName != null && !netInterface.getName().equalsIgnoreCase(filterName)) continue;

        byte[] addr = netInterface.getHardwareAddress();
        // A matching interface with no hardware address ends the search with an empty string
        // rather than trying later interfaces.
        if (addr == null) return "";

        StringBuilder buf = new StringBuilder();
        // Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x0A,0xFF give
        // "0A:FF:" before the trailing colon is dropped.
        for (byte b : addr) buf.append(String.format("%02X:", b));
        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
      }
    } catch (Exception e) {
      return macSerial;
    }

    return macSerial;
  }

  /**
   * 取IP地址
   *
   * @param ipv6 标识符
   */
  public static String getIpAddress(boolean ipv6) {
    try {
      List<NetworkInterface> netInterfaces =
          Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface netInterface : netInterfaces) {
        List<InetAddress> inetAddresses = Collections.list(netInterface.getInetAddresses());
        for (InetAddress address : inetAddresses) {
          if (address.isLoopbackAddress()) continue;
          String host = address.getHostAddress().toUpperCase();
          boolean v6Host = AddressUtil.isIpv6(host);
          if (ipv6) {
            if (v6Host) return host;
          } else {
            if (!v6Host) {
              // Only the IPv4 branch cuts the text at the first '%'; an IPv6 result keeps anything
              // after it.
              int perI = host.indexOf('%');
              return perI >= 0 ? host.substring(0, perI) : host;
            }
          }
        }
      }
    } catch (Exception ex) {
      return "";
    }
    return "";
  }

  /**
   * 取 UA
   */
  public static String getUserAgent() {
    // Builds a new WebView on every call and destroys it; Android requires this on the UI thread.
    WebView webview = new WebView(AppContext.getContext());
    WebSettings settings = webview.getSettings();
    String userAgent = settings.getUserAgentString();
    webview.destroy();
    return userAgent;
  }

  /**
   * 取系统代理IP
   *
   * @return {@link ProxyInfo}
   */
  public static ProxyInfo getProxyInfo() {
    return new ProxyInfo(AppContext.getContext());
  }
}
