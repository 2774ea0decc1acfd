/*
 * Treats an accelerometer reading as a shake when any axis exceeds 15 in absolute value. On a
 * shake it vibrates and returns true, then rejects later shakes until resetReady runs.
 */
package app.shake;

import android.content.Context;
import android.hardware.SensorEvent;

/**
 * 摇晃探测
 */
public class ShakeDetector extends ShakeSensorBase {

	private static final String TAG = "Shake";
	private static final int MAX_SHAKES$ = 10;
	private boolean ready = true;
	private int thresholdX = 15;
	private int thresholdY = 15;
	private int thresholdZ = 15;
	
	private long[] vibratePattern = new long[]{0, 300, 100, 300};

	public ShakeDetector(Context context){
		super(context);
	}

	@Override
	protected boolean isShake(SensorEvent event) {
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		
		if(Math.abs(x) > thresholdX || Math.abs(y) > thresholdY || Math.abs(z) > thresholdZ){
			if(ready){
				ready = false;
				// The pattern means no delay, then a 300 ms buzz, a 100 ms pause and another 300
				// ms buzz. The -1 means the pattern does not repeat.
				vibrator.vibrate(vibratePattern, -1);
				return true;
			}
		}
		return false;
	}
	
	public void resetReady(){
		new Thread(){
			public void run(){
				try{
					Thread.sleep(1000);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				// Sets ready back one second after resetReady is called. For example, a shake at
				// t=0 followed by resetReady lets the next shake through from about t=1s.
				ready = true;
			}
		}.start();
	}

	
}
