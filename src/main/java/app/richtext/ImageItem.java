/*
 * Lays out and paints an image as one block of rich text. split loads the image from the source
 * ImageSegment's resource path, sizes the block to it and scales it down to the paragraph width
 * when allowed. draw fills the block white and paints the image clipped to the block. split must
 * run before draw can show an image, because only split sets the image field.
 */
package app.richtext;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.Widget;
import geom.Point;
import geom.Rect;
import geom.Size;
import gfx.Placer;

public final class ImageItem extends Block {
	private Image image;

	/**
	* creates an imageItem
	*
	*/
	public ImageItem() {
		this(null, false);
	}

	/**
	* creates an imageItem associated with the specified segment
	*
	* @param _source	the source segment
	* @param _rightToLeft	the block's rightToLeft flag
	*/
	public ImageItem(ImageSegment _source, boolean _rightToLeft) {
		super(_source, _rightToLeft);
	}

	/**
	* implement Block
	*/
	public final void draw(Graphics g, Point drawOrigin) {
		Point origin;
		(origin = bounds.getTopLeft()).translate(drawOrigin);
		int width = size.width;
		int height = size.height;

		//fill the rect for the block
		Placer.fillRect(g, origin.x, origin.y, 
			width, height, 0xffffff);

		//draw the image if we've got one, clipped to the block
		if (image != null) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			Size area = new Size(width, height);
			Size imageSize = new Size(image.getWidth(), image.getHeight());
			int align = 6;
			int dx = 0;
			int dy = 0;
			if (Widget.allBits(align, 8)) {
				dx = area.width - imageSize.width;
			} else if (Widget.allBits(align, 1)) {
				// Subtraction binds tighter than >>, so this is half the free space: area width
				// 100 and image width 60 give 20, and a wider image gives a negative offset that
				// the clip trims.
				dx = area.width - imageSize.width >> 1;
			}
			if (Widget.allBits(align, 32)) {
				dy = area.height - imageSize.height;
			} else if (Widget.allBits(align, 2)) {
				dy = area.height - imageSize.height >> 1;
			}
			Rect imageBounds;
			(imageBounds = new Rect(dx, dy, imageSize.width, imageSize.height)).translate(origin.x, origin.y);
			// clipRect intersects the current clip so the image cannot spill past the block, and
			// the saved clip is restored so later drawing is not limited to it.
			g.clipRect(origin.x, origin.y, width, height);
			g.drawImage(image, imageBounds.x, imageBounds.y, Graphics.TOP|Graphics.LEFT);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	/**
	* implement Block
	*/
	public final Block split(int parWidth, boolean parFit) {
		ImageSegment source = (ImageSegment) this.source;
		
		// The image is reloaded on every split, so its size comes from the resource and not from
		// an earlier scaling.
		this.image = null;
		try {
			if (this.image == null) {
				this.image = Image.createImage(source.resourcePath);
			}
			this.size.set(this.image.getWidth(), this.image.getHeight());
			// This block is returned only when the image is wider than parWidth and neither parFit
			// holds nor parWidth reaches the source's breakWeight; every other path, a load
			// failure included, returns null.
			if (this.image.getWidth() > parWidth) {
				if (parFit || parWidth >= source.breakWeight) {
					size.set(Size.min(size, new Size(parWidth, image.getHeight())));
					this.image = Placer.scaleImage(this.image, size);
				} else {
					return this;
				}
			}
		} catch (IOException ex) {
			return null;
		}
		return null;
	}

	/**
	* implement Block
	*/
	public final LayoutState caretAt(int charIndex, Rect bounds2) {
		LayoutState result = new LayoutState();
		if (rightToLeft) {
			// The cursor goes to the top-left or top-right corner, and wordCount becomes 1 only
			// for the corner reached past the compared dimension.
			if (charIndex < size.getDimension(true)) {
				result.cursor = bounds2.getTopLeft();
				result.wordCount += 1;
			} else {
				result.cursor = bounds2.getTopRight();
			}
		} else if (charIndex > size.getDimension(false)) {
			result.cursor = bounds2.getTopRight();
			result.wordCount += 1;
		} else {
			result.cursor = bounds2.getTopLeft();
		}
		result.lineHeight = size.height;
		return result;
	}

	/**
	* implement Block
	*/
	public final LayoutState caretForIndex(int charCount, Rect bounds2) {
		LayoutState result = new LayoutState();
		 if (rightToLeft) {
		     if (charCount != 1) {
			result.cursor = bounds2.getTopRight();
		     } else {
			result.cursor = bounds2.getTopLeft();
		     }
         } else if (charCount == 1) {
			result.cursor = bounds2.getTopRight();
		 } else {
            result.cursor = bounds2.getTopLeft();
         }
         // charCount 1 selects the trailing corner for the block's direction; any other count
         // selects the leading one.
         result.wordCount = charCount;
         result.lineHeight = size.height;
         return result;
    }

    /**
     * The whole image counts as one character toward line and text lengths.
     */
    public final int getLength() {
        return 1;
    }
}
