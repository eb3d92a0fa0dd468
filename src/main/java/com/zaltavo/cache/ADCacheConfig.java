package com.zaltavo.cache;

/**
 * How long an ADCacheManager entry stays valid.
 */
public class ADCacheConfig {
	private final long expiryMillis;

	/** Entries kept under this configuration expire after the given milliseconds. */
	public ADCacheConfig(long expiryMillis) {
		this.expiryMillis = expiryMillis;
	}

	public long getExpiryMillis() {
		return expiryMillis;
	}
}
