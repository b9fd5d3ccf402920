/*
 * Thin fluent wrapper over one StringBuilder; each append changes and returns the same instance,
 * so a whole chain fills a single buffer.
 */
package common.text;

/**
 * Chained string building: StringHelper.of(a).append(b).toString() gives a + b.
 */
public class StringHelper {

    private final StringBuilder builder;

    private StringHelper(String text) {
        // A null text throws here, as StringBuilder(String) does.
        builder = new StringBuilder(text);
    }

    public static StringHelper of(String text) {
        return new StringHelper(text);
    }

    public StringHelper append(String text) {
        // A null text appends the four characters "null".
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
