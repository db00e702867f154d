/*
 * Process-wide static cache of variant results, grouped first by id and then by argument array,
 * each entry tagged with the lifetime it was stored under. getValue hands back a value only when
 * both the arguments and the lifetime match, and otherwise returns null. pubValue stores entries
 * until an insert counter reaches maxRecords. Because maxRecords starts at zero, nothing is stored
 * until setMaxRecords gives it a positive value.
 */
package jp.co.allatia.stateengine.cache.variant;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.ObjectUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Variantの計算結果を、ID・引数・ライフタイムごとに保持するキャッシュ。
 */
public class VariantCache {
	private final static  Logger log = LogManager.getLogger(VariantCache.class);
	/**
	 * Inner keys are arrays, which hash and compare by identity, so an equal-content array from
	 * another call adds a separate entry instead of replacing one.
	 */
	private static ConcurrentMap<String/* id */,ConcurrentMap<Object[]/* args */ ,VariantArgsInfo/* value */>> valueMap=Maps.newConcurrentMap();
	private static int maxRecords;
	private static AtomicInteger num=new AtomicInteger(0);
	/**
	 * A null result means the id is unknown, no argument array matches, or the lifetime differs.
	 * It also comes back when the cached value itself was null.
	 */
	public static Object getValue(String id,Object[] arg,Object lifetime ){
	    ConcurrentMap<Object[] ,VariantArgsInfo> argsMap=valueMap.get(id);
	    if(argsMap==null){
	        return null;
	    }
	    // 配列キーは同一性で比較されるため、内容で一致を探す
	    for(Map.Entry<Object[] ,VariantArgsInfo> entry:argsMap.entrySet()){
          if(Arrays.equals(arg, entry.getKey())){
              if(log.isDebugEnabled()){
                log.debug("valiantキャッシュに同じ引数のデータが見つかりました。");
              }
              // ObjectUtils.equals treats two nulls as equal, so entries stored with a null
              // lifetime match null lookups.
              if(ObjectUtils.equals(lifetime, entry.getValue().getLifetime())){
                  return entry.getValue().getValue();
              }else{
                  if(log.isDebugEnabled()){
                    log.debug( "時限切りました。キャッシュライフタイム:「"+entry.getValue().getLifetime()+"」valiant定義ライフタイム:「"+lifetime+"」");
                  }
              }
          }
      }
        return null;
	}
	public static void pubValue(String id,Object[] arg,Object value,Object lifetime){
	    // num counts insert attempts and is never decremented here, not even by clear(). With
	    // maxRecords 2 and sequential calls, num goes 0→1→2 and the third call fails the first
	    // test without incrementing.
	    if(num.get()<maxRecords&&num.getAndIncrement()<=maxRecords&&maxRecords!=0){
	        ConcurrentMap<Object[] ,VariantArgsInfo> argsMap=valueMap.get(id);
	        if(argsMap==null){
	            // pubWhenNull is synchronized and re-checks the map, so only one inner map is
	            // created per id. The re-read then picks up whichever map won.
	            pubWhenNull(id,arg,value,lifetime);  
	            argsMap=valueMap.get(id);
	        }
	        put(id, argsMap,arg, value, lifetime);
	    }else{
	        if(log.isDebugEnabled()){
	            log.debug("最大レコード数「"+num.get()+"」に達しました。");
	        }
	    }
	    return ;
	}
  private static synchronized void pubWhenNull(String id, Object[] arg, Object value, Object lifetime) {
    ConcurrentMap<Object[],VariantArgsInfo> argsMap = valueMap.get(id);
    if(argsMap==null){
        argsMap=Maps.newConcurrentMap();
        valueMap.put(id, argsMap);
    }
  }
  private static void put(String id, ConcurrentMap<Object[] ,VariantArgsInfo>  argsMap, Object[] arg, Object value,
            Object lifetime) {
        argsMap.put(arg, new VariantArgsInfo(value,lifetime));
        if(log.isDebugEnabled()){
          log.debug("valiantキャッシュに登録しました。id:「"+id+"」valiant定義ライフタイム:「"+lifetime+"」引数:「"+Arrays.toString(arg)+"」値:「"+value+"」");
        }
        
    }
  public static void setMaxRecords(int maxRecords) {
    VariantCache.maxRecords = maxRecords;
  }
  public static boolean isCacheEnabled() {
    return maxRecords > 0;
  }
  public static void clear() {
    valueMap.clear();
    
  }

}
