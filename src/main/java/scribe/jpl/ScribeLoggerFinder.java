package scribe.jpl;

/**
 * The {@link System.LoggerFinder} service through which {@code System.getLogger} hands out
 * {@link ScribeSystemLogger}s.
 */
public final class ScribeLoggerFinder extends System.LoggerFinder {

    @Override
    public System.Logger getLogger(String name, Module module) {
        return new ScribeSystemLogger(name);
    }
}
