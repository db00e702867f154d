/*
 * Marker annotation carrying a class reference as its required value.
 */
package jp.co.allatia.stateengine.annotation;

/**
 * 遷移結果によってコールバックを登録します。
 *
 */
public @interface OnStateChanged {

  Class<?> value();

}
