package java.lang;

/**
 * Stand-in for the class that javac's string concatenation names when it
 * makes Java 8 class files: CLDC 1.1 has only StringBuffer. It lets the main
 * code compile against the phone's API; at run time the host's own
 * java.lang.StringBuilder is loaded, never this one.
 */
public final class StringBuilder {

    private final StringBuffer buffer;

    public StringBuilder() {
        buffer = new StringBuffer();
    }

    public StringBuilder(String s) {
        buffer = new StringBuffer(s);
    }

    public StringBuilder append(String s) {
        buffer.append(s);
        return this;
    }

    public StringBuilder append(Object o) {
        buffer.append(o);
        return this;
    }

    public StringBuilder append(char c) {
        buffer.append(c);
        return this;
    }

    public StringBuilder append(int i) {
        buffer.append(i);
        return this;
    }

    public StringBuilder append(long l) {
        buffer.append(l);
        return this;
    }

    public StringBuilder append(boolean b) {
        buffer.append(b);
        return this;
    }

    public StringBuilder append(float f) {
        buffer.append(f);
        return this;
    }

    public StringBuilder append(double d) {
        buffer.append(d);
        return this;
    }

    public String toString() {
        return buffer.toString();
    }
}
