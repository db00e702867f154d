/*
 * Converts between java.util.Date and java.time values in the JVM default zone, so results shift
 * whenever that default changes.
 */
package jp.co.allatia.stateengine.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * 日付ユーティリティ。変換はシステムタイムゾーンで行います。
 *
 */
public class LocalDateUtils {

  public static Date localDateTimeToDate(LocalDateTime localDateTime) {
    return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
  }

  public static LocalDate dateToLocalDate(Date date) {
    return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
  }

  /**
   * 日付をパターンの文字列にします。
   */
  public static String getLocalDateAsString(LocalDate localDate, String pattern) {
    // Pattern letters follow DateTimeFormatter, so yyyyMMdd turns 2024-01-02 into 20240102.
    return localDate.format(DateTimeFormatter.ofPattern(pattern));
  }

}
