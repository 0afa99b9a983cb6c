package br.com.dalrovex.mobile.lite.controllers;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.LogEntry;
import br.com.dalrovex.mobile.lite.services.StatisticsService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Controller para operações de leitura e gravação de dados relacionados com a aplicação atual.
 */
abstract public class ApplicationDataControlller {

    /**
     * Recupera os registros do log atual, a partir do índice informado.
     * @param entryIndex índice do primeiro registro desejado.
     * @param entryCount a quantidade de registros desejados.
     * @return a lista com os registros encontrados.
     * @throws Exception caso ocorram erros na recuperação dos registros.
     */
    public static List<LogEntry> getLogEntries(int entryIndex, int entryCount) throws Exception {
        // Reads the log of whichever application is active at call time. The index and count are
        // passed to the loader unchanged.
        return PersistenceController.loadLog(ApplicationController.getActiveApplication().getName(), entryIndex, entryCount);
    }

    /**
     * Grava uma nova entrada de log com os dados informados.
     * @param message o texto da mensagem.
     * @param category a categoria da mensagem (ex.: ERROR, DEBUG).
     * @param generalMessage texto com a mensagem padrão (opcional).
     * @param source a origem da mensagem (classe que gerou a mensagem).
     * @throws Exception caso ocorram erros de parsing na data ou inclusão de registro no log.
     */
    public static void addLogEntry(String message, LogEntry.LogEntryCategories category, String generalMessage, Class<?> source) throws Exception {
        // Validation runs before the entry is built, so a null or empty message throws
        // IllegalArgumentException and nothing is written. The category is not checked.
        validateLogMessage(message, category);
        // The entry is stamped with the time of this call and saved to the active application's
        // log.
        PersistenceController.saveLogEntry(new LogEntry(new Date(System.currentTimeMillis()), category, message, generalMessage, source), ApplicationController.getActiveApplication().getName());
    }

    /**
     * Recupera o tamanho de determinado log.
     * @param applicationName o nome da aplicação.
     * @return o tamanho do log, em linhas.
     */
    public static int getLogSize(String applicationName) throws FileNotFoundException, IOException, GeneralSecurityException {
        return PersistenceController.getLogSize(applicationName);
    }

    /**
     * Grava informações sobre a aplicação.
     * @param informations o mapa com as informações a serem atualizadas.
     */
    public static void setInformation(HashMap<StatisticsService.ApplicationStatistics, Object> informations) throws GeneralSecurityException, FileNotFoundException, IOException {

        String appName = ApplicationController.getActiveApplication().getName();
        // Read-modify-write. Keys already in the file but absent from informations are kept, and
        // keys present in informations overwrite the stored ones.
        HashMap<String, Object> map = PersistenceController.loadPropertiesFile(appName, PersistenceController.SystemFiles.APPLICATION_STATISTICS);

        // Keys and values are stored through toString(). A null value throws NullPointerException
        // before anything is saved.
        for (Object key : informations.keySet())
            map.put(key.toString(), informations.get(key).toString());

        PersistenceController.savePropertiesFile(appName, map, PersistenceController.SystemFiles.APPLICATION_STATISTICS);
    }

    /**
     * Recupera uma informação sobre a aplicação.
     * @param information a informação a ser recuperada.
     * @return o objeto contendo a informação solicitada.
     */
    public static Object getInformation(StatisticsService.StatisticInformation information) throws GeneralSecurityException, FileNotFoundException, IOException {
        String appName = ApplicationController.getActiveApplication().getName();
        HashMap<String, Object> map = PersistenceController.loadPropertiesFile(appName, PersistenceController.SystemFiles.APPLICATION_STATISTICS);
        // Matches only an entry written under the same string as information.toString(). Returns
        // null when no such key exists.
        return map.get(information.toString());
    }

    /**
     * Valida a mensagem a ser gravada no log.
     * @param message o texto da mensagem.
     * @param category a categoria da mensagem (ex.: ERROR, DEBUG).
     */
    private static void validateLogMessage(String message, LogEntry.LogEntryCategories category) throws IllegalArgumentException {
        // An empty string is rejected like null. A whitespace-only message still passes.
        if (message == null || message.length() == 0)
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_message));
    }
}
