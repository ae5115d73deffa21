package util.text;

/**
 * Builds a text by chained appends.
 */
public final class TextBuilder {
    private final StringBuilder text;

    private TextBuilder(String start) {
        this.text = new StringBuilder(start);
    }

    public static TextBuilder create(String start) {
        return new TextBuilder(start);
    }

    public TextBuilder append(Object value) {
        this.text.append(value);
        return this;
    }

    @Override
    public String toString() {
        return this.text.toString();
    }
}
