/*
 * Mutable holder that stores any value as given, with no checks. toString lists all five fields on
 * one line for messages.
 */
package app.wav;

/**
 * The header fields of a Sun AU file.
 */
public class AuHeader {
    public int dataOffset;
    public int dataSize;
    public int encoding;
    public int sampleRate;
    public int channels;

    @Override
    public String toString() {
        return "AU header: data offset=" + dataOffset + " data size=" + dataSize + " encoding=" + encoding
                + " sample rate=" + sampleRate + " channels=" + channels;
    }
}
