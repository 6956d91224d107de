/*
 * Shows the children of one node of an element tree as a right-to-left selectable dialog, so the
 * user can walk down the tree and hand a leaf's numeric action to a registered listener. setRoot
 * installs the ElementText source and refreshes the layout. handleAction with id 13 either
 * descends into the selected node and re-centres, or detaches the dialog and forwards the leaf's
 * decoded "MH" attribute as an action id. getLabel and getDescription read attributes from the
 * selected child and fall back to its ancestors.
 */
import app.persian.PersianText;
import app.richtext.StyleRegistry;
import app.ui.AlertDialog;
import app.ui.Labeled;
import geom.Rect;
import geom.Size;
import event.Focusable;
import tree.ElementText;
import tree.TextSource;
import tree.TreeElement;

public final class BrowserScreen
        extends AlertDialog
        implements Labeled {

    /**
     * Receives the action id parsed from a selected leaf. While it is null, choosing a leaf only
     * closes the dialog.
     */
    private Focusable listener;
    
    public BrowserScreen() {
        super(StyleRegistry.getTextStyle("QIRY"), null, "ftsl", null, null);
        
        setSkin("bnm");
        
        getModel().setBorder(false).setCursorVisible(false);
        
        getModel().setRightToLeft(true);
        getModel().setMargins(2, 2, 2, 2);
    }

    protected final void centerVertically() {
        // Does nothing until the dialog is attached to a screen, because the viewport used below
        // comes from getScreen().
        if (getScreen() != null) {
            setAnchor((byte) 1, 32);

            // set height of menu text
            Size size = getModel().getSize();
            // After this line, size holds the content width and height that the height calculation
            // below uses.
            size.set(getModel().getContentSize().width, getModel().getContentSize().height);

            Rect area = getScreen().getViewport();
            int s = AppState.getLineSpacing();
            setPadding((byte) 3, -s);
            // The top offset follows the content height plus one line spacing, capped at three
            // quarters of the viewport. For example, with viewport height 320, content 300 and
            // spacing 16, min(240, 316) gives a padding of -240.
            setPadding((byte) 1, -Math.min(3 * area.height / 4, size.height + s)); // limitation on screen height
        }
    }

    /** {@inheritDoc} */
    public final String getLabel() {
        TextSource text = getModel().getItemSource();
        if (text instanceof ElementText) {
            if (((ElementText) text).getNode() != null) {
                // Walks from the selected child up through its parents and returns the first
                // non-empty "PQIRY" attribute, so a child without its own value inherits the
                // nearest ancestor's. It returns "" when nothing is found or the source is not an
                // ElementText with a node.
                for (TreeElement n = ((ElementText) text).getNode().getChild(getModel().getSelectedIndex());
                        n != null; n = n.getParent()) {
                    String t = n.getAttribute("PQIRY");
                    if (t.length() > 0) {
                        return t;
                    }
                }
            }
        }
        return "";
    }

    /** {@inheritDoc} */
    public final String getDescription() {
        TextSource text = getModel().getItemSource();
        if (text instanceof ElementText) {
            if (((ElementText) text).getNode() != null) {
                // Same upward walk as getLabel, but over the "VQIRY" attribute.
                for (TreeElement n = ((ElementText) text).getNode().getChild(getModel().getSelectedIndex());
                        n != null; n = n.getParent()) {
                    String t = n.getAttribute("VQIRY");
                    if (t.length() > 0) {
                        return t;
                    }
                }
            }
        }
        return "";
    }

    /** {@inheritDoc} */
    public final String getHint() {
        return "";
    }

    /** {@inheritDoc} */
    public final void handleAction(int id) {
        switch (id) {
            case 13:
            ElementText tmodel = (ElementText) getModel().getItemSource();
            if (tmodel != null && tmodel.getNode() != null) {
                TreeElement node =tmodel.getNode().getChild(getModel().getSelectedIndex());
                // A node with children is treated as a submenu to enter; a node without children
                // is a leaf that ends the dialog.
                if (node.childCount() > 0) {
                    // descend into the selected node
                    tmodel.descend(getModel().getSelectedIndex());

                    // re-layout
                    centerVertically();
                    refresh(true);
                } else {
                    // remove entire dialog
                    detach();
                    
                    // The dialog is detached before the listener runs. An empty "MH" value sends
                    // nothing, and a non-numeric value makes parseInt throw NumberFormatException.
                    String str = PersianText.decodeChars(node.getAttribute("MH"));
                    if (str.length() > 0 && listener != null){
                        listener.handleAction(Integer.parseInt(str));
                    }
                }
            }
            break;

            // Id 17 closes the dialog without notifying the listener.
            case 17:
            detach();
            break;
        }
    }

    /**
    * set root of model and relayout text
    */
    public final void setRoot(ElementText root) {
        // The attribute name is reset on every call, even when root is already the source. The
        // source is replaced only when it differs, and the layout is refreshed either way.
        root.setAttributeName(AppState.getTitleKey());
        if (root != getModel().getItemSource()) {
            getModel().setSource(root);// put on screen
        }
        refresh(true);//update layout
    }

    public final void setListener(Focusable l) {
        // Replaces any previous listener; passing null turns forwarding off.
        this.listener = l;
    }

}
