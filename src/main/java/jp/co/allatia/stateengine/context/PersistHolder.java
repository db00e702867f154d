/*
 * Collects, per primary key, the values several model ids want persisted, so they can be written
 * together through one PersistService.savePersisterData call. saveValue maps each model id to a
 * map with a "lifetime" string and a "value" map. updatePersistAgenda merges holders that share a
 * primary key and sets the holder's lifetime to the largest of those strings.
 */
package jp.co.allatia.stateengine.context;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import jp.co.allatia.stateengine.persist.PersistService;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PersistHolder implements Serializable {
  private static final long serialVersionUID = -4873767330091322070L;
  private final static Logger log = LogManager.getLogger(PersistHolder.class);
  /**
   * 主キー。
   */
  private Object pk;
  /**
   * 保存値の中で文字列として最大のライフタイムをセット。
   */
  private Object lifetime;
  /**
   * 
   * { モデルID={ "lifetime"=xxxxxxxxxx, value:{ } } }
   */
  private Map<String, Object> saveValue = Maps.newHashMap();

  /**
   * Only the inner map gets the lifetime, as a string (null becomes an empty string via
   * ObjectUtils.toString). The lifetime field stays null until setLifetime runs.
   */
  public PersistHolder(String id, Object pk, Object lifetime, Map<String, Object> value) {
    super();
    this.pk = pk;
    Map<String, Object> map = Maps.newHashMap();
    this.saveValue.put(id, map);
    map.put("lifetime", ObjectUtils.toString(lifetime));
    map.put("value", value);

  }


  /**
   * Replaces the whole saveValue map rather than merging into it.
   */
  public void addAll(Object pk, Map<String, Object> value) {
    this.pk = pk;
    this.saveValue = value;
  }



  public void execute(CallContext<Object> context) {
    // 副作用ログ保存
    if (log.isDebugEnabled()) {
      log.debug("    persister保存します。:「" + this.pk + "」");
    }
    PersistService.savePersisterData(context, pk, lifetime, saveValue);
    if (log.isDebugEnabled()) {
      log.debug("    persister保存終了します。:「" + this.pk + "」");
    }

  }

  public Object getPk() {
    return pk;
  }


  public Object getLifetime() {
    return lifetime;
  }


  public Map<String, Object> getSaveValue() {
    return saveValue;
  }

  public void setLifetime(Object lifetime) {
    this.lifetime = lifetime;
  }



  /**
   * Agenda keys are pk.toString(), so keys whose strings are equal share one holder. Without a
   * holder for the key, the incoming one is stored unchanged.
   */
  public static void updatePersistAgenda(Map<String, PersistHolder> persistAgenda, String id,
      PersistHolder persistHolder) {
    String pk = persistHolder.getPk().toString();
    PersistHolder agendaHolder = persistAgenda.get(pk);
    if (agendaHolder != null) {
      // Only this id's entry is copied, so it overwrites any earlier entry for the same id.
      agendaHolder.getSaveValue().put(id, persistHolder.getSaveValue().get(id));
      String preLifetimeStr = null;
      for (Map.Entry<String, Object> entry : agendaHolder.getSaveValue().entrySet()) {
        // Every saveValue entry must be a map, or this cast fails. That includes maps supplied
        // through initPersisterAgenda.
        Object lifetime = ((Map<String, Object>) entry.getValue()).get("lifetime");
        String lifetimeStr = ObjectUtils.toString(lifetime);
        if (StringUtils.isEmpty(preLifetimeStr)) {
          preLifetimeStr = lifetimeStr;
        } else {
          // Comparison is by string, not number. "5" beats "12". An empty running value is
          // replaced by the next one.
          if (lifetimeStr.compareTo(preLifetimeStr) > 0) {
            preLifetimeStr = lifetimeStr;
          }
        }
      }
      agendaHolder.setLifetime(preLifetimeStr);
    } else {
      persistAgenda.put(pk, persistHolder);
    }
  }


  /**
   * Does nothing when the key already exists. A null value becomes an empty map.
   */
  public static void initPersisterAgenda(Map<String, PersistHolder> persistAgenda, Object pk,
      Map<String, Object> value) {
    String key = pk.toString();
    if (!persistAgenda.containsKey(key)) {
      PersistHolder holder = new PersistHolder();
      holder.addAll(pk, value == null ? Maps.newHashMap() : value);
      persistAgenda.put(key, holder);
    }
  }

  public PersistHolder() {};

}
