package jp.co.allatia.stateengine.annotation;

/**
 * エンジンが状態遷移開始の都度呼ばれる処理を登録する。
 *
 */
public @interface OnStateEngineStart {

  /**
   * EL式としてwhenが成立していればリスナーが呼ばれる。
   */
  String when() default "";
}
