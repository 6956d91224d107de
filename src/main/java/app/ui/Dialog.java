/*
 * Provides one shared overlay, created in the static initializer, that shows either a text box or
 * a Spinner gauge. Each show method first dismisses the current instance, switches to text mode,
 * sets the text and pushes the dialog onto the given canvas. Only then does it record the key
 * flags and listener used when a soft key closes it. On attach the dialog sizes itself around the
 * laid-out text, or in gauge mode starts the gauge on a new thread. onPageTimer detaches it.
 */
package app.ui;

import app.richtext.TextBlock;
import app.richtext.TextStyle2;
import event.ActionHandler;
import geom.Align;
import geom.Rect;
import geom.Size;
import gfx.Drawable;
import gfx.Repeater;
import timer.PageTimer;

public final class Dialog extends Panel implements ActionHandler {
    /**
     * The single dialog instance that every static method acts on.
     */
    private static Dialog instance;
    private TextField textBox;
    private PositionListener listener;
    private Spinner gauge;
    /**
     * Bit set choosing the answer codes the soft keys report: 4 or 8 for keys -11/-6, and 1 or 2
     * for keys -7/-5.
     */
    private int flags3;
    /**
     * Passed back to the listener alongside the chosen code. show keeps the previous value, and
     * showMessage sets it to 0.
     */
    private int commandId;

    static {
        instance = new Dialog();
    }

    private Dialog() {
        super();
        this.textBox = new TextField();
        this.textBox.textStyle.setPadding(4);
        this.textBox.setAlign((byte)4);
        this.textBox.setBackground(new Repeater(Align.LIGHT_COLOR));
        this.addChild(this.textBox);
        this.gauge = new Spinner(null, 1L, 0, true);
        this.addChild(this.gauge);
        new PageTimer(10, this);
    }

    public static void dismiss() {
        if (Dialog.instance.gauge.isShown()) {
            Dialog.instance.gauge.setActive(false);
        }
        Dialog.instance.detach();
    }

    public static void show(final WidgetCanvas widgetCanvas, final String text) {
        dismiss();
        Dialog.instance.adjustBounds(true);
        Dialog.instance.textBox.setText(text);
        Dialog.instance.push(widgetCanvas);
        // Plain show clears the flags, so the soft keys are consumed but report nothing.
        Dialog.instance.flags3 = 0;
        Dialog.instance.listener = null;
    }

    public static void showMessage(final WidgetCanvas widgetCanvas, final String text, final int flags3) {
        dismiss();
        Dialog.instance.adjustBounds(true);
        Dialog.instance.commandId = 0;
        Dialog.instance.textBox.setText(text);
        Dialog.instance.push(widgetCanvas);
        Dialog.instance.flags3 = flags3;
        Dialog.instance.listener = null;
    }

    public static void showWithListener(final WidgetCanvas widgetCanvas, final int commandId, final String text, final int flags3, final PositionListener listener) {
        dismiss();
        Dialog.instance.adjustBounds(true);
        Dialog.instance.commandId = commandId;
        Dialog.instance.textBox.setText(text);
        Dialog.instance.push(widgetCanvas);
        Dialog.instance.flags3 = flags3;
        Dialog.instance.listener = listener;
    }

    public void onPageTimer(final int n) {
        this.detach();
    }

    public boolean onKeyPressed(final int n) {
        if (this.textBox.isShown()) {
            switch (n) {
                case -11:
                case -6: {
                    // The lower bit wins when both are set, so flags3 of 12 reports 4 here. Both
                    // key pairs return true even when no bit matches.
                    if (Widget.anyBits(this.flags3, 4)) {
                        this.getChildAt(4);
                    }
                    else if (Widget.anyBits(this.flags3, 8)) {
                        this.getChildAt(8);
                    }
                    return true;
                }
                case -7:
                case -5: {
                    if (Widget.anyBits(this.flags3, 1)) {
                        this.getChildAt(1);
                    }
                    else if (Widget.anyBits(this.flags3, 2)) {
                        this.getChildAt(2);
                    }
                    return true;
                }
                default:
                    break;
            }
        }
        return super.onKeyPressed(n);
    }

    protected void onAttached() {
        final Rect viewport = this.getScreen().getViewport();
        if (this.textBox.isShown()) {
            // Text is wrapped to four sixths of the viewport width (for example 160 of 240), with
            // its direction taken from the text box.
            final TextBlock parse = TextBlock.parse(this.textBox.text, 4 * viewport.width / 6, this.textBox.isRightToLeft() ? ((byte)2) : ((byte)1), this.textBox.align, this.textBox.font, true);
            this.setAnchors(4, 16, 4, 16);
            final Rect align = Rect.align(viewport, parse.getSize(), 3);
            // Five pixels of margin are added on every side of the aligned text rectangle.
            this.setPaddings(align.x - 5, align.y - 5, align.getRight() + 5, align.getBottom() + 5);
            return;
        }
        final Rect align2 = Rect.align(viewport, new Size(0, 0), 3);
        this.setAnchors(4, 16, 4, 16);
        this.setPaddings(align2.x, align2.y, align2.getRight(), align2.getBottom());
        // A new thread is started on every gauge-mode attach.
        new Thread(this.gauge).start();
    }

    /**
     * The dialog is closed before reporting, so the listener may open another dialog.
     */
    private void getChildAt(final int n) {
        this.detach();
        if (this.listener != null) {
            this.listener.onPosition(this.commandId, n);
        }
    }

    public static void setContent(final TextStyle2 font, final Drawable background) {
        Dialog.instance.textBox.setFont(font);
        Dialog.instance.textBox.setBackground(background);
    }

    /**
     * True shows the text box and hides the gauge; false does the reverse.
     */
    private void adjustBounds(final boolean shown) {
        this.textBox.setActive(shown);
        this.gauge.setActive(!shown);
    }
}
