/*
 * Runtime-retained type-level marker holding one required string value, with the same shape as
 * DatomService.
 */
package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * このアノテーションはDatomRepositoryの実装クラス上に付与します。<br>
 * フレームワークはアノテーションが付与されたRepositoryを取得し、DSL定義上<br>
 * とマッピングした上でデータを読み取ります。<br>
 *
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Read {

  /**
   * Has no default, so every use must name it.
   */
  String value();
}
