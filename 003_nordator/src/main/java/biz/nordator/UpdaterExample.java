package biz.nordator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Example caller of the updater helpers. Arguments: the URL of a zip, the install folder and the
 * name of the config file inside that folder. The folder's old content is replaced by the zip's,
 * the config is spared and its "version" key set to the zip's name.
 */
public final class UpdaterExample {

    public static void main(String[] args) throws Exception {
        String url = args[0];
        Path folder = Paths.get(args[1]);
        Path config = folder.resolve(args[2]);

        UpdaterUtils.createDirectory(folder.toString());
        Path zip = Files.createTempFile("update", ".zip");
        UpdaterUtils.download(url, zip);
        UpdaterUtils.deleteDirectory(folder.toFile(), args[2]);
        UpdaterUtils.extract(zip, folder);
        Files.delete(zip);

        String lang = UpdaterUtils.getProperty(config, "lang");
        if (UpdaterUtils.notNull(lang)) {
            UpdaterUtils.Bundles.initBundles(UpdaterUtils.withoutQuotes(lang));
        }

        String version = UpdaterUtils.withoutSuffix(url.substring(url.lastIndexOf('/') + 1), ".zip");
        if (UpdaterUtils.hasProperty(config, "version")) {
            UpdaterUtils.setProperty(config, "version", version);
        } else {
            UpdaterUtils.addProperty(config, "version", version);
        }

        System.out.println(UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.FINISHED_MESSAGE));
    }

    private UpdaterExample() {
    }
}
