/*
 * Tag that reads a value from a device over a connection named by string. It holds equipment name,
 * device address, register, read and write command codes, a position for GeolocalizedComponent, an
 * error value, lower and upper limits, a decimals count and a visualization format. Every value is
 * set once by the constructor and read back through getters.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class PhysicalTag extends Tag implements
        GeolocalizedComponent {

	private static final long serialVersionUID = 1L;
	private String connectionName;
	private String equipamentName;
	private int deviceAddress;
	private int readCommand;
	private int writeCommand;
	private int register;

	private double latitude;
	private double longitude;

	private double errorValue;
	private double lowerLimit;
	private double upperLimit;
	private int decimals;

	private VisualizationFormats format;

	@SuppressWarnings("unused")
	private PhysicalTag() {
	}

	public PhysicalTag(String name, String description, int refreshInterval,
			String connectionName, String equipamentName, int deviceAddress,
			int readCommand, int writeCommand, int register, double latitude,
			double longitude, double errorValue, double lowerLimit,
			double upperLimit, int decimals, VisualizationFormats format) {
		// Values are stored as given: nothing checks that lowerLimit is below upperLimit, that
		// decimals is non-negative, or that the commands match Connection's constants.
		super(name, description, refreshInterval);
		this.connectionName = connectionName;
		this.equipamentName = equipamentName;
		this.deviceAddress = deviceAddress;
		this.readCommand = readCommand;
		this.writeCommand = writeCommand;
		this.register = register;

		this.latitude = latitude;
		this.longitude = longitude;

		this.errorValue = errorValue;
		this.lowerLimit = lowerLimit;
		this.upperLimit = upperLimit;
		this.decimals = decimals;
		this.format = format;

	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getEquipamentName() {
		return equipamentName;
	}

	public int getDeviceAddress() {
		return deviceAddress;
	}

	public int getReadCommand() {
		return readCommand;
	}

	public int getWriteCommand() {
		return writeCommand;
	}

	public int getRegister() {
		return register;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public double getErrorValue() {
		return errorValue;
	}

	public double getLowerLimit() {
		return lowerLimit;
	}

	public double getUpperLimit() {
		return upperLimit;
	}

	public int getDecimals() {
		return decimals;
	}

	public VisualizationFormats getFormat() {
		return format;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses the name alone, so two tags on different registers but with the same name
		// are equal.
		if (!(o instanceof PhysicalTag))
			return false;

		return ((PhysicalTag) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Arguments must follow the constructor's order exactly, with refreshInterval third after
		// description; swapping two int or two double arguments would still compile.
		return new PhysicalTag(getName(), getDescription(),
				getRefreshInterval(), getConnectionName(), getEquipamentName(),
				getDeviceAddress(), getReadCommand(), getWriteCommand(),
				getRegister(), getLatitude(), getLongitude(),
				getErrorValue(), getLowerLimit(), getUpperLimit(),
				getDecimals(), getFormat());
	}
}
