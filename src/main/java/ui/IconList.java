package ui;

import anim.Animation;
import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import app.ui.PointerTarget;
import app.ui.Skin;
import app.ui.Widget;
import app.ui.Widget2;
import geom.Point;
import geom.Rect;
import geom.Size;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A grid of icons (app.ui.Widget items: an image with a label) in cells of
 * one size: the home screen's menu. The arrow keys move the selection; FIRE,
 * or a tap on the selected icon, sends event 512 with the selected index;
 * a new selection sends event 32. The cells fill rows (columns when the
 * list is vertical), from the right when the list is right-to-left, and the
 * grid is centred in the visible area.
 */
public final class IconList extends Widget2 implements PointerTarget {

    private final Vector items;
    private final Size room;
    private final Size cellSize;
    private final boolean vertical;
    private boolean scrollable;
    private boolean wrap;
    private boolean showLabels;
    private TextStyle2 font;
    private Skin focusIndicator;
    private Animation effect;
    private int selectedIndex;
    /**
     * How far the grid is scrolled up, in pixels. Stays 0 while the list is not scrollable.
     */
    private int scrollOffset;
    /**
     * Height of the tallest label, at most the cell height. This height is kept free at the bottom
     * of every cell.
     */
    private int labelHeight;
    /**
     * Root y of the last press or drag. A drag scrolls by the change from this value.
     */
    private int lastPointerY;

    /**
     * @param vertical   fill columns first instead of rows
     * @param room       the room around the selected icon that the effect moves it in (IndexScreen's
     *                   cells hold it: 3 x (56 + 2 x 10) + 12 = 240; the cells themselves touch)
     * @param cellSize   the size of a cell (see setContentSize)
     * @param scrollable scroll to keep the selection in view when the grid is higher than the list
     */
    public IconList(boolean vertical, Size room, Size cellSize, boolean scrollable) {
        this.items = new Vector();
        this.room = new Size(room);
        this.cellSize = new Size(cellSize);
        this.vertical = vertical;
        this.scrollable = scrollable;
        this.wrap = true;
        this.showLabels = false;
        this.font = TextStyle2.DEFAULT;
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.labelHeight = 0;
        setInteractive(true);
    }

    public final IconList setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (!scrollable) {
            // Without scrolling, the grid is shown from its top.
            this.scrollOffset = 0;
        }
        repaintBounds();
        return this;
    }

    /** Sets whether the selection wraps from the last icon to the first and back. */
    public final IconList setWrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    /** Sets the skin key painted behind the selected icon. */
    public final void setFocusSkin(String key) {
        if (this.focusIndicator == null) {
            // The skin is made on first use. While it is null, no indicator is painted.
            this.focusIndicator = new Skin(key);
        } else {
            this.focusIndicator.setKey(key);
        }
        repaintBounds();
    }

    /** Sets whether the labels are shown under the icons, and their font. */
    public final void setFont(boolean showLabels, TextStyle2 font) {
        this.showLabels = showLabels;
        // A null font keeps the current one.
        if (font != null) {
            this.font = font;
        }
        // The label height depends on the font and on whether labels are shown.
        adjustBounds(false);
    }

    public final TextStyle2 getFont() {
        return this.font;
    }

    /** Sets the size of a cell: the icon and, under it, its label. */
    public final void setContentSize(int width, int height) {
        this.cellSize.set(width, height);
        adjustBounds(false);
    }

    /** Plays this animation on the icon that becomes selected. */
    public final void addEffect(Animation effect) {
        this.effect = effect;
    }

    public final void clearItems() {
        stopEffect();
        this.items.removeAllElements();
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        repaintBounds();
    }

    public final void addItem(Widget icon) {
        if (icon != null) {
            this.items.addElement(icon);
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /** Measures the labels again, selects the first icon (or keeps the selection) and repaints. */
    public final void adjustBounds(boolean reset) {
        measureLabels();
        if (reset) {
            this.selectedIndex = 0;
            this.scrollOffset = 0;
        } else {
            // Keeps the selection among the items; it is 0 when the list is empty.
            this.selectedIndex = Widget.clamp(this.selectedIndex, 0, Math.max(0, this.items.size() - 1));
        }
        scrollToSelection();
        repaintBounds();
    }

    public final int getOffsetY() {
        return this.scrollOffset;
    }

    /**
     * A reload can change the sizes, so the labels are measured again.
     */
    protected final void onReload() {
        super.onReload();
        adjustBounds(false);
    }

    protected final void onHide() {
        super.onHide();
        // An effect must not keep running while the list is hidden.
        stopEffect();
    }

    //----------------------------------------------------------------
    // grid

    private void measureLabels() {
        this.labelHeight = 0;
        if (!this.showLabels) {
            return;
        }
        for (int i = 0; i < this.items.size(); i++) {
            String label = ((Widget) this.items.elementAt(i)).label;
            if (label == null) {
                continue;
            }
            // Labels wrap to the cell width (at least 1), and the tallest one sets the height kept
            // for every label.
            TextBlock b = TextBlock.parse(label, Math.max(1, this.cellSize.width), (byte) 0, (byte) 4, this.font, true);
            if (b != null) {
                this.labelHeight = Math.max(this.labelHeight, b.getSize().height);
            }
        }
        // The cap keeps the icon area from getting a negative height.
        this.labelHeight = Math.min(this.labelHeight, this.cellSize.height);
    }

    /** The number of cells across (rows-first) or down (columns-first). */
    private int lineLength() {
        Rect area = getVisibleArea();
        int n;
        if (this.vertical) {
            // The max(1, ...) guards a zero cell size. An area 240 wide with 80-wide cells gives 3
            // per line.
            n = area.height / Math.max(1, this.cellSize.height);
        } else {
            n = area.width / Math.max(1, this.cellSize.width);
        }
        // There is always at least one per line, even when the area is smaller than a cell.
        return Math.max(1, n);
    }

    private int columnOf(int index) {
        // With 3 per line, index 5 is column 2, row 1 rows-first, and column 1, row 2
        // columns-first.
        return this.vertical ? index / lineLength() : index % lineLength();
    }

    private int rowOf(int index) {
        return this.vertical ? index % lineLength() : index / lineLength();
    }

    private Size gridSize() {
        int count = this.items.size();
        // A lone short line is only as wide as its icons: 2 icons with 3 per line give 2 across
        // and 1 line. No icons give an empty grid.
        int across = Math.min(lineLength(), Math.max(1, count));
        int lines = (count + lineLength() - 1) / lineLength();
        int columns = this.vertical ? lines : across;
        int rows = this.vertical ? across : lines;
        return new Size(columns * this.cellSize.width, rows * this.cellSize.height);
    }

    /** The cell of an icon in the grid (the scrolled content), in local coordinates. */
    private Rect contentCell(int index) {
        Rect area = getVisibleArea();
        Size grid = gridSize();
        // Only used columns count, so right-to-left mirrors within the grid. With 3 columns,
        // column 0 is drawn third.
        int columns = grid.width / Math.max(1, this.cellSize.width);
        int column = columnOf(index);
        if (isRightToLeft()) {
            column = columns - 1 - column;
        }
        // A smaller grid is centred: a grid 160 wide in an area 240 wide starts 40 in. A larger
        // grid starts at the area's corner.
        int x = area.x + Math.max(0, (area.width - grid.width) / 2);
        int y = area.y + Math.max(0, (area.height - grid.height) / 2);
        x += column * this.cellSize.width;
        y += rowOf(index) * this.cellSize.height;
        return new Rect(x, y, this.cellSize.width, this.cellSize.height);
    }

    /** The cell of an icon as shown, in local coordinates. */
    private Rect cellAt(int index) {
        return toViewSpace(contentCell(index));
    }

    private Rect iconArea(Rect cell) {
        Rect icon = new Rect(cell);
        // The bottom labelHeight pixels of the cell are left for the label.
        icon.inset(0, 0, 0, this.labelHeight);
        return icon;
    }

    private void scrollToSelection() {
        // Nothing to do when there are no items or scrolling is off.
        if (!this.scrollable || !Widget.inRange(this.selectedIndex, 0, this.items.size() - 1)) {
            return;
        }
        Rect area = getVisibleArea();
        Rect cell = contentCell(this.selectedIndex);
        // Scrolls just far enough to bring the cell's top or bottom into view. A cell already in
        // view leaves the offset unchanged.
        if (cell.y - this.scrollOffset < area.y) {
            this.scrollOffset = cell.y - area.y;
        } else if (cell.getBottom() - this.scrollOffset > area.getBottom()) {
            this.scrollOffset = cell.getBottom() - area.getBottom();
        }
    }

    /** Selects an icon: keeps it in view, plays the effect on it and sends event 32. */
    private boolean selectItem(int index) {
        int count = this.items.size();
        if (count <= 0) {
            return false;
        }
        if (this.wrap) {
            // Wraps both ways: with 5 icons, -1 becomes 4 and 5 becomes 0.
            index = (index % count + count) % count;
        } else if (!Widget.inRange(index, 0, count - 1)) {
            return false;
        }
        int old = this.selectedIndex;
        int oldOffset = this.scrollOffset;
        this.selectedIndex = index;
        scrollToSelection();
        // A new offset moves every cell, so all is repainted. Otherwise only the old and new cells
        // are.
        if (oldOffset != this.scrollOffset) {
            repaintBounds();
        } else {
            repaintRect(cellAt(old));
            repaintRect(cellAt(index));
        }
        startEffect();
        // Event 32 is sent even when the index equals the old one, as with any move in a one-icon
        // list with wrap on.
        dispatchEvent(32, index);
        return true;
    }

    private void startEffect() {
        stopEffect();
        // Without an effect, a screen or visibility, the icon is just painted as usual.
        if (this.effect == null || getScreen() == null || !isVisible()) {
            return;
        }
        Widget icon = (Widget) this.items.elementAt(this.selectedIndex);
        Rect cell = cellAt(this.selectedIndex);
        // The icon is placed at its own size in its area. The room grows that by the room size on
        // each side, but never past the cell.
        Rect area = Rect.align(iconArea(cell), icon.getSize(), 3);
        Rect room = new Rect(area);
        room.inset(-this.room.width, -this.room.height, -this.room.width, -this.room.height);
        room.intersect(cell);
        // The animation draws on the screen, so both rects are moved to root coordinates after
        // they are worked out locally.
        area.setPosition(toRootPoint(area.getTopLeft()));
        room.setPosition(toRootPoint(room.getTopLeft()));
        this.effect.start(icon, getScreen(), area, room);
    }

    private void stopEffect() {
        if (this.effect != null && this.effect.isRunning()) {
            this.effect.stop();
        }
    }

    //----------------------------------------------------------------
    // painting

    protected final void paintContent(Graphics g, Point origin) {
        super.paintContent(g, origin);
        // The current clip is saved here and restored after the loop.
        Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        Rect area = getVisibleArea();
        area.translate(origin);
        // The narrowed clip keeps cells that are partly scrolled out inside the visible area.
        g.clipRect(area.x, area.y, area.width, area.height);
        for (int i = 0; i < this.items.size(); i++) {
            Rect cell = cellAt(i);
            cell.translate(origin);
            if (!cell.intersects(area)) {
                continue;
            }
            Widget icon = (Widget) this.items.elementAt(i);
            // The indicator is painted under the icon.
            if (i == this.selectedIndex && this.focusIndicator != null) {
                this.focusIndicator.draw(g, cell);
            }
            // While the effect runs, it draws the selected icon in place of the normal paint.
            if (i == this.selectedIndex && this.effect != null && this.effect.isRunning()) {
                this.effect.render(g);
            } else {
                icon.paint(g, iconArea(cell));
            }
            if (this.showLabels && this.labelHeight > 0 && icon.label != null) {
                Rect label = new Rect(cell.x, cell.getBottom() - this.labelHeight + 1, cell.width, this.labelHeight);
                TextBlock.createAt(g, icon.label, label, (byte) 4, this.font, true, 1 | 16);
            }
        }
        // Restores the clip saved before the loop.
        g.setClip(clip.x, clip.y, clip.width, clip.height);
    }

    //----------------------------------------------------------------
    // keys and pointer

    public final boolean onKeyPressed(int key) {
        // One pair of keys moves along a line and the other across lines. With 3 per line
        // rows-first, a move across lines goes from 4 to 1 or 7.
        int step = this.vertical ? 1 : lineLength();
        int side = this.vertical ? lineLength() : 1;
        if (isRightToLeft()) {
            // Sideways moves are mirrored, so they follow the screen in right-to-left lists.
            side = -side;
        }
        switch (key) {
            case 1:
                return selectItem(this.selectedIndex - step);
            case 6:
                return selectItem(this.selectedIndex + step);
            case 2:
                return selectItem(this.selectedIndex - side);
            case 5:
                return selectItem(this.selectedIndex + side);
            case 8:
                // FIRE on an empty list is not consumed.
                if (this.items.size() > 0) {
                    dispatchEvent(512, this.selectedIndex);
                    return true;
                }
                return false;
            default:
                return super.onKeyPressed(key);
        }
    }

    public final PointerTarget pick(int x, int y) {
        Point p = fromRootPoint(new Point(x, y));
        // The y is stored even outside the area, so a drag scrolls from the point where it
        // started.
        this.lastPointerY = y;
        if (!getVisibleArea().contains(p)) {
            return null;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (cellAt(i).contains(p)) {
                focus();
                // A tap on the selected icon sends 512; a tap on another icon only selects it.
                if (i == this.selectedIndex) {
                    dispatchEvent(512, i);
                } else {
                    selectItem(i);
                }
                break;
            }
        }
        // A press in the area but between cells still returns this list, so a drag from there
        // scrolls it.
        return this;
    }

    public final boolean acceptsPress(int x, int y) {
        return true;
    }

    /** Dragging scrolls a scrollable grid that is higher than the list. */
    public final boolean acceptsDrag(int x, int y) {
        if (!this.scrollable) {
            return false;
        }
        // The offset stays within 0 and the grid height minus the visible height. A grid 400 high
        // in an area 240 high allows up to 160.
        int max = Math.max(0, gridSize().height - getVisibleArea().height);
        // A drag upwards (smaller y) scrolls the content up.
        this.scrollOffset = Widget.clamp(this.scrollOffset + this.lastPointerY - y, 0, max);
        this.lastPointerY = y;
        repaintBounds();
        return true;
    }
}
