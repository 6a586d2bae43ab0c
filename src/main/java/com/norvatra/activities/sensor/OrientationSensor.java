/*
 * Singleton sensor listener that sorts each event's first two axis values into one of four
 * rotations and reports portrait or landscape to its callback. Registration is left to callers
 * through the public sensorManager and listener fields; stop unregisters that same listener.
 */
package com.norvatra.activities.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationSensor implements SensorEventListener{
	
	public final  String tag=getClass().getSimpleName();
	private static OrientationSensor instance=null;
	public SensorManager sensorManager;
	int rotation=0;
	public SensorEventListener listener=this;
	public OrientationListener callback;
	
	private OrientationSensor(Context context){
		sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}
	
     /**
      * The first context's sensor service is kept for the life of the process.
      */
     public static OrientationSensor getInstance(Context context){
    	 if(instance==null){
    		 instance=new OrientationSensor(context);
    	 }
    	return instance;
     }
     
     public final void stop(){
    	 sensorManager.unregisterListener(listener);
     }
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Only x and y are read. When both are within ±5, or a value lies exactly on a boundary,
		// no branch matches and nothing is reported. A match calls callback with no null check, so
		// callback must be set before events arrive.
		float ax=event.values[0];
		float ay=event.values[1];
		//portrait
		if(ax<5&&ax>-5&&ay>5){
			rotation=0;
		    callback.onPortrait();
		}
		//landscape 90
		else if(ax<-5&&ay<5&&ay>-5){
			rotation=90;
			 callback.onLandscape();
		}
		//portrait upside down 180
		else if(ax<5&&ax>-5&&ay<-5){
			rotation=180;
			 callback.onPortrait();
		}
		//landscape reverse 270
		else if(ax>5&&ay<5&&ay>-5){
			rotation=270;
			 callback.onLandscape();
		}
	}
}
