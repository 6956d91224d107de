package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A {@link ComponentContainer} that can be attached to a {@link WidgetCanvas}.
 * 
 * @see Widget2
 */
public class Widget3 extends ComponentContainer {
	/**
	 * Detaches the container from its {@link WidgetCanvas}.
	 * 
	 * @return true if successfully detached.
	 */
	public boolean detach() {
		WidgetCanvas screen;
		if ((screen = this.screen) == null) return false;
		if (!screen.removeWidget(this)) return false;
		if (hasFocusPath()) onHide();
		this.screen = null;
		return true;
	}

	/**
	 * Attaches the container to a {@link WidgetCanvas}.
	 * 
	 * @param canvas
	 *            The WidgetCanvas to attach this Widget to.
	 * @return true if successfully attached.
	 */
	public boolean attach(WidgetCanvas canvas) {
		if (canvas == null) return false;
		setScreen(canvas);
		if (canvas.activePanel == this) return false;
		
		if (canvas.widgets.indexOf(this) < 0) {
			canvas.widgets.addElement(this);
			canvas.onWidgetAdded(this);
			canvas.repaint();
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the {@link WidgetCanvas} that this Widget is attached to, or
	 * <code>null</code> if the Widget is not attached.
	 */
	public final WidgetCanvas getScreen() {
		return screen;
	}

	/**
	 * Returns true if this Widget is attached to a shown {@link WidgetCanvas}
	 * and is focusable.
	 */
	public final boolean hasFocusPath() {
		return screen != null && screen.isShown() && isActive();
	}
	
	/** Called after the screen has been set. */
	protected void onAttached() { }
	
	public void paint(Graphics g) {
		draw(g, getAbsoluteBounds().getTopLeft());
	}
	
	protected final void setScreen(WidgetCanvas screen) {
		boolean hadFocus = hasFocusPath();
		this.screen = screen;
		refresh(true);
		onAttached();
		refresh(true); // with the anchors and paddings onAttached set
		if (!hadFocus && hasFocusPath()) onFocusChanged();
	}
	
	protected WidgetCanvas screen = null;
}
