package app.ui;

/** Receives key events sent by widgets. */
public interface KeyHandler {
	void handleKey(Widget2 sender, int keyCode, int modifiers);
}
