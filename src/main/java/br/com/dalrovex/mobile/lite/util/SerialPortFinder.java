package br.com.dalrovex.mobile.lite.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the serial device nodes of the system. The kernel names its tty drivers in
 * /proc/tty/drivers, one a line: driver name, device node prefix, major number, minor range and
 * type; the nodes under /dev of the drivers of type "serial" are the serial ports.
 */
public class SerialPortFinder {

	private static final String DRIVERS = "/proc/tty/drivers";

	/**
	 * Full paths of the serial devices (e.g. /dev/ttyS0, /dev/ttyUSB0), sorted; empty when the
	 * drivers list cannot be read.
	 */
	public String[] getAllDevicesPath() {
		List<String> devices = new ArrayList<String>();
		for (String prefix : getSerialPrefixes()) {
			File node = new File(prefix);
			// A prefix naming a folder holds the nodes (e.g. /dev/tts/0); otherwise the nodes
			// are its siblings that start with it
			File folder = node.isDirectory() ? node : node.getParentFile();
			// listFiles gives null for a missing or unreadable folder, and such a prefix adds
			// nothing.
			File[] files = folder == null ? null : folder.listFiles();
			if (files == null)
				continue;
			for (File file : files) {
				String path = file.getAbsolutePath();
				// The prefix keeps only that driver's nodes: /dev/ttyS matches /dev/ttyS0 but not
				// /dev/tty0; contains drops a node that two prefixes both reach.
				if (!file.isDirectory() && path.startsWith(prefix) && !devices.contains(path))
					devices.add(path);
			}
		}
		// String order: /dev/ttyS10 comes before /dev/ttyS2.
		Collections.sort(devices);
		return devices.toArray(new String[devices.size()]);
	}

	private List<String> getSerialPrefixes() {
		List<String> prefixes = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(DRIVERS));
			String line;
			while ((line = reader.readLine()) != null) {
				// The driver name may hold spaces, so the fields are taken from the end
				String[] fields = line.trim().split("\\s+");
				if (fields.length >= 5 && fields[fields.length - 1].equals("serial"))
					prefixes.add(fields[fields.length - 4]);
			}
		} catch (IOException e) {
			// Not readable (Android may forbid it): no ports known
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
		return prefixes;
	}
}
