/*
 * Collects the packets of one message. A packet arriving when the queue is empty, or whose random
 * number differs from the current one, resets all state first. Collection is complete when the
 * number of packets counted equals the total taken from a packet whose pack is 3.
 */
package com.jalrelor.data.trans;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PacketCollector {
	//数据包总数
	private int packetIndex = 0;
	//随机数
	private int randomNum = 0;
	//已接受的INDEX个数,便于校验
	private int indexNum = 0;
	public ConcurrentLinkedQueue<DataPacket> packetQueue;
	
	public PacketCollector(){
		packetQueue = new ConcurrentLinkedQueue<DataPacket>();
	}
	/**
	 * 新加入一条消息
	 */
	public void addPacket(DataPacket dp) {
		if(packetQueue.isEmpty() ||(!packetQueue.isEmpty()&& dp.getRandomNum() != randomNum)){
			clear();
			randomNum = dp.getRandomNum();
		}
		add(dp);
	}
	
	private void add(DataPacket dp){
		// 末包携带数据包总数
		if(dp.getPack() == 3){
			packetIndex = dp.getPackIndex();
		}
		packetQueue.add(dp);     
		indexNum++;
	}
	public boolean isOK(){
		return packetIndex>0 && packetIndex == indexNum;
	}
	
	public void clear(){
		packetQueue.clear();
		packetIndex = 0;
		randomNum = 0;
		indexNum = 0;
	}
	
}
