/*
 * Checks the bridge from the platform's System.Logger to Scribe. Each test uses capture to
 * register a collecting Scribe logger under its own name, then logs through a ScribeSystemLogger
 * of that name. It then inspects the level and plain text of the collected records, covering
 * lookup, level filtering, formatting, throwables and bundles.
 */
package scribe.jpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.System.Logger.Level;
import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

import scala.Option;

import scribe.LogRecord;
import scribe.Logger$;

class ScribeSystemLoggerTest {

    /** Replaces the Scribe logger of that name with one that only collects its records. */
    private static List<LogRecord> capture(String name, scribe.Level minimum) {
        List<LogRecord> records = new ArrayList<>();
        // Registers, under the given name, a logger whose only handler appends to the returned
        // list, so a ScribeSystemLogger created with that name writes into it. Distinct names keep
        // the tests apart.
        Logger$.MODULE$.apply(name).orphan().clearHandlers().withHandler(records::add)
                .withMinimumLevel(minimum).replace(Option.apply(name));
        return records;
    }

    private static String text(LogRecord record) {
        return record.logOutput().plainText();
    }

    @Test
    void systemGetLoggerHandsOutTheScribeLoggerOfThatName() {
        List<LogRecord> records = capture("finder", scribe.Level.Info());
        System.Logger logger = System.getLogger("finder");
        assertInstanceOf(ScribeSystemLogger.class, logger);
        logger.log(Level.INFO, "hello");
        // The logger name appears as the record's class name.
        assertEquals("finder", records.get(0).className());
        assertEquals("hello", text(records.get(0)));
    }

    @Test
    void isLoggableFollowsTheScribeLevel() {
        capture("levels", scribe.Level.Debug());
        System.Logger logger = new ScribeSystemLogger("levels");
        // With a Debug minimum, ALL and TRACE fall below it and are refused, DEBUG passes, and OFF
        // is expected to count as loggable.
        assertFalse(logger.isLoggable(Level.ALL));
        assertFalse(logger.isLoggable(Level.TRACE));
        assertTrue(logger.isLoggable(Level.DEBUG));
        assertTrue(logger.isLoggable(Level.OFF));
    }

    @Test
    void logsFormattedAtTheTranslatedLevelAndDropsRecordsBelowIt() {
        List<LogRecord> records = capture("format", scribe.Level.Debug());
        System.Logger logger = new ScribeSystemLogger("format");
        // Its toString throws, so the test fails if the TRACE record, which is below the Debug
        // minimum, is formatted before being dropped.
        Object unformattable = new Object() {
            @Override
            public String toString() {
                throw new AssertionError("a dropped record was formatted");
            }
        };
        logger.log(Level.TRACE, "{0}", unformattable);
        Level[] levels = {Level.DEBUG, Level.INFO, Level.WARNING, Level.ERROR};
        for (Level level : levels) {
            logger.log(level, "{0} at {1}", "sent", level);
        }
        // WARNING maps to Scribe's Warn, and the TRACE call left no record, so the four records
        // line up with the four levels.
        List<scribe.Level> expected = List.of(scribe.Level.Debug(), scribe.Level.Info(), scribe.Level.Warn(), scribe.Level.Error());
        assertEquals(expected.size(), records.size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(expected.get(i), records.get(i).level());
            // {1} takes the level's name, so DEBUG gives "sent at DEBUG".
            assertEquals("sent at " + levels[i], text(records.get(i)));
        }
    }

    @Test
    void plainTextIsNotFormatted() {
        List<LogRecord> records = capture("plain", scribe.Level.Info());
        // No parameters are passed, so the apostrophe and braces, which a message format would
        // treat as quoting and an argument, must reach the record unchanged.
        new ScribeSystemLogger("plain").log(Level.WARNING, "Don't panic: map {a=1}");
        assertEquals("Don't panic: map {a=1}", text(records.get(0)));
    }

    @Test
    void throwableCarriesTextAndTrace() {
        List<LogRecord> records = capture("thrown", scribe.Level.Info());
        System.Logger logger = new ScribeSystemLogger("thrown");
        logger.log(Level.ERROR, "failed", new IllegalStateException("boom"));
        // A null throwable leaves only the message text in the record.
        logger.log(Level.ERROR, "no trace", (Throwable) null);
        String traced = text(records.get(0));
        assertTrue(traced.startsWith("failed"), traced);
        assertTrue(traced.contains("IllegalStateException: boom"), traced);
        // The trace includes this test method as a stack frame.
        assertTrue(traced.contains("throwableCarriesTextAndTrace"), traced);
        assertEquals("no trace", text(records.get(1)));
    }

    @Test
    void resourceBundleKeysAreLookedUp() {
        List<LogRecord> records = capture("bundle", scribe.Level.Info());
        ResourceBundle bundle = new ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return new Object[][] {{"greeting", "hello"}, {"count", 42}};
            }
        };
        System.Logger logger = new ScribeSystemLogger("bundle");
        for (String key : List.of("greeting", "count", "missing")) {
            logger.log(Level.INFO, bundle, key, (Throwable) null);
        }
        // The Integer 42 is rendered as its string, and a key absent from the bundle falls back to
        // the key itself.
        assertEquals(List.of("hello", "42", "missing"), records.stream().map(ScribeSystemLoggerTest::text).toList());
    }
}
