/*
 * Parses date and datetime text by trying fixed formats in order and returns the first one that
 * fits.
 */
package jp.co.allatia.stateengine.util.typeconverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * 日付・日時文字列の変換。
 *
 */
public class TypeConverter {

  /**
   * Tried in this order: 2024-01-02 10:15:30, then 2024-01-02T10:15:30, then 2024/01/02 10:15:30.
   * ISO_LOCAL_DATE_TIME also accepts fractional seconds or no seconds.
   */
  private static final DateTimeFormatter[] DATETIME_FORMATS = {
      DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), DateTimeFormatter.ISO_LOCAL_DATE_TIME,
      DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")};

  private static final DateTimeFormatter[] DATE_FORMATS = {
      DateTimeFormatter.ISO_LOCAL_DATE, DateTimeFormatter.ofPattern("yyyy/MM/dd")};

  /**
   * 文字列を日時に変換します。日付のみの場合はその日の開始時刻です。夏時間で時刻がずれないよう、
   * 書かれた日時のまま固定オフセット（UTC）で返します。
   */
  public static OffsetDateTime convert(String str) {
    for (DateTimeFormatter format : DATETIME_FORMATS) {
      try {
        // For example, 2024-01-02 10:15:30 becomes 2024-01-02T10:15:30Z whatever the default zone
        // is.
        return LocalDateTime.parse(str, format).atOffset(ZoneOffset.UTC);
      } catch (DateTimeParseException e) {
        // 次の形式を試す
      }
    }
    // Date-only text such as 2024/01/02 becomes midnight UTC. Text like 2024-13-45 fits no format
    // and ends in the exception below.
    for (DateTimeFormatter format : DATE_FORMATS) {
      try {
        return LocalDate.parse(str, format).atStartOfDay().atOffset(ZoneOffset.UTC);
      } catch (DateTimeParseException e) {
        // 次の形式を試す
      }
    }
    throw new RuntimeException("日付に変換できません:" + str);
  }

}
