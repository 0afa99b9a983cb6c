package br.com.dalrovex.mobile.lite.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every service of supervision module of the SuperView
 * Mobile App must extend this class. It has all the
 * necessary functionalities for initializing a service
 * and also for executing the logic.
 */
abstract class SupervisionService extends Service {
	
	/**
	 * Supervision services.
	 */
	public enum SupervisionServices {
		MANAGER,
		COMMUNICATION,
		ALARM,
		FORMULAE,
		STATISTICS
	}
	
	
	// Time expressed in seconds between two executions of the iteration method
	private int sleepInterval;
	// Controller
	private ScheduledThreadPoolExecutor loop;
	
	
	/**
	 * Constructor.
	 * 
	 * @param sleepInterval Interval time expressed in seconds.
	 */
	public SupervisionService(int sleepInterval) {
		this.sleepInterval = sleepInterval;
		this.loop = null;
	}
	
	
	/**
	 * Called when the service is created.
	 */
	@Override
	public void onCreate() {
		// Guards against running create twice on the same instance.
		if (loop != null) { // Already created? Return.
			return;
		}
		this.create();
		
		// A single thread means iterations never overlap; scheduleAtFixedRate also delays the next
		// run rather than running concurrently when an iteration is slow. An exception thrown from
		// executeIteration cancels all later runs.
		this.loop = new ScheduledThreadPoolExecutor(1);
		this.loop.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				executeIteration();
			}
		}, 0, this.sleepInterval, TimeUnit.SECONDS);
	}
	
	
	/**
	 * Called when the service is created.
	 */
	protected abstract void create();
	
	
	/**
	 * This method executes a service iteration.
	 */
	protected abstract void executeIteration();
	
	
	/**
	 * Called when the service is stopped.
	 */
	protected abstract void stop();
	

	/**
	 * Called when the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// shutdownNow interrupts the running iteration, and stop runs once it has ended (waiting
		// at most one interval), so stop does not race with the loop.
		if (loop != null) {
			loop.shutdownNow();
			try {
				loop.awaitTermination(this.sleepInterval, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			loop = null;
		}
		this.stop();
	}

	
	/**
	 * Bind method.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
