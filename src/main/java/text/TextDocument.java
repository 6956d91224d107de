package text;

import app.persian.PersianText;
import app.ui.Widget;
import java.io.IOException;
import java.util.Hashtable;
import app.io.CharSourceReader;
import app.io.ResourceStream;

public final class TextDocument extends Document
{
    private Hashtable pages;

    public TextDocument()
    {
        this.pages = new Hashtable(15);

        // without a file each digit key types its digit (a phone number)
        for (int id = 0x30; id <= 0x39; id++)
            putPage(id, PersianText.keepMappedChars(String.valueOf((char) id)));
    }

    public TextDocument(String resid)
    {
        this();
        
        // Page ids run 0x23, 0x2A, then 0x30 upwards
        int nextpage = 0x23;
        CharSourceReader rd = new CharSourceReader(new ResourceStream(resid));
        rd.setDelimiters("\u0003\u0002");
        
        String line = null;

        try
        {
            do
            {
                line = rd.readLine();
                if (line != null)
                    putPage(nextpage, line);

                if (nextpage == 0x23)
                    nextpage = 0x2A;
                else if (nextpage == 0x2A)
                    nextpage = 0x30;
                else
                    nextpage++;
            }
            while (line != null);
        }
        catch (IOException e)
        {
            // no line was read for nextpage: the pages read before stay
        }
        finally
        {
            try { rd.close(); } catch (IOException e) {}
        }
    }

    //========================================
    // Document overrides
    //========================================

    public final int getPageLength(int page)
    {
        String str;
        int length = 0;

        if ((str = (String)pages.get(new Integer(page))) != null)
            length = str.length();

        return length;
    }

    public final String getPage(int page)
    {
        return (String)pages.get(new Integer(page));
    }
    
    public final char charAt(int page, int offset)
    {
        String str;
        char ret = '\0';
        
        if ((str = (String)pages.get(new Integer(page))) != null && Widget.inRange(offset, 0, str.length() - 1))
        {
            ret = str.charAt(offset);
        }

        return ret;
    }

    //========================================
    // Private helpers
    //========================================

    private void putPage(int id, String str)
    {
        pages.put(new Integer(id), str);
    }
}
