/*
 * Logs three records through the platform logger: one with formatted arguments, one with an
 * exception, and one whose message is looked up in a resource bundle.
 */
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/** Logs through {@code System.getLogger} so that the records come out of Scribe's console handler. */
public final class Example {

    public static void main(String[] args) {
        System.Logger logger = System.getLogger("demo");
        // The placeholders {0} and {1} are filled with "Scribe" and 2.
        logger.log(System.Logger.Level.INFO, "Hello {0}, {1} records follow", "Scribe", 2);
        logger.log(System.Logger.Level.ERROR, "Something failed", new IllegalStateException("boom"));
        ResourceBundle bundle = new ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return new Object[][] {{"farewell", "Goodbye from a bundle"}};
            }
        };
        // The cast selects the overload taking a Throwable, and "farewell" is looked up as a key
        // in the bundle.
        logger.log(System.Logger.Level.WARNING, bundle, "farewell", (Throwable) null);
    }
}
