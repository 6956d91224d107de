/*
 * Draws one text string clipped to the widget's area and highlights the character at selectedIndex
 * as the current multi-tap candidate. The text is parsed and laid out again on every paint.
 * setText moves the highlight back to the first character.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import app.richtext.RunList;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import geom.Align;
import geom.Point;
import geom.Rect;

public final class MultiTapLabel extends Widget2 {

    private byte anchor;
    private boolean bold;

    private TextStyle2 font;
    private String text;

    /**
     * Package-private, so other classes in app.ui can move the highlight.
     */
    int selectedIndex;

    public MultiTapLabel() {
        this(TextStyle2.DEFAULT);
    }

    public MultiTapLabel(TextStyle2 font) {
        super();
        this.font = font;
        anchor = 4;
        setText(null);
    }

    /**
     * Saves the Graphics clip, narrows it to the visible area for this paint, and restores it
     * afterwards.
     */
    protected final void paintContent(Graphics g, Point offset) {
        super.paintContent(g, offset);
        if (text != null) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();

            Rect area = getVisibleArea();
            area.translate(offset);

            g.clipRect(area.x, area.y, area.width, area.height);

            // bold is passed to parse as alignment value 2, otherwise 1.
            byte align = bold? (byte) 2 : (byte) 1;
            TextBlock block = TextBlock.parse(text, area.width, align, anchor, font, false);

            RunList runs = new RunList();
            runs.addRun(text.length(), font.color, font.backColor);
            // The whole text forms one run in the font's colours, and then the single character at
            // selectedIndex is recoloured.
            runs.highlightRange(selectedIndex, selectedIndex + 1, font.color, Align.LIGHT_COLOR);

            block.paintTo(g, area.getTopLeft(), runs);

            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Takes effect at the next paint; no repaint is requested here.
     */
    public final void setStyle(boolean bold, byte anchor) {
        this.bold = bold;
        this.anchor = anchor;
    }

    public final void setText(String text) {
        this.selectedIndex = 0;
        this.text = text;
    }

    /** While the multi-tap timer runs the current candidate is highlighted; when it stops none is. */
    public final void setAnimating(boolean animating) {
        if (!animating) {
            this.selectedIndex = -1;
        }
        repaintBounds();
    }
}
