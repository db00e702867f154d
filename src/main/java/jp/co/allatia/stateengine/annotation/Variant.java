package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * バリアントコンテキストクラスに対して指定します。<br>
 * <p>
 * 以下はバリアントコンテキストの書き方の例です。
 * 
 * <pre>
 * {@code
 * @Variant("Xxx")
 * public class AAAContext {
 *   public CContext cContext;
 * }
 * }
 * </pre>
 * 
 * </p>
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Variant {
  /**
   * バリアント名を指定します。 DSLに定義したVariant名とマッピングされます。
   */
  String value();

}
