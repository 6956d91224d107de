package app.ui;

import app.richtext.LinearLayout;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Align;
import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.Placer;
import java.util.Enumeration;
import javax.microedition.lcdui.Graphics;

/**
 * A TabGroup is a container that lets only one {@link CheckItem} be active at a
 * time. When its active CheckItem changes, it sends an action event,
 * and if its child CheckItem objects modify their checked state, the
 * TabGroup will uncheck all the other check boxes. In addition, this is simply
 * a {@link ComponentContainer}.
 * 
 */
public final class TabGroup extends ComponentContainer implements KeyHandler {
	/**
	 * Adds the specified {@link Widget2} as a child. If the child is a
	 * {@link CheckItem}, this TabGroup becomes its group, and it is selected
	 * if no tab is active yet.
	 */
	public final void addChild(Widget2 newChild) {
		super.addChild(newChild);
		// A CheckItem becomes selected only if no child, itself included, is selected yet.
		if (newChild instanceof CheckItem) {
			newChild.addListener(this);
			if (getActiveTab() == null) ((CheckItem)newChild).setSelected(true);
		}
	}
	
	/**
	 * Returns the first selected CheckItem in child order, or null if there is none.
	 */
	public final CheckItem getActiveTab() {
		Enumeration tabs = elements();
		while (tabs.hasMoreElements()) {
			Widget2 tab;
			if ((tab = (Widget2)tabs.nextElement()) instanceof CheckItem)
				if (((CheckItem)tab).selected)
					return (CheckItem)tab;
		}
		return null;
	}
	
	public final void handleKey(Widget2 source, int keyCode, int modifiers) {
		// If a key listener is registered for this key, don't handle it here.
		if (handlers.isMuted(source, keyCode)) return;
		switch (keyCode) {
		case 32:
			// Only direct CheckItem children switch the active tab: all are unchecked, then the
			// source is checked.
			if (source instanceof CheckItem && source.parent == this) {
				// Muting the item's class while states change makes any handleKey calls this
				// triggers return at the isMuted check; it is unmuted afterward.
				handlers.muteClass(source.getClass(), -1);
				Enumeration tabs = this.elements();
				while (tabs.hasMoreElements()) {
					Widget2 tab;
					if ((tab = (Widget2)tabs.nextElement()) instanceof CheckItem)
						((CheckItem)tab).setSelected(false);
				}
				((CheckItem)source).setSelected(true);
				handlers.unmuteClass(source.getClass(), -1);
				// The group then sends a single event for the change.
				notifyEvent(32);
			}
		}
		// Every key, including code 32, is also passed on to the superclass.
		super.handleKey(source, keyCode, modifiers);
	}
	
	protected final void paintContent(Graphics g, Point drawPoint) {
		Rect clipRect = Placer.saveClip(g);
		Rect bounds = getVisibleArea();
		bounds.translate(drawPoint);
		Placer.intersectClip(g, bounds);
		
		Rect textBounds = new Rect(bounds);
		textBounds.inset(10, 0, 10, 0);
		TextBlock label = TextBlock.createAt(g, this.title, textBounds,
			isRightToLeft() ? (byte)2 : (byte)1,
			theme, false, 0x10);
		// The label width is that of its widest line.
		Size labelSize = new Size(0, label.getSize().height);
		Enumeration labels = label.elements();
		while (labels.hasMoreElements())
			labelSize.width = Math.max(labelSize.width,
				((LinearLayout)labels.nextElement()).getSize().width);
		Rect labelRect = Rect.align(textBounds, labelSize,
			(isRightToLeft() ? 8 : 4) | 0x10);
		labelRect.translate(4, 0);
		
		// The top of the border moves down by half a font line.
		bounds.inset(0, theme.getFont().getHeight() / 2, 0, 0);
		// The saved clip is restored before each narrower clip, because Graphics.clipRect only
		// intersects with the current clip.
		Placer.setClipTo(g, clipRect);
		// The border is drawn four times, clipped above, below, before and after the label, so it
		// leaves a gap where the title sits.
		g.clipRect(bounds.x, bounds.y, bounds.width, labelRect.y - bounds.y + 1);
		Placer.drawRoundBorder(g, bounds, 8, 8, Align.BORDER_COLOR, 0);
		Placer.setClipTo(g, clipRect);
		g.clipRect(bounds.x, labelRect.getBottom(), bounds.width, bounds.getBottom() - labelRect.getBottom() + 1);
		Placer.drawRoundBorder(g, bounds, 8, 8, Align.BORDER_COLOR, 0);
		Placer.setClipTo(g, clipRect);
		g.clipRect(bounds.x, bounds.y, labelRect.x - bounds.x + 1, bounds.height);
		Placer.drawRoundBorder(g, bounds, 8, 8, Align.BORDER_COLOR, 0);
		Placer.setClipTo(g, clipRect);
		g.clipRect(labelRect.getRight(), bounds.y, bounds.getRight() - labelRect.getRight() + 1, bounds.height);
		Placer.drawRoundBorder(g, bounds, 8, 8, Align.BORDER_COLOR, 0);
		Placer.setClipTo(g, clipRect);
		
		// Children are painted after the border, with the original clip restored.
		super.paintContent(g, drawPoint);
	}
	
	public final void setTheme(TextStyle2 newTheme) {
		theme = newTheme;
		repaintBounds();
	}
	
	public final void setTitle(String newTitle) {
		title = newTitle;
		repaintBounds();
	}
	
	private String title;
	private TextStyle2 theme = TextStyle2.DEFAULT;
}
