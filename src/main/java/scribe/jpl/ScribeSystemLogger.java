package scribe.jpl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;

import scala.Option;
import scala.collection.immutable.Map$;
import scala.jdk.javaapi.CollectionConverters;
import scala.jdk.javaapi.FunctionConverters;

import scribe.LogRecord;
import scribe.Logger;
import scribe.Logger$;
import scribe.message.LoggableMessage;
import scribe.message.LoggableMessage$;
import scribe.throwable.TraceLoggableMessage;
import scribe.util.Time$;

/**
 * A {@link System.Logger} implementation that forwards to a Scribe {@link Logger} of the same name.
 */
public final class ScribeSystemLogger implements System.Logger {

    private final String name;
    private final Logger delegate;

    public ScribeSystemLogger(String name) {
        this.name = Objects.requireNonNull(name, "name");
        this.delegate = Logger$.MODULE$.apply(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isLoggable(Level level) {
        return delegate.includes(translate(level));
    }

    @Override
    public void log(Level level, ResourceBundle bundle, String key, Throwable thrown) {
        scribe.Level scribeLevel = translate(level);
        // Checking the level before localizing or formatting skips the bundle lookup and message
        // building when the record would be discarded anyway.
        if (!delegate.includes(scribeLevel)) {
            return;
        }
        String msg = localize(bundle, key);
        List<LoggableMessage> messages = new ArrayList<>(2);
        // The message is wrapped in a supplier, so the already-computed string is handed to Scribe
        // as a lazy message.
        messages.add(LoggableMessage$.MODULE$.string2LoggableMessage(FunctionConverters.asScalaFromSupplier(() -> msg)));
        // A null throwable adds no trace message, so the record then holds only the text.
        if (thrown != null) {
            messages.add(new TraceLoggableMessage(thrown));
        }
        emit(scribeLevel, messages);
    }

    @Override
    public void log(Level level, ResourceBundle bundle, String key, Object... params) {
        scribe.Level scribeLevel = translate(level);
        if (!delegate.includes(scribeLevel)) {
            return;
        }
        String template = localize(bundle, key);
        // Only text given with parameters is formatted, as the JDK's own loggers do: plain text
        // (null or no params, as the JDK's default methods pass) keeps its quotes and braces, and a
        // null template (null key) stays a null message.
        String msg = template == null || params == null || params.length == 0 ? template : MessageFormat.format(template, params);
        List<LoggableMessage> messages = new ArrayList<>(1);
        messages.add(LoggableMessage$.MODULE$.string2LoggableMessage(FunctionConverters.asScalaFromSupplier(() -> msg)));
        emit(scribeLevel, messages);
    }

    private void emit(scribe.Level level, List<LoggableMessage> messages) {
        scala.collection.immutable.List<LoggableMessage> scalaMessages = CollectionConverters.asScala(messages).toList();
        // Fields with no JPL counterpart are filled with empty values: an empty Option for method
        // and position, an empty string and an empty data map.
        LogRecord record = new LogRecord(
                level, level.value(), scalaMessages, "", name, Option.empty(), Option.empty(), Option.empty(),
                Thread.currentThread(), Map$.MODULE$.empty(), Time$.MODULE$.apply()
        );
        delegate.log(record);
    }

    /**
     * Maps JPL levels to Scribe levels. The pseudo-levels {@link Level#ALL} and {@link Level#OFF}
     * map to the lowest and highest Scribe level respectively.
     */
    private static scribe.Level translate(Level level) {
        // Unmatched levels fall back to Info so that a mapping is always returned.
        switch (level) {
            case ALL:
            case TRACE:
                return scribe.Level.Trace();
            case DEBUG:
                return scribe.Level.Debug();
            case INFO:
                return scribe.Level.Info();
            case WARNING:
                return scribe.Level.Warn();
            case ERROR:
                return scribe.Level.Error();
            case OFF:
                return scribe.Level.Fatal();
            default:
                return scribe.Level.Info();
        }
    }

    private static String localize(ResourceBundle bundle, String key) {
        if (bundle == null || key == null) {
            // With no bundle or no key, the key itself (possibly null) is used as the message
            // text.
            return key;
        }
        return getOrKey(bundle, key);
    }

    /**
     * Reads a key from the bundle, falling back to the key itself if the lookup fails. Values
     * that are not strings are converted with {@code toString()}.
     */
    private static String getOrKey(ResourceBundle bundle, String key) {
        try {
            return bundle.getString(key);
        } catch (ClassCastException e) {
            // Value is not a String; fall back to getObject+toString.
            try {
                Object obj = bundle.getObject(key);
                // A stored null value gives a null message rather than the key.
                return obj == null ? null : obj.toString();
            } catch (Exception ignored) {
                return key;
            }
        } catch (Exception ignored) {
            // Any other lookup failure, such as a missing key, falls back to the key itself.
            return key;
        }
    }
}
