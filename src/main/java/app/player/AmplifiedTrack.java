/*
 * Scales 16-bit PCM samples by a gain, clamps them to the short range, and streams them to an
 * Android AudioTrack. Both write methods first wait on the shared lock while the paused flag is
 * set, and resume or close clears the flag and wakes them. Calling resume on an unpaused track
 * starts it playing.
 */
package app.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

public class AmplifiedTrack {
	
	AudioTrack track = null;
	private boolean active = false;
	private volatile boolean paused = false;
	
	private Object lock = new Object();
	private double amplify = 1;
	
	
	public static AmplifiedTrack create(int sampleRate, int channelConfig, int format, int timesbuffer, boolean musicStream) {
		
		AudioTrack audiotrack = null;
		// Returns null instead of a track on SDK 2 or lower, or when building the AudioTrack
		// throws; the buffer is the minimum size times timesbuffer.
		boolean supportedNewApi = Integer.parseInt(Build.VERSION.SDK) > 2;
		if (supportedNewApi)
			try {
				int buffersize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
						format) * timesbuffer;
				System.out.println("XXXX timesbuffer="+timesbuffer);
				
				audiotrack = new AudioTrack(musicStream ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL, sampleRate,
						channelConfig, format, buffersize, AudioTrack.MODE_STREAM);
				return new AmplifiedTrack(audiotrack);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		return null;
	}
	
	private AmplifiedTrack(AudioTrack track) {
		this.track = track;
	}
	
	public void writeBytes(byte[] data, int offset, int size) {
		// wait while the AudioTrack is paused
		synchronized (lock) {
			while (isPaused())
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		
		for (int i = offset; i < offset + size; i+=2) {
			// Reads two bytes as one little-endian sample, e.g. 0x10 then 0x27 gives 0x2710 =
			// 10000; size must be even or data[i+1] runs past the range.
			int a = (data[i] & 0xff) | ((data[i+1] &0xff) << 8);
			short a1 = amplifySample((short)a);
			data[i] = (byte)(a1 & 0xff);
			data[i+1] = (byte)((a1 >> 8) & 0xff);
		}
		track.write(data, offset, size);
	}
	
	private final short amplifySample(short a) {
		// Gains below 1.01 leave samples untouched; otherwise, e.g., 20000 at gain 2.0 gives
		// 40000, which clamps to 32767.
		if (amplify - 1 < 0.01) return a;
		float a1 = ((float)a) * (float)amplify;
		if (a1 < Short.MAX_VALUE && a1 > Short.MIN_VALUE)
			a = (short)a1;
		else if (a1 > Short.MAX_VALUE)
			a = Short.MAX_VALUE;
		else if (a1 < Short.MIN_VALUE)
			a = Short.MIN_VALUE;
		return a;
	}
	
	/**
	 * Also wakes a writer held by a pause, so that it sees the track is no longer active.
	 */
	public void close() {
		active = false;
		track.release();
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}
	
	public void setAmplify(double d) {
		this.amplify = d;
		System.out.println("***** amplify="+amplify);
	}
	
	public void writeSamples(short[] data, int offset, int count) {
		// the AudioTrack is in pause mode. Hibernate the thread
		synchronized (lock) {
			while (isPaused())
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		
		for (int i = offset; i < offset + count; i++) {
			short a = data[i];
			data[i] = amplifySample(a);
		}
		track.write(data, offset, count);
	}
	
	public boolean isActive() {
		return active;
	}

	public boolean isPaused() {
		return paused;
	}
	
	public void activate() {
		active = true;
	}
	
	public void pause() {
		paused = true;
	}
	
	public void resume() {
		// Only an unpaused track gets play(); a paused one just has its flag cleared and its
		// waiting writers woken.
		if (!isPaused())
			track.play();
		else
			synchronized (lock) {
				paused = false;
				lock.notifyAll();
			}
	}
}
