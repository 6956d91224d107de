package app.ui;

/**
 * Runs an animation to scroll a {@link ScrollPane} from one position to
 * another.
 * 
 */
public final class ScrollAnimator2 implements Runnable {
	/**
	 * Creates an animator that scrolls from <code>from</code> toward
	 * <code>to</code> with a constant deceleration of 30.
	 * @param target
	 *            The pane to scroll.
	 * @param hScroll
	 *            Passed to the pane with each new scroll position.
	 * @param from
	 *            The scroll position from which to start the animation.
	 * @param to
	 *            The scroll position at which the animation should end.
	 * @param startVelocity
	 *            The initial velocity of the animation.
	 * @param termVelocity
	 *            Not used.
	 */
	public static ScrollAnimator2 create(ScrollPane target, boolean hScroll, int from,
		int to, long startVelocity, int termVelocity) {
		// create always uses mode 2 with deceleration 30; termVelocity is ignored.
		ScrollAnimator2 s = new ScrollAnimator2(target, hScroll, from, startVelocity, 30);
		s.endValue = to;
		s.mode = 2;
		return s;
	}
	
	private ScrollAnimator2(ScrollPane target, boolean hScroll, int startX,
		long startVel, int term) {
		this.target = target;
		horizontal = hScroll;
		pauseStart = -1;
		startValue = startX;
		accelPerms = term;
		initialVelocity = startVel;
		// totalTime is when the velocity reaches zero; for example velocity 30000 gives 1000.
		totalTime = (int)(Math.abs(initialVelocity) / accelPerms);
	}

	private long elapsed() {
		// startTime must be set before run is started, since every position is computed from it.
		return System.currentTimeMillis() - startTime;
	}

	public final void run() {
		int i=0,pos;
		long laceTime;
		// Clearing worker or running this on another thread stops the loop; it also ends once
		// totalTime has passed or endValue is reached.
		while (worker != null && Thread.currentThread() == worker
			&& (laceTime = elapsed()) <= totalTime) {
			switch (mode) {
			case 1: {
				if (elapsed() > totalTime) {
					pos = endValue;
					break;
				}
				long seek = totalTime;
				laceTime = (int)elapsed();
				if (pauseStart > -1) {
					laceTime -= startTime;
					seek -= startTime;
				}
				laceTime = Math.min(laceTime, seek);
				i = Math.abs(endValue - startValue);
				long half = seek / 2;
				long m = i / (half * half);
				if (startValue < endValue) {
					if (laceTime > half) {
						pos = startValue + (int)(m * (-half * half + 2 * half * laceTime - laceTime * laceTime / 2));
					} else {
						pos = startValue + (int)(m * laceTime * laceTime / 2);
					}
				} else {
					laceTime = seek - laceTime;
					if (laceTime > half) {
						pos = endValue + (int)(m * (-half * half + 2 * half * laceTime - laceTime * laceTime / 2));
					} else {
						pos = endValue + (int)(m * laceTime * laceTime / 2);
					}
				}
				break;
			}
			case 2: {
				laceTime = elapsed();
				// Distance is (v*t - a*t*t/2) / 100000; for example v 30000, a 30 and t 500 give
				// 112.
				pos = (int)(((Math.abs(initialVelocity)) * laceTime
					- accelPerms * laceTime * laceTime / 2) / 100000);
				if (pos < 0)
					pos = endValue;
				else {
					if (initialVelocity < 0)
						pos = -pos;
					pos += startValue;
				}
				// The position is clamped so it never passes endValue.
				if (endValue > startValue)
					pos = Math.min(pos, endValue);
				else
					pos = Math.max(pos, endValue);
				break;
			}
			default: {
				if (elapsed() > totalTime) {
					pos = endValue;
					break;
				}
				long seek = totalTime;
				laceTime = (int)elapsed();
				if (pauseStart > -1) {
					laceTime -= startTime;
					seek -= startTime;
				}
				i = endValue - startValue;
				pos = (int)(startValue + i * laceTime / seek);
				if (endValue < startValue)
					pos = Math.max(endValue, pos);
				else
					pos = Math.min(endValue, pos);
				break;
			}
			}
			
			target.jumpTo(horizontal, pos);
			// Each step is painted at once, before the next position is computed.
			if (target.getScreen() != null)
				target.getScreen().serviceRepaints();
			
			if (pos == endValue) break;
		}
	}
	
	private int mode;
	private int totalTime;
	private int startValue, endValue;
	private long initialVelocity, accelPerms;
	private ScrollPane target;
	private boolean horizontal;
	private long pauseStart;
	long startTime;
	volatile Thread worker;
}
