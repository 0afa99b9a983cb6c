package br.com.dalrovex.mobile.lite;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

/**
 * Robolectric takes this class in place of SuperViewMobileApp: the device's storage is mounted
 * before the application starts, as on a phone, and no application stays logged in from an
 * earlier test of the same JVM (each test has new files).
 */
public class TestSuperViewMobileApp extends SuperViewMobileApp {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			Field active = ApplicationController.class.getDeclaredField("activeApp");
			active.setAccessible(true);
			active.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
