// Stand-in for the ad SDK, which is not rebuilt here: only what the project calls, so that its code runs.
package app.wav;

/** The unused second parameter of the f constructor. */
public class r {
}
