/*
 * Finds a public @Post method by name on a class, and throws with the effector id in the message
 * when none exists.
 */
package jp.co.allatia.stateengine.util;

import java.lang.reflect.Method;

import jp.co.allatia.stateengine.annotation.Post;

/**
 * エフェクタメソッドの取得。
 *
 */
public class MethodHolder {

  /**
   * clazz の @Post が付与された公開メソッドを名前で取得します。
   */
  public static Method getPostMethod(Class clazz, String id, String method) {
    // Overloads are not told apart: the first match in the order getMethods returns wins, and that
    // order is unspecified.
    for (Method m : clazz.getMethods()) {
      if (m.getName().equals(method) && m.isAnnotationPresent(Post.class)) {
        return m;
      }
    }
    throw new RuntimeException("エフェクタ「" + id + "」の@Postメソッド「" + method + "」が見つかりません。");
  }

}
