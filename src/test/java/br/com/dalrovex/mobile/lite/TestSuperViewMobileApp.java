package br.com.dalrovex.mobile.lite;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric takes this class in place of SuperViewMobileApp: the device's storage is mounted
 * before the application starts, as on a phone.
 */
public class TestSuperViewMobileApp extends SuperViewMobileApp {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
	}
}
