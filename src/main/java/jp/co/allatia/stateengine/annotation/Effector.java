/*
 * Runtime-retained marker for types that carries one required string value, so it stays readable
 * through reflection.
 */
package jp.co.allatia.stateengine.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Effector {

  String value();
}
