/*
 * Watches the default accelerometer and calls success on every registered ShakeListener whenever
 * the subclass's isShake accepts a reading. start registers a single sensor listener at normal
 * delay, and stop unregisters it. The vibrator is fetched in the constructor for subclasses to
 * use.
 */
package app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇晃探测基类
 */
public abstract class ShakeSensorBase {
	protected Context context;
	protected SensorManager sensorManager;
	protected Vibrator vibrator;
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice. removeListener drops
	 * only the first occurrence.
	 */
	protected List<ShakeListener> listeners = new ArrayList<>();

	/**
	 * One listener object is used to register and unregister, so stop removes exactly what start
	 * added.
	 */
	private SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			if(isShake(sensorEvent)){
				// The list is iterated directly, so adding or removing a listener from inside
				// success can throw ConcurrentModificationException.
				for(ShakeListener listener : listeners){
					listener.success();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {
		}
	};

	public ShakeSensorBase(Context context){
		this.context = context;
		// getSystemService can return null; start and stop do nothing when there is no sensor
		// manager.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void addListener(ShakeListener listener){
		listeners.add(listener);
	}
	
	public void start(){
		if(sensorManager != null){
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void stop(){
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorListener);
		}
	}

	public void removeListener(ShakeListener listener){
		listeners.remove(listener);
	}

	protected abstract boolean isShake(SensorEvent event);

}
