/*
 * Shared json serializer: every call reuses one mapper that knows java.time types.
 */
package jp.co.allatia.stateengine.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * Jackson ユーティリティ。日付は ISO 形式の文字列で出力します。
 *
 */
public class JacksonUtils {

  /**
   * With timestamps disabled, a LocalDateTime is written as text such as 2024-01-02T10:15:30
   * rather than as a numeric array.
   */
  private static final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
      .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

  /**
   * オブジェクトを json 文字列に変換します。
   */
  public static String writeValueAsString(Object value) {
    try {
      return mapper.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }
  }

}
