/*
 * Writes queued chat messages to history on a background thread. addPacket puts a MessageInfo or
 * UserInfo on a concurrent queue and notifies the thread. run waits while the queue is empty, then
 * takes the head item. A MessageInfo head is handed to DatabaseManager.insertHistory, and a
 * UserInfo head is removed with no further action.
 */
package com.jalrelor.data.trans;

import com.jalrelor.data.infos.UserInfo;
import com.jalrelor.libselfsrv.tools.DatabaseManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description 消息存储
 */
public class MessageSaver extends Thread {
	private String receiveID;
	private String sendid;

	protected Queue <Object> dbMsgQueue = null;

	public MessageSaver() {
		dbMsgQueue = new ConcurrentLinkedQueue <Object> ();
	}

	public void addPacket(MessageInfo sdp) {
		this.dbMsgQueue.add(sdp);
		this.sendid = sdp.sendId;
		this.receiveID = sdp.receiveID;
		wakeUp();
	}
	public void addPacket(UserInfo user) {
		this.dbMsgQueue.add(user);
		wakeUp();
	}

	/**
	 * Synchronized because notify needs this object's monitor; run holds the monitor except while
	 * waiting.
	 */
	protected synchronized void wakeUp() {
		notify();
	}

	@Override
	public synchronized void run() {
		DatabaseManager dbmng = null; 
		while(true) {	
			try {
				// Rechecks the queue after every wakeup, so the thread goes back to waiting if
				// nothing was added.
				while (this.dbMsgQueue.size() <= 0) {
					// waiting input message
					wait();
				}
				// The item is only peeked here and removed at the poll below, after handling. A
				// failed insert is printed and the message is still dropped.
				Object o = this.dbMsgQueue.peek();
				if(o != null){
					if(o instanceof MessageInfo){
						MessageInfo info = (MessageInfo)o;
						
						dbmng = DatabaseManager.getInstance();
						try { 
							dbmng.insertHistory(info); 
						} catch (Exception e) { 
							e.printStackTrace(); 
						}
						
					}else if(o instanceof UserInfo){
						
					}
					this.dbMsgQueue.poll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
