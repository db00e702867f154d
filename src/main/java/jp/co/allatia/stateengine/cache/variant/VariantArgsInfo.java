/*
 * Mutable pair of a cached value and the lifetime it was stored under; VariantCache returns the
 * value only while a lookup's lifetime equals this one.
 */
package jp.co.allatia.stateengine.cache.variant;

public class VariantArgsInfo {
	private Object value;
	private Object lifetime;
	public VariantArgsInfo(Object value, Object lifetime) {
		super();
		this.value = value;
		this.lifetime = lifetime;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	public Object getLifetime() {
		return lifetime;
	}
	public void setLifetime(Object lifetime) {
		this.lifetime = lifetime;
	}
}
