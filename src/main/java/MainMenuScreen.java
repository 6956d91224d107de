/*
 * Builds a search screen: a text editor on top of a choice list whose scrollbar is shared, where
 * typing reloads the list and choosing an entry acts on that entry's children. The constructor
 * lays out the widgets, placing the scrollbar by language, and then calls refreshButtons to set
 * the editor's input mode from the current page. Key events from the editor and list arrive
 * through handleKey, which passes list selection on to handleAction.
 */
import messaging.Messages;
import app.persian.PersianText;
import app.richtext.StyleRegistry;
import tree.ElementText;
import tree.FilteredText;
import tree.TextSource;
import tree.TreeElement;
import app.ui.ChoiceList;
import app.ui.Labeled;
import app.ui.MapView;
import app.ui.Panel;
import app.ui.ScrollPane;
import app.ui.Scrollbar;
import app.ui.TextEditor;
import app.ui.MultiTapLabel;
import app.ui.Widget;
import app.ui.Widget2;

public final class MainMenuScreen extends Panel implements Labeled {
	ChoiceList pageSelector;
	private MultiTapLabel menuTabs;
	private Scrollbar menuPane;
	private TextEditor txt;
	ElementText contacts;
	String message;
	public MainMenuScreen() {
		setSkin("iocsc");
		menuPane = new Scrollbar(false);
		menuPane.setSkin("blrcs");
		menuPane.setThumbSkin("tlrcs");
		// Scales with the shorter screen side but never goes below 25, e.g. 240x320 gives 240/12 =
		// 20, raised to 25, while 480x800 gives 40.
		int textSize = Math.max(25, Math.min(AppState.getScreenSize().width, AppState.getScreenSize().height) / 12);
		menuPane.setRange(textSize, textSize);
		addChild(menuPane);
		MapView mapView = new MapView();
		mapView.setSkin("sin");
		mapView.setAnchors(4, 32, 4, 32);
		mapView.setMargin(20);
		mapView.setPaddings(2, -AppState.getLineSpacing()-4, 40, -2);
		addChild(mapView);

		txt = new TextEditor();
		txt.markDirty(true);
		txt.setAnchor((byte) 1, 32);
		txt.setFont(StyleRegistry.getTextStyle("QIRY"));
		txt.setSkin("btd");
		txt.setMargins(2, 0, 2, 0);
		// Registers this panel so the editor's key events reach handleKey.
		txt.addListener(this);
		addChild(txt);

		txt.focus();
		menuTabs = new MultiTapLabel(StyleRegistry.getTextStyle("DCSTS"));
		menuTabs.setAnchors(4, 32, 8, 32);
		addChild(menuTabs);
		// The editor and menuTabs share the label, so restyling menuTabs in refreshButtons affects
		// the editor's multi-tap display.
		txt.setMultiTapLabel(menuTabs);

		pageSelector = new ChoiceList();
		// The list uses menuPane as its scrollbar, so padding menuPane below also positions the
		// list's scrolling.
		pageSelector.replaceBar(false, menuPane);
		pageSelector.setFocusSkin("ftsl");
		pageSelector.setSource(contacts);
		addChild(pageSelector);

		setPaddings(4, AppState.getLineSpacing(), -4, -AppState.getLineSpacing());
		if (txt != null) {
			txt.setPaddings(40, -AppState.getLineSpacing() - 4, -4, -2);
			menuTabs.setPaddings(41, -AppState.getLineSpacing() - 4, -5, -2);
		}
		// the scrollbar sits on the left or the right side depending on the language
		switch (AppState.getLanguage()) {
			// Languages 0 and 1 use anchor 4 and put the scrollbar margin in the list's first
			// padding; language 2 uses anchor 8 and mirrors it into the third. The bottom padding
			// of line spacing plus 6 leaves room for the editor row.
			case 0: case 1:
				menuPane.setAnchors(4, 16, 4, 32);
				if (txt != null) {
					menuPane.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -AppState.getLineSpacing() - 6);
					pageSelector.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -AppState.getLineSpacing() - 6);
					refreshButtons(); return;
				}
				menuPane.setPaddings(1, 2, 1 + ScrollPane.getDefaultMargin(), -2);
				pageSelector.setPaddings(2 + ScrollPane.getDefaultMargin(), 1, -1, -1); return;
			case 2:
				menuPane.setAnchors(8, 16, 8, 32);
				if (txt != null) {
					menuPane.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -AppState.getLineSpacing() - 6);
					pageSelector.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -AppState.getLineSpacing() - 6);
					refreshButtons(); return;
				}
				menuPane.setPaddings(-1 - ScrollPane.getDefaultMargin(), 2, -1, -1);
				pageSelector.setPaddings(1, 1, -2 - ScrollPane.getDefaultMargin(), -1);
		}
	}
	private void refreshButtons() {
		// The multi-tap set is rebuilt from the current page index on every call, so any page
		// change must be followed by this method.
		txt.setMultiTap(AppState.createMultiTap(AppState.toIndex(AppState.getPageNumber())));
		// Pages 0 and 1 switch input to right-to-left with alignment 2 and label style 1; page 2
		// switches to left-to-right with alignment 1 and style 2; any other page keeps the
		// previous settings.
		switch (AppState.getPageNumber()) {case 0: case 1: txt.setRightToLeft(true); txt.setAlign((byte) 2); menuTabs.setStyle(true, (byte) 1); break; case 2: txt.setRightToLeft(false); txt.setAlign((byte) 1); menuTabs.setStyle(true, (byte) 2); break;}
	}
	public final String getLabel() {
		return "VIXYVR";
	}
	public final String getDescription() {
		// The returned key depends on whether the contacts source has entries.
		if (contacts.count() > 0) return "GSRXEGXWQSVI";
		return "GSRXEGXWIQTX]QSVI";
	}
	public final String getHint() {
		return ScreenController.lookupText("TLSRIRYQFIV");
	}
	public final void handleKey(Widget2 target, int k, int count) {
		// Key 128 from the editor reloads the list with the typed text, while key 512 from the
		// list is handled as action 19.
		if (target == txt && k == 128) {
			pageSelector.startLoading(txt.getText());
			((ScreenController)getScreen()).refreshTitles();
		} else if (target == pageSelector && k == 512) handleAction(19);
		else super.handleKey(target, k, count);
	}
	public final void handleAction(int action) {
		switch (action) {
			// Actions 13 and 78 are ignored.
			case 13: case 78: return;
			case 60:
				// Places the navigation bar above the editor row, selects the current page, and
				// makes the editor its listener.
				NavigationBar.instance.setPaddings(4, -2 * AppState.getLineSpacing() - 6 - NavigationBar.getItemHeight(), -4, -2 * AppState.getLineSpacing() - 6);
				NavigationBar.instance.setIndex(AppState.toIndex(AppState.getPageNumber()));
				NavigationBar.instance.push(getScreen());
				NavigationBar.instance.setListener(txt);
				break;
			// Actions 79 and 80 select page 0 or 2 and refresh the input mode.
			case 79: AppState.setPage(0); refreshButtons(); break;
			case 80: AppState.setPage(2); refreshButtons(); break;
			case 52: detach(); break;
			case 19:
				TextSource source = pageSelector.getItemSource();
				int actionIndex = pageSelector.getSelectedIndex();
				// map the visible index back through any filters to the index in the underlying source
				while (source instanceof FilteredText) {
					// Each filter layer turns a visible index into its source's index, e.g.
					// visible 0 becoming source 3, until the unfiltered source is reached.
					actionIndex = ((FilteredText) source).getIndex(actionIndex);
					source = ((FilteredText) source).getSource();
				}
				TreeElement node = contacts.getNode().getChild(actionIndex);
				int childCount = node.childCount();
				// Entries without children do nothing; a single child is decoded and shown only if
				// numeric; several children open a menu of their strings.
				if (childCount > 0) {
					if (childCount == 1) {
						String number = PersianText.decodeChars(node.firstChild().toString());
						if (Widget.isNumeric(number))
							Messages.show(message, number);
						return;
					}
					String[] items = new String[childCount];
					for (int i = 0; i < childCount; i++) {
						items[i] = node.getChild(i).toString();
					}
					MenuScreen.show(getScreen(), message, items);
					return;
				}
				break;
		}
	}

	public final boolean onKeyPressed(int keyCode) {
		// Key codes 1 and 6 go straight to the list; all others get the panel's default handling.
		if (keyCode == 1 || keyCode == 6) return pageSelector.onKeyPressed(keyCode);
		return super.onKeyPressed(keyCode);
	}
}
