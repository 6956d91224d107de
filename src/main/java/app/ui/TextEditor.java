/*
 * Single-line text editor: every edit rewrites the text string, rebuilds a TextBlock laid out to
 * the visible width and moves a LayoutState cursor, whose wordCount serves as the character index.
 * After each cursor move the horizontal offset shifts so the caret stays inside the visible area.
 * Direction and delete keys act directly; other codes go through a multi-tap Animator that maps a
 * key to a page of characters, inserting on a first press and replacing the previous character
 * when the same key is pressed again while its timer runs.
 */
package app.ui;

import app.richtext.LayoutState;
import app.richtext.LinearLayout;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import gfx.Placer;
import javax.microedition.lcdui.Graphics;

public final class TextEditor extends Widget2 implements PointerTarget, events.SelectionListener {
    private String text = "";
    private TextBlock textLayout;
    /**
     * Horizontal scroll amount, adjusted by moveCursor to keep the caret in view.
     */
    private int offset;
    /**
     * Set through markDirty; while true, onExit keeps the caret and multi-tap label, and onShow
     * restores them.
     */
    private boolean layoutPending;
    private byte align = 4;
    private TextStyle2 font = TextStyle2.DEFAULT;
    private CursorBlinker highlighter = new CursorBlinker();
    /** LayoutState current position  */
    private LayoutState cursor = new LayoutState();
    private MultiTapLabel multiTapLabel = null;
    private Animator multiTap = null;

    public TextEditor() {
        offset = 0;
        setInteractive(true);
        setRightToLeft(false);
    }

    protected final void onReload() {
        super.onReload();
        rebuildLayout();
    }

    public final void markDirty(boolean dirty) {
        layoutPending = dirty;
    }

    public final boolean insertChar(char ch) {
        return applyEdit((byte) 1, String.valueOf(ch));
    }

    private geom.Point caretPosition() {
        geom.Point point;
        (point = toViewSpace(cursor.cursor)).translate(getVisibleArea().getTopLeft());
        return point;
    }

    /**
     * Action 1 inserts value at the cursor and steps right; 2 removes the character at the cursor
     * and re-locates without moving; 3 removes the character before the cursor and inserts value
     * there, e.g. with the cursor at 2 index 1 is replaced. Each successful edit raises event 128.
     * Action 3 at index 0, or an unknown action, falls to default and returns false; insert
     * returns true even after catching NumberFormatException.
     */
    private boolean applyEdit(byte action, String value) {
        int position = cursor.wordCount;
        switch (action) {
            case 1:
                try {
                    text = Widget.insertAt(text, value, position);
                    rebuildLayout();
                    moveCursor((byte) 1);
                    notifyEvent(128);
                } catch (NumberFormatException ignored) {
                }
                return true;
            case 2:
                if (text.length() > 0) {
                    text = Widget.removeAt(text, position, 1);
                    rebuildLayout();
                    moveCursor((byte) 0);
                    notifyEvent(128);
                }
                return true;
            case 3:
                // replace the character before the cursor
                if ((position = Widget.clamp(position, 0, text.length())) != 0) {
                    text = Widget.insertAt(Widget.removeAt(text, --position, 1), value, position);
                    rebuildLayout();
                    moveCursor((byte) 1);
                    notifyEvent(128);
                    return true;
                }
            default:
                return false;
        }
    }

    public final String getText() {
        return text;
    }

    public final int getOffsetX() {
        return this.offset;
    }

    /**
     * Detaching the multi-tap label means later key presses no longer update it.
     */
    protected final void onHide() {
        super.onHide();
        highlighter.hide();
        if (multiTap != null) multiTap.item = null;
    }

    /**
     * Codes 2 and 5 (Canvas LEFT and RIGHT) step the cursor, swapped in right-to-left text. -8 and
     * 42 delete: the cursor steps back, then the character at its new index is removed. Other
     * codes go to the multi-tap Animator when one is set; a typed character returns applyEdit's
     * result, anything else reaches the superclass.
     */
    public final boolean onKeyPressed(int code) {
        switch (code) {
            case 2:
                if (isRightToLeft()) {
                    moveCursor((byte) 1);
                } else {
                    moveCursor((byte) 2);
                }
                break;
            case 5:
                if (isRightToLeft()) {
                    moveCursor((byte) 2);
                } else {
                    moveCursor((byte) 1);
                }
                break;
            case -8:
            case 42:
                if (moveCursor((byte) 2)) {
                    return applyEdit((byte) 2, "");
                }
                break;
            default:
                if (this.multiTap != null) {
                    Animator tap = this.multiTap;
                    int mode;
                    if (tap.model != null) {
                        int count;
                        // A key with a single character stops the timer and always inserts.
                        if ((count = tap.model.getPageLength(code)) == 1) {
                            mode = 1;
                            tap.setRunning(false);
                        } else {
                            // the same key pressed again in time cycles through its characters
                            if (code == tap.selected && tap.timer.isRunning()) {
                                if (count != 1) {
                                    if (tap.offset == count - 1) {
                                        tap.offset = 0;
                                    } else {
                                        ++tap.offset;
                                    }
                                }
                                mode = 2;
                            } else {
                                // A different key, or the same key after the timer stopped, starts
                                // over at the first character and inserts.
                                tap.offset = 0;
                                mode = 1;
                            }

                            tap.setRunning(true);
                        }
                    } else {
                        tap.setRunning(false);
                        mode = 1;
                    }

                    tap.selected = code;
                    // Shows the key's whole page in the label with the current character selected.
                    if (tap.item != null && tap.model != null) {
                        tap.item.setText(tap.model.getPage(tap.selected));
                        tap.item.selectedIndex = tap.offset;
                        tap.item.repaintBounds();
                    }

                    char ch;
                    if (this.multiTap.model != null && (ch = this.multiTap.model.charAt(this.multiTap.selected, this.multiTap.offset)) != '\0') {
                        switch (mode) {
                            case 1:
                                if (ch != '\uffff') {
                                    return applyEdit((byte) 1, String.valueOf(ch));
                                }
                                break;
                            case 2:
                                return applyEdit((byte) 3, String.valueOf(ch));
                            default:
                                break;
                        }
                    }
                }
                break;
        }
        return super.onKeyPressed(code);
    }

    /**
     * Held keys repeat the same move, delete or multi-tap step.
     */
    public final boolean onKeyRepeated(int code) {
        return onKeyPressed(code);
    }

    /**
     * Direction 1 moves right but not past the line's last index, 2 left but not below 0, 9 to the
     * last index, 10 to 0; 5 and 6 return false; any other value keeps the index and only
     * re-locates. The offset then changes by how far the caret lies outside the visible area, e.g.
     * caret x 130 against a right edge of 120 adds 10.
     */
    private boolean moveCursor(byte direction) {
        if (textLayout == null)
            return false;

        int word = cursor.wordCount;
        LinearLayout line = (LinearLayout) textLayout.getItem(cursor.lineIndex);
        switch (direction) {
            case 1:
                if (word < line.getLength() - 1)
                    ++word;

                break;
            case 2:
                if (word > 0)
                    --word;

                break;
            case 5:
            case 6:
                return false;
            case 9:
                word = line.getLength() - 1;
                break;
            case 10:
                word = 0;
                break;
            default:
                break;
        }

        cursor = textLayout.locate(0, word);

        geom.Point caret = caretPosition();
        geom.Rect area = getVisibleArea();
        if (caret.x < area.x) {
            offset += caret.x - area.x;
        } else if (caret.x > area.getRight()) {
            offset += caret.x - area.getRight();
        }

        repaintBounds();
        return true;
    }

    /**
     * Clips to the visible area while drawing and restores the saved clip afterwards. Text is
     * drawn from the area's view-space origin; the caret is drawn only while blinking, with the
     * current line's height.
     */
    protected final void paintContent(Graphics graphics, geom.Point origin) {
        super.paintContent(graphics, origin);
        geom.Rect savedClip = Placer.saveClip(graphics);
        geom.Rect area;
        (area = getVisibleArea()).translate(origin);
        Placer.intersectClip(graphics, area);
        geom.Point textOrigin = toViewSpace(area.getTopLeft());
        if (textLayout != null && textLayout.isLaidOut()) {
            geom.Rect.align(area, textLayout.getSize(), 2);
            textLayout.draw(graphics, textOrigin);
        }

        if (highlighter.isBlinking()) {
            geom.Point caret = toRootPoint(caretPosition());
            highlighter.moveTo(caret);
            highlighter.height = cursor.lineHeight;
            highlighter.paint(graphics);
        }

        Placer.setClipTo(graphics, savedClip);
    }

    /**
     * Places the cursor at the touched text position and moves the caret there; the editor claims
     * the pointer but refuses presses and drags.
     */
    public final PointerTarget pick(int x, int y) {
        geom.Point local = fromRootPoint(new geom.Point(x, y));
        cursor = textLayout.positionAt(local);
        highlighter.moveTo(toRootPoint(caretPosition()));
        return this;
    }

    public final boolean acceptsPress(int x, int y) {
        return false;
    }

    public final boolean acceptsDrag(int x, int y) {
        return false;
    }

    /**
     * Skipped while hidden, so the layout can stay stale or null until onReload rebuilds it;
     * wrapping width is the visible width.
     */
    private void rebuildLayout() {
        if (!isVisible()) {
            return;
        }
        geom.Rect area = getVisibleArea();
        this.textLayout = TextBlock.build(this.text, area.width, isRightToLeft(), this.align, this.font, false);
    }

    /**
     * Positions can shift after re-layout, so the cursor returns to index 0.
     */
    public final void setAlign(byte align) {
        this.align = align;
        this.rebuildLayout();
        this.moveCursor((byte) 10);
    }

    public final void setMultiTapLabel(MultiTapLabel label) {
        this.multiTapLabel = label;
    }

    public final void setRightToLeft(boolean rightToLeft) {
        super.setRightToLeft(rightToLeft);
        rebuildLayout();
    }

    public final void setMultiTap(Animator multiTap) {
        this.multiTap = multiTap;
    }

    public final void setFont(TextStyle2 font) {
        this.font = font;
        rebuildLayout();
    }

    /**
     * Shows the caret at the cursor on this screen and attaches the multi-tap label.
     */
    public final void onEnter() {
        this.highlighter.canvas = getScreen();
        this.highlighter.show(this.toRootPoint(this.caretPosition()));
        if (this.multiTap != null) this.multiTap.item = this.multiTapLabel;
    }

    public final void onExit() {
        if (!this.layoutPending) {
            this.highlighter.hide();
            if (this.multiTap != null) this.multiTap.item = null;
        }
    }

    /**
     * Caret and label come back only while layoutPending is set; moveCursor(0) then re-locates
     * cursor and scroll without moving the index.
     */
    protected final void onShow() {
        super.onShow();
        if (this.layoutPending) {
            this.highlighter.canvas = this.getScreen();
            this.highlighter.show(this.toRootPoint(this.caretPosition()));
            if (this.multiTap != null) this.multiTap.item = this.multiTapLabel;
        }

        this.moveCursor((byte) 0);
    }

}
