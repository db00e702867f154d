package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * エフェクタの各状態遷移先にDMCロジックを宣言する場合に利用します。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Function {
  /**
   * DMCロジック名（DSL文法定義に記載のfunctionname）を指定する。
   */
  String value() default "";
}
