/*
 * Holds _writeLock, the shared object that implementing DAOs synchronize on, so their database
 * calls run one at a time.
 */
package com.jalrelor.data.trans;

public interface BaseDao {
	public static final byte[] _writeLock = new byte[0];
}
