package jp.co.allatia.stateengine.engine;

/**
 * ステートエンジン（CallContext の型宣言のみ）。
 */
public interface StateEngine {
}
