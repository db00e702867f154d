/*
 * Wraps reflective construction and invocation, turning checked reflection exceptions into
 * RuntimeException.
 */
package jp.co.allatia.stateengine.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * リフレクションユーティリティ。
 *
 */
public class ReflectUtils {

  /**
   * 引数なしコンストラクタでインスタンスを作成します。
   */
  public static Object newInstance(Class<?> clazz) {
    try {
      return clazz.getDeclaredConstructor().newInstance();
    } catch (InvocationTargetException e) {
      throw new RuntimeException("インスタンスを作成できません:" + clazz, e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException("インスタンスを作成できません:" + clazz, e);
    }
  }

  /**
   * メソッドを実行し、その戻り値を返します。
   */
  public static Object invoke(Method method, Object target, Object[] args) {
    try {
      // target may be null only for a static method. A wrong argument count or type raises
      // IllegalArgumentException, which passes through unwrapped.
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw new RuntimeException("メソッド実行エラー:" + method.getName(), e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException("メソッド実行エラー:" + method.getName(), e);
    }
  }

}
