/*
 * Uploads queued behavior records and app error reports to a remote interface through QueryAction,
 * from a background thread. addPacket fills two concurrent queues and may call wakeUp, and the
 * Timer task scheduled by start_check_in calls wakeUp every two minutes. run keeps the worker's
 * monitor except inside wait(). On each wake, if the network is up, it sends behavior records in
 * batches of at most batchNum and each error on its own, then waits again.
 */
package com.jalrelor.data.trans;

import android.util.Log;

import com.jalrelor.data.infos.AppErrorInfo;
import com.jalrelor.data.infos.BehaviorLogInfo;
import com.jalrelor.http.entity.QueryAction;
import com.jalrelor.libselfsrv.tools.NetUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWorker extends Thread {

	private static final String TAG = "MessageWorker";
	
	// 行为记录定时上报间隔（2分钟）
	protected final long delay = 2*60*1000;
	// 提交用户行为记录最大条数
	protected final int batchNum = 100;
	// 任务是否有效标识
	public boolean isRunTimer = true;
	// 行为记录信息
	protected Queue<BehaviorLogInfo> behaviorLogQueue;
	// app错误信息
	protected Queue<AppErrorInfo> appErrorQueue;
	// 计时器
	protected Timer timer;
	// 任务
	protected TimerTask task;

	public MessageWorker() {
		behaviorLogQueue = new ConcurrentLinkedQueue<BehaviorLogInfo>();
		appErrorQueue = new ConcurrentLinkedQueue<AppErrorInfo>();
		timer = new Timer();
		// The anonymous task synchronizes on itself, not on the worker, before wakeUp takes the
		// worker's monitor; once isRunTimer is false, the next tick cancels the task instead of
		// waking run.
		task = new TimerTask() {
			@Override
			public void run() {
				if (isRunTimer) {
					synchronized (this) {
						wakeUp();
					}
				} else {
					Log.d(TAG, "--- TimerTask cancel ---");
					task.cancel();
				}
			}
		};
	}
	
	public void start_check_in(){
		// Period is delay, 2*60*1000 = 120000 ms. The zero initial delay makes the first wake-up
		// fire at once. Timer allows a task to be scheduled only once, so only this call does it.
		timer.schedule(task, 0, delay);
	}

	/**
	 * Records normally wait for the next timer tick, while login and logout types also wake run at
	 * once; wakeUp needs the monitor that run holds except while waiting, so this call can block
	 * until run finishes its current pass.
	 */
	public void addPacket(BehaviorLogInfo blp) {
		behaviorLogQueue.add(blp);
		// 封装登录登出记录，立即上报
		String strType = blp.getType();
		if ("login".equals(strType) || "logout".equals(strType)) { // 封登录登出相关的行为记录
			wakeUp();
		}
	}

	public void addPacket(AppErrorInfo aep) {
		Log.d(TAG, "--- addPacket AppErrorInfo ---");
		appErrorQueue.add(aep);
		wakeUp();
	}

	/**
	 * notify reaches run only while it sits in wait(); a call made earlier wakes nobody, and the
	 * queued items go out on a later wake-up.
	 */
	public synchronized void wakeUp() {
		notify();
	}

	@Override
	public synchronized void run() {
		while (true) {
			try {
				// 由网络服务类查询网络连接是否正常
				if (NetUtil.getInstance().isWifiOrGprsConn()) {// 网络连接正常
					Log.d(TAG, "--- 定时 run!!! ---");
					LinkedList<BehaviorLogInfo> behaviorLogList = new LinkedList<BehaviorLogInfo>();
					
					// 提交用户行为记录到接口
					while (!behaviorLogQueue.isEmpty()) {
						BehaviorLogInfo packet = behaviorLogQueue.poll();
						behaviorLogList.add(packet);
						
						// Example: 250 queued records are posted as 100, then 100 here, and the
						// last 50 by the check after the loop.
						if (behaviorLogList.size() >= batchNum) { // 批量提交行为记录
							uploadbehaviorLog(behaviorLogList);
							behaviorLogList.clear();// 清除已经提交的记录
						}
					}
					
					// 若用户行为记录数量不满足最大提交数量
					if (behaviorLogList.size() > 0) {
						uploadbehaviorLog(behaviorLogList);
						behaviorLogList.clear();// 清除已经提交的记录
					}

					// 提交App错误信息到接口
					while (!appErrorQueue.isEmpty()) {
						AppErrorInfo packet = appErrorQueue.poll();
						// 封装app错误信息
						String errMsg = packet.getErrMsg();
						String errNo = packet.getErrNo();
						String time = packet.getTime();
						String result;
						HashMap<String, String> paramList = new HashMap<String, String>();
						Map<String, String> map = new HashMap<String, String>();
						String userAcct = packet.getUserAcct();
						String appId = packet.getAppId();
						String deviceNum = packet.getDeviceNum();
						map.put("userAcct", userAcct);
						map.put("appId", appId);
						map.put("deviceNum", deviceNum);
						map.put("errMsg", errMsg);
						map.put("errNo", errNo);
						map.put("time", time);
						String interfaceAddress = "appError/";
						String methodName = "errorUpload";
						result = QueryAction.queryAction(interfaceAddress,
								methodName, map);	
						// Success means rec equals SUC; any other value is only logged.
						if (result != null && !result.equals("")) {
							
							JSONObject jsobj = new JSONObject(result);
							String res = jsobj.get("rec").toString();
							if (res == null || !res.equals("SUC")) {
								Log.d(TAG, "--- res!=SUC ---");
							}
						}
					}
				}
				// 上报线程休眠，等待下一次计时器调用
				wait();
			} catch (Exception e) {
				// Any exception, including a reply without rec, lands here, and the loop then
				// starts over at once without waiting.
				e.printStackTrace();
			}
		}
	}
	
	// 提交用户行为信息处理
	private void uploadbehaviorLog(LinkedList<BehaviorLogInfo> behaviorLogList) throws JSONException{
		// 用户行为
		String userAcct = behaviorLogList.get(0).getUserAcct();		
		// Account, app and device come from the first record alone and are sent once for the whole
		// batch; callers pass only non-empty lists, which get(0) needs.
		String appId = behaviorLogList.get(0).getAppId();
		String deviceNum = behaviorLogList.get(0).getDeviceNum();		
		Map<String, String> map = new HashMap<String, String>();
		map.put("userAcct", userAcct);
		map.put("appId", appId);
		map.put("deviceNum", deviceNum);
		String interfaceAddress = "behavior/";
		String methodName = "submitBehaviorLog";
		String result;
		// Only fields marked with Gson's Expose annotation are written into the logs JSON.
		Gson gson = new GsonBuilder()
		.excludeFieldsWithoutExposeAnnotation()
		.create();
		String logs = gson.toJson(behaviorLogList);
		map.put("logs", logs); // 行为记录列表
		// 提交用户行为到接口
		result = QueryAction.queryAction(interfaceAddress,
					methodName, map);
		if ((result == null) || (result.equals(""))){//对返回数据的处理
			Log.d(TAG, "--- 上报用户行为失败 ---");
		}
		JSONObject jsobj = new JSONObject(result);
		String res = jsobj.get("rec").toString();
		if (res == null || !res.equals("SUC")) {
			Log.d(TAG, "--- res!=SUC ---");
		}
	}

}
