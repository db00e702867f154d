/*
 * Parses text into an exact BigDecimal, so "120.5" stays 120.5. Null throws NullPointerException.
 */
package jp.co.allatia.stateengine.util;

import java.math.BigDecimal;

/**
 * 数値ユーティリティ。
 *
 */
public class NumberUtils {

  /**
   * 文字列を BigDecimal に変換します。数値でなければ NumberFormatException。
   */
  public static BigDecimal toNumber(String str) {
    return new BigDecimal(str);
  }

}
