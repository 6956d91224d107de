/*
 * Places a rectangle inside a requested size: each edge, in left, top, right, bottom order, is its
 * padding plus an offset chosen by its anchor code, and layoutIn passes the resulting box to
 * setBoundsRect.
 */
package app.ui;

import geom.Size;

/**
 * A layout that places its bounds by an anchor and a padding
 * for each edge.
 */
public class PaddedLayout extends Bounded
{
  protected int [] paddings={0,0,0,0};
  /**
   * The default anchors put left and top at offset 0 and right and bottom at width-1 and height-1,
   * so zero paddings fill the whole size.
   */
  protected int [] anchors={4,16,8,32};

  public final void layoutIn(Size requestedSize)
  {
    int [] edges=new int [4];

    //compute each edge from its anchor and padding:
    for (byte i=0;i<=3;i++)
    {
      int offset=0;

      switch (getAnchor(i))
      {
      case 1:
        offset=requestedSize.width>>1;
        break;
      case 2:
        offset=requestedSize.height>>1;
        break;
      case 4:
        offset=0;
        break;
      case 8:
        offset=requestedSize.width-1;
        break;
      case 16:
        offset=0;
        break;
      case 32:
        offset=requestedSize.height-1;
        break;
      // Any other anchor code leaves the offset at 0, so the edge is just its padding.
      default:
        //ignore others
      }
      edges[i]=getPadding(i)+offset;
    }

    // Edges are inclusive, so with width 100, height 50, default anchors and zero paddings, this
    // gives 0,0,100,50.
    setBoundsRect(edges[0],edges[1],edges[2]-edges[0]+1,edges[3]-edges[1]+1);
  }

  public int getAnchor(byte index)
  {
    return anchors[index];
  }

  public int getPadding(byte index)
  {
    return paddings[index];
  }

  public void setAnchors(int left,int top,int right,int bottom)
  {
    this.anchors[0]=left;
    this.anchors[1]=top;
    this.anchors[2]=right;
    this.anchors[3]=bottom;
  }

  public void setPaddings(int left,int top,int right,int bottom)
  {
    this.paddings[0]=left;
    this.paddings[1]=top;
    this.paddings[2]=right;
    this.paddings[3]=bottom;
  }

  public void setAnchor(byte index,int anchor)
  {
    this.anchors[index]=anchor;
  }

  public void setPadding(byte index,int padding)
  {
    this.paddings[index]=padding;
  }
}
