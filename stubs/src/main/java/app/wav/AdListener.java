// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package app.wav;

/** An ad listener, handed in by the caller of the ad SDK; it may also be a uz1. */
public interface AdListener {
}
