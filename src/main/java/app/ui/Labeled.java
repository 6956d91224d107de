package app.ui;

import event.Focusable;

/** A labeled item has a label and a description. */
public interface Labeled extends Focusable {
	String getLabel();
	String getDescription();
	String getHint();
}
