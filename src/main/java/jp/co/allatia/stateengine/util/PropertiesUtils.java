/*
 * Loading several files into the one static store merges them, and a key loaded later overwrites
 * the same key from an earlier file.
 */
package jp.co.allatia.stateengine.util;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * プロパティユーティリティ。読み込んだファイルのキーはすべて同じストアに追加されます。
 *
 */
public class PropertiesUtils {

  private static final Properties properties = new Properties();

  /**
   * プロパティファイル（UTF-8）を読み込み、ストアに追加します。
   */
  public static void load(String path) {
    // Reads the file as UTF-8 text instead of the ISO-8859-1 that Properties uses for byte
    // streams, so Japanese values need no escapes.
    try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
      properties.load(reader);
    } catch (IOException e) {
      throw new RuntimeException("プロパティファイルを読み込めません:" + path, e);
    }
  }

  /**
   * キーがない場合は null を返します。
   */
  public static String getProperty(String key) {
    return properties.getProperty(key);
  }

}
