package jp.co.allatia.stateengine.annotation;

/**
 * エンジンが状態遷移終了の都度呼ばれる処理を登録する。
 *
 */
public @interface OnStateEngineEnd {

  /**
   * {@link OnStateEngineStart}と同じです。
   */
  String when() default "";
}
