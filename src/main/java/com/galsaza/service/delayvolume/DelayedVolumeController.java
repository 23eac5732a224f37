/*
 * Turns SeekBar drags into throttled volume notifications for a VolumeChangeListener. A touch
 * start records the starting position and starts a Timer. Every 100 ms the Timer passes the latest
 * recorded progress to updateVolume, which stores it and hands notifyTask to the executor when it
 * moved by at least minStep. If the first user change of a touch lands more than 20000 units from
 * the start, it is undone and the bar stays pinned until release. Releasing stops polling and,
 * unless a jump was undone, sends the final position after a 50 ms delay.
 */
package com.galsaza.service.delayvolume;

import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DelayedVolumeController implements SeekBar.OnSeekBarChangeListener {

	private final long delayMs = 150;
	private final int minStep = 2;

	private int volume = 0;

	private int lastProgress = 0;
	private int maxVolume = 100;

	private int offset = 0;

	VolumeChangeListener listener;
	ExecutorService executor = Executors.newCachedThreadPool();

	private int startProgress = 0;
	private int currentProgress = 0;
	private boolean tracking = false;
	private boolean jumpChecked = false;
	private boolean restorePending = false;

	public DelayedVolumeController() {

	}

	public DelayedVolumeController(VolumeChangeListener l) {
		this.listener = l;
	}

	public int getVolume() {
		return this.volume;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}
		super.finalize();
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromUser) {
		if (fromUser) {
			currentProgress = seekbar.getProgress();
			// Only the first user change of each touch is checked, because jumpChecked is set on
			// both paths, so a large jump is caught only when it arrives as a single step.
			if (tracking && !jumpChecked) {
				if (Math.abs(currentProgress - startProgress) > 20000) {
					seekbar.setProgress(startProgress);
					restorePending = true;
					jumpChecked = true;
					return;
				}
			}
			
			jumpChecked = true;
			// Once a jump was undone, every later drag in the same touch is snapped back, so
			// lastProgress stays at startProgress and polling keeps sending the old position.
			if (restorePending) {
				seekbar.setProgress(startProgress);
			}
			
			lastProgress = seekbar.getProgress();
			if (listener != null) {
				listener.onProgressUpdate();
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		startProgress = seekbar.getProgress();
		tracking = true;
		
		if (listener != null) {
			listener.onTrackingStart();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A cancelled Timer cannot schedule tasks again, so each touch creates a fresh one before
		// polling starts.
		if (timer == null) {
			timer = new Timer();
			startPolling();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		tracking = false;
		jumpChecked = false;
		// An undone jump ends the touch with the bar back at its start, no final volume send and
		// no onTrackingStop call.
		if(restorePending){
			seekbar.setProgress(startProgress);
			restorePending = false;
		} else {
			restorePending = false;
			lastProgress = seekbar.getProgress();
			scheduleVolume(lastProgress);
			
			if (listener != null) {
				listener.onTrackingStop();
			}
		}
	}

	private synchronized void updateVolume(int vol) {

		if (this.volume == vol) {
			return;
		}

		// Example: with volume 50, a poll that sees 51 is skipped, while one that sees 52 is
		// stored and sent.
		if (Math.abs(this.volume - vol) < minStep) {
			return;
		}

		this.volume = vol;
		executor.execute(this.notifyTask);
	}

	Runnable notifyTask = new Runnable() {
		@Override
		public void run() {
			// Reads volume when the task runs rather than when it was queued, so a value stored in
			// between is the one delivered.
			int vol = getVolume();
			if (listener != null) {
				listener.onVolumeChanged(vol);
			}
		}
	};

	private synchronized void scheduleVolume(final int vol) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sets volume directly and skips the minStep check, so the release position is
				// sent even when it differs by only 1.
				volume = vol;
				executor.execute(notifyTask);
			}
		}.start();
	}

	private Timer timer;
	private TimerTask timerTask;

	public void startPolling() {

		timerTask = new PollTask();
		// 开始执行
		timer.scheduleAtFixedRate(timerTask, 0, 100);
	}

	class PollTask extends TimerTask {
		@Override
		public void run() {
			updateVolume(lastProgress);
		}
	}

}
