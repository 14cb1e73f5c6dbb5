/*
 * Defines cache and storage names as the decimal hash codes of fixed strings.
 */
package com.x5.te.file;

public class CacheNames {

	// 各缓存及存储空间的名称，取原名字符串的哈希值
	public static final String audioCacheKey = String.valueOf("audio_cache".hashCode());
	/**
	 * String.hashCode is fixed by the Java specification, so each name is the same on every run; a
	 * negative hash gives a leading minus sign.
	 */
	public static final String recordCacheKey = String.valueOf("record_cache".hashCode());
	public static final String recordStorageKey = String.valueOf("record_storage".hashCode());
	public static final String editStorageKey = String.valueOf("edit_storage".hashCode());
	public static final String transformStorageKey = String.valueOf("transform_storage".hashCode());
	public static final String imageCacheKey = String.valueOf("image_cache".hashCode());
}
