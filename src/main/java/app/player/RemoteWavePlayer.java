package app.player;

import android.app.Activity;
import android.media.AudioFormat;

import app.wav.AuHeader;
import app.wav.Base64InputStream;
import app.wav.GsmDecoder;
import app.wav.WavDecoder;
import app.wav.WavHeader;
import shared.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Daemon thread that reads a WAVE, AU or GSM stream and plays it through an AmplifiedTrack.
 */
public class RemoteWavePlayer extends Thread {

	private boolean musicStream = true;
	private BufferedInputStream buffered;
	private InputStream source;
	private AmplifiedTrack player;
	private PlaybackListener listener;
	private String mimeType;
	private Activity activity;
	// true while the stream is being played
	private boolean running;
	private double gain = 1; 

	/**
	 * Closing the source also ends the stream that run() is reading from.
	 */
	public void stopPlayback() {
		if (player != null && player.isActive()) {
			player.track.stop();
			player.close();
		}
		if (source != null)
			try {
				source.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void run() {
		// open the stream through the content resolver
		if (source == null)
			try {
				// Opened here only if no source was set. A missing file ends the thread before
				// running is set, and the listener gets the error.
				source = activity.getContentResolver().openInputStream(
						activity.getIntent().getData());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				abort(e1);
				return;
			}

		running = true;
		buffered = new BufferedInputStream(source, 8192);

		// type: 1 = AU, 2 = WAVE, 3 = GSM
		int sampleRate = 8000, type = -1;
		// type can also be detected by the mime type
		if (mimeType != null) {
			// A recognized mime type decides the format, and then the signature is not checked.
			if (mimeType.equals("audio/x-wav") || mimeType.equals("audio/wav"))
				type = 2;
			else if (mimeType.equals("audio/x-gsm")
					|| mimeType.equals("audio/gsm"))
				type = 3;
			else if (mimeType.equals("audio/basic"))
				type = 1;
		}

		System.out.println("**** type=" + type);
		// check the WAVE signature (plain or base64) in first 4 bytes
		if (type == -1) {
			int a, b, c, d;
			// Mark and reset leave the four signature bytes in the stream for the header parser.
			buffered.mark(4);
			try {
				a = buffered.read();
				b = buffered.read();
				c = buffered.read();
				d = buffered.read();
				type = (a == 'R' && b == 'I' && c == 'F' && d == 'F'
						|| a == 'U' && b == 'k' && c == 'l' && d == 'G') ? 2
						: -1;

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					buffered.reset();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.println("type was detected as " + type);
			// just try PCM anyway
			if (type == -1)
				type = 2;
		}

		WavHeader wavh = null;
		AuHeader auh = null;
		// GSM parses no header, so it keeps these defaults: 8000 Hz and channel value 2.
		int channels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		if (type == 1) {
			try {
				auh = new AuHeader();
				// first header word is not used
				StreamUtil.readLong(buffered);
				auh.dataOffset = StreamUtil.readLong(buffered);
				auh.dataSize = StreamUtil.readLong(buffered);
				auh.encoding = StreamUtil.readLong(buffered);
				auh.sampleRate = StreamUtil.readLong(buffered);
				auh.channels = StreamUtil.readLong(buffered);
				// the data starts at the header's offset, after any annotation
				buffered.skip(auh.dataOffset - 24);
			} catch (IOException e) {
				e.printStackTrace();
				abort(e);
				return;
			}
			System.out.println(auh.toString());
			// Any channel count other than 1 becomes 3, and that value goes to AudioTrack as the
			// channel configuration.
			sampleRate = auh.sampleRate;
			// if only 1 channel, mask as 2
			channels = (auh.channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		} else if (type == 2) {
			// Base64 unwrapping has to come before parse so that the header is read from decoded
			// bytes.
			try {
				// wrap this buffered stream in a filter
				this.buffered = unwrapBase64(buffered);
				wavh = WavHeader.parse(buffered);
				System.out.println(wavh.toString());

				sampleRate = wavh.sampleRate;
				// if only 1 channel, mask as 2
				channels = (wavh.channels == 1) ? AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			} catch (Exception e) {
				e.printStackTrace();
				abort(e);
				return;
			}
		}

		// The gain stored by setGain is applied before the first write.
		player = AmplifiedTrack.create(sampleRate, channels,
				AudioFormat.ENCODING_PCM_16BIT, 3, musicStream);
		if (player == null) {
			abort(new Exception("Audio track for " + sampleRate + " Hz could not be created"));
			return;
		}
		player.setAmplify(gain);
		player.activate();
		// The track is not paused yet, so this call starts playback.
		player.resume();

		Exception ex = null;
		try {
			System.out.println("playing...");
			switch (type) {
			case 2:
				WavDecoder.decode(buffered, player, wavh);
				break;
			case 1:
				if (auh.encoding == 1)
					StreamUtil.playAu(buffered, player);
				else
					throw new Exception("Au file with encoding number "
							+ auh.encoding + " is not supported");
				break;
			case 3:
				new GsmDecoder(buffered, player, false).decode();
				break;
			default:
				throw new Exception("File format not supported");
			}
			buffered.close();
		} catch (Exception ex2) {
			ex = ex2;
			StreamUtil.reportError(ex2);
		}
		player.track.flush();
		player.close();
		try {
			buffered.close();
			source.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The listener always runs, and gets null when playback finished without an exception.
		running = false;
		if (listener != null)
			listener.onError(ex);
		try {
			super.join(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A daemon thread does not keep the process alive. The source stays null until run() opens it
	 * from the intent data.
	 */
	public RemoteWavePlayer(Activity activity, String mimeType,
			ThreadGroup threadGroup) {
		super(threadGroup, "RemoteWave-Thread");
		super.setDaemon(true);
		this.activity = activity;
		this.mimeType = mimeType;
	}

	/**
	 * Ends a run that cannot play: closes the source and tells the listener, as the end of run()
	 * does.
	 */
	private void abort(Exception ex) {
		stopPlayback();
		running = false;
		if (listener != null)
			listener.onError(ex);
	}

	/**
	 * Peeks four bytes and rewinds in both cases. A base64 stream gets a fresh buffer over the
	 * decoder.
	 */
	private static BufferedInputStream unwrapBase64(BufferedInputStream buffered)
			throws IOException {
		buffered.mark(4);
		if (buffered.read() == 'U' && buffered.read() == 'k'
				&& buffered.read() == 'l' && buffered.read() == 'G') {
			buffered.reset();
			System.out.println("*** base64 encoded file");
			buffered = new BufferedInputStream(
					new Base64InputStream(buffered));
		} else {
			buffered.reset();
			System.out.println("*** binary wav file");
		}
		return buffered;
	}
	
	/**
	 * Before run() creates the track, the value is only stored.
	 */
	public void setGain(double value) {
		gain = value;
		if (player!=null)
			player.setAmplify(gain);
	}
	
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setMusicStream(boolean musicStream) {
		this.musicStream = musicStream;
	}
	
	/**
	 * isPaused is false until run() has created the player; pause and resumePlayback need it.
	 */
	public boolean isPaused() {
		return player != null && player.isPaused();
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public void resumePlayback() {
		player.resume();
	}
	
	public void pause() {
		player.pause();
	}


}
