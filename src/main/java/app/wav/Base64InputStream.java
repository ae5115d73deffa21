/*
 * Wraps the stream in the JDK MIME Base64 decoder, which ignores characters outside the alphabet,
 * so every read returns decoded bytes.
 */
package app.wav;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Reads the bytes that a base64 text encodes; line breaks in the text are skipped.
 */
public class Base64InputStream extends FilterInputStream {
    public Base64InputStream(InputStream in) {
        super(Base64.getMimeDecoder().wrap(in));
    }
}
