package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 状態遷移時のエフェクタとして使用されます。 例を以下に示します。
 * 
 * <pre>
 * {@code
 * @Post
 * public void aaa(Long key) {
 *   Xxx object = someobject(key).orElse(new Xxx()).setSStatus(Status.Xxx);
 *   update(object);
 * }
 * }
 * </pre>
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Post {

}
