package br.com.dalrovex.mobile.lite.controllers;

import android.os.Environment;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.LogEntry;
import br.com.dalrovex.mobile.lite.controllers.SerializationController.SerializationFormats;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.SystemInformations;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.wimpi.modbus.io.BytesInputStream;

/**
 * Realiza operações de persistência de dados utilizando o sistema de arquivos.
 * 
 */
public abstract class PersistenceController {

	/**
	 * Indica se os arquivos devem ser compactados ao serem salvos no sistema.
	 */
	private static final boolean ZIP_SYSTEM_FILES = true;

	/**
	 * Informa as aplicações existentes no sistema de arquivos.
	 * 
	 * @return
	 * A lista de nomes de aplicações.
	 */
	public static List<String> getApplicationNames() throws IOException {
		validateSDReadingPermissions();
		List<String> applicationNames = new ArrayList<String>();
		
		for(String providerName: new File(
			SuperViewMobileApp.getApplicationFolderSD()).list()){
				
			String[] filesNames = new File(SuperViewMobileApp
					.getApplicationFolderSD() + providerName + "//").list();
			// list() returns null for entries that are not directories, so plain files in the root
			// are skipped.
			if (filesNames != null && filesNames.length != 0)
				for (String name:filesNames)
					if (name.endsWith(".sma")){
						// Only the first .sma found in each folder is listed, and the name comes
						// from that file rather than from the folder.
						applicationNames.add(name
								.substring(0, name.indexOf(".sma")));
						break;
					}
		}
		return applicationNames;
	}

	/**
	 * Informa se uma aplicação possui componentes de persistência de dados.
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * <code>true</code>, se a persistência existe.
	 */
	public static boolean checkFileExists(String applicationName,
			SystemFiles systemFile) throws IOException {
		validateSDReadingPermissions();
		File result;
		switch (systemFile) {
		case APPLICATION:
			result = new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildApplicationFilePath(applicationName));
			break;
		case APPLICATION_STATISTICS:
			result = new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildStatisticsFilePath(applicationName));
			break;
		case APPLICATION_LOG:
			result = new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildLogFilePath(applicationName));
			break;
		case APPLICATION_LOG_TABLE:
			result = new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildLogTablePath(applicationName));
			break;
		case GLOBAL_PROPERTIES:
			result = new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildGlobalPropertiesFilePath());
			break;
		default:
			return false;
		}
		return result.exists();
	}
	
	/**
	 * Informa o espaço ocupado em disco, por uma aplicação.
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * O espaço ocupado em bytes.
	 */
	public static double getApplicationDiskSize(String applicationName) throws IOException {
		validateSDReadingPermissions();
		
		//Pasta não existente?
		if (!checkDirExists(SuperViewMobileApp.getApplicationFolderSD()))
			return 0.00;
		
		// File.length() is 0 for missing files, so absent statistics or log files add nothing. The
		// "+ 0.0" makes the sum double from the first term onward.
		return new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildApplicationFilePath(applicationName)).length() + 0.0 +
			   new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildLogFilePath(applicationName)).length() +
			   new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildStatisticsFilePath(applicationName)).length() +
			   new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildLogTablePath(applicationName)).length();
	}
	
	/**
	 * Importa uma aplicação, que por natureza deve estar compactada em um unico arquivo.
	 * 
	 * @param fileName O nome do arquivo a ser importado.
	 * @param directory A pasta onde o arquivo deve ser importado.
	 * @param importStatistics Informa se os dados de estatísticas devem ser importados.
	 * @param importLog Informa se os dados do Log de operação devem ser importados.
	 */
	public static void importApplication(String fileName, String directory, 
			boolean importStatistics, boolean importLog) throws ZipException, IOException, 
			InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, 
			IllegalBlockSizeException, BadPaddingException{
		validateSDReadingPermissions();
		validateSDWrittingPermissions();
			
		// The application name is the file name up to its last dot. The folder, and the entries
		// looked up below, are derived from it.
		String applicationName = fileName.substring(0, fileName.lastIndexOf('.'));
		File newFolder = new File(getSupervisionApplicationFolder(applicationName));
		newFolder.mkdir();
		
		File origemFile = new File(directory, fileName);
		File destinationFile = new File(newFolder.getPath(),fileName);
		
		copyFile(origemFile, destinationFile);		

		// A bare .sma is copied as it is. Anything else is treated as an .smp package.
		if (fileName.endsWith(".sma"))
			return;
		
		
		List<String> list = new ArrayList<String>();
		// Entries are searched by the package's own base name plus extension. This matches the
		// names exportApplication writes, so the package must keep the name it was exported with.
		list.add(fileName.replace(".smp", ".sma"));
		
		if (importStatistics)
			list.add(fileName.replace(".smp", ".sms"));
		if (importLog){
			list.add(fileName.replace(".smp", ".sml"));
			list.add(fileName.replace(".smp", ".smt"));
		}
		
		unzipFile(destinationFile, list, destinationFile.getParent());
		// Only the copied package is deleted. The extracted files stay in the application folder.
		destinationFile.delete();
	}
	
	/**
	 * Exporta uma aplicação para um único arquivo.
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @param directory
	 *            A pasta de disco onde o arquivo criado será salvo.
	 * @param exportStatistics
	 *            Indica se as estatísticas devem ser exportadas.
	 * @return
	 * O nome do arquivo gerado.
	 */
	public static String exportApplication(String applicationName,
			String directory, boolean exportStatistics, boolean exportLog)
			throws ZipException, IOException {
		validateSDReadingPermissions();
		validateSDWrittingPermissions();

		File application = new File(SuperViewMobileApp.getApplicationFolderSD(),
				buildApplicationFilePath(applicationName));
		
		// Without extras the exported file is the stored .sma itself, still compressed and
		// encrypted. With extras the files are bundled into an .smp zip.
		if (!exportStatistics && !exportLog){
			File result = new File(directory, applicationName + ".sma");
			copyFile(application, result);
			return result.getAbsolutePath();
		}
		else{
			List<File> files = new ArrayList<File>();
			files.add(application);
			if (exportStatistics
					&& checkFileExists(applicationName,
							SystemFiles.APPLICATION_STATISTICS))
				files.add(new File(SuperViewMobileApp.getApplicationFolderSD(),
							buildStatisticsFilePath(applicationName)));
			// The log table is added only together with an existing log, because entries cannot be
			// read without their offsets.
			if (exportLog
					&& checkFileExists(applicationName,
							SystemFiles.APPLICATION_LOG)){
				File providerLog = new File(SuperViewMobileApp
						.getApplicationFolderSD(),buildLogFilePath(applicationName));
				File providerLogTable = new File(SuperViewMobileApp
						.getApplicationFolderSD(),buildLogTablePath(applicationName));
				files.add(providerLog);
				files.add(providerLogTable);
			}
			zipFile(applicationName + ".smp", directory, files.toArray(new File[] {}));
			return new File(directory, applicationName + ".smp").getAbsolutePath();
		}
	}

	/**
	 * Carrega uma aplicação do sistema de arquivos.
	 * 
	 * @param applicationName
	 * O nome da aplicação.
	 * @return
	 * A aplicação carregada.
	 */
	public static Application loadApplicationFromFile(String applicationName)
			throws IOException, GeneralSecurityException {
		validateSDReadingPermissions();
		return (Application) SerializationController.deserialize(loadFromFile(buildApplicationFilePath(applicationName)), SerializationFormats.XML, true);
	}

	/**
	 * Salva uma aplicação como um arquivo.
	 * 
	 * @param application
	 * A aplicação a ser salva.
	 */
	public static void saveApplicationAsFile(Application application)
			throws IOException, GeneralSecurityException {
		validateSDWrittingPermissions();
		saveAsFile(
			SerializationController.serialize(application, SerializationFormats.XML, true),
			buildApplicationFilePath(application.getName()),
			false);
	}

	/**
	 * Carrega o Log de execução de uma aplicação.
	 * 
	 * @param applicationName
	 * O nome da aplicação
	 * @param entryIndex
	 * Índice da primeira entrada desejada.
	 * @param entryCount
	 * A quantidade de entradas desejadas.
	 * @return
	 * As entradas de Log carregadas do arquivo.
	 */
	public static List<LogEntry> loadLog(String applicationName,
			int entryIndex, int entryCount) throws Exception {
		List<LogEntry> result = new ArrayList<LogEntry>();
		validateSDReadingPermissions();

		try {
			byte[] log = loadFromFile(buildLogFilePath(applicationName));
			HashMap<String, Object> table = loadPropertiesFile(applicationName, SystemFiles.APPLICATION_LOG_TABLE);
			if (entryIndex != 0) {
				// Starting at entryIndex skips the bytes up to the end of the previous entry. For
				// entryIndex 2 with the table above, 65 bytes are skipped. entryIndex must not
				// exceed the saved entry count, or table.get returns null and toString throws.
				int indexNumberToBeSkipped = Integer.parseInt(table.get("E" + (entryIndex - 1)).toString());
				ByteArrayInputStream ips = new ByteArrayInputStream(log);
				ips.skip(indexNumberToBeSkipped);
				log = new byte[ips.available()];
				ips.read(log);
				ips.close();
			}

			// The loop also stops once the log bytes run out, so an entryCount larger than the
			// remaining entries returns only what exists.
			for (int i = 0; log.length > 0 && i < entryCount; i++) {
				// Cada entrada é cifrada à parte: o seu tamanho vem dos deslocamentos da tabela (.smt).
				int index = entryIndex + i;
				// E<n> holds the cumulative end offset of entry n in the uncompressed log. For
				// entries of 40, 25 and 30 bytes the table is E0=40, E1=65, E2=95, so entry 1 is
				// 65 - 40 = 25 bytes long.
				int length = Integer.parseInt(table.get("E" + index).toString()) - (index == 0 ? 0 : Integer.parseInt(table.get("E" + (index - 1)).toString()));
				// Each entry is encrypted on its own, so it can only be decrypted from exactly its
				// own byte range.
				LogEntry entry = (LogEntry) SerializationController.deserialize(Arrays.copyOf(log, length), SerializationFormats.XML, true);
				result.add(entry);
				// The consumed entry is dropped from the front, so the next iteration again reads
				// from offset 0.
				ByteArrayInputStream ips = new ByteArrayInputStream(log);
				ips.skip(length);
				log = new byte[ips.available()];
				ips.read(log);
				ips.close();
			}
		} catch (FileNotFoundException e) {
			// Arquivo não existe: o Log está vazio.
		}
		return result;
	}

	/**
	 * Salva uma entrada de Log de uma aplicação.
	 * 
	 * @param logEntry
	 * O objeto de persistencia que será salvo no sistema.
	 * @param applicationName
	 * O nome de aplicação dos dados de supervisão.
	 * @throws Exception
	 */
	public static void saveLogEntry(LogEntry logEntry, String applicationName)
			throws Exception {
		validateSDWrittingPermissions();
		byte[] logEntryData = SerializationController.serialize(logEntry, SerializationFormats.XML, true);
		// The log is appended before the table is updated. If the table write fails, the log holds
		// bytes that no offset points to.
		saveAsFile(logEntryData, buildLogFilePath(applicationName), true);

		// A tabela é criada com a primeira entrada, quando ainda não existe.
		HashMap<String, Object> table = checkFileExists(applicationName, SystemFiles.APPLICATION_LOG_TABLE)
				? loadPropertiesFile(applicationName, SystemFiles.APPLICATION_LOG_TABLE)
				: new HashMap<String, Object>();
		// Keys run contiguously from E0, so the table size is both the entry count and the next
		// index.
		int pos = table.size();
		int entryEnd = 0;
		if (pos == 0)
			entryEnd = logEntryData.length;
		else
			entryEnd = Integer.parseInt(table.get("E" + (pos - 1)).toString())
					+ logEntryData.length;

		table.put("E" + pos, Integer.valueOf(entryEnd));
		savePropertiesFile(applicationName, table,
				SystemFiles.APPLICATION_LOG_TABLE);
	}

	/**
	 * Informa quantas entradas de Log uma determinada aplicação possui.
	 * 
	 * @param applicationName
	 * O nome da aplicação
	 * @return
	 * Int com o tamanho do Log da aplicação.
	 */
	public static int getLogSize(String applicationName)
			throws FileNotFoundException, IOException, GeneralSecurityException {
		// The table has one key per entry. If no table exists yet, FileNotFoundException
		// propagates instead of 0 being returned.
		return loadPropertiesFile(applicationName,
				SystemFiles.APPLICATION_LOG_TABLE).size();
	}

	/**
	 * Informa se uma pasta existe.
	 * 
	 * @param folderName
	 * O nome da pasta.
	 * @return
	 * <code>true</code> se a pasta existe. Caso contrário, false.
	 */
	public static boolean checkDirExists(String folderName) {
		File providerFolder = new File(folderName);
		return providerFolder.exists() && providerFolder.isDirectory();
	}

	/**
	 * Remove os arquivos de persistência de uma aplicação.
	 * 
	 * @param applicationName
	 * O nome da aplicação.
	 * @param statistics
	 * Indica se os dados de estatística também serão removidos.
	 * @param log
	 * Indica se os dados de Log de execução também serão removidos.
	 */
	public static void removeApplicationFiles(String applicationName,
			boolean statistics, boolean log) throws IOException {
		validateSDWrittingPermissions();
		File applicationFile = new File(
				SuperViewMobileApp.getApplicationFolderSD(),
				buildApplicationFilePath(applicationName));
		
		applicationFile.delete();
		if (statistics)
			new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildStatisticsFilePath(applicationName)).delete();
		if (log) {
			new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildLogFilePath(applicationName)).delete();
			new File(SuperViewMobileApp.getApplicationFolderSD(),
					buildLogTablePath(applicationName)).delete();
		}
		
		// A folder is only deleted when empty, so it remains whenever statistics or log files were
		// kept.
		new File(getSupervisionApplicationFolder(applicationName)).delete();
	}
	
	/**
	 * Renomeia os arquivos de persistência de uma aplicação.
	 * 
	 * @param oldName - O nome antigo de aplicação.
	 * @param newName - O novo nome de aplicação.
	 */
	public static void renameApplicationFiles(String oldName, String newName) throws IOException {
		validateSDWrittingPermissions();
		
		// renameTo does not create parent folders, so the new folder must exist first. The old
		// folder is not removed here.
		new File(getSupervisionApplicationFolder(newName)).mkdir();
		
		new File(SuperViewMobileApp
			.getApplicationFolderSD(), 
			buildApplicationFilePath(oldName)).renameTo(
					new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildApplicationFilePath(newName)));

		//Apenas sinaliza renomear arquivos se os mesmos realmente existem.
		if (checkFileExists(oldName, SystemFiles.APPLICATION_STATISTICS))
			new File(SuperViewMobileApp
				.getApplicationFolderSD(),
				buildStatisticsFilePath(oldName)).renameTo(
					new File(SuperViewMobileApp.getApplicationFolderSD(),
						buildStatisticsFilePath(newName)));
		
		//Apenas sinaliza renomear arquivos se os mesmos realmente existem.
		if (checkFileExists(oldName, SystemFiles.APPLICATION_LOG)) {
			new File(SuperViewMobileApp
				.getApplicationFolderSD(), 
				buildLogFilePath(oldName)).renameTo(
					new File(SuperViewMobileApp.getApplicationFolderSD(), 
					buildLogFilePath(newName)));
			
			// The table is moved together with the log because the offsets only make sense for
			// that log.
			new File(SuperViewMobileApp
				.getApplicationFolderSD(), 
				buildLogTablePath(oldName)).renameTo(
					new File(SuperViewMobileApp.getApplicationFolderSD(), 
					buildLogTablePath(newName)));
		}
	}
	
	/**
	 * Obtém a pasta correspondente a uma aplicação no protocolo.
	 * 
	 * @param applicationName - Nome da aplicação.
	 * @return
	 * A pasta da aplicação. 
	 */
	private static String getSupervisionApplicationFolder(String applicationName){
		// This resolves to the same folder as the relative paths built by the build*Path methods.
		return
			SuperViewMobileApp.getApplicationFolderSD() + applicationName + "//";
	}

	/**
	 * Informa o caminho para o arquivo relativo a uma aplicação
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * O caminho do arquivo.
	 */
	private static String buildApplicationFilePath(String applicationName) {
		// java.io.File collapses the doubled separator, so the path is "<name>/<name>.sma" under
		// the application folder.
		return applicationName + "//" + applicationName + ".sma";
	}

	/**
	 * Informa o caminho para o arquivo de Log de execução relativo a uma aplicação
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * O caminho do arquivo.
	 */
	private static String buildLogFilePath(String applicationName) {
		return applicationName + "//" + applicationName + ".sml";
	}

	/**
	 * Informa o caminho para o arquivo de tabela de execução relativo a uma aplicação
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * O caminho do arquivo.
	 */
	private static String buildLogTablePath(String applicationName) {
		return applicationName + "//" + applicationName + ".smt";
	}

	/**
	 * Informa o caminho para o arquivo de estatísticas relativo a uma aplicação
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @return
	 * O caminho do arquivo.
	 */
	private static String buildStatisticsFilePath(String applicationName) {
		return applicationName + "//" + applicationName + ".sms";
	}

	/**
	 * Informa o caminho para o arquivo de propriedades globais do sistema
	 * 
	 * @return
	 * O caminho do arquivo.
	 */
	private static String buildGlobalPropertiesFilePath() {
		return "Global.smd";
	}

	/**
	 * Carrega um arquivo de propriedades de sistema.
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @param systemFile
	 *            Informa qual arquivo de sistemas deve ser carregado.
	 * @return
	 * java.util.HashMap com o conteúdo do arquivo.
	 */
	public static HashMap<String, Object> loadPropertiesFile(String applicationName,
			SystemFiles systemFile) throws FileNotFoundException, IOException,
			GeneralSecurityException {
		validateSDReadingPermissions();
		HashMap<String, Object> properties = null;
		// Only GLOBAL_PROPERTIES, APPLICATION_STATISTICS and APPLICATION_LOG_TABLE are property
		// files. Other values return null here and write nothing in savePropertiesFile.
		switch (systemFile) {
		case APPLICATION_STATISTICS:
			properties = loadProperties(buildStatisticsFilePath(applicationName));
			break;
		case APPLICATION_LOG_TABLE:
			properties = loadProperties(buildLogTablePath(applicationName));
			break;
		case GLOBAL_PROPERTIES:
			properties = loadProperties(buildGlobalPropertiesFilePath());
			break;
		}
		return properties;
	}

	/**
	 * Salva um arquivo de propriedades de sistema.
	 * 
	 * @param applicationName
	 *            O nome da aplicação.
	 * @param properties
	 *            O conteúdo do arquivo de propriedades
	 * @param systemFile
	 *            Indica o qual arquivo de propriedades de sistema deve ser
	 *            carregado.
	 */
	public static void savePropertiesFile(String applicationName,
			HashMap<String, Object> properties, SystemFiles systemFile)
			throws IOException, GeneralSecurityException {
		validateSDWrittingPermissions();
		switch (systemFile) {
		case APPLICATION_STATISTICS:
			saveProperties(properties, buildStatisticsFilePath(applicationName));
			break;
		case APPLICATION_LOG_TABLE:
			saveProperties(properties, buildLogTablePath(applicationName));
			break;
		case GLOBAL_PROPERTIES:
			saveProperties(properties, buildGlobalPropertiesFilePath());
			break;
		}
	}

	/**
	 * Carrega um conjunto de propriedades de um conjunto de dados
	 * 
	 * @param fileName
	 *            O nome do arquivo de onde os dados serão carregados.
	 * @return
	 * Um java.util.HashMap
	 */
	private static HashMap<String, Object> loadProperties(String fileName)
			throws FileNotFoundException, IOException, GeneralSecurityException {
		// Property files are Java-serialized maps encrypted as a whole, unlike log entries, which
		// are encrypted one by one.
		byte[] serializedProperties = EncryptionController.decrypt(loadFromFile(fileName));
		BytesInputStream bytes = new BytesInputStream(
				serializedProperties);
		ObjectInputStream ois = new ObjectInputStream(bytes);
		HashMap<String, Object> result = null;
		try {
			// If the class cannot be found, the method returns null.
			result = (HashMap<String, Object>) ois.readObject();
		} catch (ClassNotFoundException e) {
			//this shouldn't (won't) happen
		}
		ois.close();
		return result;
	}

	/**
	 * Salva um conjunto de propriedades em um conjunto de dados
	 * 
	 * @param properties
	 *            O conjunto de propriedades a ser salvo.
	 * @param fileName
	 *            O nome de dados que deverá receber as propriedades.
	 */
	private static void saveProperties(HashMap<String, Object> properties,
			String fileName) throws IOException, GeneralSecurityException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		oos.writeObject(properties);
		// The stream is closed before toByteArray so that buffered serialization data is flushed
		// into the array.
		oos.close();
		saveAsFile(EncryptionController.encrypt(bytes.toByteArray()), fileName, false);
	}

	/**
	 * Carrega dados de um arquivo.
	 * 
	 * @param fileName
	 *            O nome do arquivo contendo os dados.
	 * @return
	 * O vetor de bytes contido no arquivo.
	 */
	private static synchronized byte[] loadFromFile(String fileName)
			throws IOException {
		File file = new File(SuperViewMobileApp.getApplicationFolderSD(),
				fileName);
		try {
			// All stored files are gzip streams, so a file written any other way fails here.
			return readZippedFile(file);
		} catch (IOException e) {
			try {
				StatisticsService.incrementInformationValue(
						SystemInformations.SYSTEM_DISK_ERRORS_READ, 1L, true);
			} catch (Exception e1) {
				//Não será possível avisar pois o sistema de estatísticas não está no ar.
				SuperViewMobileApp.handleException(null, PersistenceController.class, e1);
			}
			// The read failure is counted in the statistics, then rethrown. A failure of the
			// statistics call is only reported and never replaces the original exception.
			throw e;
		}
	}

	/**
	 * Salva um vetor de bytes em um arquivo.
	 * 
	 * @param data
	 *            O vetor de bytes a ser salvo.
	 * @param fileName
	 *            O caminho do arquivo.
	 * @param appendFile
	 *            Informa se os dados devem ser adicionados ao arquivo, ou
	 *            substituídos.
	 */
	private static synchronized void saveAsFile(byte[] data, String fileName,
			boolean appendFile) throws IOException {
		// Obtém o nome do arquivo e o repositório do mesmo.
		File file = new File(SuperViewMobileApp.getApplicationFolderSD(),
				fileName);
		String path = new String();
		// For a path like "app//app.sml" this splits at the last slash, giving folder "app/" and
		// name "app.sml".
		int separatorIndex = fileName.lastIndexOf('/');
		if (separatorIndex != -1) {
			path = fileName.substring(0, separatorIndex);
			fileName = fileName.substring(separatorIndex + 1, fileName.length());
		}

		// The folder is created before the file because createNewFile does not create missing
		// parents.
		if (!file.exists()) {
			File applicationFile = new File(
					SuperViewMobileApp.getApplicationFolderSD() + path);
			applicationFile.mkdirs();
			file = new File(applicationFile, fileName);
			file.createNewFile();
		}

		ByteArrayOutputStream oldContent = new ByteArrayOutputStream();
		// Append works by decompressing the whole file and recompressing old and new data
		// together, so each write costs the full file size. The length check skips the empty file
		// just created, which GZIPInputStream cannot read.
		if (appendFile && file.length() > 0) {
			oldContent.write(readZippedFile(file));
		}
		oldContent.write(data);

		try {
			// Every stored file is a single gzip stream that is fully rewritten, even when
			// appending.
			zipFile(fileName, file.getParent(), oldContent.toByteArray());
		} catch (IOException e) {
			try {
				StatisticsService.incrementInformationValue(
						SystemInformations.SYSTEM_DISK_ERRORS_WRITE, 1L, true);
			} catch (Exception e1) {
				//Não será possível avisar pois o sistema de estatísticas não está no ar.
				SuperViewMobileApp.handleException(null, PersistenceController.class, e1);
			}
			throw e;
		}
	}

	/**
	 * Compacta uma lista de arquivos em um arquivo Zip e salva em um
	 * destino.
	 * 
	 * @param input
	 *            A lista de arquivos a serem compactados.
	 * @param fileName
	 *            O nome do arquivo que receberá os dados compactados.
	 * @param destination
	 *            A pasta onde o arquivo compactado será salvo.
	 */
	private static synchronized void zipFile(String fileName,
			String destination, File[] input) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(
				destination, fileName)));
		for (File file : input) {
			int size = (int) file.length();
			byte[] data = new byte[size];
			FileInputStream in = new FileInputStream(file);
			in.read(data);
			in.close();

			// Entries are stored under the bare file name, without folders. importApplication
			// relies on these names.
			out.putNextEntry(new ZipEntry(file.getName()));
			out.write(data);
			out.closeEntry();
		}
		out.close();
	}

	/**
	 * Compacta um vetor de bytes usando o algoritmo de compactação GZip e salva
	 * em um destino.
	 * 
	 * @param input
	 *            O vetor de bytes a serem compactados.
	 * @param fileName
	 *            O nome do arquivo que receberá os dados compactados.
	 * @param destination
	 *            A pasta onde o arquivo compactado será salvo.
	 */
	private static synchronized void zipFile(String fileName,
			String destination, byte[] input) throws IOException {
		GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(
				new File(destination, fileName)));
		gos.write(input);
		gos.flush();
		// finish writes the gzip trailer. Without it readZippedFile fails at end of stream. Any
		// existing file is overwritten.
		gos.finish();
		gos.close();
	}
	
	/**
	 * Descompacta um arquivo.
	 * 
	 * @param input O arquivo a ser descompactado.
	 * @param fileNames A lista de nomes de arquivo que devem ser descompactados.
	 * @param destination A pasta destino dos arquivos descompactados.
	 */
	private static synchronized void unzipFile(File input, List<String> fileNames,
			String destination) throws IOException, InvalidKeyException, 
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, 
			BadPaddingException{
		ZipFile zipFile = new ZipFile(input);
		
		for (String fileName:fileNames){
			ZipEntry zipEntry = zipFile.getEntry(fileName);
			// Entries missing from the package, such as statistics that were not exported, are
			// skipped.
			if (zipEntry == null)
				continue;
			
			byte[] data = new byte[(int)zipEntry.getSize()];
			
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				output.write(buf, 0, len);
			}

			try {
				// The extracted bytes are written unchanged, so they keep the gzip and encryption
				// of the exported file. Existing files with the same name are overwritten.
				FileOutputStream out = new FileOutputStream(new File(
						destination, fileName));
			    out.write(output.toByteArray());
			    out.close();
			} catch (IOException e) {
				try {
					StatisticsService.incrementInformationValue(
							SystemInformations.SYSTEM_DISK_ERRORS_WRITE, 1L, true);
				} catch (Exception e1) {
					//Não será possível avisar pois o sistema de estatísticas não está no ar.
					SuperViewMobileApp.handleException(null, PersistenceController.class, e1);
				}
				throw e;
			}
		}
	}

	/**
	 * Carrega o conteúdo de um arquivo compactado
	 * 
	 * @param file
	 *            O arquivo a ser carregado.
	 * @return
	 * O conteúdo do arquivo.
	 */
	private static synchronized byte[] readZippedFile(File file)
			throws IOException {
		GZIPInputStream gis = new GZIPInputStream(new FileInputStream(file));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = gis.read(buf, 0, buf.length)) != -1) {
			out.write(buf, 0, len);
		}
		byte[] result = out.toByteArray();
		out.close();
		gis.close();
		return result;
	}

	/**
	 * Valida se existe permissão de leitura no dispositivo de disco
	 * externo. Se não existir, é gerado um evento de erro.
	 */
	private static void validateSDReadingPermissions() throws IOException {
		// Reading accepts read-only media, while writing requires the medium to be fully mounted.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// A mídia pode ser lida
			return;
		} else
			throw new IOException(SuperViewMobileApp.getContext().getString(R.string.error_read_access));
	}

	/**
	 * Valida se existem permissões de escrita e leitura no dispositivo de disco
	 * externo. Se não existirem, é gerado um evento de erro.
	 */
	private static void validateSDWrittingPermissions() throws IOException {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
			return;// We can read and write the media
		else
			throw new IOException(SuperViewMobileApp.getContext().getString(R.string.error_write_access));
	}

	/**
	 * Informa os tipos de arquivo de propriedades disponibilizados pelo sistema.
	 * 
	 */
	public static enum SystemFiles {
		/**
		 * Propriedades globais do sistema.
		 */
		GLOBAL_PROPERTIES,
		/**
		 * Propriedades de uma aplicação de supervisão.
		 */
		APPLICATION,
		/**
		 * Dados referentes a estatísticas de uma aplicação de supervisão
		 */
		APPLICATION_STATISTICS, 
		/**
		 * Dados referentes ao Log de execução de uma aplicação de supervisão
		 */
		APPLICATION_LOG, 
		/**
		 * Tabela de Log de uma aplicação de supervisão
		 */
		APPLICATION_LOG_TABLE
	};

	/**
	 * Copia um arquivo em outro local
	 * 
	 * @param src
	 * Arquivo de origem
	 * @param dst
	 * Arquivo de destino.
	 */
	 private static void copyFile(File src, File dst) throws IOException {
	     InputStream in = new FileInputStream(src);
	     // The destination is overwritten if it already exists.
	     OutputStream out = new FileOutputStream(dst);
	     
	     // Transfer bytes from in to out
	     byte[] buf = new byte[1024];
	     int len;
	     while ((len = in.read(buf)) > 0) {
	         out.write(buf, 0, len);
	     }
	     in.close();
	     out.close();
	 }
}
