package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * プロジェクションにおいて参照系オペレータの設定をします。
 * <p>
 * 以下はシンタックス例です。
 * <pre>
 * {@code
 * @Get
 * public Optional<XxxObject> someObject(String key) {
 *   regionOfXxxObject.get(key);
 * }
 * }
 * </pre>
 * </p>
 * 
 * @see Put
 * @see Head
 * @see Post
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Get {

}
