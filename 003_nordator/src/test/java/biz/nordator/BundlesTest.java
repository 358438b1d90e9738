/*
 * Checks that the first initBundles call fixes the locale for good: after "de", a later call with
 * "ru" still yields the German text for CLOSE.
 */
package biz.nordator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BundlesTest {

    @Test
    void firstLocaleStays() {
        UpdaterUtils.Bundles.initBundles("de");
        assertEquals("Schließen", UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.CLOSE));

        UpdaterUtils.Bundles.initBundles("ru");
        assertEquals("Schließen", UpdaterUtils.Bundles.get(UpdaterUtils.Bundles.CLOSE));
    }
}
