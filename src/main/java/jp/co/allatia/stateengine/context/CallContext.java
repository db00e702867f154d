/*
 * Per-call state shared across one engine run: fact, read, collect and operator stores, a variant
 * cache map, queued effector and persistence agendas, the engines involved, the DSL version, a
 * reference time and a retry count.
 */
package jp.co.allatia.stateengine.context;

import com.google.common.collect.Multimap;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Set;

import jp.co.allatia.stateengine.engine.StateEngine;
import jp.co.allatia.stateengine.store.CollectStore;
import jp.co.allatia.stateengine.store.FactStore;
import jp.co.allatia.stateengine.store.OperatorStore;
import jp.co.allatia.stateengine.store.ReadStore;

public interface CallContext<O> {
	FactStore<O> getStore();
	Map<String,Object> getVariantCache();
	void watchDatomEvent(Set<String> events);
	Multimap<String, AgendaHandler> getEffectorAgenda();
	/**
	 * Keyed by the primary key's toString(), as PersistHolder's agenda helpers maintain it.
	 */
	Map<String, PersistHolder> getPersistAgenda();
	Set<StateEngine> getActionEngine();
	ReadStore<O> getReadStore();
	CollectStore<O> getCollectStore();
	OperatorStore<O> getOperatorStore();
	String getDslVersion();
	Set<String> getAndEventSet();
	public LocalDateTime getNow();
	void readAllRelationState(String id);
	int getRetryTimes();
 
}
