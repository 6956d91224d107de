/*
 * Full-screen canvas hosting a list of Widget3 overlays and one active Panel, painting and
 * notifying the overlays first and the panel last. Key events start at the focused widget and
 * climb its parent chain; for press and repeat, each KeyReceiver gets the raw code, then
 * translateKey's code, then the game action, and the climb continues only for directional game
 * actions. When nothing takes the key, the active panel gets the same chance before the
 * superclass. Pointer events go to a PointerDispatcher built for this canvas.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import anim.FadeAnimation;
import input.KeyReceiver;
import javax.microedition.lcdui.Graphics;

  public class WidgetCanvas extends Display2  implements Chooser  {
    
    private PointerTarget pointerHandler;
      
    Panel activePanel;
    
    /**
     * Overlay widgets; setActivePanel removes the panel from this list so it is not painted or
     * notified twice.
     */
    Vector widgets;

  
    	public WidgetCanvas() {
      this(null);
		}
    
    /**
     * Creates a Panel and attaches it to this canvas, and builds the pointer dispatcher up front
     * so pointer events need no later setup.
     */
    private WidgetCanvas(FadeAnimation fade) {
      super(null);
      setFullScreenMode(true);
      widgets = new Vector();
      Panel startPanel = new Panel();
      startPanel.attach(this);
      pointerHandler = new PointerDispatcher(this);
		}
    
    /**
     * Every overlay is re-laid out, then the active panel and each of its ancestors in turn.
     */
    public final void relayout(boolean force) {
      for (Enumeration iter = widgets.elements(); iter.hasMoreElements();) {
        if (((Widget3)iter.nextElement()).relayout(true)) {
        }
      }
      Panel p;
      if ((p = activePanel) != null) {
        p.relayout(true);
        while (p.hasParent() && (p = p.getParent()) != null) {
          p.relayout(true);
        }
      }
    }
    
    public final boolean confirm(boolean force, boolean bubbleUp) {
      return activePanel == null ? false : activePanel.confirm(force, bubbleUp);
    }
    
    public final Widget2 current() {
      return activePanel == null ? null : activePanel.current();
    }
    
    public final Panel getActivePanel() {
      return activePanel;
    }
    
    protected final void hideNotify() {
      super.hideNotify();
      for (Enumeration iter = widgets.elements(); iter.hasMoreElements();) {
        Widget3 widget;
        if ((widget = (Widget3)iter.nextElement()).isActive())
          widget.onHide();
      }
      if (activePanel != null && activePanel.isActive())
        activePanel.onHide();
    }
    
    /**
     * Example: for a key whose game action is DOWN, an unhandled focused widget passes it on to
     * its parent; for a key with no directional action the climb stops after the first widget.
     */
    protected final void keyPressed(int key) {
      int action;
      for (Widget2 widget = FocusManager.getFocused(); widget != null; widget = widget.parent) {
        if (widget instanceof KeyReceiver) {
          if (((KeyReceiver)widget).onKeyPressed(key) || ((KeyReceiver)widget).onKeyPressed(translateKey(key)) || ((KeyReceiver)widget).onKeyPressed(getGameAction(key))) {
            return;
          }
        }
        if (!((action = getGameAction(key)) == UP || action == DOWN || action == LEFT || action == RIGHT))
          break;
      }
      if (activePanel != null && (activePanel.onKeyPressed(key) || activePanel.onKeyPressed(translateKey(key)) || activePanel.onKeyPressed(getGameAction(key))))
        return;
      super.keyPressed(key);
    }
    
    /**
     * Follows the keyPressed route, but onKeyReleased takes no key code.
     */
    protected final void keyReleased(int key) {
      Widget2 widget;
      int action;
      for (widget = FocusManager.getFocused(); widget != null; widget = widget.parent) {
        if (widget instanceof KeyReceiver) {
          if (((KeyReceiver)widget).onKeyReleased()) {
            return;
          }
          translateKey(key);
          if (((KeyReceiver)widget).onKeyReleased()) {
            return;
          }
          getGameAction(key);
          if (((KeyReceiver)widget).onKeyReleased()) {
            return;
          }
        }
        if (!((action = getGameAction(key)) == UP || action == DOWN || action == LEFT || action == RIGHT))
          break;
      }
      if (activePanel != null) {
        if (activePanel.onKeyReleased()) {
          return;
        }
        translateKey(key);
        if (activePanel.onKeyReleased()) {
          return;
        }
        getGameAction(key);
        if (activePanel.onKeyReleased()) {
          return;
        }
      }
      super.keyReleased(key);
    }
    
    /**
     * Same route as keyPressed, so held keys bubble only for directional actions.
     */
    protected final void keyRepeated(int key) {
      int action;
      for (Widget2 widget = FocusManager.getFocused(); widget != null; widget = widget.parent) {
        if (widget instanceof KeyReceiver) {
          if (((KeyReceiver)widget).onKeyRepeated(key) || ((KeyReceiver)widget).onKeyRepeated(translateKey(key)) || ((KeyReceiver)widget).onKeyRepeated(getGameAction(key))) {
            return;
          }
        }
        if (!((action = getGameAction(key)) == UP || action == DOWN || action == LEFT || action == RIGHT))
          break;
      }
      if (activePanel != null && (activePanel.onKeyRepeated(key) || activePanel.onKeyRepeated(translateKey(key)) || activePanel.onKeyRepeated(getGameAction(key))))
        return;
      super.keyRepeated(key);
    }
    
    public void onWidgetAdded(Widget3 widget) {
    }
    
    /**
     * Order sets stacking: background, then active overlays in insertion order, then the panel on
     * top.
     */
    protected final void paintChildren(Graphics g) {
      if (getBackground() != null) {
        getBackground().paint(g, getOrigin());
      }
      for (Enumeration iter = widgets.elements(); iter.hasMoreElements();) {
        Widget3 widget;
        if ((widget = (Widget3)iter.nextElement()).isActive())
          widget.paint(g);
      }
      if (activePanel != null && activePanel.isActive())
        activePanel.paint(g);
    }
    
    /**
     * Drag, press and release map to acceptsDrag, pick and acceptsPress on the dispatcher.
     */
    protected void pointerDragged(int x, int y) {
      if (pointerHandler != null)
        pointerHandler.acceptsDrag(x, y);
    }
    
    protected void pointerPressed(int x, int y) {
      if (pointerHandler != null)
        pointerHandler.pick(x, y);
    }
    
    protected void pointerReleased(int x, int y) {
      if (pointerHandler != null)
        pointerHandler.acceptsPress(x, y);
    }
    
    /**
     * Repaints only when the widget was actually in the list.
     */
    public final boolean removeWidget(Widget3 widget) {
      if (widgets.removeElement(widget)) {
        repaint();
        return true;
      } else {
        return false;
      }
    }
    
    public final boolean select(Widget2 widget) {
      return activePanel == null ? false : activePanel.select(widget);
    }
    
    /**
     * The new panel is taken out of the overlay list first, then focus is re-rooted at this
     * canvas.
     */
    protected final void setActivePanel(Panel panel) {
      if (activePanel != panel) {
        removeWidget(panel);
        activePanel = panel;
        if (panel != null)
          onWidgetAdded(panel);
        FocusManager.setRoot(this);
        repaint();
      }
    }
    
    /**
     * Re-roots focus at this canvas before telling active overlays and the panel they are shown;
     * hideNotify mirrors this without touching focus.
     */
    protected final void showNotify() {
      super.showNotify();
      FocusManager.setRoot(this);
      for (Enumeration iter = widgets.elements(); iter.hasMoreElements();) {
        Widget3 widget;
        if ((widget = (Widget3)iter.nextElement()).isActive())
          widget.onShow();
      }
      if (activePanel != null && activePanel.isActive())
        activePanel.onShow();
    }
    
    /**
     * A new screen size re-lays out every overlay and the panel chain.
     */
    protected void sizeChanged(int width, int height) {
      super.sizeChanged(width, height);
      relayout(true);
    }
  }
