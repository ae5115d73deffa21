/*
 * Reads a WAV header from a stream and leaves the stream positioned at the start of the sample
 * data. The fields hold the format chunk values plus the data chunk size, and toString renders
 * them for display.
 */
package app.wav;

import java.io.InputStream;
import lombok.SneakyThrows;
import util.io.StreamUtil;

public class WavHeader {
	public int formatTag;
	public int channels;
	public int sampleRate;
	public int bytesPerSecond;
	public int blockAlign;
	public int bitsPerSample;
	public int extensionSize;
	public byte[] extensionBytes;

	public int chunkSize;
	public int dataSize;

	@SneakyThrows
	public static final WavHeader parse(final InputStream is) {
		try {
			WavHeader pf = new WavHeader();
			// RIFF id, size and format are skipped
			StreamUtil.readString(is, 4);
			StreamUtil.readInt32(is);
			StreamUtil.readString(is, 4);
			String fmtHeader = StreamUtil.readString(is, 4);
			// Slides a four-character window one byte at a time, so any chunks before the format
			// chunk are skipped without reading their sizes.
			while (!fmtHeader.equals("fmt ")) {
				fmtHeader = fmtHeader.substring(1) + StreamUtil.readString(is, 1);
			}
			pf.chunkSize = StreamUtil.readInt32(is);
			pf.formatTag = StreamUtil.readInt16(is);
			pf.channels = StreamUtil.readInt16(is);
			pf.sampleRate = StreamUtil.readInt32(is);
			pf.bytesPerSecond = StreamUtil.readInt32(is);
			pf.blockAlign = StreamUtil.readInt16(is);
			// A 14-byte format chunk has no bits-per-sample field, so 8 is assumed.
			if (pf.chunkSize == 14) {
				pf.bitsPerSample = 8;
			} else {
				pf.bitsPerSample = StreamUtil.readInt16(is);
			}
			// Extension bytes are read only for chunks of 18 bytes or more; otherwise
			// extensionBytes stays null.
			if (pf.chunkSize >= 18) {
				pf.extensionSize = StreamUtil.readInt16(is);
				pf.extensionBytes = new byte[pf.extensionSize];
				is.read(pf.extensionBytes);
			}
			String subChunk2Id = StreamUtil.readString(is, 4);
			// The same sliding search skips any remaining format bytes and other chunks until the
			// data chunk is found.
			while (!subChunk2Id.equals("data")) {
				subChunk2Id = subChunk2Id.substring(1) + StreamUtil.readString(is, 1);
			}
			pf.dataSize = StreamUtil.readInt32(is);
			return pf;
		} catch (Exception ex) {
			throw new Exception("Invalid wav format header: " + ex.getMessage());
		}
	}

	@Override
	public String toString() {
		// Only four tags get a name; any other tag is shown as its number with no trailing
		// newline.
		String format = "WAV Format: " + switch (formatTag) {
			case 1 -> "PCM\n";
			case 2 -> "MS ADPCM\n";
			case 49 -> "GSM\n";
			case 17 -> "IMA ADPCM\n";
			default -> "Unknown format(" + formatTag + ")";
		};
		format += "\nnChannels: " + channels + "\nsamplesPerSec: " + sampleRate + "\nbytesPerSec: " + bytesPerSecond
				+ "\nblockAlign: " + blockAlign + "\nbitsPerSample: " + bitsPerSample + "\nsize of data: " + dataSize
				+ "\ncbSize:" + extensionSize;
		return format;
	}

}
