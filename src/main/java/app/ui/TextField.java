/*
 * Draws one string in its area, fitted with the chosen style, alignment and font. When scrolling
 * is enabled, the style does not wrap and the text is wider than the area, paintContent starts a
 * mode-2 ScrollAnimator on a one-line layout of the text, and later paints hand over to it while
 * it runs. Every setter, reload and hide goes through refresh, which stops the scroller so the
 * next paint measures again.
 */
package app.ui;

import app.richtext.TextBlock;
import app.richtext.TextStyle;
import app.richtext.TextStyle2;
import geom.Point;
import geom.Rect;
import javax.microedition.lcdui.Graphics;

public final class TextField extends Widget2 {
  byte align = 4;
  String text;
  TextStyle textStyle = TextStyle.defaultStyle;
  TextStyle2 font = TextStyle2.DEFAULT;
  private boolean autoShrink = false;
  private ScrollAnimator scroller;

  public TextField() {
    this.text = null;
    this.scroller = null;
    setInteractive(false);
  }

  protected final void onReload() {
    super.onReload();
    refresh();
  }

  protected final void onHide() {
    super.onHide();
    refresh();
  }

  public final void setAlign(byte pAlignment) {
    this.align = pAlignment;
    refresh();
  }

  public final void setStyle(TextStyle pStyle) {
    this.textStyle = pStyle;
    refresh();
  }

  public final void setFont(TextStyle2 font) {
    this.font = font;
    refresh();
  }

  public final void setText(String s) {
    // An equal non-null text skips the repaint; null always refreshes.
    if (s != null && s.equals(this.text))
      return;
    this.text = s;
    refresh();
  }

  private void refresh() {
    if (this.scroller != null)
      this.scroller.reset();
    repaintBounds();
  }

  public final void enableScrolling(boolean pScroll) {
    this.autoShrink = pScroll;
    // The scroller is made once, the first time scrolling is enabled, and then kept.
    if (this.autoShrink && this.scroller == null) {
      this.scroller = new ScrollAnimator((byte) 2);
    }
  }

  protected final void paintContent(Graphics g, Point origin) {
    super.paintContent(g, origin);
    if (this.text != null && this.text.length() > 0) {
      Rect area = getVisibleArea();
      area.translate(origin);
      // While the scroller runs it draws the whole text, so the fitted block is skipped.
      if (this.scroller != null && this.scroller.isRunning()) {
        this.scroller.paint(g);
        return;
      }
      TextBlock text = TextBlock.createFitted(g, this.text, area, this.textStyle, this.align, this.font);
      if (this.autoShrink && text != null && !this.textStyle.wrap) {
        if (text.getSize().width > area.width) {
          byte direction = text.isRightToLeft() ? (byte) 2 : (byte) 1;
          TextBlock content = TextBlock.parse(this.text, area.width, (byte) 0, direction, this.font, false);
          // center the single line vertically inside the field
          int bottom = area.getBottom();
          // Shift binds looser than minus, so this adds (area height - line height) / 2: a height
          // of 30 with a 16-pixel line moves y down by 7.
          area.y = area.y + (area.height - content.getSize().height >> 1);
          area.height = bottom - area.y + 1;
          // Uses direction 4 for right-to-left text and 1 otherwise.
          this.scroller.start(getScreen(), content, area, content.isRightToLeft() ? (byte) 4 : (byte) 1);
        }
      }
    }
  }
}
