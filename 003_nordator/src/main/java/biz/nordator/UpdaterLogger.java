package biz.nordator;

/**
 * Error log of the updater helpers: writes to standard error.
 */
final class UpdaterLogger {

    public static void error(String message, Throwable throwable) {
        System.err.println(message);
        throwable.printStackTrace();
    }

    private UpdaterLogger() {
    }
}
