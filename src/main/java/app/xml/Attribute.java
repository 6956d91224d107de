/*
 * Holds one unchangeable name/value pair with an optional prefix and formats it as text.
 */
package app.xml;

public final class Attribute {
    private String prefix;
    private String name;
    private String value;

    public Attribute(String name, String value) {
        prefix = "";

        this.name = name;
        this.value = value;
    }

    public Attribute(String prefix, String name, String value) {
        // A null prefix becomes empty, so the prefix is never null and toString can call equals on
        // it.
        this.prefix = prefix == null ? "" : prefix;
        this.name = name;
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    public final String getPrefix() {
        return prefix;
    }

    /**
     * A prefix is put in braces before the name: prefix p, name n, value v give {p}n="v", and
     * without a prefix the result is n="v".
     */
    public final String toString() {
        return new StringBuffer().append(
                !prefix.equals("") ?
                        new StringBuffer().append("{").append(prefix).append("}").append(name).toString() :
                        name).append("=\"").append(value).append("\"").toString();
    }
}
