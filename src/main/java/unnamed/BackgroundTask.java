package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class BackgroundTask {
	public static final int IDLE = 1;
	public static final int RUNNING = 2;
	public static final int CANCELLED = 3;
	public static final int FINISHED = 4;

	private final Board model;
	private final OptionListener callback;

	private Thread worker;
	private Timer timer;
	private boolean cancelled;

	public int state = IDLE;
	public int result;

	public BackgroundTask(final Board model, final OptionListener callback) {
		this.model = model;
		this.callback = callback;
	}

	/**
	 * A start while a search is RUNNING is ignored. The cancel and stop flags are reset before
	 * each new search.
	 */
	public final synchronized void start(final int level) {
		if (state == RUNNING) {
			return;
		}
		state = RUNNING;
		cancelled = false;
		model.stopRequested = false;
		final TimeControl plan = model.rules.getTimeControl(level);
		worker = new Thread() {
			public final void run() {
				result = model.findBestMove(level, plan.depth, plan.limit);
				synchronized (BackgroundTask.this) {
					worker = null;
					// The worker cancels the timer under the task's lock, so a late timeout cannot
					// reach cancel once the search is done.
					timer.cancel();
					timer = null;
					// CANCELLED means cancel() or the timeout fired first. The callback still
					// runs, with a null option, while the lock is held.
					state = cancelled ? CANCELLED : FINISHED;
					callback.onSelected(BackgroundTask.this, null);
				}
			}
		};
		worker.setPriority(Thread.MIN_PRIORITY);
		timer = new Timer();
		// Stops the search once the plan's time budget has run out
		timer.schedule(new TimerTask() {
			public final void run() {
				BackgroundTask.this.cancel();
			}
		}, plan.timeoutMillis);
		worker.start();
	}

	/**
	 * This only has an effect while RUNNING. The search stops when it checks the request, and its
	 * result is still delivered.
	 */
	public final synchronized void cancel() {
		if (state == RUNNING) {
			cancelled = true;
			model.requestStop();
		}
	}
}
