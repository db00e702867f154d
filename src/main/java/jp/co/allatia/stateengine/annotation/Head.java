package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * プロジェクションにおける変更系オペレータの設定をします。
 * <p>
 * 以下はシンタックスの例です。
 * 
 * <pre>
 * {@code
 * @Head
 * public void update(XxxObject xxx) {
 *   Key key = xxx.getKey();
 *   copyAttribute(regionOfXxxObject.get(key).orElse(null), xxx);
 * }
 * }
 * </pre>
 * </p>
 * 
 * @see Put
 * @see Get
 * @see Post
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Head {

}
