/*
 * Contract for components that report a latitude and a longitude.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public interface GeolocalizedComponent {
	public double getLatitude();
	public double getLongitude();
}
