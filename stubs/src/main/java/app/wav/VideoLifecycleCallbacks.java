// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package app.wav;

/** Video lifecycle callbacks, handed in by the caller of the ad SDK. */
public abstract class VideoLifecycleCallbacks {
}
