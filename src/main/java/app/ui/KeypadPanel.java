package app.ui;

import events.SelectionListener;
import app.persian.PersianText;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Align;
import geom.Point;
import geom.Rect;
import gfx.Drawable;
import gfx.Placer;

import javax.microedition.lcdui.Graphics;

/**
 * An on-screen keypad Widget with three switchable character
 * tables, a table switch key, a space key and a clear key.
 */
public final class KeypadPanel extends Widget2 implements PointerTarget
{
  //states:
  private int selectedIndex=15;
  /**
   * Key indices cover the current table's characters, then the table switch key at length, space
   * at length+1 and clear at length+2.
   */
  private char [][] charTables;
  private int tableIndex=0;
  //attributes:
  private Skin defaultStyle,selectedStyle,shiftStyle;
  private TextStyle2 fontStyle=TextStyle2.DEFAULT;
  /**
   * Maps Integer key index to its local Rect. The binary search in pick needs indices in reading
   * order, left to right within a row and rows top to bottom, with no gaps.
   */
  private java.util.Hashtable keyRects;
  //events:
  private SelectionListener inputListener;
  //custom:
  private boolean pressed; //true while the pointer is held down

  public KeypadPanel()
  {
    super();
    
    //init variables:
    setInteractive(true);

    //  ** DEFAULT KEYMAPS **
    //0) Farsi Char Table:
    String keys=PersianText.keepMappedChars(
    "\u0636\u0635\u0642\u0641\u063A\u0639\u0647\u062E\u062D\u062C\u0686\u0634\u0633\u06CC\u0628\u0644\u0627\u062A\u0646\u0645\u06A9\u06AF\u0638\u0637\u0632\u0631\u0630\u062F\u0629\u0648\u0698\u062B\u067E");

    //1) lowercase latin:
    String lKeys=PersianText.keepMappedChars(
    "qwertyuiopasdfghjkl;zxcvbnm,.:");

    //2) symbols:
    String sKeys=PersianText.keepMappedChars(
    "1234567890_!@#$&*()=-+\u061B:.\u060C\u0621\u0623\u0625\u0622");

    charTables=new char [3][];
    //farsi key table:
    charTables[0]=keys.toCharArray();
    //latin table:
    charTables[1]=lKeys.toCharArray();
    //number keys table:
    charTables[2]=sKeys.toCharArray();
  }
  
  public final PointerTarget pick(int pointerX,int pointerY)
  {
    Point pickPoint=fromRootPoint(new Point(pointerX,pointerY));
    Integer keyIndex=null;

    //set down state:
    pressed=true;

    //find selected key (binary search):
    int minIndex=0,maxIndex=keyRects.size()-1;

    // A point above a rect, or in its row and left of it, searches lower indices. A point in the
    // 2-pixel gap between keys matches nothing, so keyIndex stays null and null is returned.
    while (minIndex<=maxIndex)
    {
      keyIndex=new Integer((maxIndex+minIndex)>>1); //run binary search
      Rect rect=(Rect)keyRects.get(keyIndex);

      if (rect.contains(pickPoint.x,pickPoint.y))
        break;

      //decide where to search:
      if (pickPoint.y<rect.y || 
       (pickPoint.y<rect.getBottom() && pickPoint.x<rect.x))
        //search southwest
        maxIndex=keyIndex.intValue()-1;
      else
        //search northeast
        minIndex=keyIndex.intValue()+1;

      keyIndex=null;
    }

    if (selectKey(((keyIndex==null)?-1:keyIndex.intValue())))
    {
      //process keypress:
      if (selectedIndex==charTables[tableIndex].length)
      {
        //cycle next keymap:
        if (tableIndex>=2)
          setTable(0);
        else
          setTable(tableIndex+1);
        // The layout was rebuilt for the new table, so the switch key is re-selected at its new
        // index to keep the highlight on it. The listener is not notified.
        selectKey(charTables[tableIndex].length); //select the same key
        return this;
      }
      // Without a listener the key is still highlighted but null is returned. Clear reaches the
      // listener as key code -8.
      if (inputListener!=null)
      {
        if (selectedIndex==charTables[tableIndex].length+1) //space
          inputListener.insertChar(PersianText.indexOfSpace(' '));
        else if (selectedIndex==charTables[tableIndex].length+2) //clear
          inputListener.onKeyPressed(-8);
        else //character input
          inputListener.insertChar(charTables[tableIndex][selectedIndex]);
        return this;
      }
    }

    //no key hit or no listener to notify:
    return null;
  }

  /**
   * Clears the pressed state set in pick and repaints the selected key so it leaves the shift
   * style. Always accepts.
   */
  public final boolean acceptsPress(int pointerX,int pointerY)
  {
    Rect selRect=(Rect)keyRects.get(new Integer(selectedIndex));

    pressed=false;

    if (selRect!=null)
      repaintRect(selRect);

    return true;
  }

  public final boolean acceptsDrag(int pointerX,int pointerY)
  {
    return false;
  }

  /** Updates the keypad to reflect the current keySelection - but
   *  DOES NOT FIRE key event! */
  private boolean selectKey(int keyIndex)
  {
    //wrong selection:
    if (keyIndex<0) return false;

    //update:
    Rect selRect=(Rect)keyRects.get(new Integer(selectedIndex));
    // The old key's rect is read before the index changes, so both the old and new boxes get
    // repainted. A negative index leaves the selection unchanged.
    selectedIndex=keyIndex;
    //repaint both old and new key boxes:
    if (selRect!=null)
      repaintRect(selRect);
    selRect=(Rect)keyRects.get(new Integer(selectedIndex));
    if (selRect!=null)
      repaintRect(selRect);

    //all done
    return true;
  }
  
  /**
   * The layout is rebuilt because row width depends on the table: 11 keys per row for table 0, 10
   * otherwise.
   */
  public final void setTable(int index)
  {
    tableIndex=index;

    //update layout and redraw:
    buildKeyLayout();
    repaintBounds();
  }
  
  protected final void onReload()
  {
    super.onReload();

    buildKeyLayout();
  }

  /** Dynamically computes bounding box rects for each key. */
  private boolean buildKeyLayout()
  {
    int keyWidth,keyHeight;
    Rect bounds;
    int keyX,keyY,requiredKeys,fixedKeys,keysLeft;
    int index,rowOffset,i;
    final int rows=3;

    //nothing to lay out while hidden:
    if (isVisible()==false)
      return false;

    //create key rects:
    if (keyRects==null)
    {
      keyRects=new java.util.Hashtable();
    }
    // While hidden the method returns before this point, so the previous rects stay.
    keyRects.clear();

    //compute layout:
    bounds=getVisibleArea();
    requiredKeys=10;
    if (tableIndex==0) //if farsi keys, add one (so 11 keys per row)
      requiredKeys++;

    // Height is split into three character rows plus the fixed-key row. Example: width 175 with 10
    // keys gives keyWidth 17 and 5 leftover pixels. The first 5 keys of each row are 16 wide and
    // the rest 15, with 2 pixels between them: 5*18+5*17=175.
    keyWidth=bounds.width/requiredKeys;
    keyHeight=bounds.height/(rows+1);
    index=0;
    keyY=bounds.y+1;
    keysLeft=requiredKeys;
    fixedKeys=0;

    //3 rows of keys:
    for (int i1=0;i1<rows;i1++)
    {
      // keysLeft always equals requiredKeys, so this offset is zero and each row starts at
      // bounds.x+1.
      keyX=(bounds.x+1)+((requiredKeys-keysLeft)*keyWidth)/2;
      //make some extra room:
      fixedKeys=bounds.width%requiredKeys;

      //lay out keys horizontally:
      for (i=0;i<keysLeft;i++)
      {
        int width=keyWidth-2+((fixedKeys-- >0)?1:0);
        //create new key
        putKeyRect(index+i,keyX,keyY,
         width,
         keyHeight-2);
        //increment key x position
        keyX+=width+2;
      }

      //increment key y position
      keyY+=keyHeight;
      //increment index:
      index+=keysLeft;
    }

    //final row:
    keyX=bounds.x+1;
    // Switch key takes a quarter, space half, clear a quarter. Width 176 gives widths 42, 86 and
    // 42 at x+1, x+45 and x+133. These indices start at 30, or 33 for table 0, and match pick and
    // paintKey only when the table holds exactly that many characters.
    rowOffset=bounds.width/4;
    //table switch key:
    putKeyRect(index++,keyX,keyY,rowOffset-2,keyHeight-2);
    //space key:
    keyX+=rowOffset;
    putKeyRect(index++,keyX,keyY,bounds.width/2-2,keyHeight-2);
    //clear key:
    keyX+=bounds.width/2;
    putKeyRect(index++,keyX,keyY,rowOffset-2,keyHeight-2);

    return true;
  }

  /** Paints the Widget onto the Graphics context, using the given
   *  absolute coordinates as a base for relative positioning. */
  protected final void paintContent(Graphics g,Point baseCoords)
  {
    super.paintContent(g,baseCoords);

    if (keyRects==null) return; //not laid out yet

    //paint grid:
    Rect bounds=Placer.saveClip(g);
    Rect keyRect=new Rect();
    Integer keyIndex;

    java.util.Enumeration enumKeys=keyRects.keys();

    while (enumKeys.hasMoreElements())
    {
      keyIndex=(Integer)enumKeys.nextElement();

      //default:
      keyRect.set((Rect)keyRects.get(keyIndex));
      //set proper display coordinates:
      keyRect.translate(baseCoords);

      // Only keys overlapping the current clip are painted. One Rect is reused for every key.
      if (bounds.intersects(keyRect))
        paintKey(g,keyIndex.intValue(),keyRect);
    }
  }

  private void paintKey(Graphics g,int index,Rect keyRect)
  {
    String keyText=null;

    // The skin is drawn one pixel larger on each side, then the rect shrinks back for the border
    // and label.
    keyRect.inset(-1);

    // The selected key uses the shift style while the pointer is held. Without a selected style it
    // gets the default skin.
    if (selectedIndex==index && selectedStyle!=null)
    {
      if (pressed && shiftStyle!=null)
        shiftStyle.draw(g,keyRect);
      else
        selectedStyle.draw(g,keyRect);
    }
    else if (defaultStyle!=null)
      defaultStyle.draw(g,keyRect);
    keyRect.inset(1);

    Placer.drawRoundBorder(g,keyRect,4,4,Align.KEY_BORDER_COLOR,0);

    //key label:
    if (index<charTables[tableIndex].length)
    {
      keyText=String.valueOf(charTables[tableIndex][index]);
    }
    else if (index==charTables[tableIndex].length) //table switch key
    {
      //select next key table:
      switch (tableIndex)
      {
      // The switch key is labelled with the table it switches to.
      case 1:
        keyText=PersianText.keepMappedChars("123");
        break;
      case 2:
        keyText=PersianText.keepMappedChars("\u0627\u0628\u062A"); //"fa"
        break;
      case 0:
        keyText=PersianText.keepMappedChars("abc");
        break;
      }
    }
    else if (index==charTables[tableIndex].length+1) //"space"
    {
      keyText=PersianText.keepMappedChars("space");
    }
    else if (index==charTables[tableIndex].length+2) //"clear"
    {
      keyText=PersianText.keepMappedChars("clear");
    }

    if (keyText!=null)
    {
      //clip to rect:
      Rect clip=Placer.saveClip(g);
      // The label is clipped to its key and the previous clip is restored afterwards.
      Placer.intersectClip(g,keyRect);
      TextBlock.createAt(g,keyText,keyRect,(byte)4,fontStyle,false,2);
      Placer.setClipTo(g,clip);
    }
  }

  /** Registers a new Rect for the given key grid index. */
  private void putKeyRect(int keyIndex,int x,int y,int width,int height)
  {
    Rect gridRect;
    Integer index=new Integer(keyIndex);

    //create new key
    gridRect=(Rect)keyRects.get(index);
    if (gridRect==null)
    {
      gridRect=new Rect();
      keyRects.put(index,gridRect);
    }

    gridRect.set(x,y,width,height);
  }
  
  /** Sets Drawable objects for different visual states. */
  public final void setStyles(Drawable normal,Drawable selected,
   Drawable toggled)
  {
    // Skins are created on the first call; later calls only swap their drawables.
    if (defaultStyle==null)
      defaultStyle=new Skin(normal);
    else
      defaultStyle.setDrawable(normal);

    if (selectedStyle==null)
      selectedStyle=new Skin(selected);
    else
      selectedStyle.setDrawable(selected);

    if (shiftStyle==null)
      shiftStyle=new Skin(toggled);
    else
      shiftStyle.setDrawable(toggled);

    repaintBounds();
  }

  public final void setListener(SelectionListener listener)
  {
    this.inputListener=listener;
  }
  
  public final void setFont(TextStyle2 fontStyle)
  {
    this.fontStyle=fontStyle;
    repaintBounds();
  }
}
