/*
 * Provides static helpers for a self-updater: downloading a file, unpacking a zip archive,
 * deleting a directory tree while sparing named entries, and reading or changing key=value lines
 * in a plain config file. The download and extract paths both copy bytes through the shared write
 * loop. The property helpers work together: setProperty rewrites only lines that already exist, so
 * a new key needs hasProperty and then addProperty. The nested Bundles class holds a lazily built,
 * process-wide table of user-facing texts for one locale.
 */
package biz.nordator;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class UpdaterUtils {

    private static final int BUFFER_SIZE = 2048;

    /**
     * Names in exceptions are matched against bare file names at every depth, because the
     * recursive call passes the same list down. Failures on single entries are logged and the loop
     * goes on, so one undeletable file does not stop the rest.
     */
    public static void deleteDirectory(File directory, String... exceptions) {
        if (directory == null || !directory.exists()) {
            return;
        }

        for (File file : getFilesToDelete(directory, exceptions)) {
            try {
                if (file.isDirectory()) {
                    deleteDirectory(file, exceptions);
                } else {
                    Files.delete(file.toPath());
                }

            } catch (IOException e) {
                UpdaterLogger.error(e.getMessage(), e);
            }

        }

        // With no exceptions, every child has already been removed, so the directory can go. With
        // exceptions, it is kept unless nothing is left inside it. For example, a directory
        // holding only a spared "config" file survives.
        try {
            if (isEmpty(exceptions) || isEmpty(directory)) {
                Files.delete(directory.toPath());
            }
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    /**
     * mkdir returns false both on failure and when the directory already exists, so the exists
     * check turns the second case into success. Parent directories are not created.
     */
    public static void createDirectory(String path) throws IOException {
        File file = new File(path);
        if (!file.mkdir() && !file.exists()) {
            throw new IOException("Could not create directory [" + path + "]");
        }
    }

    /**
     * The URL string goes through URI first, so a malformed address fails with URISyntaxException
     * before any connection opens. FileOutputStream creates or truncates the target file.
     */
    public static void download(String url, Path path) throws IOException, URISyntaxException {
        try (BufferedInputStream inputStream = new BufferedInputStream(new URI(url).toURL().openStream());
             FileOutputStream outputStream = new FileOutputStream(path.toFile())) {

            write(inputStream, outputStream);
        }
    }

    public static void extract(Path zipArchive, Path destination) throws IOException {
        Path normalizedDestination = destination.toAbsolutePath().normalize();
        try (ZipInputStream inputStream = new ZipInputStream(Files.newInputStream(zipArchive))) {
            ZipEntry entry;
            while ((entry = inputStream.getNextEntry()) != null) {
                // An entry named "../x" resolves outside the destination. Normalizing both paths
                // to absolute form before the prefix test catches such "..", so the whole
                // extraction aborts on the first escaping entry.
                Path filePath = destination.resolve(entry.getName());

                // reject entries that would be written outside the destination directory
                if (!filePath.toAbsolutePath().normalize().startsWith(normalizedDestination)) {
                    throw new IOException("Zip entry is outside of the target directory [" + entry.getName() + "]");
                }

                if (entry.isDirectory()) {
                    Files.createDirectories(filePath);
                } else {
                    // Archives may list a file before, or without, an entry for its folder, so the
                    // parent chain is created for every file.
                    Files.createDirectories(filePath.getParent());

                    try (OutputStream outputStream = Files.newOutputStream(filePath)) {
                        // ZipInputStream.read returns -1 at the end of the current entry, so write
                        // copies exactly one entry's bytes and leaves the archive stream open.
                        write(inputStream, outputStream);
                    }
                }

                // Advances past any unread remainder of the entry before getNextEntry is called
                // again.
                inputStream.closeEntry();
            }
        }
    }

    // returns the value of the first line of the form key, optional spaces, "=" and the value
    public static String getProperty(Path configPath, String key) throws IOException {
        Pattern propertyPattern = Pattern.compile(Pattern.quote(key) + "\\s*=(.*)");
        try (FileReader fileReader = new FileReader(configPath.toFile())) {
            try (BufferedReader reader = new BufferedReader(fileReader)) {

                String line;
                while ((line = reader.readLine()) != null) {
                    // The lines matched are the ones setProperty rewrites, so for key "lang" the
                    // line "lang=ru " yields "ru", while "language=en" is passed over. The file is
                    // read with the platform default charset.
                    Matcher matcher = propertyPattern.matcher(line);
                    if (matcher.matches()) {
                        return matcher.group(1).trim();
                    }
                }
            }
        }

        return null;
    }

    public static void setProperty(Path configPath, String key, String value) throws IOException {
        String content = new String(Files.readAllBytes(configPath), StandardCharsets.UTF_8);
        String replacementRegex = "(?m)^" + Pattern.quote(key) + "\\s*=.*$";
        String replacementValue = Matcher.quoteReplacement(key + "=" + value);

        // The multiline flag makes ^ and $ match at each line, so every line of the form key,
        // optional spaces, "=" is replaced whole. For example, "lang = de" becomes "lang=ru". If
        // no line matches, the file is written back unchanged. Pattern.quote and quoteReplacement
        // keep regex characters in the key and "$" or "\" in the value literal.
        content = content.replaceAll(replacementRegex, replacementValue);
        Files.write(configPath, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void addProperty(Path configPath, String key, String value) throws IOException {
        // The leading newline keeps the new pair off the file's last line when the file has no
        // trailing newline. APPEND without CREATE requires the file to exist already.
        byte[] bytes = ("\n" + key + "=" + value).getBytes(StandardCharsets.UTF_8);

        Files.write(configPath, bytes, StandardOpenOption.APPEND);
    }

    public static boolean hasProperty(Path configPath, String key) throws IOException {
        // An empty value counts as absent, so a line "key=" gives false.
        return notNull(getProperty(configPath, key));
    }

    public static void open(Path path) {
        try {
            // Failures to open the file are only logged, so callers continue without any signal.
            Desktop.getDesktop().open(path.toFile());
        } catch (IOException e) {
            UpdaterLogger.error(e.getMessage(), e);
        }
    }

    public static boolean isEmpty(Object[] value) {
        return value == null || value.length < 1;
    }

    public static boolean isEmpty(File directory) {
        // listFiles returns null for a path that is not a directory or cannot be read, and that
        // case counts as empty.
        return directory == null || isEmpty(directory.listFiles());
    }

    public static boolean isEmpty(Path directory) {
        return directory == null || isEmpty(directory.toFile());
    }

    /**
     * Treats both null and "" as missing.
     */
    public static boolean isNull(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean notNull(String value) {
        return !isNull(value);
    }

    /**
     * Strips one pair of matching outer quotes only. "'abc'" becomes abc, while a value with mixed
     * ends, such as a double quote at the start and an apostrophe at the end, is returned
     * unchanged.
     */
    public static String withoutQuotes(String value) {
        boolean inQuotes = value.startsWith("\"") && value.endsWith("\"");
        boolean inApostrophes = value.startsWith("'") && value.endsWith("'");

        return inQuotes || inApostrophes ? value.substring(1, value.length() - 1) : value;
    }

    /**
     * For example, "app.jar" with suffix ".jar" gives "app". A null text or suffix, or a text that
     * does not end with the suffix, is returned as is.
     */
    public static String withoutSuffix(String text, String suffix) {
        return text == null || suffix == null ? text :
                !text.endsWith(suffix) ? text : text.substring(0, text.length() - suffix.length());
    }

    public static final class Bundles {

        public static final String INTERRUPTED_MESSAGE = "interrupted.message";
        public static final String INTERRUPTED_TITLE = "interrupted.title";
        public static final String FINISHED_MESSAGE = "finished.message";
        public static final String FINISHED_TITLE = "finished.title";
        public static final String UPDATING_LABEL = "updating.label";
        public static final String OPEN_LOG = "open-log";
        public static final String CLOSE = "close";

        /**
         * Filled once per process. Later initBundles calls with another locale are ignored, so the
         * first locale chosen stays in effect.
         */
        private static Map<String, String> bundlesMap;

        public static void initBundles(String locale) {
            if (bundlesMap == null) {
                fillBundlesMap(locale);
            }
        }

        /**
         * Falls back to "en" if nothing was initialised, which lands in the English default
         * branch. An unknown key returns null.
         */
        public static String get(String key) {
            if (bundlesMap == null) {
                initBundles("en");
            }

            return key != null ? bundlesMap.get(key) : null;
        }

        private static void fillBundlesMap(String locale) {
            bundlesMap = new HashMap<>();

            // Only "ru", "de" and "pt_br" have their own texts. Any other locale string gets the
            // English set.
            switch (locale) {
                case "ru":
                    bundlesMap.put(INTERRUPTED_MESSAGE, "Обновление завершилось с ошибкой, подробности в логе.");
                    bundlesMap.put(INTERRUPTED_TITLE, "Ошибка обновления RDBExpert");
                    bundlesMap.put(FINISHED_MESSAGE, "Обновление успешно завершилось, перезапустите приложение.");
                    bundlesMap.put(FINISHED_TITLE, "Обновление RDBExpert завершено");
                    bundlesMap.put(UPDATING_LABEL, "RDBExpert обновляется...");
                    bundlesMap.put(OPEN_LOG, "Открыть лог");
                    bundlesMap.put(CLOSE, "Закрыть");
                    break;
                case "de":
                    bundlesMap.put(INTERRUPTED_MESSAGE, "Die Aktualisierung ist fehlgeschlagen. Details finden Sie im Protokoll.");
                    bundlesMap.put(INTERRUPTED_TITLE, "Fehler bei der Aktualisierung von RDBExpert");
                    bundlesMap.put(FINISHED_MESSAGE, "Die Aktualisierung wurde erfolgreich abgeschlossen. Starten Sie die Anwendung neu.");
                    bundlesMap.put(FINISHED_TITLE, "RDBExpert wurde aktualisiert");
                    bundlesMap.put(UPDATING_LABEL, "RDBExpert wird aktualisiert...");
                    bundlesMap.put(OPEN_LOG, "Protokoll öffnen");
                    bundlesMap.put(CLOSE, "Schließen");
                    break;
                case "pt_br":
                    bundlesMap.put(INTERRUPTED_MESSAGE, "A atualização foi interrompida, veja o log para detalhes.");
                    bundlesMap.put(INTERRUPTED_TITLE, "Erro de atualização do RDBExpert");
                    bundlesMap.put(FINISHED_MESSAGE, "Atualização concluída com sucesso, reinicie o aplicativo.");
                    bundlesMap.put(FINISHED_TITLE, "Atualização do RDBExpert concluída");
                    bundlesMap.put(UPDATING_LABEL, "Atualizando o RDBExpert...");
                    bundlesMap.put(OPEN_LOG, "Abrir log");
                    bundlesMap.put(CLOSE, "Fechar");
                    break;

                default:
                    bundlesMap.put(INTERRUPTED_MESSAGE, "Updating was interrupted, see log for details.");
                    bundlesMap.put(INTERRUPTED_TITLE, "RDBExpert Updating Error");
                    bundlesMap.put(FINISHED_MESSAGE, "Update completed successfully, restart the application.");
                    bundlesMap.put(FINISHED_TITLE, "RDBExpert update completed");
                    bundlesMap.put(UPDATING_LABEL, "Updating RDBExpert...");
                    bundlesMap.put(OPEN_LOG, "Open Log");
                    bundlesMap.put(CLOSE, "Close");
                    break;
            }
        }

        private Bundles() {

        }
    }

    /**
     * Filters by exact file name. The list returned without exceptions is a fixed-size view over
     * the listFiles array.
     */
    private static List<File> getFilesToDelete(File directory, String... exceptions) {
        File[] files = directory.listFiles();
        if (isEmpty(files)) {
            return Collections.emptyList();
        }

        List<File> filesToDelete = Arrays.asList(files);

        if (isEmpty(exceptions)) {
            return filesToDelete;
        }

        List<String> filesToSkip = Arrays.asList(exceptions);
        return filesToDelete.stream()
                .filter(f -> !filesToSkip.contains(f.getName())).collect(Collectors.toList());
    }

    /**
     * Neither stream is closed here; the callers' try-with-resources blocks own them. Only
     * bytesRead bytes are written each pass, because the last read may fill only part of the
     * buffer.
     */
    private static void write(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] dataBuffer = new byte[BUFFER_SIZE];
        int bytesRead;

        while ((bytesRead = inputStream.read(dataBuffer)) != -1) {
            outputStream.write(dataBuffer, 0, bytesRead);
        }
    }

    private UpdaterUtils() {
    }
}
