/*
 * Paints a rectangle with a skin, trying a keyed lookup in SkinManager first and otherwise using a
 * directly held Drawable.
 */
package app.ui;

import geom.Rect;
import gfx.Drawable;
import gfx.SkinManager;
import javax.microedition.lcdui.Graphics;

public final class Skin {

    private Drawable drawable;
    private String key;

    public Skin() {
        super();
        this.drawable = null;
        this.drawable = null;
    }

    public Skin(final Drawable drawable) {
        super();
        this.drawable = drawable;
    }

    public Skin(final String key) {
        super();
        this.key = key;
    }

    /**
     * The key is looked up again on every call, and a keyed skin takes precedence over the held
     * drawable; if neither yields one, nothing is painted and false is returned.
     */
    public boolean draw(final Graphics graphics, final Rect rect) {
        Drawable skin;
        if ((skin = SkinManager.getSkin(this.key)) == null) {
            skin = this.drawable;
        }
        if (skin == null) {
            return false;
        }
        skin.paint(graphics, rect);
        return true;
    }

    public void setDrawable(final Drawable drawable) {
        this.drawable = drawable;
    }

    public void setKey(final String key) {
        this.key = key;
    }
}
