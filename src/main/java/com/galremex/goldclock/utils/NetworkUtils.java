package com.galremex.goldclock.utils;

import android.content.Context;
import android.net.ConnectivityManager;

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
    boolean isMobileAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
    boolean isMobileConnect = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();

    // WIFI 연결상태 확인을 위한 부울값
    boolean isWifiAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
    boolean isWifiConnect = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();

    if ((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect)){
      // 네트워크 연결 양호
      return true;
    }else {
      // 연결 불가능한 상태임
      return false;
    }
  }
}
