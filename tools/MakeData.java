// MakeData: writes every resource the program reads (/files/datNNNN.psd and the images the documents name)
// into src/main/resources/files/. Run from the project root: java tools/MakeData.java
// Text is stored one byte per character, the byte being the character's index in the table of dat0002.
import java.awt.*;
import java.awt.font.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Every output depends on the shared TABLE, FORMS and INDEX, so main fills them with buildTable
 * before it encodes any text or builds any font.
 */
public class MakeData {
    /**
     * The path is relative to the working directory, so running from anywhere but the project root
     * writes elsewhere; main creates the folder with mkdirs before the first save.
     */
    static final File OUT = new File("src/main/resources/files");
    /**
     * Loaded while the class initialises, so an unreadable font file makes loadFont throw before
     * main runs.
     */
    static final Font FONT = loadFont("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    // pixel sizes of the fonts dat0003..dat0010 (primary = 5+fs+theme, secondary = 3+fs+theme)
    static final int[] FONT_PX = {12, 13, 15, 17, 19, 21, 24, 27};

    // ---- character table: {char, p0 flags, p1 type, p2 flags} and the code points of its 4 forms
    static final List<int[]> TABLE = new ArrayList<>(), FORMS = new ArrayList<>();
    /**
     * Maps a character to the first table index that holds it; putIfAbsent keeps the earlier index
     * if a character is added twice, so enc always emits that first index.
     */
    static final Map<Character, Integer> INDEX = new HashMap<>();
    /**
     * MARK is a bit above the 16-bit code point range, so a mark form is a different key in
     * bitmapFont's glyph map and still yields its code point after masking with 0xFFFF; for
     * example MARK | 0x64B is 0x100064B and masks back to 0x64B.
     */
    static final int NONE = -1, EMPTY = 0, MARK = 1 << 24; // form absent / zero-width glyph / flag: centred mark

    /**
     * Appends one table row and its form row in step, so a character's table index is also its row
     * in FORMS. Forms not given stay NONE; more than four forms make arraycopy throw.
     */
    static void add(int ch, int p0, int p1, int p2, int... forms) {
        // The cast keeps only the low 16 bits of ch, matching the char keys enc looks up.
        INDEX.putIfAbsent((char) ch, TABLE.size());
        TABLE.add(new int[] {ch, p0, p1, p2});
        int[] f = {NONE, NONE, NONE, NONE};
        System.arraycopy(forms, 0, f, 0, forms.length);
        FORMS.add(f);
    }

    /**
     * Shared counter that letters advances, so the letters calls must stay in this order. The
     * first range takes 81 forms (the digits of its count string summed), leaving pf at 0xFED1;
     * the second takes 36, ending at 0xFEF5, one past the last form used.
     */
    static int pf = 0xFE80; // next presentation form in U+FE80..FEF4 (isolated, final[, initial, medial])

    /**
     * Each digit of counts is the number of forms for the code point at that position. For
     * example, 0x621 has count 1 and gets form 0xFE80, then 0x622 has count 2 and gets 0xFE81 and
     * 0xFE82.
     */
    static void letters(int from, int to, String counts) {
        for (int c = from; c <= to; c++) { letter(c, pf, counts.charAt(c - from) - '0'); pf += counts.charAt(c - from) - '0'; }
    }

    /**
     * A count of 1 or 2 gives that many consecutive forms; any other count gives four. Each letter
     * row has p0 256, p1 2 and p2 0.
     */
    static void letter(int c, int base, int n) {
        if (n == 1) add(c, 256, 2, 0, base);
        else if (n == 2) add(c, 256, 2, 0, base, base + 1);
        else add(c, 256, 2, 0, base, base + 1, base + 2, base + 3);
    }

    /**
     * Each add claims the next index, and that index is the byte enc writes for the character.
     * Adding, removing or reordering entries shifts every later byte, which changes all text
     * already encoded and makes the checks at the end throw.
     */
    static void buildTable() {
        // These are indices 0 to 3. Tab is drawn with the space form, and newline and carriage
        // return with the empty glyph.
        add(0, 0, 0, 2, EMPTY); add('\t', 8, 0, 0, ' '); add('\n', 0, 0, 0, EMPTY); add('\r', 0, 0, 0, EMPTY);
        // Four rows come before this loop, so the index is the code point minus 28; for example
        // 'A' (65) gets 37 and '~' (126) gets 98.
        for (int c = 0x20; c <= 0x7E; c++) {                               // indices 4..98 = c - 28
            if (c == ' ') add(c, 8, 0, 0, c);
            else if (c >= '0' && c <= '9') add(c, 4, 3, 0, c, 0x06F0 + c - '0'); // Persian digits in RTL blocks
            else if (Character.isLetter(c)) add(c, 256, 1, 0, c);
            else add(c, "-/".indexOf(c) >= 0 ? 0 : 256, "+-".indexOf(c) >= 0 ? 4 : "#$%".indexOf(c) >= 0 ? 5 : ",.:/".indexOf(c) >= 0 ? 7 : 0, 0, c);
        }
        // These two add entries, « and ».
        add('\u00AB', 256, 0, 0, 0xAB); add('\u00BB', 0, 0, 0, 0xBB);        // 99 «, 100 »
        // Indices 101 to 103 follow, the comma having p1 7 like the ASCII ',.:/' entries.
        add('\u060C', 256, 7, 0, 0x60C); add('\u061B', 256, 2, 0, 0x61B); add('\u061F', 256, 2, 0, 0x61F);
        // The zero width non-joiner draws as the empty glyph.
        add('\u200C', 256, 0, 0, EMPTY);                                   // 104 ZWNJ: visible to joining, zero width
        // Uses the isolated, final, initial and medial forms from 0xFE80 upward, as many per
        // letter as its count digit.
        letters(0x621, 0x63A, "12222424244444222244444444");               // 105 ء .. 130 غ
        // The tatweel lists the same code point in all four slots; bitmapFont makes one glyph for
        // it.
        add('\u0640', 256, 2, 0, 0x640, 0x640, 0x640, 0x640);              // 131 tatweel
        // Continues from where the previous range left pf.
        letters(0x641, 0x64A, "4444444224");                               // 132 ف .. 141 ي
        // There are eleven marks. Each has p2 2 and one form flagged MARK, so its glyph is centred
        // in a cell by bitmapFont.
        for (int c = 0x64B; c <= 0x655; c++) add(c, 256, 0, 2, MARK | c);  // 142..152 marks (hidden)
        // Two forms, both the same code point.
        for (int c = 0x660; c <= 0x669; c++) add(c, 4, 6, 0, c, c);       // 153..162 Arabic-Indic digits
        add('\u066A', 256, 5, 0, 0x66A); add('\u066B', 256, 7, 0, 0x66B); add('\u066C', 256, 7, 0, 0x66C);
        // Adds 0x670 as index 166 and 0x66D as index 167, so the order here sets the bytes, not
        // the code points.
        add('\u0670', 256, 0, 2, MARK | 0x670); add('\u066D', 256, 0, 0, 0x66D);
        // Passes explicit bases and does not move pf. 0x698 has only isolated and final forms.
        letter(0x67E, 0xFB56, 4); letter(0x686, 0xFB7A, 4); letter(0x698, 0xFB8A, 2); // 168 پ 169 چ 170 ژ
        letter(0x6A9, 0xFB8E, 4); letter(0x6AF, 0xFB92, 4); letter(0x6CC, 0xFBFC, 4); // 171 ک 172 گ 173 ی
        // p0 is 288 here (32 | 256), and both marks draw as the empty glyph.
        add('\u200E', 32 | 256, 1, 2, EMPTY); add('\u200F', 32 | 256, 2, 2, EMPTY); // 174 LRM, 175 RLM
        // the encoded literals in the code fix these
        check("SO", "ok"); check("\u0084oy{\u00ad", "فارسی"); check("o\u0087\u0081yp\u00ADq", "العربیة"); check("}\u0084u\u008a", "صفحه");
    }

    /**
     * Reads each encoded byte as a Latin-1 character, so the string holds one char per table
     * index; any mismatch throws IllegalStateException with the text as its message.
     */
    static void check(String encoded, String text) {
        if (!new String(enc(text), java.nio.charset.StandardCharsets.ISO_8859_1).equals(encoded)) throw new IllegalStateException(text);
    }

    /**
     * One byte per character, with no length prefix. Indices above 127 become negative Java bytes
     * but are written unchanged as unsigned values. A character missing from INDEX throws with its
     * hex code point.
     */
    static byte[] enc(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < s.length(); i++) {
            Integer x = INDEX.get(s.charAt(i));
            if (x == null) throw new IllegalArgumentException("not in table: U+" + Integer.toHexString(s.charAt(i)) + " in " + s);
            b[i] = (byte) (int) x;
        }
        return b;
    }

    /**
     * Swaps Arabic yeh and kaf for their Farsi forms; ar does the reverse. No other character
     * changes.
     */
    static String fa(String s) { return s.replace('ي', 'ی').replace('ك', 'ک'); }
    static String ar(String s) { return s.replace('ی', 'ي').replace('ک', 'ك'); }

    // ---- little-endian output
    static class Out extends ByteArrayOutputStream {
        /**
         * write keeps only the low 8 bits, so u16(0x1234) emits 34 12. u32 writes the low half
         * first, making four little-endian bytes.
         */
        Out u16(int v) { write(v); write(v >> 8); return this; }
        Out u32(int v) { u16(v); u16(v >> 16); return this; }
        Out bytes(byte[] b) { write(b, 0, b.length); return this; }
    }

    /**
     * Overwrites any existing file and logs its name and size.
     */
    static void save(String name, byte[] data) throws IOException {
        try (FileOutputStream f = new FileOutputStream(new File(OUT, name))) { f.write(data); }
        System.out.printf("%-14s %7d bytes%n", name, data.length);
    }

    /**
     * For example, dat(2) gives "dat0002.psd".
     */
    static String dat(int n) { return String.format("dat%04d.psd", n); }

    /**
     * The layout is a u16 entry count, then an absolute offset and a length as u32 for each entry,
     * then the entries back to back.
     */
    static byte[] archive(byte[]... entries) {
        Out o = new Out();
        o.u16(entries.length);
        // The first entry starts after the header; with lengths 10 and 20 the header is 2 + 16 =
        // 18 bytes, so the offsets are 18 and 28.
        int offset = 2 + 8 * entries.length;
        for (byte[] e : entries) { o.u32(offset).u32(e.length); offset += e.length; }
        for (byte[] e : entries) o.bytes(e);
        return o.toByteArray();
    }

    // ---- fonts
    static Font loadFont(String path) {
        // Any failure is rethrown unchecked, which matters because FONT is built in a static
        // initialiser.
        try { return Font.createFont(Font.TRUETYPE_FONT, new File(path)); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * The output holds four u16 glyph indices per table row (0xFFFF when a form is absent), a u16
     * glyph count, then for each glyph its code point (u16), x offset (u32) and width (one byte),
     * and last a PNG strip holding every glyph side by side.
     */
    static byte[] bitmapFont(int px) throws IOException {
        Font font = FONT.deriveFont((float) px);
        // No transform, antialiased, integer metrics.
        FontRenderContext frc = new FontRenderContext(null, true, false);
        // Ascent and descent come from sample text, and both are rounded up when the cell height
        // is derived.
        LineMetrics lm = font.getLineMetrics("Ag", frc);
        // 4 empty rows above the glyphs and 5 below: AppState's line spacing is the font height - 9
        int ascent = 4 + (int) Math.ceil(lm.getAscent()), height = ascent + (int) Math.ceil(lm.getDescent()) + 5;
        // Starts the glyph list with the empty glyph at index 0, so every EMPTY form maps to glyph
        // 0.
        List<Integer> cps = new ArrayList<>(List.of(EMPTY));           // glyph 0 is the empty glyph
        Map<Integer, Integer> glyphOf = new HashMap<>(Map.of(EMPTY, 0));
        Out o = new Out();
        for (int[] f : FORMS)
            for (int cp : f) {
                // Glyphs are numbered in the order they are first met in the table, and repeats
                // reuse the first number; the tatweel's four identical forms share one glyph.
                if (cp != NONE && !glyphOf.containsKey(cp)) { glyphOf.put(cp, cps.size()); cps.add(cp); }
                o.u16(cp == NONE ? 0xFFFF : glyphOf.get(cp));
            }
        // Glyph 0 keeps x and width 0 and is never drawn.
        int[] x = new int[cps.size()], w = new int[cps.size()], shift = new int[cps.size()];
        GlyphVector[] gv = new GlyphVector[cps.size()];
        int total = 0;
        for (int g = 1; g < cps.size(); g++) {
            // Masks off MARK so the real code point is drawn and stored.
            int cp = cps.get(g) & 0xFFFF;
            // One code point gives one glyph vector. No shaping takes place, so each presentation
            // form is drawn exactly as given.
            gv[g] = font.createGlyphVector(frc, new String(Character.toChars(cp)));   // no shaping: the form itself
            // Ink bounds are measured with the pen at x 0 on the baseline at y ascent, the same
            // baseline used when drawing.
            Rectangle ink = gv[g].getPixelBounds(frc, 0, ascent);
            int adv = Math.round(gv[g].getGlyphMetrics(0).getAdvanceX());
            // Mark cells are at least two pixels wider than the ink and at least px*9/20 wide; at
            // 12 px that floor is 5. The shift centres the ink in the cell.
            if ((cps.get(g) & MARK) != 0) {           // marks: centred in a cell about one letter wide
                w[g] = Math.max(ink.width + 2, px * 9 / 20);
                shift[g] = (w[g] - ink.width) / 2 - ink.x;
            } else if (ink.isEmpty()) {
                // With no ink, as for a space, the width is just the rounded advance.
                w[g] = adv;
            } else {                                   // the advance, widened to the ink so nothing is cut off
                // Ink left of the origin is shifted into the cell. For example, ink at x -2 that
                // is 8 wide, with advance 7, gives shift 2 and width max(7, 6) + 2 = 9.
                shift[g] = -Math.min(0, ink.x);
                w[g] = Math.max(adv, ink.x + ink.width) + shift[g];
            }
            // Cells are packed left to right, so x is the running sum of the earlier widths.
            x[g] = total;
            total += w[g];
        }
        // The strip is at least 1 pixel wide, since BufferedImage rejects a zero width.
        BufferedImage strip = new BufferedImage(Math.max(1, total), height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = strip.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);                      // glyph pixels black with alpha (colour variants OR the colour in)
        for (int g = 1; g < cps.size(); g++) {
            // The clip keeps antialiased ink from spilling into the neighbouring cell.
            g2.setClip(x[g], 0, w[g], height);
            g2.drawGlyphVector(gv[g], x[g] + shift[g], ascent);
        }
        g2.dispose();
        // The count and the per-glyph rows follow the form indices written earlier; a reader uses
        // the count to find where the PNG starts.
        o.u16(cps.size());
        // write stores only the low 8 bits of the width, so cells are expected to be under 256
        // pixels.
        for (int g = 0; g < cps.size(); g++) { o.u16(cps.get(g) & 0xFFFF).u32(x[g]); o.write(w[g]); }
        o.bytes(png(strip));
        System.out.printf("font %2dpx: height %d, %d glyphs, strip %d px wide%n", px, height, cps.size(), total);
        return o.toByteArray();
    }

    // ---- images
    static byte[] png(BufferedImage img) throws IOException {
        // Encodes the image to PNG in memory; ImageIO's boolean result is ignored.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /**
     * A new ARGB image starts with every pixel fully transparent.
     */
    static BufferedImage image(int w, int h) { return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB); }


    /** Missing art: a blank placeholder, a w x h image of one colour (-1: transparent). */
    static byte[] plain(int w, int h, int rgb) throws IOException {
        BufferedImage img = image(w, h);
        // Color(int) is opaque, so any rgb of 0 or more fills the image solidly; a negative value
        // leaves it transparent.
        if (rgb >= 0) { Graphics2D g = img.createGraphics(); g.setColor(new Color(rgb)); g.fillRect(0, 0, w, h); }
        return png(img);
    }

    // ---- encoded markup
    static String esc(String s) {
        // Values are checked rather than escaped, so an attribute value containing <, >, & or a
        // double quote makes the build throw.
        if (s.matches(".*[<>&\"].*")) throw new IllegalArgumentException("markup character in " + s);
        return s;
    }

    /** An element: attributes as name/value pairs; body null gives an empty element. */
    static String el(String name, String body, String... attrs) {
        // Attributes come out in the order given and are read in pairs, name then value.
        StringBuilder b = new StringBuilder("<").append(name);
        for (int i = 0; i < attrs.length; i += 2) b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
        // The body is appended as it is, so markup from nested el calls stays intact.
        return body == null ? b.append("/>").toString() : b.append('>').append(body).append("</").append(name).append('>').toString();
    }

    /**
     * The three language attributes always come first, with fa and ar applied to the Farsi and
     * Arabic values, followed by the extra pairs.
     */
    static String[] tri(String f, String a, String e, String... more) {
        String[] r = Arrays.copyOf(new String[] {"farsi", fa(f), "arabic", ar(a), "english", e}, 6 + more.length);
        System.arraycopy(more, 0, r, 6, more.length);
        return r;
    }

    /**
     * All tree nodes are treeNode elements; text, leaf and item differ only in their menu key and
     * id attributes.
     */
    static String node(String body, String... attrs) { return el("treeNode", body, attrs); }
    static String text(String key, String f, String a, String e) { return node(null, tri(f, a, e, "menu", key)); }
    static String leaf(String key, int id, String f, String a, String e) { return node(null, tri(f, a, e, "menu", key, "id", "" + id)); }
    static String item(int id, String f, String a, String e) { return node(null, tri(f, a, e, "id", "" + id)); }
    /**
     * The left soft key cancels and the right one selects; this overload adds no id.
     */
    static String options(String key, String... items) {
        return node(String.join("", items), tri("گزینه‌ها", "خيارات", "Options", "menu", key, "lmenu", "cancel", "rmenu", "select"));
    }
    /** A menu whose own id is the action of FIRE (AppMidlet.handleSoftKey(8)). */
    static String options(String key, int fire, String... items) {
        // Same as the overload above, with an id attribute added.
        return node(String.join("", items), tri("گزینه‌ها", "خيارات", "Options", "menu", key, "id", "" + fire, "lmenu", "cancel", "rmenu", "select"));
    }

    /**
     * One root node, without attributes, holds the prompts, the soft-key leaves and the option
     * menus, each found by its menu attribute.
     */
    static String textTable() {
        // Every option that points here uses action 68.
        String later = item(68, "به‌زودی", "قريباً", "Coming soon");
        String open = item(4, "باز کردن", "فتح", "Open"), fav = item(50, "افزودن به برگزیده‌ها", "إضافة إلى المفضلة", "Add to favorites"),
            keypad = item(60, "صفحه کلید", "لوحة المفاتيح", "Keypad"), home = item(2, "صفحه اصلی", "الصفحة الرئيسية", "Home"),
            exit = item(1, "خروج", "خروج", "Exit"), search = item(10, "جستجو", "بحث", "Search"),
            select = item(12, "انتخاب متن", "تحديد النص", "Select text"), send = item(19, "ارسال", "إرسال", "Send"),
            farsi = item(28, "متن فارسی", "النص الفارسي", "Farsi text"), arabic = item(27, "متن عربی", "النص العربي", "Arabic text"),
            english = item(29, "متن انگلیسی", "النص الإنجليزي", "English text"),
            faKeys = item(79, "حروف فارسی", "الحروف الفارسية", "Farsi letters"), enKeys = item(80, "حروف انگلیسی", "الحروف الإنجليزية", "English letters");
        // The children are concatenated with no separator, so the order here is the order of the
        // nodes in dat0022.
        return node(String.join("",
            text("wait", "لطفا صبر کنید", "يرجى الانتظار", "Please wait"),
            text("register", "برای فعال شدن برنامه یک پیامک ثبت فرستاده می‌شود. ادامه می‌دهید؟", "لتفعيل البرنامج ترسل رسالة تسجيل قصيرة. هل تريد المتابعة؟", "To activate the program a registration SMS will be sent. Continue?"),
            text("later", "این بخش هنوز آماده نیست.", "هذا القسم غير متوفر بعد.", "This part is not available yet."),
            text("confirmexit", "از برنامه خارج می‌شوید؟", "هل تريد الخروج من البرنامج؟", "Exit the program?"),
            text("no", "خیر", "لا", "No"), text("yes", "بله", "نعم", "Yes"),
            text("aboutprogram", "درباره برنامه", "حول البرنامج", "About program"),
            text("aboutinstitute", "درباره مؤسسه", "حول المؤسسة", "About institute"),
            text("help", "راهنما", "المساعدة", "Help"), text("content", "فهرست", "الفهرس", "Contents"),
            text("favorites", "برگزیده‌ها", "المفضلة", "Favorites"), text("setting", "تنظیمات", "الإعدادات", "Settings"),
            text("sahifah", "صحیفه سجادیه", "الصحيفة السجادية", "al-Sahifa al-Sajjadiyya"),
            text("fontsize", "اندازه قلم", "حجم الخط", "Font size"), text("uilang", "زبان برنامه", "لغة البرنامج", "Language"),
            text("smallfont", "کوچک", "صغير", "Small"), text("mediumfont", "متوسط", "متوسط", "Medium"), text("bigfont", "بزرگ", "كبير", "Large"),
            text("phonenumber", "شماره تلفن", "رقم الهاتف", "Phone number"),
            text("enterphoneNo", "وارد کردن شماره", "إدخال رقم", "Enter a number"),
            text("url", " - صحیفه سجادیه", " - الصحيفة السجادية", " - al-Sahifa al-Sajjadiyya"),
            text("searchend", "جستجو به پایان رسید.", "انتهى البحث.", "Search finished."),
            leaf("exit", 1, "خروج", "خروج", "Exit"), leaf("select", 13, "انتخاب", "اختيار", "Select"),
            leaf("back", 3, "بازگشت", "رجوع", "Back"), leaf("favoriteback", 3, "بازگشت", "رجوع", "Back"),
            leaf("cancel", 17, "انصراف", "إلغاء", "Cancel"), leaf("ok", 25, "تأیید", "موافق", "OK"),
            leaf("return", 52, "بازگشت", "رجوع", "Back"), leaf("keyboard", 60, "صفحه کلید", "لوحة المفاتيح", "Keypad"),
            leaf("close", 73, "بستن", "إغلاق", "Close"), leaf("startselect", 14, "شروع انتخاب", "بدء التحديد", "Start"),
            leaf("send", 19, "ارسال", "إرسال", "Send"), leaf("stop", 23, "توقف", "إيقاف", "Stop"),
            options("tablemore", 4, open, fav, keypad, later, home, exit),
            options("ftablemore", 4, open, fav, item(95, "عنوان‌های عربی", "العناوين العربية", "Arabic titles"), keypad, later, home, exit),
            options("atablemore", 4, open, fav, item(95, "عنوان‌های فارسی", "العناوين الفارسية", "Farsi titles"), keypad, later, home, exit),
            options("favoritemore", 6, item(6, "باز کردن", "فتح", "Open"), item(51, "حذف از برگزیده‌ها", "حذف من المفضلة", "Remove"), home),
            options("fbookmore", arabic, english, search, select, home),
            options("abookmore", farsi, english, search, select, home),
            options("ebookmore", farsi, arabic, search, select, home),
            options("textmore", search, select, home),
            options("searchmore", item(22, "بعدی", "التالي", "Next"), item(21, "قبلی", "السابق", "Previous"), keypad),
            options("contactsmore", 19, send, faKeys, enKeys, keypad),
            options("contactsemptymore", faKeys, enKeys, keypad),
            options("enterphonnomore", 19, send, keypad)));
    }

    // ---- contents: 24 (root), 34 (sub-table), 30 (document), 31..33 (pages of supplication 1)
    static String intro() { return node(null, tri("معرفی صحیفه سجادیه", "التعريف بالصحيفة السجادية", "About al-Sahifa al-Sajjadiyya", "title", ar("التعريف بالصحيفة السجادية"), "info", "text", "link", "30")); }
    /**
     * Points at three page archives, one per language: 31, 32 and 33.
     */
    static String prayer1() {
        return node(null, tri("دعای 1: در ستایش خداوند", "الدعاء 1: في التحميد لله", "Supplication 1: In Praise of God",
            "title", ar("الدعاء 1: في التحميد لله"), "info", "bookTitle", "farsiId", "31", "arabicId", "32", "englishId", "33"));
    }
    /**
     * The title goes through ar, and the node is given the back and tablemore soft keys.
     */
    static String contents(String title, String kids) { return node(kids, "title", ar(title), "lmenu", "back", "rmenu", "tablemore"); }

    /**
     * The three page arrays run in parallel, four pages each; main passes them through fa or ar
     * before encoding.
     */
    static final String[] PAGES_AR = {
        "الحمد لله الأول بلا أول كان قبله، والآخر بلا آخر يكون بعده،",
        "الذي قصرت عن رؤيته أبصار الناظرين، وعجزت عن نعته أوهام الواصفين.",
        "ابتدع بقدرته الخلق ابتداعا، واخترعهم على مشيته اختراعا،",
        "ثم سلك بهم طريق إرادته، وبعثهم في سبيل محبته."};
    static final String[] PAGES_FA = {
        "ستایش خدای را که نخستین است بی‌آنکه پیش از او نخستینی باشد، و واپسین است بی‌آنکه پس از او واپسینی باشد؛",
        "خدایی که دیدگان بینندگان از دیدنش ناتوان است و اندیشه‌های وصف‌کنندگان از ستودنش درمانده است.",
        "آفریدگان را به قدرت خود پدید آورد و آنان را به خواست خود آفرید،",
        "سپس آنان را در راه اراده خود روان کرد و در مسیر محبت خویش برانگیخت."};
    static final String[] PAGES_EN = {
        "Praise belongs to God, the First, with no first before Him, and the Last, with no last after Him,",
        "whom the eyes of those who look fall short of seeing, and whom the thoughts of those who describe fail to portray.",
        "He brought forth the creatures through His power and devised them according to His will,",
        "then He set them on the path of His desire and sent them out on the way of His love."};

    /**
     * Each page is encoded separately and stored as its own archive entry, so entry i is page i.
     */
    static byte[] pages(String[] pages) {
        byte[][] e = new byte[pages.length][];
        for (int i = 0; i < pages.length; i++) e[i] = enc(pages[i]);
        return archive(e);
    }

    /**
     * Page markers carry their numbers with a leading space. The ifnt element with id 1 refers to
     * the single footnote kept in fnts.
     */
    static String document() {
        return el("doc", String.join("",
            el("page", null, "no", " 1"),
            el("p", el("header", fa("صحیفه سجادیه")), "style", "title"),
            el("p", fa("صحیفه سجادیه مجموعه دعاهای امام علی بن الحسین، زین‌العابدین (ع)، است که «زبور آل محمد» نیز خوانده می‌شود.") + el("ifnt", null, "id", "1")),
            el("p", el("img", null, "ref", "logo.png")),
            el("page", null, "no", " 2"),
            el("p", fa("نخستین دعای آن، در ستایش خداوند، چنین آغاز می‌شود:")),
            el("p", el("header", ar(PAGES_AR[0]))),
            el("fnts", el("p", fa("1. زبور: نام کتاب داود پیامبر.")))));
    }

    /** An about/help document for XmlMenuScreen: title, then h1, p, (h2, p)..., img. */
    static String info(String title, String h1, String p, String... h2p) {
        // The h2p arguments are read in pairs, heading then paragraph; an odd count throws on the
        // last index.
        StringBuilder b = new StringBuilder(el("title", title)).append(el("p", el("h1", h1))).append(el("p", p));
        for (int i = 0; i < h2p.length; i += 2) b.append(el("p", el("h2", h2p[i]))).append(el("p", h2p[i + 1]));
        // Every info document ends with the logo image.
        return el("doc", b.append(el("p", el("img", null, "ref", "logo.png"))).toString());
    }

    /**
     * Records are joined with "\r\n" and one more is added at the end, so there are twelve records
     * for twelve keys; enc writes "\r\n" as indices 3 and 2.
     */
    static byte[] keypad(String... keys) { // records for the keys #, *, 0..9, each ended by "\r\n"
        return enc(String.join("\r\n", keys) + "\r\n");
    }

    /**
     * The first two records, for # and *, stay as they are; in each other record the last
     * character moves to the front, so "abc2" becomes "2abc" and " 0" becomes "0 ".
     */
    static String[] digitFirst(String[] keys) {
        String[] r = keys.clone();
        for (int i = 2; i < r.length; i++) r[i] = r[i].charAt(r[i].length() - 1) + r[i].substring(0, r[i].length() - 1);
        return r;
    }

    /**
     * The order matters: buildTable must run first, since enc and bitmapFont read the table; the
     * files can then be written in any order.
     */
    public static void main(String[] args) throws Exception {
        // mkdirs' result is ignored; a folder that cannot be created shows up as a failure at the
        // first save.
        OUT.mkdirs();
        buildTable();
        // The table file is a u16 row count followed by four u16 values per row.
        Out t = new Out().u16(TABLE.size());
        for (int[] e : TABLE) t.u16(e[0]).u16(e[1]).u16(e[2]).u16(e[3]);
        save(dat(2), t.toByteArray());
        // The eight font sizes go to dat0003 through dat0010, in FONT_PX order.
        for (int i = 0; i < FONT_PX.length; i++) save(dat(3 + i), bitmapFont(FONT_PX[i]));

        // Every tile begins as a transparent 8x8 image, and the tiles not replaced below stay that
        // way.
        byte[][] tiles = new byte[16][];
        for (int i = 0; i < 16; i++) tiles[i] = plain(8, 8, -1);
        tiles[6] = plain(16, 16, 0xD8E4F4);                                   // separator / search box end
        tiles[7] = plain(12, 12, 0xFFFFFE); tiles[8] = plain(12, 12, 0x48628E); // radio off, on
        for (int i = 0; i < 6; i++) tiles[9 + i] = plain(40, 40, 0x48628E);   // home icons
        tiles[15] = plain(20, 14, 0x48628E);                                  // back / keypad button
        save(dat(1), archive(tiles));
        // The sizes list the frame pieces with 6-pixel corners and 1-pixel edges.
        byte[][] frame = new byte[8][];                                       // dialog frame, NinePatch order
        int[][] sizes = {{6, 6}, {1, 6}, {6, 6}, {6, 1}, {6, 1}, {6, 6}, {1, 6}, {6, 6}};
        for (int i = 0; i < 8; i++) frame[i] = plain(sizes[i][0], sizes[i][1], 0x3B2A1A);
        save(dat(23), archive(frame));
        // Each archive holds two entries, a banner and a progress image; dat0194 holds larger
        // ones.
        save(dat(193), archive(plain(160, 64, 0xF4ECD8), plain(100, 8, 0x74A8E7)));  // boot banner, progress image
        save(dat(194), archive(plain(220, 88, 0xF4ECD8), plain(140, 10, 0x74A8E7)));
        // Written as a plain PNG, not an archive, because the documents refer to it by name
        // through their img ref.
        save("logo.png", plain(48, 48, 0x0E1D8C));

        // The encoded menu and text tree.
        save(dat(22), enc(textTable()));
        // The root contents holds the introduction, supplication 1 and a node opening the
        // sub-table dat0034.
        save(dat(24), enc(contents("الصحيفة السجادية", intro() + prayer1()
            + node(null, tri("دعاها", "الأدعية", "Supplications", "title", ar("الأدعية"), "info", "bookTable", "bookId", "34")))));
        save(dat(34), enc(contents("الأدعية", intro() + prayer1())));   // prayer1 keeps index 1, as in dat0024
        // The document that the introduction node links to.
        save(dat(30), enc(document()));
        // The pages of supplication 1 in Farsi, Arabic and English, matching prayer1's farsiId,
        // arabicId and englishId.
        save(dat(31), pages(Arrays.stream(PAGES_FA).map(MakeData::fa).toArray(String[]::new)));
        save(dat(32), pages(Arrays.stream(PAGES_AR).map(MakeData::ar).toArray(String[]::new)));
        save(dat(33), pages(PAGES_EN));

        // Files 11 to 13 hold the institute text, 14 to 16 the program text and 190 to 192 the
        // help, each in Farsi, Arabic and English in that order.
        save(dat(11), enc(info(fa("درباره مؤسسه"), fa("ناشر"), fa("این نسخه از برنامه اطلاعاتی درباره مؤسسه‌ای که آن را فراهم کرده است ندارد."),
            fa("متن‌ها"), fa("متن‌ها از صحیفه سجادیه، دعاهای امام علی بن الحسین (ع)، گرفته شده‌اند. این نسخه تنها چند صفحه نمونه دارد."))));
        save(dat(12), enc(info(ar("حول المؤسسة"), ar("الناشر"), ar("لا تتضمن هذه النسخة من البرنامج معلومات عن المؤسسة التي أعدته."),
            ar("النصوص"), ar("النصوص مأخوذة من الصحيفة السجادية، أدعية الإمام علي بن الحسين (ع). تحتوي هذه النسخة على صفحات نموذجية فقط."))));
        save(dat(13), enc(info("About the institute", "Publisher", "This copy of the program carries no details about the institute that prepared it.",
            "Texts", "The texts come from al-Sahifa al-Sajjadiyya, the supplications of Imam Ali ibn al-Husayn (peace be upon him). This copy holds only a few sample pages.")));
        save(dat(14), enc(info(fa("درباره برنامه"), fa("صحیفه"), fa("صحیفه برنامه‌ای برای خواندن صحیفه سجادیه روی تلفن همراه است. متن عربی دعاها را همراه با ترجمه فارسی و انگلیسی نشان می‌دهد."),
            fa("امکانات"), fa("فهرست با جستجوی سریع، جستجو در متن، برگزیده‌ها، سه زبان برنامه، سه اندازه قلم و فرستادن بخشی از متن با پیامک."))));
        save(dat(15), enc(info(ar("حول البرنامج"), ar("صحيفة"), ar("صحيفة برنامج لقراءة الصحيفة السجادية على الهاتف المحمول. يعرض النص العربي للأدعية مع ترجمتها الفارسية والإنجليزية."),
            ar("الميزات"), ar("فهرس مع بحث سريع، والبحث في النص، والمفضلة، وثلاث لغات للبرنامج، وثلاثة أحجام للخط، وإرسال جزء من النص برسالة قصيرة."))));
        save(dat(16), enc(info("About the program", "Sahifah", "Sahifah is a reader for al-Sahifa al-Sajjadiyya on mobile phones. It shows the Arabic text of the supplications with Farsi and English translations.",
            "Features", "A contents list with quick filtering, search within the text, favorites, three interface languages, three font sizes, and sending part of the text by SMS.")));
        save(dat(190), enc(info(fa("راهنما"), fa("کلیدها"), fa("با کلیدهای بالا و پایین در فهرست‌ها و صفحه‌ها حرکت کنید. کلید گزینه‌ها فهرست فرمان‌ها را باز می‌کند و کلید بازگشت به صفحه پیش برمی‌گردد."),
            fa("جستجو"), fa("در صفحه متن، جستجو را از گزینه‌ها انتخاب کنید، واژه را بنویسید و با بعدی و قبلی میان یافته‌ها بروید."),
            fa("برگزیده‌ها"), fa("در فهرست، افزودن به برگزیده‌ها را انتخاب کنید و بعدا آن را از نماد برگزیده‌ها باز کنید."),
            fa("تنظیمات"), fa("اندازه قلم و زبان برنامه را برگزینید و تأیید را بزنید."))));
        save(dat(191), enc(info(ar("المساعدة"), ar("المفاتيح"), ar("استخدم مفتاحي الأعلى والأسفل للتنقل في القوائم والصفحات. يفتح مفتاح الخيارات قائمة الأوامر، ويعيدك مفتاح الرجوع إلى الشاشة السابقة."),
            ar("البحث"), ar("في صفحة النص اختر البحث من الخيارات، واكتب الكلمة، وانتقل بين النتائج بالتالي والسابق."),
            ar("المفضلة"), ar("في الفهرس اختر إضافة إلى المفضلة، ثم افتحها لاحقا من أيقونة المفضلة."),
            ar("الإعدادات"), ar("اختر حجم الخط ولغة البرنامج ثم اضغط موافق."))));
        save(dat(192), enc(info("Help", "Keys", "Use the up and down keys to move through lists and pages. The Options soft key opens the list of commands; Back returns to the previous screen.",
            "Search", "On a text page choose Search from the options, type a word, and move between matches with Next and Previous.",
            "Favorites", "In the contents list choose Add to favorites, then open it later from the Favorites icon.",
            "Settings", "Choose the font size and the interface language, then press OK.")));

        // The twelve records run #, *, 0 to 9; each digit key lists its letters followed by the
        // digit, and fa is applied only to the records that contain yeh or keheh.
        String[] pfa = {"#", "*", " 0", fa(".،؟!1"), "بپتث2", "اآءأإؤئ3", "سشصض4", "دذرزژ5", "جچحخ6", fa("نوهیة7"), fa("فقکگلم8"), "طظعغ9"};
        String[] pen = {"#", "*", " 0", ".,?!-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
        // dat0018 and dat0019 hold the Farsi and English layouts with the letters first, and
        // dat0020 and dat0021 hold the same layouts with the digits first.
        save(dat(18), keypad(pfa));
        save(dat(19), keypad(pen));
        save(dat(20), keypad(digitFirst(pfa)));
        save(dat(21), keypad(digitFirst(pen)));
    }
}
