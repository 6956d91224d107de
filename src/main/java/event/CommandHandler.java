package event;

/** Receives the soft keys that the canvas does not hand to a widget. */
public interface CommandHandler {
    boolean handleSoftKey(int key);

    boolean handlesKey(int key);

    boolean supportsPointer();
}
