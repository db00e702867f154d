package jp.co.allatia.stateengine.store;

/**
 * ステートエンジンのストア（CallContext の型宣言のみ）。
 */
public interface OperatorStore<O> {
}
