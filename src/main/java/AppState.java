import app.ui.Animator;
import app.ui.ScrollPane;
import app.persian.PersianText;
import app.richtext.BitmapFont;
import geom.Size;
import lexer.Lexer;
import layout.ObjectList;
import text.Document;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ixribex.microedition.midlet.PersiaMidlet;

/**
 * Singleton holding settings persisted in one record store. Records 1 to 5 hold locale, theme,
 * page, loaded marker and reading mode, one byte each. Records 6 onward hold one MRU entry each,
 * in list order.
 */
public final class AppState {

    public static ObjectList recent = new ObjectList(); // MRU file list
    
    /**
     * Built at class load, so the first use of AppState must come after a displayable is current,
     * because the constructor reads its size.
     */
    static final AppState instance = new AppState(); // singleton
    private RecordStore store; // storage holder
    private int language; // locale constant
    private int page; // page constant
    private int theme; // theme constant
    private BitmapFont primaryFont; // primary font
    private BitmapFont secondaryFont; // secondary font
    private byte[] buffer; // scratch pad for stream processing
    private int lineHeight; // used to compute gap between items
    private int mode = 0; // tells whether essential resources are loaded
    private int flag = 0; // reading mode flag
    private boolean pointerEnabled = false; // pointer events supported
    private boolean ready;
    private Size screenSize;

    private AppState() {
        // Writes use only buffer[0]. Loading replaces this array with each record returned, so
        // afterwards it is the last record read.
        this.buffer = new byte[150];
        

        // initialize from storage
        byte localeIndex, themeIndex, pageIndex;
        
        // The mapping is loaded before the markup characters are filtered against it below.
        PersianText.load(AppMidlet.pageFileName(2));

        // keep only mapped characters
        Lexer.markupChars = PersianText.keepMappedChars(Lexer.markupChars);
        
        Displayable d = PersiaMidlet.getCurrentDisplayable();
        // screenSize must be set before applyTheme below, which picks font size and margins from
        // its height.
        screenSize = new Size(d.getWidth(), d.getHeight());
        
        if (d instanceof Canvas) {
            if (((Canvas) d).hasPointerEvents()) {
                pointerEnabled = true;
            }
        }
        
        // Defaults used when the store is empty or cannot be read.
        localeIndex = 0;
        themeIndex = 1;
        pageIndex = 0;
        try {
            store = RecordStore.openRecordStore("AbolhassanSahifeh", true);
            int id = 1;

            // Records are read by fixed id. If a record is missing, the RecordStoreException stops
            // reading and keeps the values read so far.
            if (store.getNumRecords() > 0) {
                
                // read locale
                buffer = store.getRecord(id++);
                localeIndex = buffer[0];
                
                // read theme
                buffer = store.getRecord(id++);
                themeIndex = buffer[0];
                
                // read page
                buffer = store.getRecord(id++);
                pageIndex = buffer[0];
                
                // read loaded marker
                buffer = store.getRecord(id++);
                mode = buffer[0];
                
                // read reading mode
                buffer = store.getRecord(id++);
                flag = buffer[0];
                
                // read MRU list
                for (int c = store.getNumRecords(); id <= c; ++id) {
                    buffer = store.getRecord(id);
                    // Masking turns the stored byte back into 0 to 255 instead of a negative
                    // index.
                    recent.addItem(new Integer(buffer[0] & 0xFF));
                }
            }
        } catch (RecordStoreException e) {
            // RMS failure is tolerable
        }
        language = localeIndex;
        // primaryFont is still null here, so this loads both fonts rather than renaming them.
        applyTheme(themeIndex);
        page = pageIndex;
        ready = false;
    }
    
    public static boolean isTrial() {
        return false;
    }

    public static boolean hasPointerEvents() {
        return instance.pointerEnabled;
    }

    public static boolean isReadingMode() {
        // Reading mode only takes effect for language 0. The stored flag is kept for other
        // languages.
        return (instance.language == 0
                        && instance.flag != 0) ? true : false;
    }

    // save current state
    public final void saveState() {
        try {
            // record ids are never reused: start a new store when favorites were removed
            if (store.getNumRecords() > 5 + recent.size()) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore("AbolhassanSahifeh");
                store = RecordStore.openRecordStore("AbolhassanSahifeh", true);
            }

            // write locale
            buffer[0] = (byte) language;
            
            // On an empty store each addRecord takes the next id, so this write order yields ids 1
            // to 5.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, buffer, 0, 1);
            } else {
                store.addRecord(buffer, 0, 1);
            }
            
            // write theme
            buffer[0] = (byte) theme;
            
            if (store.getNumRecords() > 1) {
                store.setRecord(2, buffer, 0, 1);
            } else {
                store.addRecord(buffer, 0, 1);
            }
            
            // write page
            buffer[0] = (byte) page;
            
            if (store.getNumRecords() > 2) {
                store.setRecord(3, buffer, 0, 1);
            } else {
                store.addRecord(buffer, 0, 1);
            }
            
            // write loaded marker
            buffer[0] = (byte) mode;
            
            if (store.getNumRecords() > 3) {
                store.setRecord(4, buffer, 0, 1);
            } else {
                store.addRecord(buffer, 0, 1);
            }
            
            // write reading mode
            buffer[0] = (byte) flag;
            
            if (store.getNumRecords() > 4) {
                store.setRecord(5, buffer, 0, 1);
            } else {
                store.addRecord(buffer, 0, 1);
            }
                        
            // write content of MRU list
            Enumeration e = recent.elements();
            int id = 6;
            // Existing ids up to c are overwritten. Further entries are appended and get the next
            // ids in sequence.
            int c = store.getNumRecords();
            
            while (e.hasMoreElements()) {
                // byteValue keeps only the low 8 bits. An index above 255 comes back as a
                // different value on load.
                buffer[0] = ((Integer) e.nextElement()).byteValue();
                
                if (id <= c) {
                    store.setRecord(id, buffer, 0, 1);
                } else {
                    store.addRecord(buffer, 0, 1);
                }
                id++;
            }
        } catch (RecordStoreException e) {
        
        }
    }

    // returns object {locale} constant
    public static int getLanguage() {
        return instance.language;
    }

    // returns object {page} constant
    public static int getPageNumber() {
        return instance.page;
    }

    // returns attribute key for text of current locale
    public static String getTitleKey() {
        // Only languages 1 and 2 have their own key. Every other value uses the default key.
        switch (instance.language) {
        
        case 1:
            return "EVEFMG";
        case 2:
            return "IRKPMWL";
        default:
            return "JEVWM";
        }
    }

    // returns object {theme} constant
    public static int getTheme() {
        return instance.theme;
    }

    // returns primary font for for page
    public static BitmapFont getPrimaryFont() {
        return instance.primaryFont;
    }

    // returns secondary font for for page
    public static BitmapFont getSecondaryFont() {
        return instance.secondaryFont;
    }

    // return true if handset is Nokia brand
    public static boolean isNokia() {
        boolean n = System.getProperty("microedition.platform").toLowerCase().indexOf("nokia") >= 0;
        return (n ? 1 : 2) == 1;
    }

    // returns index for locale specified by object {locale} constant
    public static int toIndex(int language) {
        // Maps language 2 to scheme 1 and all others to scheme 0, the schemes accepted by
        // getKeypadDocument and createMultiTap.
        return language == 2 ? 1 : 0;
    }

    // returns keypad document for specified scheme
    public static Document getKeypadDocument(int scheme) {
        switch (scheme) {        
        case 0:
            return Document.lookup("pfa");
        case 1:
            return Document.lookup("pen");
        case 2:
            return Document.lookup("pn");
        default:
            // An unknown scheme yields null.
            return null;
        }
    }

    // returns multi-tap input for specified scheme
    public static Animator createMultiTap(int scheme) {
        switch (scheme) {        
        case 0:
            return new Animator("pfa");
        case 1:
            return new Animator("pen");
        case 2:
            return new Animator("pn");
        default:
            return null;
        }
    }

    // returns true if all essential resources are loaded
    public static boolean isEnabled() {
        return instance.mode != 0 ? true : false;
    }

    // returns true if specified locale is supported
    public static boolean isValidLanguage(int idx) {
        // Only 0 and 1 count as valid. IndexScreen uses this to pick right-to-left, so language 2
        // lays out left-to-right.
        switch (idx) {
        case 0:
        case 1:
            return true;
        default:
            return false;
        }
    }

    // returns line pitch associated with active font
    public static int getLineSpacing() {
        return instance.lineHeight;
    }
    
    // returns screen dimensions
    public static Size getScreenSize() {
        return instance.screenSize;
    }

    // switches theme and reloads fonts
    public static void setTheme(int theme) {
        instance.applyTheme(theme);
    }

    // changes locale
    public static void setLanguage(int locale) {
        // Neither validated nor persisted until saveState runs.
        instance.language = locale;
    }    

    public static void setPage(int page) {
        instance.page = page;
    }    

    // mark resources as loaded
    public static void markLoaded() {
        instance.mode = 1;
    }

    // update reading mode
    public static void setReadingMode(boolean reading) {
        instance.flag = reading ? 1 : 0;
    }

    // update active font and menu font based on current settings
    private void applyTheme(int theme) {
        
        // determine optimial margin
        ScrollPane.setDefaultMargin(7);
        int fontSize = 0;
        
        // Size steps by screen height: for example, 480 px gives fontSize 2 and margin 11. Below
        // 350 px it keeps size 0 and margin 7.
        if(screenSize.height >= 550) {
            fontSize = 3;
            ScrollPane.setDefaultMargin(13);
        } else if(screenSize.height >= 450) {
            fontSize = 2;
            ScrollPane.setDefaultMargin(11);
        } else if(screenSize.height >= 350) {
            fontSize = 1;
            ScrollPane.setDefaultMargin(9);
        }
        
        // load primary font
        if (primaryFont == null) {
            // The font file index is 5 + fontSize + theme. For fontSize 2 and theme 1 that is file
            // 8, and the secondary font uses 3 + 2 + 1 = 6.
            primaryFont = BitmapFont.forName(AppMidlet.pageFileName(5 + fontSize + theme));
        } else {
            // Screen size is fixed after construction, so only a theme change needs a reload.
            if (theme != this.theme) {
                primaryFont.rename(AppMidlet.pageFileName(5 + fontSize + theme));
            }
        }

        // load secondary font
        if (secondaryFont == null) {
            secondaryFont = BitmapFont.forName(AppMidlet.pageFileName(3 + fontSize + theme));
        } else {
            if (theme != this.theme) {
                secondaryFont.rename(AppMidlet.pageFileName(3 + fontSize + theme));
            }
        }
        System.gc();

        // Stored only after the comparisons above, which need the previous theme.
        this.theme = theme;
        // For a 24 px font the spacing is 15. Most screen paddings derive from this value.
        this.lineHeight = primaryFont.getHeight() - 9;
    }
}
