package br.com.dalrovex.mobile.lite.util;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The known devices and their variables, read from the asset file devices.csv: one variable a
 * line, "device;register;variable;read command;lower limit;upper limit", '#' starting a comment.
 * The device "Custom", whose register is typed in by the user, is always offered first.
 */
public abstract class NovusDevices {

	private static final String CUSTOM = "Custom";

	private static final String FILE = "devices.csv";

	/**
	 * Read command and value range of a device variable.
	 */
	public static class DeviceVariableInfo {
		public final int READ_COMMAND;
		public final int LOWER_LIMIT;
		public final int UPPER_LIMIT;

		public DeviceVariableInfo(int readCommand, int lowerLimit, int upperLimit) {
			READ_COMMAND = readCommand;
			LOWER_LIMIT = lowerLimit;
			UPPER_LIMIT = upperLimit;
		}
	}

	/**
	 * "Custom" followed by the devices of the file in file order.
	 */
	public static List<String> getDevices(AssetManager assets) throws IOException {
		List<String> devices = new ArrayList<String>();
		devices.add(CUSTOM);
		for (String[] row : readRows(assets)) {
			// A device repeats on each of its variables; only its first line adds it, which keeps
			// file order.
			if (!devices.contains(row[0]))
				devices.add(row[0]);
		}
		return devices;
	}

	/**
	 * The variables of a device as "register - variable" (e.g. "1 - Setpoint").
	 */
	public static List<String> getDeviceRegisters(AssetManager assets, String device) throws IOException {
		List<String> registers = new ArrayList<String>();
		for (String[] row : readRows(assets)) {
			if (row[0].equals(device))
				registers.add(Integer.parseInt(row[1]) + " - " + row[2]);
		}
		return registers;
	}

	/**
	 * @throws IllegalArgumentException when the device has no such variable.
	 */
	public static DeviceVariableInfo getDeviceVariableInfo(AssetManager assets, String device, String variable) throws IOException {
		for (String[] row : readRows(assets)) {
			// The first matching line wins; a row with fewer than six fields throws
			// ArrayIndexOutOfBoundsException.
			if (row[0].equals(device) && row[2].equals(variable))
				return new DeviceVariableInfo(Integer.parseInt(row[3]), Integer.parseInt(row[4]), Integer.parseInt(row[5]));
		}
		throw new IllegalArgumentException(device + ": " + variable);
	}

	/**
	 * Reads the whole asset again on every call; the reader is closed even when a line fails.
	 */
	private static List<String[]> readRows(AssetManager assets) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(FILE), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// split drops trailing empty fields: "A;1;;" gives two fields, not four.
				String[] row = line.split(";");
				// Trimmed fields, so "A ; 1" compares equal to "A;1".
				for (int field = 0; field < row.length; field++)
					row[field] = row[field].trim();
				rows.add(row);
			}
		} finally {
			reader.close();
		}
		return rows;
	}
}
