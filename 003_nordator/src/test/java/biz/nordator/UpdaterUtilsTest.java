/*
 * Runs the updater helpers against temporary folders, a local HTTP server and zips built on the
 * spot. Together the tests pin down the deletion, download, unzip and config-editing rules that an
 * update relies on.
 */
package biz.nordator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdaterUtilsTest {

    @TempDir
    Path dir;

    @Test
    void deleteDirectorySparesNamedEntriesAtEveryDepth() throws IOException {
        Path tree = dir.resolve("app");
        Files.createDirectories(tree.resolve("lib/sub"));
        Files.createDirectories(tree.resolve("plugins"));
        Files.writeString(tree.resolve("config"), "a");
        Files.writeString(tree.resolve("app.jar"), "a");
        Files.writeString(tree.resolve("lib/sub/config"), "a");
        Files.writeString(tree.resolve("lib/x.jar"), "a");
        Files.writeString(tree.resolve("plugins/p.jar"), "a");

        // Entries named "config" survive at any depth, and so does each folder that still holds
        // one, such as lib/sub. A folder with nothing to spare, like plugins, goes away entirely.
        UpdaterUtils.deleteDirectory(tree.toFile(), "config");

        assertTrue(Files.exists(tree.resolve("config")));
        assertTrue(Files.exists(tree.resolve("lib/sub/config")));
        assertFalse(Files.exists(tree.resolve("app.jar")));
        assertFalse(Files.exists(tree.resolve("lib/x.jar")));
        assertFalse(Files.exists(tree.resolve("plugins")));

        // The one-argument form removes the whole tree, the root folder included.
        UpdaterUtils.deleteDirectory(tree.toFile());
        assertFalse(Files.exists(tree));
    }

    @Test
    void createDirectoryAcceptsExistingAndFailsWithoutParent() throws IOException {
        Path created = dir.resolve("new");
        UpdaterUtils.createDirectory(created.toString());
        // A second call on an existing folder must not fail.
        UpdaterUtils.createDirectory(created.toString());
        assertTrue(Files.isDirectory(created));

        // The parent is not created along the way, so a path whose parent is missing fails with
        // IOException.
        assertThrows(IOException.class, () -> UpdaterUtils.createDirectory(dir.resolve("missing/child").toString()));
    }

    @Test
    void downloadSavesServedBytes() throws Exception {
        byte[] body = "served bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the URL below reads the chosen port back from
        // the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Path target = dir.resolve("file.zip");
            UpdaterUtils.download("http://127.0.0.1:" + server.getAddress().getPort() + "/file.zip", target);
            assertArrayEquals(body, Files.readAllBytes(target));
        } finally {
            server.stop(0);
        }

        // The host contains a space, so parsing the URL as a URI fails with URISyntaxException.
        assertThrows(URISyntaxException.class, () -> UpdaterUtils.download("http://bad host/", dir.resolve("x")));
    }

    @Test
    void extractUnpacksNestedEntriesAndRejectsEscapes() throws IOException {
        // Each entry holds its own name as text, so the content of an extracted file shows which
        // entry it came from.
        Path zip = zip("good.zip", "a/b/c.txt", "top.txt");
        Path destination = dir.resolve("out");
        UpdaterUtils.extract(zip, destination);
        assertEquals("a/b/c.txt", Files.readString(destination.resolve("a/b/c.txt")));
        assertEquals("top.txt", Files.readString(destination.resolve("top.txt")));

        Path evil = zip("evil.zip", "../escaped.txt");
        // The entry "../escaped.txt" would land outside the destination, so extract must throw
        // IOException and leave no file in the parent folder.
        assertThrows(IOException.class, () -> UpdaterUtils.extract(evil, destination));
        assertFalse(Files.exists(dir.resolve("escaped.txt")));
    }

    @Test
    void propertiesAreReadAndChanged() throws IOException {
        Path config = dir.resolve("app.conf");
        // "language" shares a prefix with "lang", "lang=ru " has a trailing space, "version"
        // appears twice (once with spaces around "="), and "empty" has no value.
        Files.writeString(config, "language=en\nlang=ru \nversion = 1.0\nother=x\nversion=2\nempty=");

        // The exact key "lang" is matched rather than the prefix, and the trailing space is
        // trimmed from the value.
        assertEquals("ru", UpdaterUtils.getProperty(config, "lang"));
        assertTrue(UpdaterUtils.hasProperty(config, "lang"));
        // A key whose value is empty counts as absent.
        assertFalse(UpdaterUtils.hasProperty(config, "empty"));
        assertFalse(UpdaterUtils.hasProperty(config, "missing"));

        UpdaterUtils.setProperty(config, "version", "3.0");
        UpdaterUtils.addProperty(config, "added", "y");
        // Every "version" line is rewritten as "version=3.0", spaces included. Other lines stay
        // byte for byte, and the added key goes on a new last line.
        assertEquals("language=en\nlang=ru \nversion=3.0\nother=x\nversion=3.0\nempty=\nadded=y", Files.readString(config));
    }

    @Test
    void quotesAndSuffixesAreStripped() {
        assertEquals("abc", UpdaterUtils.withoutQuotes("\"abc\""));
        assertEquals("abc", UpdaterUtils.withoutQuotes("'abc'"));
        // Quotes are removed only when the first and last characters are the same kind of quote.
        assertEquals("\"abc'", UpdaterUtils.withoutQuotes("\"abc'"));
        assertEquals("app", UpdaterUtils.withoutSuffix("app.jar", ".jar"));
        // The text is returned unchanged when it does not end with the suffix.
        assertEquals("app.zip", UpdaterUtils.withoutSuffix("app.zip", ".jar"));
    }

    /**
     * Writes a zip file into the temp folder with one entry per name, each entry holding its own
     * name in UTF-8.
     */
    private Path zip(String name, String... entries) throws IOException {
        Path zip = dir.resolve(name);
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }
}
