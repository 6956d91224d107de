import app.persian.PersianText;
import app.richtext.StyleRegistry;
import app.ui.AlertDialog;
import app.ui.Labeled;
import geom.Rect;
import geom.Size;
import select.Focusable;
import tree.ElementText;
import tree.TextSource;
import tree.TreeElement;

public final class BrowserScreen
        extends AlertDialog
        implements Labeled {

    private Focusable listener;
    
    public BrowserScreen() {
        super(StyleRegistry.getTextStyle("QIRY"), null, "ftsl", null, null);
        
        setSkin("bnm");
        
        getModel().setBorder(false).setCursorVisible(false);
        
        getModel().setRightToLeft(true);
        getModel().setPadding(2, 2, 2, 2);
    }

    protected final void centerVertically() {
        if (getScreen() != null) {
            setSizing((byte) 1, 32);

            // set height of menu text
            Size size = getModel().getSize();
            size.set(getModel().getContentSize().width(), getModel().getContentSize().height());

            Rect area = getScreen().getBounds();
            int s = AppState.getLineSpacing();
            setEdge((byte) 3, -s);
            setEdge((byte) 1, -Math.min(3 * area.height / 4, size.height + s)); // limitation on screen height
        }
    }

    /** {@inheritDoc} */
    public final String getLabel() {
        TextSource text = getModel().getText();
        if (text instanceof ElementText) {
            if (((ElementText) text).getRoot() != null) {
                for (TreeElement n = ((ElementText) text).getRoot().getNode(getModel().getSelectedIndex());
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
        TextSource text = getModel().getText();
        if (text instanceof ElementText) {
            if (((ElementText) text).getRoot() != null) {
                for (TreeElement n = ((ElementText) text).getRoot().getNode(getModel().getSelectedIndex());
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
    public final void getChildAt(int id) {
        switch (id) {
            case 13:
            ElementText tmodel = (ElementText) getModel().getText();
            if (tmodel != null) {
                TreeElement node =tmodel.getRoot().getNode(getModel().getSelectedIndex());
                if (node.childCount() > 0) {
                    // descend into the selected node
                    tmodel.descend(getModel().getSelectedIndex());

                    // re-layout
                    centerVertically();
                    invalidate();
                } else {
                    // remove entire dialog
                    detach();
                    
                    String str = PersianText.decodeChars(node.getAttribute("MH"));
                    if (str.length() > 0 && listener != null){
                        listener.onSelect(Integer.parseInt(str));
                    }
                }
            }
            break;

            case 17:
            detach();
            break;
        }
    }

    /**
    * set root of model and relayout text
    */
    public final void setRoot(ElementText root) {
        root.descend(AppState.getTitleKey());
        if (root != getModel().getText()) {
            getModel().setText(root);// put on screen
        }
        invalidate();//update layout
    }

    public final void setListener(Focusable l) {
        this.listener = l;
    }

}
