package events;

/** Receives the keys and characters of an on-screen keypad. */
public interface SelectionListener {
    boolean onKeyPressed(int key);

    boolean insertChar(char ch);
}
