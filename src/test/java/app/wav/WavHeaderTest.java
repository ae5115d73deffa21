package app.wav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;

public class WavHeaderTest {
    private static final String FMT = "fmt \u0014\0\0\0\u0011\0\u0001\0\u0040\u001f\0\0\0\u0010\0\0\0\u0001\u0004\0"
            + "\u0002\0\u00f9\u0001";

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @Test
    public void parseSkipsUnknownChunks() {
        WavHeader header = WavHeader.parse(stream("RIFF\0\0\0\0WAVELIST\u0004\0\0\0abcd" + FMT
                + "fact\u0004\0\0\0\u00f9\u0001\0\0data\u0000\u0001\0\0"));
        assertEquals(17, header.formatTag);
        assertEquals(1, header.channels);
        assertEquals(8000, header.sampleRate);
        assertEquals(256, header.blockAlign);
        assertEquals(4, header.bitsPerSample);
        assertEquals(2, header.extensionSize);
        assertEquals(256, header.dataSize);
    }

    @Test
    public void parseOfATruncatedHeaderFails() {
        Exception error = assertThrows(Exception.class, () -> WavHeader.parse(stream("RIFF\0\0\0\0WAVE" + FMT)));
        assertTrue(error.getMessage(), error.getMessage().startsWith("Invalid wav format header: "));
    }
}
