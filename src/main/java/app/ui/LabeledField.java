package app.ui;

import app.richtext.TextBlock;
import app.richtext.TextStyle;
import app.richtext.TextStyle2;
import geom.Point;
import geom.Rect;
import javax.microedition.lcdui.Graphics;

/** A {@link Widget2} with a caption and a main and side {@link Skin}. */
public class LabeledField extends Widget2 {
	/** Creates a {@link LabeledField} of a particular kind.
	 * @param labelType - the type of label to use. */
	public LabeledField(int labelType) {
		kind = labelType;
		setInteractive(true);
	}
	
	protected Rect getInnerRect() {
		return getLocalBounds();
	}
	
	protected Rect getOuterRect() {
		return getVisibleArea();
	}
	
	/** Returns the kind given when this LabeledField was created. */
	public final int getIndex() {
		return kind;
	}
	
	/**
	 * Always false here, so this class never paints the side skin; a subclass must override this
	 * to use it.
	 */
	public boolean isSelected() { return false; }
	
	/**
	 * Skins are painted before the caption, so the caption lands on top; the inner rect takes the
	 * main or side skin, and the outer rect takes the focus skin and the caption.
	 */
	protected final void paintContent(Graphics g, Point drawPoint) {
		super.paintContent(g, drawPoint);
		
		Rect absBox = getInnerRect();
		absBox.translate(drawPoint);

		if (isSelected() && sideText != null) {
			sideText.draw(g, absBox);
		} else {
			if (mainText != null) mainText.draw(g, absBox);
		}

		absBox = getOuterRect();
		absBox.translate(drawPoint);
		if (isFocused() && auxText != null) auxText.draw(g, absBox);
		// Direction code 2 is used for right-to-left and 1 otherwise.
		TextBlock.createFitted(g, caption2, absBox, textStyle,
			isRightToLeft() ? (byte)2 : (byte)1, theme);
	}
	
	/**
	 * An existing Skin is reused by changing its key instead of being replaced.
	 */
	public final void setBoxSkin(String newText) {
		if (mainText == null)
			mainText = new Skin(newText);
		else mainText.setKey(newText);
	}
	
	public final void setCheckSkin(String newText) {
		if (sideText == null)
			sideText = new Skin(newText);
		else sideText.setKey(newText);
	}
	
	/** The skin painted behind the caption while the field has the focus. */
	public final void setTextSkin(String newText) {
		if (auxText == null)
			auxText = new Skin(newText);
		else auxText.setKey(newText);
	}
	
	public final void setTheme(TextStyle2 theme) {
		// Unlike setText, this does not repaint, so a new theme shows at the next repaint.
		this.theme = theme;
	}
	
	public final void setText(String label) {
		this.caption2 = label;
		repaintBounds();
	}
	
	/** The kind given at construction. */
	int kind;
	
	/** The side skin is drawn while selected, otherwise the main skin. */
	private Skin mainText, sideText, auxText, extraText;

	private String caption2;
	private TextStyle textStyle = TextStyle.defaultStyle;
	private TextStyle2 theme = TextStyle2.DEFAULT;
}
