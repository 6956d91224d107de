/*
 * Holds an ordered list of Widget2 children inside a scroll pane and tracks one focused child.
 * Reload, show, hide and focus-change events are passed on to every child, and the content size
 * grows to cover all children. Key navigation uses confirm, which first lets a focused nested
 * Chooser move its own selection and then scans the siblings for the next ready one. Pointer calls
 * test children in list order and fall back to the superclass when no child takes the event.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.Placer;

import javax.microedition.lcdui.Graphics;

/**
 * A class for containing and managing Widget objects.
 */
public class ComponentContainer extends ScrollPane
 implements Chooser,PointerTarget
{
  /**
   * Insertion order sets both the navigation order and the hit-test priority: the first matching
   * child wins.
   */
  private Vector children;
  /**
   * Stays null until confirm or select sets it, and it may hold a nested Chooser rather than a
   * leaf widget.
   */
  private Widget2 focused;

  public ComponentContainer()
  {
    setInteractive(false);
    focused=null;

    children=new Vector();
  }
  
  public void addChild(Widget2 child)
  {
    children.addElement(child);
    // Setting the parent lets select walk up from a deeper widget to find which child of this
    // container owns it.
    child.parent=this;
    child.refresh(true);
  }

  protected final void onReload()
  {
    super.onReload();

    //reload inner widgets:
    for (Enumeration e=children.elements();e.hasMoreElements();)
    {
      ((Widget2)e.nextElement()).refresh(true);
    }

    //update self size...
    fitContent();
  }

  public final Size getContentSize()
  {
    refresh(false);

    //widget size:
    Rect bounds=getLocalBounds();
    //maximize for all children...
    for (Enumeration e=children.elements();e.hasMoreElements();)
    {
      // The result is the union of the container's own bounds and every child's bounds; for
      // example, local 0,0 100x50 plus a child at 0,40 100x30 gives 100x70.
      bounds.union(((Widget2)e.nextElement()).getAbsoluteBounds());
    }
    
    return bounds.getSize();
  }

  public final boolean confirm(boolean forward,boolean descend)
  {
    int index,startIndex;
    Widget2 current;

    //find current index
    index=children.indexOf(focused);

    //let a focused chooser move its own selection first:
    current=getChildAt(index);
    // With no focus the index is -1, so getChildAt returns null and this test fails. The nested
    // chooser is asked with descend false, so it cannot wrap and hands control back at its end.
    if ((current instanceof Chooser) && ((Chooser)current).confirm(forward,false))
    {
      focused=current;
      return true;
    }

    //move to next widget
    if (forward)
    {
      startIndex=++index;
      // With no focus, ++index turns -1 into 0, so the scan starts at the first child. Wrapping to
      // 0 happens only when descend is set.
      if (descend && index>=children.size())
        startIndex=index=0;
      do
      {
        // A candidate must implement Readiness and report ready. Without wrapping, 3 children
        // focused at index 2 give index 3, then 4, the loop exits and false is returned.
        if ((current=getChildAt(index)) instanceof Readiness && current.isReady())
        {
          //found next
          this.focused=current;
          return true;
        }
        //try next widget:
        if (++index>=children.size() && descend)
          index=0;
      }
      while (index< children.size() && index!=startIndex);
    }
    else
    {
      //reverse search...
      startIndex=--index;
      // With no focus, --index gives -2. Without descend nothing matches and the loop exits, so
      // backward navigation then fails. With descend it jumps to the last child.
      if (descend && index<0)
        startIndex=index=children.size()-1;
      do
      {
        if ((current=getChildAt(index)) instanceof Readiness && current.isReady())
        {
          //found next
          focused=current;
          return true;
        }
        //try next widget:
        if (--index<0 && descend)
          index=children.size()-1;
      }
      while (index>=0 && index!=startIndex);
    }

    return false;
  }

  public final Widget2 current()
  {
    // Resolves through nested choosers to the innermost selected widget.
    return (focused==null)?null:
     ((focused instanceof Chooser)?((Chooser)focused).current():focused);
  }

  private Widget2 getChildAt(int index)
  {
    // Out-of-range indexes such as -1 or size() return null, so callers can probe past either end.
    if (!Widget.inRange(index,0,children.size()-1))
      return null;
    else
      return (Widget2)children.elementAt(index);
  }

  protected void onShow()
  {
    super.onShow();
    
    for (Enumeration e=children.elements();e.hasMoreElements();)
    {
      ((Widget2)e.nextElement()).onShow();
    }
  }

  protected void onHide()
  {
    super.onHide();
    
    for (Enumeration e=children.elements();e.hasMoreElements();)
    {
      ((Widget2)e.nextElement()).onHide();
    }
  }
  
  public final boolean isReady()
  {
    // True only when this container is active and at least one child is ready.
    if (isActive())
      for (Enumeration e=children.elements();e.hasMoreElements();)
      {
        if (((Widget2)e.nextElement()).isReady())
          return true;
      }

    //no matching child found...
    return false;
  }


  public final int size()
  {
    return children.size();
  }

  public final Enumeration elements()
  {
    return children.elements();
  }

  public boolean onKeyPressed(int keyCode)
  {
    switch (keyCode)
    {
    // Key code 6 moves forward and 1 moves backward, both without wrapping. On success the focus
    // manager is updated and the key is consumed.
    case 6:
      if (confirm(true,false))
      {
        FocusManager.updateFocus();
        return true;
      }
      break;
    case 1:
      if (confirm(false,false))
      {
        FocusManager.updateFocus();
        return true;
      }
      break;
    default:
    }

    // The superclass is always called, but false is returned whatever it does.
    super.onKeyPressed(keyCode);
    return false;
  }

  /** Paints the visible children, clipped to the visible area. */
  protected void paintContent(Graphics g,Point baseCoords)
  {
    super.paintContent(g,baseCoords);

    // The clip is narrowed to the visible area in screen coordinates and restored after the
    // children are drawn.
    Rect clip=Placer.saveClip(g);
    Rect visRect=getVisibleArea();
    visRect.translate(baseCoords);
    Placer.intersectClip(g,visRect);

    for (Enumeration childE=children.elements();childE.hasMoreElements();)
    {
      Widget2 child= (Widget2) childE.nextElement();
      if (child.isActive())
      {
        Rect rect=child.getAbsoluteBounds();
        rect.translate(baseCoords);
        // Children wholly outside the visible area are skipped.
        if (visRect.intersects(rect))
          child.draw(g,rect.getTopLeft());
      }
    }

    Placer.setClipTo(g,clip);
  }

  public final boolean acceptsDrag(int pointerX,int pointerY)
  {
    //first check children...
    if (isVisible()==false)
      return super.acceptsDrag(pointerX,pointerY);

    Enumeration childE=children.elements();
    // Bounds are tested in local coordinates, while children still receive the root pointer
    // coordinates.
    Point localPoint=fromRootPoint(new Point(pointerX,pointerY));

    while (childE.hasMoreElements())
    {
      Widget2 child= (Widget2) childE.nextElement();
      if (child.getAbsoluteBounds().contains(localPoint.x,localPoint.y)
       && (child instanceof PointerTarget)
       && ((PointerTarget)child).acceptsDrag(pointerX,pointerY))
      {
        return true;
      }
    }
    
    //child not found:
    return super.acceptsDrag(pointerX,pointerY);
  }

  public PointerTarget pick(int pointerX,int pointerY)
  {
    //first check children...
    if (isVisible()==false)
      return super.pick(pointerX,pointerY);

    Enumeration childE=children.elements();
    Point localPoint=fromRootPoint(new Point(pointerX,pointerY));

    // Children are searched only when the point falls inside the visible area.
    if (getVisibleArea().contains(localPoint))
    while (childE.hasMoreElements())
    {
      Widget2 child= (Widget2) childE.nextElement();
      if (child.getAbsoluteBounds().contains(localPoint.x,localPoint.y)
       && (child instanceof PointerTarget))
      {
        PointerTarget target=((PointerTarget)child).pick(pointerX,pointerY);
        if (target!=null)
          return target;
      }
    }

    //child not found:
    return super.pick(pointerX,pointerY);
  }

  public final boolean acceptsPress(int pointerX,int pointerY)
  {
    //first check children...
    if (isVisible()==false)
      return super.acceptsPress(pointerX,pointerY);

    Enumeration childE=children.elements();
    Point localPoint=fromRootPoint(new Point(pointerX,pointerY));

    while (childE.hasMoreElements())
    {
      Widget2 child= (Widget2) childE.nextElement();
      if (child.getAbsoluteBounds().contains(localPoint.x,localPoint.y)
       && (child instanceof PointerTarget)
       && ((PointerTarget)child).acceptsPress(pointerX,pointerY))
      {
        return true;
      }
    }

    //child not found:
    return super.acceptsPress(pointerX,pointerY);
  }

  public final boolean select(Widget2 widget)
  {
    //ignore unready match
    if (widget==null || widget.isReady()==false)
      return false;
    //find match distance:
    int level=widget.getDistanceFrom(this);

    // A distance of 1 means a direct child. A larger distance means the loop below climbs level-1
    // steps, so for a distance of 3, widget.parent.parent is the direct child that is reached.
    if (level<=0)
      return false;
    else if (level==1)
    {
      //immediate match
      focused=widget;
      return true;
    }
    else
    {
      //fetch the parent of the widget
      Widget2 caller=widget,parent=null;

      for (int i=level-1;i>0;i--)
      {
        if ((parent=caller.parent)==null) break;
        caller=parent;
      }

      //found intermediate chooser match?
      if ((parent instanceof Chooser) && ((Chooser)parent).select(widget) &&
       parent.isActive())
      {
        // Focus goes to the intermediate chooser, which keeps the actual selection itself.
        focused=parent;
        return true;
      }
    }
    //could not find a suitable match
    return false;
  }
  
  protected void onFocusChanged()
  {
    super.onFocusChanged();
    
    for (Enumeration e=children.elements();e.hasMoreElements();)
    {
      ((Widget2)e.nextElement()).onFocusChanged();
    }
  }
}
