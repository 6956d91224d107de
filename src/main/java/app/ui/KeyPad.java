/*
 * Draws an on-screen pad of 18 keys in a 3-column, 6-row grid and turns navigation keys or pointer
 * taps into key codes for a SelectionListener. onReload computes each key's rectangle into
 * keyBounds, keyed by code. Painting, hit testing and focus movement all read that map, so a
 * visible reload must happen before keys are pressed. One key is selected at a time, and the
 * pressed flag gives it a third skin until a release clears it.
 */
package app.ui;

import app.persian.PersianText;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import events.SelectionListener;
import geom.Align;
import geom.Point;
import geom.Rect;
import gfx.Drawable;
import gfx.Placer;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import text.Document;

public final class KeyPad extends Widget2 implements PointerTarget {
    private boolean pressed;
    private int selectedKey;
    private SelectionListener listener;
    private TextStyle2 labelStyle;
    private Skin activeSkin;
    private Skin normalSkin;
    private Skin pressedSkin;
    private Document labelProvider;
    /**
     * Maps each key code, as an Integer, to its Rect in the coordinates of getVisibleArea. The map
     * is created on the first visible reload and reused afterwards.
     */
    private Hashtable keyBounds;

    public KeyPad() {
        super();
        // Key 53 sits in the middle column of the fourth row, so the selection starts there.
        this.selectedKey = 53;
        this.labelStyle = TextStyle2.DEFAULT;
        this.setInteractive(true);
    }

    protected void onReload() {
        super.onReload();
        if (this.isVisible()) {
            if (this.keyBounds == null) {
                this.keyBounds = new Hashtable();
            }
            // Each cell is a third of the width and a sixth of the height. Sizes are cut by 1 or 2
            // and inner starts pushed by 1. Example: width 90 gives columns starting at 0, 31 and
            // 61 with widths 29, 28 and 29. Height 120 gives rows starting at 0, 21, 41, 61, 81
            // and 101.
            final Rect rect;
            (rect = this.getVisibleArea()).setState(1);
            // The top row holds codes 2, 1 and 5, drawn as Left, Up and Right. The second row
            // holds -11, 6 and -8, drawn as Close, Down and clear.
            this.addKeyBounds(2, rect.x, rect.y, rect.width / 3 - 1, rect.height / 6 - 1);
            this.addKeyBounds(1, rect.x + rect.width / 3 + 1, rect.y, rect.width / 3 - 2, rect.height / 6 - 1);
            this.addKeyBounds(5, rect.x + 2 * rect.width / 3 + 1, rect.y, rect.width / 3 - 1, rect.height / 6 - 1);
            this.addKeyBounds(-11, rect.x, rect.y + rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(6, rect.x + rect.width / 3 + 1, rect.y + rect.height / 6 + 1, rect.width / 3 - 2, rect.height / 6 - 2);
            this.addKeyBounds(-8, rect.x + 2 * rect.width / 3 + 1, rect.y + rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            // Rows three to five hold 49 to 57 in reading order. The last row holds 42, 48 and 35.
            this.addKeyBounds(49, rect.x, rect.y + 2 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(50, rect.x + rect.width / 3 + 1, rect.y + 2 * rect.height / 6 + 1, rect.width / 3 - 2, rect.height / 6 - 2);
            this.addKeyBounds(51, rect.x + 2 * rect.width / 3 + 1, rect.y + 2 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(52, rect.x, rect.y + 3 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(53, rect.x + rect.width / 3 + 1, rect.y + 3 * rect.height / 6 + 1, rect.width / 3 - 2, rect.height / 6 - 2);
            this.addKeyBounds(54, rect.x + 2 * rect.width / 3 + 1, rect.y + 3 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(55, rect.x, rect.y + 4 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(56, rect.x + rect.width / 3 + 1, rect.y + 4 * rect.height / 6 + 1, rect.width / 3 - 2, rect.height / 6 - 2);
            this.addKeyBounds(57, rect.x + 2 * rect.width / 3 + 1, rect.y + 4 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 2);
            this.addKeyBounds(42, rect.x, rect.y + 5 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 1);
            this.addKeyBounds(48, rect.x + rect.width / 3 + 1, rect.y + 5 * rect.height / 6 + 1, rect.width / 3 - 2, rect.height / 6 - 1);
            this.addKeyBounds(35, rect.x + 2 * rect.width / 3 + 1, rect.y + 5 * rect.height / 6 + 1, rect.width / 3 - 1, rect.height / 6 - 1);
        }
    }

    /**
     * An already mapped code has its stored Rect updated in place, so repeated reloads allocate
     * nothing new.
     */
    private void addKeyBounds(final int i, final int n, final int n2, final int n3, final int n4) {
        final Integer key = new Integer(i);
        Rect rect;
        if ((rect = (Rect) this.keyBounds.get(key)) == null) {
            rect = new Rect();
            this.keyBounds.put(key, rect);
        }
        rect.set(n, n2, n3, n4);
    }

    /**
     * Returns the first key whose rectangle contains the point. A result of 0 means no key was
     * hit, including before any reload; no key uses code 0.
     */
    private int findKeyAt(final int n, final int n2) {
        if (this.keyBounds != null) {
            final Enumeration keys = this.keyBounds.keys();
            while (keys.hasMoreElements()) {
                final Integer n3 = (Integer) keys.nextElement();
                if (((Rect) this.keyBounds.get(n3)).contains(n, n2)) {
                    return n3.intValue();
                }
            }
        }
        return 0;
    }

    public boolean onKeyPressed(final int n) {
        switch (n) {
            default: {
                return super.onKeyPressed(n);
            }
            case 1: {
                // Up probes 5 pixels above the selected key at its horizontal centre, which lands
                // in the key above. On the top row the probe hits nothing, so selectKey leaves the
                // selection unchanged.
                final Rect rect = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
                this.selectKey(this.findKeyAt(rect.getCenter(true), rect.y - 5));
                return true;
            }
            // Down, right and left use the same 5-pixel probe past the bottom, right and left
            // edges. The selection does not wrap around.
            case 6: {
                final Rect rect2 = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
                this.selectKey(this.findKeyAt(rect2.getCenter(true), rect2.getBottom() + 5));
                return true;
            }
            case 5: {
                final Rect rect3 = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
                this.selectKey(this.findKeyAt(rect3.getRight() + 5, rect3.getCenter(false)));
                return true;
            }
            case 2: {
                final Rect rect4 = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
                this.selectKey(this.findKeyAt(rect4.x - 5, rect4.getCenter(false)));
                return true;
            }
            case 8: {
                // Key 8 presses the selected key: the listener gets its code at once, and the
                // pressed skin shows until onKeyReleased.
                if (this.selectedKey != 0) {
                    this.pressed = true;
                    if (this.listener != null) {
                        this.listener.onKeyPressed(this.selectedKey);
                    }
                    final Rect rect5;
                    if ((rect5 = (Rect) this.keyBounds.get(new Integer(this.selectedKey))) != null) {
                        this.repaintRect(rect5);
                    }
                }
                return true;
            }
        }
    }

    public boolean onKeyReleased() {
        // Clears the pressed look by repainting only the selected key's rectangle.
        this.pressed = false;
        final Rect rect;
        if ((rect = (Rect) this.keyBounds.get(new Integer(this.selectedKey))) != null) {
            this.repaintRect(rect);
        }
        return true;
    }

    protected void paintContent(final Graphics graphics, final Point clientOrigin) {
        super.paintContent(graphics, clientOrigin);
        // Nothing is drawn before a reload has built the key map.
        if (this.keyBounds == null) {
            return;
        }
        final Rect saveClip = Placer.saveClip(graphics);
        final Enumeration keys = this.keyBounds.keys();
        final Rect rect = new Rect();
        while (keys.hasMoreElements()) {
            final Integer n = (Integer) keys.nextElement();
            // One scratch Rect is copied and moved into screen space per key, so the stored bounds
            // stay local.
            rect.set((Rect) this.keyBounds.get(n));
            rect.translate(clientOrigin);
            // Keys outside the current clip are skipped entirely.
            if (saveClip.intersects(rect)) {
                final int key = n.intValue();
                rect.setState(1);
                // While pressed, the selected key uses the pressed skin, otherwise the active
                // skin. Without an active skin it falls back to the normal skin like any other
                // key.
                if (this.selectedKey == key && this.activeSkin != null) {
                    if (this.pressed && this.pressedSkin != null) {
                        this.pressedSkin.draw(graphics, rect);
                    }
                    else {
                        this.activeSkin.draw(graphics, rect);
                    }
                }
                else if (this.normalSkin != null) {
                    this.normalSkin.draw(graphics, rect);
                }
                rect.clearState(1);
                // A rounded border in the border colour is drawn over every visible key, whatever
                // the skins.
                Placer.drawRoundBorder(graphics, rect, 4, 4, Align.BORDER_COLOR, 0);
                // Labels are drawn only once a label provider is set, even for keys with fixed
                // text.
                if (this.labelProvider != null) {
                    String translateString;
                    switch (key) {
                        case -11: {
                            translateString = PersianText.keepMappedChars("Close");
                            break;
                        }
                        case -8: {
                            translateString = PersianText.keepMappedChars("clear");
                            break;
                        }
                        case -7:
                        case -6: {
                            translateString = PersianText.keepMappedChars("-");
                            break;
                        }
                        case 1: {
                            translateString = PersianText.keepMappedChars("Up");
                            break;
                        }
                        case 2: {
                            translateString = PersianText.keepMappedChars("Left");
                            break;
                        }
                        case 5: {
                            translateString = PersianText.keepMappedChars("Right");
                            break;
                        }
                        case 6: {
                            translateString = PersianText.keepMappedChars("Down");
                            break;
                        }
                        case 35: {
                            translateString = PersianText.keepMappedChars("#");
                            break;
                        }
                        case 42: {
                            translateString = PersianText.keepMappedChars("*");
                            break;
                        }
                        // Keys 48 to 57 fall here and take their text from
                        // labelProvider.getPage(key).
                        default: {
                            translateString = this.labelProvider.getPage(key);
                            break;
                        }
                    }
                    // The clip is narrowed to the key while its label is drawn, so long text is
                    // cut at the key edge, and is restored afterwards.
                    final Rect saveClip2 = Placer.saveClip(graphics);
                    Placer.intersectClip(graphics, rect);
                    TextBlock.createAt(graphics, translateString, rect, (byte)4, this.labelStyle, false, 2);
                    Placer.setClipTo(graphics, saveClip2);
                }
            }
        }
    }

    /**
     * Code 0 returns false and changes nothing. Otherwise the old and new keys are both repainted
     * so the highlight moves.
     */
    private boolean selectKey(final int i) {
        if (i == 0) {
            return false;
        }
        final Rect rect = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
        this.selectedKey = i;
        this.repaintRect(rect);
        this.repaintRect((Rect) this.keyBounds.get(new Integer(this.selectedKey)));
        return true;
    }

    public void setLabelProvider(final Document labelProvider) {
        this.labelProvider = labelProvider;
        this.repaintBounds();
    }

    /**
     * Skins are created on the first call; later calls only swap their drawables.
     */
    public void setSkins(final Drawable drawable, final Drawable drawable2, final Drawable drawable3) {
        if (this.normalSkin == null) {
            this.normalSkin = new Skin(drawable);
        }
        else {
            this.normalSkin.setDrawable(drawable);
        }
        if (this.activeSkin == null) {
            this.activeSkin = new Skin(drawable2);
        }
        else {
            this.activeSkin.setDrawable(drawable2);
        }
        if (this.pressedSkin == null) {
            this.pressedSkin = new Skin(drawable3);
        }
        else {
            this.pressedSkin.setDrawable(drawable3);
        }
        this.repaintBounds();
    }

    public void setListener(final SelectionListener listener) {
        this.listener = listener;
    }

    public void setLabelStyle(final TextStyle2 labelStyle) {
        this.labelStyle = labelStyle;
        this.repaintBounds();
    }

    /**
     * The root point is converted to local coordinates. pressed is set before selecting, so the
     * repaint shows the pressed skin. A tap that misses every key clears pressed again and returns
     * null, so the pad is not the target.
     */
    public PointerTarget pick(final int n, final int n2) {
        final Point fromRootPoint = this.fromRootPoint(new Point(n, n2));
        this.pressed = true;
        if (this.selectKey(this.findKeyAt(fromRootPoint.x, fromRootPoint.y))) {
            if (this.listener != null) {
                this.listener.onKeyPressed(this.selectedKey);
            }
            return this;
        }
        this.pressed = false;
        return null;
    }

    /**
     * Clears pressed and repaints the selected key; it always returns true.
     */
    public boolean acceptsPress(final int n, final int n2) {
        final Rect rect = (Rect) this.keyBounds.get(new Integer(this.selectedKey));
        this.pressed = false;
        if (rect != null) {
            this.repaintRect(rect);
        }
        return true;
    }

    /**
     * Drags are always accepted.
     */
    public boolean acceptsDrag(final int n, final int n2) {
        return true;
    }
}
