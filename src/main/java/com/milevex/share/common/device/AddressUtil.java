/*
 * Detects IPv6 by the presence of any colon; a null host is not IPv6.
 */
package com.milevex.share.common.device;

public class AddressUtil {
  /**
   * A textual IPv6 address holds colons, an IPv4 one never does.
   */
  public static boolean isIpv6(String host) {
    return host != null && host.indexOf(':') >= 0;
  }
}
