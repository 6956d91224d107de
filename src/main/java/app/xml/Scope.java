/*
 * Forms a chain of key/value bindings in which each scope points to its parent.
 */
package app.xml;

public final class Scope {
    public static final Scope EMPTY = new Scope(null, "", "");
    private String name;
    private String value;
    private Scope parent;

    public Scope(Scope parent, String key, String value) {
        this.parent = parent;
        name = key;
        this.value = value;
    }

    /**
     * Searches from this scope toward the root, so a nearer binding hides an outer one with the
     * same key; key must not be null.
     */
    public final String lookup(String key) {
        Scope scope = this;
        do {
            if (key.equals(scope.name))
                return scope.value;
        } while ((scope = scope.parent) != null);
        return null;
    }
}
