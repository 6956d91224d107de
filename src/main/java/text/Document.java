/*
 * Abstract paged text source with a static registry mapping ids to documents; subclasses supply
 * per-page text.
 */
package text;

import java.util.Hashtable;

public abstract class Document
{
    private static Hashtable registry = new Hashtable();

    public static void register(String docid, Document doc)
    {
        // Registering an existing id replaces its document; Hashtable rejects null ids and
        // documents.
        registry.put(docid, doc);
    }

    public static Document lookup(String docid)
    {
        // Yields null for unregistered ids.
        return (Document)registry.get(docid);
    }

    public abstract int getPageLength(int page);
    public abstract char charAt(int page, int offset);
    public abstract String getPage(int page);
}
