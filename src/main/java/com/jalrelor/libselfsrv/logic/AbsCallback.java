/*
 * Callback contract: onResult receives a result code plus an untyped payload.
 */
package com.jalrelor.libselfsrv.logic;

public abstract class AbsCallback{
	
	protected abstract void onResult(int responseCode,Object Data);
	
}
