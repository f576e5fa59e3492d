/*
 * Eagerly created singleton whose only state is a flag; init sets it, and nothing in this class
 * clears it again.
 */
package app.util;

/**
 * App-wide singleton that DemoApplication.onCreate sets up once at start-up.
 */
public class EaseApp {

    public static final EaseApp INSTANCE = new EaseApp();

    /**
     * False until init has run.
     */
    public boolean initialized;

    public static EaseApp getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
