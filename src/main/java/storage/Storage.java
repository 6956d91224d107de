package storage;

import app.persian.PersianText;
import tree.TreeNode;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

/**
 * The phone book (JSR-75 PIM): the names of the phone's contact lists, and a
 * list as a tree for the contact chooser. The root's children are the
 * contacts (title = name), sorted by name; their children are the numbers
 * (title = number, digits only, as the program checks them with
 * Widget.isNumeric before sending). Titles are in char-table indices, like
 * the program's other texts.
 */
public final class Storage {

    private Storage() {
    }

    // names of the contact lists
    public static String[] listNames() {
        try {
            return PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);
        } catch (SecurityException e) {
            return new String[0];
        }
    }

    // the contacts of the named list with their numbers, or null if it cannot be read
    public static TreeNode openNode(String name) {
        PIMList list = null;
        try {
            list = PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, name);
            TreeNode root = new TreeNode(PersianText.keepMappedChars(name));

            for (Enumeration e = list.items(); e.hasMoreElements();) {
                Contact c = (Contact) e.nextElement();
                TreeNode contact = null;
                for (int i = 0; i < c.countValues(Contact.TEL); i++) {
                    String number = dialable(c.getString(Contact.TEL, i));
                    if (number.length() == 0) {
                        continue;
                    }
                    if (contact == null) {
                        String title = c.countValues(Contact.FORMATTED_NAME) > 0
                                ? c.getString(Contact.FORMATTED_NAME, 0) : number;
                        contact = new TreeNode(PersianText.keepMappedChars(title));
                    }
                    contact.addChild(new TreeNode(PersianText.keepMappedChars(number)));
                }
                if (contact != null) {
                    root.addChild(contact); // contacts without a number are left out
                }
            }
            root.sortChildren();
            return root;
        } catch (PIMException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        } finally {
            if (list != null) {
                try {
                    list.close();
                } catch (PIMException e) {
                }
            }
        }
    }

    // the number as it is dialled: its digits, after a leading '+' if it has one
    private static String dialable(String number) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if ((ch >= '0' && ch <= '9') || (ch == '+' && digits.length() == 0)) {
                digits.append(ch);
            }
        }
        return digits.toString();
    }
}
