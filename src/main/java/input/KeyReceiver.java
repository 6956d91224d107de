package input;

/** A widget that takes key events from the canvas. */
public interface KeyReceiver {
    boolean onKeyPressed(int key);

    boolean onKeyRepeated(int key);

    boolean onKeyReleased();
}
