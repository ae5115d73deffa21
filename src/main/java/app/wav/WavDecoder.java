/*
 * Decodes the sample data of a WAV stream whose header has already been parsed, choosing a decoder
 * from the header's format tag and writing the samples to an AmplifiedTrack. Plain PCM is handled
 * here in blocks of 64 samples, while other formats are delegated to their decoders or to
 * StreamUtil.
 */
package app.wav;

import app.player.AmplifiedTrack;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import lombok.SneakyThrows;
import util.io.StreamUtil;

public class WavDecoder {

	/**
	 * Returns true at end of stream or when the track goes inactive, and false after logging an
	 * error; any width other than 8 bits is read as two bytes, low byte first.
	 */
	private static boolean decodePcm(int BPS, InputStream in, AmplifiedTrack amplitudeTrack) {
		try {
			short[] uncompressed = new short[64];
			short[] buffer_8 = new short[0];
			if (BPS == 8) {
				buffer_8 = new short[64];
			}
			int ret = 0;
			while (ret != -1 && amplitudeTrack.isActive()) {
				int count = 0;
				for (int i = 0; i < 64 && ret != -1; i++) {
					if (BPS == 8) {
						ret = in.read();
						buffer_8[i] = (short) ret;
					} else {
						try {
							ret = in.read() | in.read() << 8;
						} catch (IOException ioe) {
							StreamUtil.logException(ioe);
							ret = -1;
						}
						uncompressed[i] = (short) ret;
					}
					// count only includes successful reads, so a short final block writes just the
					// samples actually read.
					if (ret != -1) {
						count++;
					}
				}
				if ((BPS == 8)) {
					// Unsigned 8-bit samples are centred and widened, since the shift binds after
					// the subtraction: byte 200 gives (200 - 128) << 8 = 18432, and byte 128 gives
					// 0.
					for (int i = 0; i < buffer_8.length && buffer_8[i] != -1; i++) {
						uncompressed[i] = (short) (buffer_8[i] - 128 << 8);
					}
				}
				amplitudeTrack.writeSamples(uncompressed, 0, count);
			}
			return true;
		} catch (Exception ex) {
			StreamUtil.logException(ex);
		}
		return false;
	}


	/**
	 * SneakyThrows lets the checked Exception below leave without a throws clause; every failure
	 * is printed and rethrown with its message prefixed.
	 */
	@SneakyThrows
	public static void decode(BufferedInputStream wavIn, AmplifiedTrack amplitudeTrack, WavHeader header) {
		try {
			switch (header.formatTag) {
				case 1: // PCM
					if (!decodePcm(header.bitsPerSample, wavIn, amplitudeTrack))
						throw new Exception("PCM decoding failed");
					break;
				case 17: // IMA ADPCM
					// Only 4-bit mono IMA ADPCM is accepted; other layouts fail with their values
					// in the message.
					if (header.bitsPerSample == 4 && header.channels == 1) {
						new ImaAdpcmDecoder(header.blockAlign, header.channels).decode(wavIn, amplitudeTrack);
					} else {
						throw new Exception("IMA ADPCM format" + ", bits per sample=" + header
								.bitsPerSample + " channels=" + header.channels + " not supported");
					}
					break;
				case 2: // MS ADPCM
					new MsAdpcmDecoder(header.blockAlign, header.channels).decode(wavIn, amplitudeTrack);
					break;
				case 6: // A-law
					StreamUtil.decodeAlaw(wavIn, amplitudeTrack);
					break;
				case 7: // mu-law
					StreamUtil.decodeUlaw(wavIn, amplitudeTrack);
					break;
				case 23: // Dialogic ADPCM
					new DialogicAdpcmDecoder().decode(wavIn, amplitudeTrack);
					break;
				case 34: // TrueSpeech
					new TrueSpeechDecoder().decode(wavIn, amplitudeTrack);
					break;
				case 49: // GSM 6.10
					// GSM errors are logged here and not rethrown, so decode returns normally for
					// them.
					try {
						new GsmDecoder(wavIn, amplitudeTrack, true).decode();
					} catch (Exception e) {
						StreamUtil.logException(e);
					}
					break;
				default:
					System.out.println("WavDecoder: Unsupported WAV format!");
					throw new Exception("Unsupported Wave format:" + header.formatTag);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Wave decoding error: " + e.getMessage());
		}
	}


}
