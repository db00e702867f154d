package jp.co.allatia.stateengine.plugin;

import java.util.Map;

/**
 * データ読み取りプラグイン。
 *
 */
public interface Fetch {

  /**
   * 次のレコードを返します。レコードがなければ null。
   */
  Map<String, Object> fetch();
}
