package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 状態データの投影登録を行います。
 * <p>
 * 以下はシンタックスの例です。
 * 
 * <pre>
 * {@code
 * @Put
 * public void registXxxObject(XxxObject xxxObject) {
 *   regionXxObjects.put(xxxObject.getName(), xxxObject);
 * }
 * }
 * </pre>
 * 
 * </p>
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Put {

}
