/*
 * Writes one persister record as json into the folder named by the persistdir property, which must
 * already be loaded through PropertiesUtils. For key 7 the file is 7.json, holding lifetime and
 * then value, in that order, because the map is linked.
 */
package jp.co.allatia.stateengine.persist;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import jp.co.allatia.stateengine.context.CallContext;
import jp.co.allatia.stateengine.util.JacksonUtils;
import jp.co.allatia.stateengine.util.PropertiesUtils;

/**
 * persister 保存サービス。
 *
 */
public class PersistService {

  /**
   * 主キーごとに persistdir の「主キー.json」へ保存します。既存ファイルは置き換えます。
   */
  public static void savePersisterData(CallContext<Object> context, Object pk, Object lifetime,
      Map<String, Object> saveValue) {
    Map<String, Object> data = Maps.newLinkedHashMap();
    data.put("lifetime", lifetime);
    data.put("value", saveValue);
    try {
      // Files.write with default options creates the file or truncates an existing one. A null
      // persistdir makes Paths.get throw NullPointerException, which is not caught here.
      Files.write(Paths.get(PropertiesUtils.getProperty("persistdir"), pk + ".json"),
          JacksonUtils.writeValueAsString(data).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new RuntimeException("persister保存エラー:" + pk, e);
    }
  }

}
