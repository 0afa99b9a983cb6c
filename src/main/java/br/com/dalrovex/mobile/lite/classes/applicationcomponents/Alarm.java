/*
 * Alarm configuration record: it holds a LOW or HIGH type, the monitoring components it watches, a
 * verification interval, and separate activation and deactivation values with their debounces. It
 * also holds a fixed position exposed through GeolocalizedComponent. Every value is set once by
 * the public constructor and only read afterwards; nothing here evaluates the alarm.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;

public class Alarm extends ApplicationComponent implements
        GeolocalizedComponent {

	private static final long serialVersionUID = 1L;

	public enum AlarmTypes {
		LOW, HIGH
	}

	private AlarmTypes type;
	private List<MonitoringComponent> components;
	private int verificationInterval;
	private double activationValue;
	private double activationDebounce;
	private double deactivationValue;
	private double deactivationDebounce;

	private double latitude;
	private double longitude;

	/**
	 * Leaves every field at its Java default: type and components null, numbers zero.
	 */
	private Alarm() {
		super();
	};

	public Alarm(String name, String description, AlarmTypes type,
			List<MonitoringComponent> components, int verificationInterval,
			double activationValue, double activationDebounce,
			double deactivationValue, double deactivationDebounce,
			double latitude, double longitude) {
		// Passes true as the status argument, so every alarm built this way starts with that
		// status; the values below are stored without range or null checks.
		super(name, description, true);
		this.type = type;
		this.components = components;
		this.verificationInterval = verificationInterval;
		this.activationValue = activationValue;
		this.activationDebounce = activationDebounce;
		this.deactivationValue = deactivationValue;
		this.deactivationDebounce = deactivationDebounce;

		this.latitude = latitude;
		this.longitude = longitude;

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public AlarmTypes getType() {
		return type;
	}

	public List<MonitoringComponent> getComponents() {
		return components;
	}

	public int getVerificationInterval() {
		return verificationInterval;
	}

	public double getActivationValue() {
		return activationValue;
	}

	public double getActivationDebounce() {
		return activationDebounce;
	}

	public double getDeactivationValue() {
		return deactivationValue;
	}

	public double getDeactivationDebounce() {
		return deactivationDebounce;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on the name alone: two alarms named "A" with different thresholds are
		// equal, and a null name on the compared alarm raises NullPointerException.
		if (!(o instanceof Alarm))
			return false;
		return ((Alarm) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds the copy through the public constructor, so numbers are copied but the components
		// list is the same object as in the source, and a change made through one alarm shows in
		// the other. A new field must be added both to the constructor and to this call.
		return new Alarm(getName(), getDescription(), getType(),
				getComponents(), getVerificationInterval(),
				getActivationValue(), getActivationDebounce(),
				getDeactivationValue(), getDeactivationDebounce(),
				getLatitude(), getLongitude());
	}
}
