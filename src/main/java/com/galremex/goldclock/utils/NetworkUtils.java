package com.galremex.goldclock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 상태값을 받아와 알려줄 수 있는 클래스
 */

public class NetworkUtils {
  /**
   * True when Wi-Fi or mobile is both available and connected or connecting; otherwise false. The
   * result is never null here.
   */
  public static Boolean isNetWork(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // MOBILE 연결싱태확인을 위한 부울값
    // A device without that radio has no NetworkInfo for it: null.
    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    boolean isMobileAvailable = mobile != null && mobile.isAvailable();
    boolean isMobileConnect = mobile != null && mobile.isConnectedOrConnecting();

    // WIFI 연결상태 확인을 위한 부울값
    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    boolean isWifiAvailable = wifi != null && wifi.isAvailable();
    boolean isWifiConnect = wifi != null && wifi.isConnectedOrConnecting();

    if ((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect)){
      // 네트워크 연결 양호
      return true;
    }else {
      // 연결 불가능한 상태임
      return false;
    }
  }
}
