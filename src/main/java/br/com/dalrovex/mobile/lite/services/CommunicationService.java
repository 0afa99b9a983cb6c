/*
 * Runs field-device I/O for the active application. create() builds one driver per enabled
 * connection, groups the enabled physical tags by refresh interval and connection name, and
 * schedules a CommunicationThread per group. Each thread reads its tags through read(), which
 * publishes values via SupervisionManager. write() queues one-off writes on the same executor, and
 * both paths find drivers by name through getConnection(). Serial and Bluetooth links are opened
 * and closed around each operation, while TCP links are left open. The static driver array,
 * executor and timestamp are set by create(), so create() must run before the other members, and
 * stop() closes the drivers and shuts the executor down.
 */
package br.com.dalrovex.mobile.lite.services;

import android.util.Log;

import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.classes.communication.CommunicationConnection;
import br.com.dalrovex.mobile.lite.classes.communication.ModbusBluetoothDriver;
import br.com.dalrovex.mobile.lite.classes.communication.ModbusRTUDriver;
import br.com.dalrovex.mobile.lite.classes.communication.ModbusRTUoverTCPDriver;
import br.com.dalrovex.mobile.lite.classes.communication.ModbusTCPDriver;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CommunicationService extends SupervisionService {
	
	private static final int INTERVAL = 10;
	/**
	 * Indexed like the application's connection list. A slot stays null when its connection is
	 * disabled or is of a type that create() does not match.
	 */
	private static CommunicationConnection[] connections;
	private static ScheduledThreadPoolExecutor threads;
	private static Date timestampServiceInitialization;
	
	public CommunicationService() {
		
		super(INTERVAL);
		
	}
	
	/**
	 * Counts created drivers whose isConnected() is false, skipping null slots; returns 0 when the
	 * array is empty.
	 */
	static int getOfflineConnectionsNumber() {
		
		int offline = 0;
		
		for (CommunicationConnection communicationConnection : connections) {
			
			/* Disabled connections leave empty slots */
			if (communicationConnection == null) {
				continue;
			}
			
			if (!communicationConnection.isConnected()) {
				
				offline++;
				
			}
			
		}
		
		return offline;
		
	}
	
	/**
	 * Disabled and timestamp tags are ignored, and constant tags only update the stored value. For
	 * a physical tag the value is scaled and the device write is queued on the executor. The
	 * method therefore returns before the write happens, and device failures show up only as the
	 * tag's error value and in the statistics.
	 */
	static void write(Tag tag, double value) throws Exception {
		
		if (!tag.isEnabled()) {
			return;
		}
		
		if (tag instanceof TimestampTag) {
			/* Writes to timestamp tags are ignored */
			return;
		}
		
		if (tag instanceof ConstantTag) {
			/* This is a ConstantTag. We just need to store the value on the application status to be read by other classes */
			
			SupervisionManager.updateTagValue(tag, value);
			
		} else {
			/* This is a PhysicalTag. So we just set it's new state */
			
			final PhysicalTag physicalTag = (PhysicalTag) tag;
			final CommunicationConnection connection = getConnection(physicalTag.getConnectionName());
			// Converts to device units: with 2 decimals, 12.5 becomes 1250.0. Zero or negative
			// decimals leave the value unchanged.
			int decimalPlaces = physicalTag.getDecimals();
			double rawValue;
			
			/* Scale the value by the tag's number of decimal places */
			if (decimalPlaces > 0) {
				rawValue = value * Math.pow(10, decimalPlaces);
			} else {
				rawValue = value;
			}
			
			/* Now, depending on the physical tag, execute the write operation */
			final double finalValue = rawValue;
			// Without a matching enabled driver the tag gets its error value at once and nothing
			// is queued.
			if (connection == null) {
				/* No connection available for this tag */
				SupervisionManager.updateTagValue(tag, physicalTag.getErrorValue());
			} else {
				threads.execute(new Runnable() {
					
					public void run() {
						
						// An attempt is counted only when the link is down, but connect() is
						// called in either case.
						if (!connection.isConnected()) {
							
							try {
								
								SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS , false);
								
							} catch (Exception e) {
								SuperViewMobileApp.handleException(null,CommunicationService.class,e);
							}
							
						}
						
						try {
							
							// On connect failure only the error counter is bumped and the task
							// ends; the tag keeps its stored value.
							connection.connect();
							
						} catch (Exception e) {
							
							SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS, false);
							return;
							
						}
						
						try {
							
							SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_SENT_COMMANDS, false);
							
						} catch (Exception e) {
							SuperViewMobileApp.handleException(null,CommunicationService.class,e);
						}
						
						try {
							
							connection.write(physicalTag, finalValue);
							
						} catch (Exception e) {
							
							/* Could not write value to tag. Set its value to ErrorValue until the next successful read operation */
							SupervisionManager.updateTagValue(tag, physicalTag.getErrorValue());
							SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_WRITING_ERRORS, false);
							
						}
						
						// Mirrors read(): TCP drivers stay connected, while serial and Bluetooth
						// drivers are released after each write, even a failed one.
						if ((connection.getConnectionParams() instanceof ModbusTCPConnection)	|| (connection.getConnectionParams() instanceof ModbusRTUoverTCPConnection)) {
							
							/* TCP based connections are kept open */

						} else if ( connection.getConnectionParams() instanceof ModbusRTUConnection || connection.getConnectionParams() instanceof ModbusBluetoothConnection ) {
							
							/* Serial and Bluetooth connections are closed after each write */
							
							try {
								
								connection.disconnect();
								
							} catch (Exception e) {
								SuperViewMobileApp.handleException(null,CommunicationService.class,e);
							}
							
							
						}
						
					}
					
				});
			}
			
		}
		
	}

	@Override
	protected void create() {
		
		timestampServiceInitialization = Calendar.getInstance().getTime();
		
		List<Connection> connectionList = ApplicationController.getActiveApplication().getConnections();
		// The array has the same size as connectionList, so index i always pairs a driver with its
		// configuration entry.
		connections = new CommunicationConnection[connectionList.size()];
		for(int i = 0; i < connectionList.size(); i++) {
			
			Connection connectionParams = connectionList.get(i);
			
			/* Creating connections */
			if ( connectionParams.isEnabled() ) {
				
				if (connectionParams instanceof ModbusTCPConnection) {
					
					connections[i] = new ModbusTCPDriver(connectionParams);
					
				} else if (connectionParams instanceof ModbusRTUoverTCPConnection) {
					
					connections[i] = new ModbusRTUoverTCPDriver(connectionParams);
					
				} else if (connectionParams instanceof ModbusRTUConnection) {
					
					connections[i] = new ModbusRTUDriver(connectionParams);
					
				} else if (connectionParams instanceof ModbusBluetoothConnection) {
					
					connections[i] = new ModbusBluetoothDriver(connectionParams);
					
				}
				
			}
			
		}
		
		/* Creating thread for each periodical reading */
		List<Tag> list = ApplicationController.getActiveApplication().getTags();
		List<PhysicalTag> pendingTags = new ArrayList<PhysicalTag>();
		List<List<PhysicalTag>> tagGroups = new ArrayList<List<PhysicalTag>>();
		List<PhysicalTag> currentTagGroup = new ArrayList<PhysicalTag>();
			
		/* Only physical tags are read by the communication threads */
		for(int i = 0; i < list.size(); i++) {
				
			// Only enabled physical tags are collected, so constant and timestamp tags never reach
			// the reading threads.
			if (list.get(i).isEnabled() && list.get(i) instanceof PhysicalTag) {
				pendingTags.add((PhysicalTag) list.get(i));
			}
				
		}

		// The head tag seeds a group and pulls in later tags that share its refresh interval and
		// connection name. Each group therefore talks to a single connection and is never empty.
		while (pendingTags.size() > 0) {
				
			PhysicalTag tag = pendingTags.remove(0);
			
			if (tag.isEnabled()) {
				
				currentTagGroup.add(tag);
				// Example: refresh 1000 with 4 tags still pending gives a cap of 4000, so all
				// matching tags join. For the final tag the product is 0, which is clamped to 1.
				int threadLoad = tag.getRefreshInterval() / 1 * (pendingTags.size() / 1);
				
				if (threadLoad <= 0) {
					threadLoad = 1;
				}
				
				for (int i = 0; (i < pendingTags.size()) && (currentTagGroup.size() < threadLoad); i++) {

					// Connection names are compared by content.
					if (pendingTags.get(i).isEnabled() && (pendingTags.get(i).getRefreshInterval() == tag.getRefreshInterval()) && (pendingTags.get(i).getConnectionName().equals(tag.getConnectionName()))) {
						
						// Removal shifts the next tag into index i, so the loop steps back to
						// recheck that slot.
						currentTagGroup.add(pendingTags.remove(i));
						i--;
						
					}
					
				}
				
				tagGroups.add(currentTagGroup);
				
			}
			
			currentTagGroup = new ArrayList<PhysicalTag>();
						
		}
		
		// One core thread per group. scheduleAtFixedRate never overlaps runs of the same task, so
		// a slow or sleeping run delays that group's next read.
		threads = new ScheduledThreadPoolExecutor(tagGroups.size());
		
		for (int i = 0; i < tagGroups.size(); i++) {
			
			// All members share this refresh interval, which is used as the period in
			// milliseconds.
			int interval = tagGroups.get(i).get(0).getRefreshInterval();
			threads.scheduleAtFixedRate(new CommunicationThread(tagGroups.get(i)), 0, interval, TimeUnit.MILLISECONDS);
			
		}

		try {
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_COMMUNICATION_SERVICE, false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null,CommunicationService.class,e);
		}
		
		SupervisionManager.setStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_STATE, true, false);
		
	}

	@Override
	protected void executeIteration() {

		// Restarts the measuring window and credits a fixed INTERVAL * 1000 (10000) to the total
		// execution time, so stop() adds only the time since the last iteration.
		timestampServiceInitialization = Calendar.getInstance().getTime();
		SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_COMMUNICATION_SERVICE, INTERVAL * 1000L, false);
		
	}

	@Override
	protected void stop() {
		
		Date timestampServiceStop = Calendar.getInstance().getTime();
		
		// Every created driver is disconnected before the statistics are recorded. A failure on
		// one driver is logged and the loop moves on to the next.
		for (CommunicationConnection connection : connections) {
			
			/* Disabled connections leave empty slots */
			if (connection == null) {
				continue;
			}
			
			try {
				
				Log.d("CommunicationService.java", "Closing existing connection" + connection.getConnectionParams().getName());
				connection.disconnect();
				
			} catch (Exception e) {
				
				Log.d("CommunicationService.java", "Unable to close connection" + connection.getConnectionParams().getName() + ": " + e.getMessage());
				SuperViewMobileApp.handleException(null,CommunicationService.class,e);
				
			}
			
		}
		
		try {
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_COMMUNICATION_SERVICE, true);
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_COMMUNICATION_SERVICE, (timestampServiceStop.getTime() - timestampServiceInitialization.getTime()), true);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null,CommunicationService.class,e);
		}
		
		SupervisionManager.setStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_STATE, false, false);
		// Cancels the scheduled reads and any queued writes and interrupts running tasks; this
		// runs after the drivers have already been closed.
		threads.shutdownNow();
		
	}
	
	/**
	 * Milliseconds since create() or the latest executeIteration(), whichever ran last.
	 */
	protected static long getRunningTime() {
		
		Date timestampNow = Calendar.getInstance().getTime();
		return ( timestampNow.getTime() - timestampServiceInitialization.getTime() );
		
	}
	
	/**
	 * Reads one tag and stores a value for it. Returns true when a reading, or the error value
	 * that replaces an out-of-limits reading, was stored. Returns false when the tag was set to
	 * its error value because no driver was found, or because connecting or reading failed.
	 */
	private static boolean read(PhysicalTag tag) {
		
		double rawValue;
		
		if (ApplicationController.isDemoApplication()) {
			
			int number;
			// Demo mode gives a random integer from 0 up to, but not including, the truncated
			// upper limit, with no device access and no limit check.
			Random random = new Random();
			
			do {
				number = random.nextInt((int) tag.getUpperLimit());
			} while ((number < tag.getLowerLimit()) && (number > tag.getUpperLimit()));
			
			rawValue = number;
		} else {
			
			CommunicationConnection connection = getConnection(tag.getConnectionName());
			
			if (connection == null) {
				
				/* There is no connection associated with this tag */
				Log.d("CommunicationService.java", "Connection (" + tag.getConnectionName() + ") = null");
				
				SupervisionManager.updateTagValue(tag, tag.getErrorValue());
				
				/* We can't even try to read */
				return false;
				
			} else {
				
				// As in write(), an attempt is counted only when the link is down, and connect()
				// is still called every time.
				if (!connection.isConnected()) {
					
					try {
						
						SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS , false);
						
					} catch (Exception e) {
						SuperViewMobileApp.handleException(null,CommunicationService.class,e);
					}
					
				}
				
				try {
					
					connection.connect();
					
				} catch (Exception e) {
					
					Log.d("CommunicationService.java","Reconnection failed: (" + tag.getConnectionName() + ") " + e.getMessage());
					
					/* ErrorValue will be applied to this tag */
					SupervisionManager.updateTagValue(tag, tag.getErrorValue());
					SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS, false);
					
					/* We can't even try to read */
					return false;
					
				}
				
				try {
					
					// Counted before the read itself, so failed reads also add to this counter.
					SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_RECEIVED_COMMANDS, false);
					
				} catch (Exception e) {
					SuperViewMobileApp.handleException(null,CommunicationService.class,e);
				}
				
				try {
					/* Performs the actual read operation through the communication channel */
					rawValue = connection.read(tag);
					Log.d("CommunicationService.java","Tag (" + tag.getName() + ") read successful");
					SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_READINGS, false);
				} catch (Exception e) {
					/* Execution reached a fail block during read operation. Interrupting this read and continuing to the next */
					Log.d("CommunicationService.java","Tag (" + tag.getName() + ") read error: " + e.getMessage());
					
					/* ErrorValue will be applied to this tag */
					SupervisionManager.updateTagValue(tag, tag.getErrorValue());
					SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS, false);
					
					return false;
					
				}
				
				/* Check if rawValue is within tag's lower and upper limits */
				if ((rawValue < tag.getLowerLimit()) || (rawValue > tag.getUpperLimit())) {
					
					/* Value out of the tag's limits */
					Log.d("CommunicationService.java","Tag (" + tag.getName() + ") format limits error");
					// A reading outside the limits, such as 120 with limits 0 to 100, is stored as
					// the error value, yet the method still returns true.
					rawValue = tag.getErrorValue();
					
				}
				
				// Serial and Bluetooth drivers are released after every completed read, including
				// out-of-range ones. Failed reads return before reaching this point.
				if ((connection.getConnectionParams() instanceof ModbusTCPConnection)	|| (connection.getConnectionParams() instanceof ModbusRTUoverTCPConnection)) {
					
					/* TCP based connections are kept open */

				} else if ( connection.getConnectionParams() instanceof ModbusRTUConnection || connection.getConnectionParams() instanceof ModbusBluetoothConnection ) {
					
					/* Serial and Bluetooth connections are closed after each read */
					
					try {
						
						connection.disconnect();
						
					} catch (Exception e) {
						SuperViewMobileApp.handleException(null,CommunicationService.class,e);
					}
					
				}
				
			}
			
		}
		
		Log.d("CommunicationService.java","Tag (" + tag.getName() + ") value =" + Double.toString(rawValue));
		
		// Common exit for demo and device values; only this path returns true.
		SupervisionManager.updateTagValue( tag, rawValue );
		
		return true;
		
	}
	
	/**
	 * Linear search by exact name that skips null slots and drivers whose configuration is
	 * disabled. Returns the first match, or null when there is none.
	 */
	private static CommunicationConnection getConnection(String connectionName) {
		
		for (CommunicationConnection connection : connections) {
			if (connection == null) {
				continue;
			}
			if (!connection.getConnectionParams().isEnabled()) {
				continue;
			}
			if (connection.getConnectionParams().getName().equals(connectionName)) {
				return connection;
			}
		}
		
		return null;
		
	}
	
	/**
	 * Task for one tag group at the group's refresh interval. Pool threads execute run(), so the
	 * name given here labels only this object.
	 */
	class CommunicationThread extends Thread {
		
		private List <PhysicalTag> tags;
		
		public CommunicationThread(List <PhysicalTag> tags) {
			
			super("COMM: " + tags.toString());
			this.tags = tags;
			
		}

		/**
		 * Every tag in the group is read, even after failures; the back-off happens only when no
		 * read succeeds.
		 */
		public void run() {

			boolean readSuccessful;
			
			Iterator<PhysicalTag> iterator = tags.iterator();
			PhysicalTag tag;
			
			/* Sleeping time in case of read failure */
			int failSleepTime = 0;
			
			/* Has at least one tag been read? */
			boolean success;
			
			success = false;
			while (iterator.hasNext()) {
				
				/* Tries to read the tag from a connection. Connection is opened (connect) and closed (disconnect) according to the connection type */
				tag = iterator.next();
				readSuccessful = read(tag);
				
				if (!success && readSuccessful) {
					
					success = true;
					
				}
				
			}

			// All tags in a group share one connection name, so the first tag identifies the
			// group's driver.
			if ( !success ) {
				
				/* No tag could be read: drop the connection and wait before the next attempt */
				CommunicationConnection connection = getConnection(tags.get(0).getConnectionName());
				
				if (connection == null) {
					return;
				}
				
				try {
					connection.disconnect();
				} catch (Exception e) {
					SuperViewMobileApp.handleException(null,CommunicationService.class,e);
				}
				
				/* Wait time before the next attempt, in milliseconds */
				if (connection.getConnectionParams() instanceof ModbusTCPConnection) {
					
					failSleepTime = ((ModbusTCPConnection) connection.getConnectionParams()).getReconnectionInterval();
					failSleepTime = failSleepTime * 1000;
					
				} else if (connection.getConnectionParams() instanceof ModbusRTUoverTCPConnection) {
					
					failSleepTime = ((ModbusRTUoverTCPConnection) connection.getConnectionParams()).getTimeout();
					failSleepTime = failSleepTime * 1000;
					
				} else if (connection.getConnectionParams() instanceof ModbusRTUConnection) {
					
					failSleepTime = ((ModbusRTUConnection) connection.getConnectionParams()).getTimeout();
					failSleepTime = failSleepTime * 1;
					
				} else if (connection.getConnectionParams() instanceof ModbusBluetoothConnection) {
					
					failSleepTime = ((ModbusBluetoothConnection) connection.getConnectionParams()).getReconnectionInterval();
					failSleepTime = failSleepTime * 1000;
					
				}
				
				try {
					// The sleep blocks this pool thread and holds back the group's next scheduled
					// run. An interrupt, such as the one from shutdownNow(), ends the wait early
					// and is passed to handleException.
					Thread.sleep(failSleepTime);
				} catch (InterruptedException e) {
					SuperViewMobileApp.handleException(null,CommunicationService.class,e);
				}
				
			}
			
		}
		
	}

}
