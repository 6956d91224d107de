package app.ui;

import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Point;
import geom.Rect;
import geom.Size;
import javax.microedition.lcdui.Graphics;

/**
 * A cell of an {@link ItemList}: a text with an id and an alignment, sized
 * by measure() to its cell or to its text.
 */
public final class TextItem3 implements Sizeable {
  /** The list that holds the cell. */
  final ItemList owner;
  /** The id sent as the data of event 512 when the cell is tapped. */
  final int id;
  /** Horizontal alignment of the text. */
  final byte align;
  private final String text;
  private final Size size;
  private TextStyle2 font;

  public TextItem3(ItemList pOwner, String pText, int pId, byte pAlign) {
    this.owner = pOwner;
    this.text = pText;
    this.id = pId;
    this.align = pAlign;
    this.size = new Size();
    this.font = TextStyle2.DEFAULT;
  }

  /**
   * Sets the size of the cell: the given cell size (a side of 0 takes the
   * area's), or else the size of the text with the gap on each side, no
   * wider than the area.
   */
  public final void measure(TextStyle2 pFont, int pGap, Size pCellSize, Size pArea) {
    this.font = pFont;
    if (pCellSize != null) {
      this.size.set(pCellSize.width > 0 ? pCellSize.width : pArea.width,
          pCellSize.height > 0 ? pCellSize.height : pArea.height);
      return;
    }
    TextBlock block = TextBlock.parse(this.text, Math.max(1, pArea.width - 2 * pGap), (byte) 0, this.align, pFont, false);
    Size textSize = block == null ? new Size() : block.getSize();
    this.size.set(Math.min(pArea.width, textSize.width + 2 * pGap), textSize.height + 2 * pGap);
  }

  public final String getText() {
    return this.text;
  }

  public final Size getSize() {
    return new Size(this.size);
  }

  /** Paints the text centred vertically in the cell whose top-left corner is origin. */
  public final void draw(Graphics g, Point origin) {
    TextBlock.createAt(g, this.text, new Rect(origin, this.size), this.align, this.font, false, 2);
  }
}
