package com.jalrelor.libselfsrv.adapter.vo;

/**
 * Marker type only; the concrete holder class tells which row layout a view carries.
 */
public interface MsgVo {
	
	//用于实现 MsgVo vo的实例判断
}
