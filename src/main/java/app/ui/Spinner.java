package app.ui;

import event.ActionHandler;
import geom.Point;
import geom.Rect;
import gfx.Placer;
import javax.microedition.lcdui.Graphics;

/**
 * An animated spinner widget that steps through the frames of a
 * {@link Placer}.
 * 
 */
public final class Spinner extends Widget2 implements Runnable, ActionHandler {
	/**
	 * Creates a new Spinner. The arguments are not used: the spinner starts
	 * with no content, an interval of 1 ms, frame 0 and looping enabled.
	 */
	public Spinner(Placer spinContent, long timeSpacing, int animStyle,
		boolean hotWidget) {
		rewind();
		content = null;
		interval = 1;
		frame = 0;
		looping = true;
	}
	
	protected final void paintContent(Graphics g, Point drawPoint) {
		Rect bounds = getVisibleArea();
		bounds.translate(drawPoint);
		if (content != null) content.paint(g, bounds);
	}
	
	public final void rewind() {
		if (content != null) content.reset();
	}
	
	public final void onPageTimer(int keyCode) {
		if (keyCode == 256) {
			if (content.getOffset() == -1) {
				content.setOffset(frame);
				if (!looping) this.rewind();
			} else content.advance();
			repaintBounds();
			getScreen().serviceRepaints();
		}
	}
	
	public final void run() {
		rewind();
		while (isShown()) {
			if (content.getOffset() == -1) {
				content.setOffset(frame);
				if (!looping) this.rewind();
			} else content.advance();
			repaintBounds();
			getScreen().serviceRepaints();
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) { }
		}
	}

	Placer content = null;
	private long interval = 1;
	private int frame = 0;
	private boolean looping = true;
}
