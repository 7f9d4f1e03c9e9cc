/*
 * Treats null, whitespace-only strings, and empty maps, lists and object arrays as empty;
 * everything else, such as sets, primitive arrays or boxed numbers, counts as non-empty.
 */
package com.galremex.goldclock.utils;

import java.util.List;
import java.util.Map;

public class ObjectUtils {

  public static boolean isEmpty(Object object) {
    if (object == null) {
      return true;
    }

    if ((object instanceof String) && (((String)object).trim().length() == 0)) {
      return true;
    }

    if (object instanceof Map) {
      return ((Map<?, ?>)object).isEmpty();
    }

    if (object instanceof List) {
      return ((List<?>)object).isEmpty();
    }

    if (object instanceof Object[]) {
      return (((Object[])object).length == 0);
    }

    return false;
  }

  /**
   * Whitespace-only text also falls back to the default.
   */
  public static String nullToDefault(String str, String defaultStr) {
    return isEmpty(str)?defaultStr:str;
  }

}
