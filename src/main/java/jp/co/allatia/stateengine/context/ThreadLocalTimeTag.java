/*
 * Per-thread holder of one reference date-time plus its date and its "yyyyMMdd" string, all fixed
 * by a single setNow call. getThreadInstance creates the instance lazily on first use in each
 * thread, and later calls on that thread return the same object. The getters return null until
 * setNow has run on that thread.
 */
package jp.co.allatia.stateengine.context;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import jp.co.allatia.stateengine.util.LocalDateUtils;

/**
 * 全ての数値は時間関数にアクセスしないようにするためのユーティリティ。
 *
 */
public class ThreadLocalTimeTag {

  private static ThreadLocal<ThreadLocalTimeTag> threadInstance = new ThreadLocal<>();

  private LocalDateTime now;

  private LocalDate today;

  private String todayStr;

  private ThreadLocalTimeTag() {}

  /**
   * Check-then-set needs no lock because the ThreadLocal is only visible to its own thread.
   */
  public static ThreadLocalTimeTag getThreadInstance() {
    ThreadLocalTimeTag threadLocalTimeTag = threadInstance.get();
    if (null == threadLocalTimeTag) {
      threadLocalTimeTag = new ThreadLocalTimeTag();
      threadInstance.set(threadLocalTimeTag);
    }
    return threadLocalTimeTag;
  }

  public LocalDateTime getNow() {
    return now;
  }

  // LocalDateを算出
  public void setNow(LocalDateTime now) {
    // 基準日時を取得
    if (now == null) {
      // A null argument falls back to the system clock, read once here so all three fields agree.
      this.now = LocalDateTime.now();
    } else {
      this.now = now;
    }
    // ◆基準日をLocalDate型とString型にして保持
    Date d = LocalDateUtils.localDateTimeToDate(this.now);
    // LocalDate型
    this.today = LocalDateUtils.dateToLocalDate(d);
    // String型
    this.todayStr = LocalDateUtils.getLocalDateAsString(today, "yyyyMMdd");

  }

  public LocalDate getToday() {
    return today;
  }

  public String getTodayStr() {
    return todayStr;
  }

}
