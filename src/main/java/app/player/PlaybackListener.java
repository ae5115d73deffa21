/*
 * Receives the error that ended playback, or null when none occurred.
 */
package app.player;

public interface PlaybackListener {

	public void onError(Exception ex);
	
}
