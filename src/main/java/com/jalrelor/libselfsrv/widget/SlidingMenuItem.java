/*
 * Public mutable holder pairing two int fields with an arbitrary body object.
 */
package com.jalrelor.libselfsrv.widget;

public final class SlidingMenuItem {
	
	public int id;
	
	public int group;
	
	public Object body;
}
