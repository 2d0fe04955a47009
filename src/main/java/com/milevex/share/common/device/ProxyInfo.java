package com.milevex.share.common.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.milevex.share.common.system.SystemServices;
import com.milevex.share.common.version.VersionUtil;

import java.lang.reflect.Method;

/**
 * Fields stay null or 0 when there is no proxy or any lookup fails.
 */
public class ProxyInfo {
  /* host
   */
  public String host;
  /* port
   */
  public int port;
  /* exclusionList
   */
  public String exclusionList;

  public ProxyInfo(Context ctx) {
    loadProxy(ctx);
  }

  private void loadProxy(Context ctx) {
    Method getProxyMethod = null;
    try {
      // The platform renamed getProxy to getDefaultProxy in API 23.
      getProxyMethod = ConnectivityManager.class.getMethod(
          VersionUtil.isAtLeast(Build.VERSION_CODES.M) ? "getDefaultProxy" : "getProxy");
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
      // Without getProxy the defaults are kept.
      return;
    }

    try {
      Object proxy = getProxyMethod.invoke(SystemServices.getConnectivityManager());
      if (proxy != null) readProxy(proxy);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Reads the proxy object's properties through reflection
  private void readProxy(Object proxy) throws Exception {
    // The getters come from the proxy's own class (ProxyProperties before API 21, ProxyInfo
    // since); on failure, fields already assigned keep their values.
    Class<?> proxyClass = proxy.getClass();
    Method method = proxyClass.getMethod("getHost");
    host = (String) method.invoke(proxy);
    method = proxyClass.getMethod("getPort");
    // Unboxing throws if getPort returns null.
    port = (int) method.invoke(proxy);
    method = proxyClass.getMethod("getExclusionList");
    // ProxyInfo gives the list as an array; it is kept comma-separated, as ProxyProperties gives it.
    Object list = method.invoke(proxy);
    exclusionList = list instanceof String[] ? TextUtils.join(",", (String[]) list) : (String) list;
  }
}
