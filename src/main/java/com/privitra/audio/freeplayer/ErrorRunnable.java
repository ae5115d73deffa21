/*
 * Posted by WavePlayActivity.onError so that it runs on the UI thread, where it shows any error
 * message and resets the pause button label to play.
 */
package com.privitra.audio.freeplayer;

class ErrorRunnable implements Runnable {
    final WavePlayActivity activity;
    final Exception error;

    ErrorRunnable(WavePlayActivity wavePlayActivity, Exception exc) {
        this.activity = wavePlayActivity;
        this.error = exc;
    }

    @Override
    public void run() {
        System.out.println("**** finished");
        // A null error shows no toast, but the label is still reset.
        if (this.error != null) {
            this.activity.showToast(this.error.getMessage());
        }
        this.activity.pauseButton.setText(this.activity.getResources().getString(R.string.play));
    }
}
