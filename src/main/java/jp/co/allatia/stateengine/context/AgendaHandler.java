/*
 * Holds one deferred effector call: the model class, the effector id, the method name, the target
 * object and its arguments. execute resolves the method through MethodHolder.getPostMethod from
 * class, id and method name, then invokes it on obj with args through ReflectUtils. CallContext
 * exposes these handlers as a string-keyed multimap agenda.
 */
package jp.co.allatia.stateengine.context;

import java.io.Serializable;

import jp.co.allatia.stateengine.util.MethodHolder;
import jp.co.allatia.stateengine.util.ReflectUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 状態遷移時に実行されるべきエフェクタの制御を抱えます。<br>
 *
 */
public class AgendaHandler implements Serializable {
  private static final long serialVersionUID = -3017559135934125727L;
  private final static Logger log = LogManager.getLogger(AgendaHandler.class);
  /**
   * 対象モデル。
   */
  private Class clazz;
  /**
   * 遷移先ステータスに対応するエフェクタのID。
   */
  private String id;
  /**
   * エフェクタ実行時に用いるメソッド名。
   */
  private String method;

  /**
   * The object and arguments are serialized with the handler, so both must be Serializable for
   * serialization to succeed.
   */
  private Object obj;

  private Object[] args;

  public AgendaHandler(Class clazz, String id, String method, Object obj, Object[] args) {
    this.clazz = clazz;
    this.id = id;
    this.method = method;
    this.obj = obj;
    this.args = args;
  }

  /**
   * The context argument is not used. Everything needed comes from the fields set in the
   * constructor.
   */
  public void execute(CallContext<Object> context) {

    // エフェクタ実行
    if (log.isDebugEnabled()) {
      log.debug("    エフェクタ評価します。エフェクタ:「" + id + "」");
    }
    ReflectUtils.invoke(MethodHolder.getPostMethod(this.clazz, id, this.method), this.obj, this.args);
    if (log.isDebugEnabled()) {
      log.debug("    エフェクタ評価終了します。エフェクタ:「" + id + "」");
    }

  }

  public String getId() {
    return id;
  }

  public Object[] getArgs() {
    return args;
  }

  public Object getObj() {
    return obj;
  }

}
