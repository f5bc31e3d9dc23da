/*
 * Watches the accelerometer from construction on, at the game sampling rate. It calls the callback
 * when the speed of change between readings crosses a threshold. A main-looper handler clears the
 * counter one second after each callback, so a burst of strong readings yields a single call.
 * onDestory must be called to unregister the listener.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class ShakeManager {
	// 速度阀值，当摇晃速度达到这值后产生作用
	private static final int SPEED_SHRESHOLD = 4000;
	// 两次检测的时间间隔
	private static final int UPTATE_INTERVAL_TIME = 70;
	// 传感器管理器
	private SensorManager mSensorManager;
	// 传感器
	private Sensor mSensor;
	// 上下文
	private Context context;
	// 手机上一个位置时重力感应坐标
	private float lastX;
	private float lastY;
	private float lastZ;
	// 上次检测时间
	private long lastUpdateTime;

	private Handler mHandler;
	//使用保证每秒只触发一次
	private int shakeCount = 0;
	
	public interface ShakeCallBack{
		void  onShake();
	}
	
	private ShakeCallBack mShakeCallBack;
	
	private SensorEventListener envent = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
			float[] values = event.values;

			// The last readings are stored before the interval check, so each delta is taken
			// against the previous event, even one that was dropped for arriving too soon.
			float x = values[0];
			float y = values[1];
			float z = values[2];

			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			lastX = x;
			lastY = y;
			lastZ = z;
			long currentUpdateTime = System.currentTimeMillis();

			// 两次检测的时间间隔
			long timeInterval = currentUpdateTime - lastUpdateTime;
			// 判断是否达到了检测时间间隔
			if (timeInterval < UPTATE_INTERVAL_TIME)
				return;
			// 现在的时间变成last时间
			lastUpdateTime = currentUpdateTime;

			// 获得x,y,z的变化值
			double deltaa = Math.sqrt(deltaX * deltaX + deltaY * deltaY
					+ deltaZ * deltaZ) / timeInterval * 10000;

			if(deltaa>=SPEED_SHRESHOLD && sensorType==Sensor.TYPE_ACCELEROMETER){
				shakeCount++;
				// Only the first crossing calls onShake. Later crossings just grow shakeCount until run
				// sets it back to 0 one second later.
				if (shakeCount == 1) {
					// Drops any reset still pending, so only one is queued at a time.
					mHandler.removeCallbacks(run);
					if(mShakeCallBack!=null){
						mShakeCallBack.onShake();
					}
					mHandler.postDelayed(run, 1000);
				}
			}

		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	
	Runnable run = new Runnable() {
		public void run() {
			shakeCount = 0;
		}
	};

	public ShakeManager(Context context,ShakeCallBack mShakeCallBack) { 
		this.context = context;
		this.mShakeCallBack = mShakeCallBack;
		mHandler = new Handler(Looper.getMainLooper());
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(envent, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void onDestory() {
		if (mSensorManager != null) {
			// 注销监听器
			mSensorManager.unregisterListener(envent, mSensor);
		}
	}

}
