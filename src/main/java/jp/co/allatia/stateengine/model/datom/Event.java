/*
 * Mutable holder for one event: its name, namespace, creation time and a free-form property map,
 * with no validation in any setter. These names match the json keys the tests read back from
 * published events.
 */
package jp.co.allatia.stateengine.model.datom;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Datomイベント。
 *
 */
public class Event {
  /**
   * イベント名。
   */
  private String eventName;
  /**
   * ネームスペース。
   */
  private String namespace;
  /**
   * イベント作成日時。
   */
  private LocalDateTime createTime;
  /**
   * イベントプロパティ。
   */
  private Map<String, Object> property;

  public String getEventName() {
    return eventName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public LocalDateTime getCreateTime() {
    return createTime;
  }

  public void setCreateTime(LocalDateTime createTime) {
    this.createTime = createTime;
  }

  public Map<String, Object> getProperty() {
    return property;
  }

  /**
   * Keeps the caller's map itself, so the caller's later changes show through.
   */
  public void setProperty(Map<String, Object> property) {
    this.property = property;
  }

}
