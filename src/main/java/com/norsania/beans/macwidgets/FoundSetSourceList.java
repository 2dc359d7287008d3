package com.norsania.beans.macwidgets;

import com.norsania.plugin.norsania.NorsaNiaProvider;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.util.Utils;

import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;

/**
 * Source list component class.
 */
public class FoundSetSourceList extends MacSourceList
{
	// Variables
	private static DecimalFormat integerFormat = new DecimalFormat("####");
	private static final long serialVersionUID = 1L;

	/**
	 * Category to record that built it. Read on double click and on right-click menus of
	 * categories.
	 */
	private HashMap<SourceListCategory, IRecord> categoryItems = new HashMap<SourceListCategory, IRecord>();
	private String counterDataprovider;
	private IFoundSet foundset;
	private String iconDataprovider;

	/**
	 * Item to record that built it. Selection, double click and item context menus all resolve
	 * records through this map.
	 */
	private HashMap<SourceListItem, IRecord> listItems = new HashMap<SourceListItem, IRecord>();
	private Function onClickFunction;
	/**
	 * PK hash key to node, either a SourceListItem or a SourceListCategory. The js_*ForRecord
	 * methods look records up here, so they only reach records present at the last build.
	 */
	private HashMap<String, Object> records = new HashMap<String, Object>();
	private String relationName;
	private String sortDataprovider;

	private String textDataprovider;

	/**
	 * Checks the registration of the table bean.
	 * 
	 * @return true if the registration is valid.
	 */
	private static boolean checkRegistration()
	{
		return NorsaNiaProvider.checkRegistration("Table-Bean");
	}

	/**
	 * Attaches nodes to the given source list category.
	 */
	private void attachRelatedElementsToCategory(IFoundSet relatedFs, SourceListCategory category)
	{
		if (relatedFs == null || relatedFs.getSize() == 0)
		{
			return;
		}

		SourceListModel model = this.sourceList.getModel();

		// Get value and icon from records
		for (int i = 0; i < relatedFs.getSize(); i++)
		{
			IRecord relatedRecord = relatedFs.getRecord(i);
			String nodeText = getTextFromRecord(relatedRecord);
			Icon icon = getIconFromRecord(relatedRecord);
			int counter = getCounterFromRecord(relatedRecord);

			SourceListItem item = new SourceListItem(nodeText);
			if (icon != null)
			{
				item.setIcon(icon);
			}
			// Minus one is the marker from getCounterFromRecord for no counter value, so the badge
			// is left unset.
			if (counter > -1)
			{
				item.setCounterValue(counter);
			}

			// Add related elements
			model.addItemToCategory(item, category);

			// Add proxy for record
			this.records.put(getPKHashKey(relatedRecord), item);
			this.listItems.put(item, relatedRecord);

			// Navigate down to other related elements
			IFoundSet nextRelatedFs = (IFoundSet)relatedRecord.getValue(this.relationName);

			// Sort foundset if available
			if (this.sortDataprovider != null && relatedRecord.getValue(this.sortDataprovider) != null)
			{
				NorsaNiaProvider.sortFoundset(nextRelatedFs, relatedRecord.getValue(this.sortDataprovider).toString());
			}

			// Recursion ends only when a level yields a null or empty foundset. A relation that
			// leads back to an ancestor record keeps recursing with no limit.
			attachRelatedElementsToItem(nextRelatedFs, item);
			// The item is expanded after its children are attached, so expansion applies to a
			// populated node.
			this.sourceList.setExpanded(item, this.startExpandend);
		}
	}

	/**
	 * Attaches nodes to the given item.
	 */
	private void attachRelatedElementsToItem(IFoundSet relatedFs, SourceListItem parentItem)
	{
		if (relatedFs == null || relatedFs.getSize() == 0)
		{
			return;
		}

		SourceListModel model = this.sourceList.getModel();

		// Get value and icon from records
		for (int i = 0; i < relatedFs.getSize(); i++)
		{
			IRecord relatedRecord = relatedFs.getRecord(i);
			String nodeText = getTextFromRecord(relatedRecord);
			Icon icon = getIconFromRecord(relatedRecord);
			int counter = getCounterFromRecord(relatedRecord);

			SourceListItem item = new SourceListItem(nodeText);
			if (icon != null)
			{
				item.setIcon(icon);
			}
			if (counter > -1)
			{
				item.setCounterValue(counter);
			}

			// Add related elements
			model.addItemToItem(item, parentItem);

			// Add proxy for record
			this.records.put(getPKHashKey(relatedRecord), item);
			this.listItems.put(item, relatedRecord);

			// Navigate down to other related elements
			IFoundSet nextRelatedFs = (IFoundSet)relatedRecord.getValue(this.relationName);

			// Sort foundset if available
			if (this.sortDataprovider != null && relatedRecord.getValue(this.sortDataprovider) != null)
			{
				NorsaNiaProvider.sortFoundset(nextRelatedFs, relatedRecord.getValue(this.sortDataprovider).toString());
			}

			attachRelatedElementsToItem(nextRelatedFs, item);
			this.sourceList.setExpanded(item, this.startExpandend);
		}
	}

	/**
	 * Builds the gui. Does nothing if no categories are set or the text data provider is missing.
	 */
	private void buildList()
	{
		// Validate foundset and text data provider
		if (this.foundset == null || this.textDataprovider == null)
		{
			return;
		}

		SourceListModel model = this.sourceList.getModel();

		// Iterate over database records
		for (int i = 0; i < this.foundset.getSize(); i++)
		{
			IRecord record = this.foundset.getRecord(i);
			String nodeText = getTextFromRecord(record);
			Icon icon = getIconFromRecord(record);

			SourceListCategory category = new SourceListCategory(nodeText);
			model.addCategory(category);
			this.categoryItems.put(category, record);

			// Without a relation only the category and its categoryItems entry are created. Such
			// categories get no records entry, so js_expandRecord and js_setTextForRecord cannot
			// find them.
			if (this.relationName != null)
			{
				IFoundSet relatedFs = (IFoundSet)record.getValue(this.relationName);

				// Sort foundset if available
				if (this.sortDataprovider != null && record.getValue(this.sortDataprovider) != null)
				{
					NorsaNiaProvider.sortFoundset(relatedFs, record.getValue(this.sortDataprovider).toString());
				}

				// A category with no children gets one item with the same text. In this case the
				// record maps to that item, not the category, so selection and counters work for
				// it.
				if (relatedFs == null || relatedFs.getSize() == 0)
				{
					// Add a single item to the category as no related data could be found
					SourceListItem item = new SourceListItem(nodeText);
					if (icon != null)
					{
						item.setIcon(icon);
					}
					model.addItemToCategory(item, category);
					this.sourceList.setExpanded(category, this.startExpandend);
					this.records.put(getPKHashKey(record), item);
					this.listItems.put(item, record);
				}
				else
				{
					// Build related data if appropriate
					attachRelatedElementsToCategory(relatedFs, category);
					this.sourceList.setExpanded(category, this.startExpandend);
					// Here the record maps to the category. js_setCounterValueForRecord,
					// js_setIconForRecord and js_setSelectedRecord ignore categories, so they do
					// nothing for this record.
					this.records.put(getPKHashKey(record), category);
				}
			}
		}
	}

	/**
	 * Calls the on double click method.
	 * 
	 * @param clickedItem The clicked item or category.
	 */
	private void callOnDoubleClickMethod(Object clickedItem)
	{
		if (this.onDoubleClickMethod == null)
		{
			return;
		}

		// If the clicked node is not in its map, selectedRecord is null and the method is still
		// called with a null argument.
		IRecord selectedRecord;
		if (clickedItem instanceof SourceListItem)
		{
			selectedRecord = this.listItems.get((SourceListItem)clickedItem);
		}
		else if (clickedItem instanceof SourceListCategory)
		{
			selectedRecord = this.categoryItems.get((SourceListCategory)clickedItem);
		}
		else
		{
			return;
		}

		if (clickedItem != null)
		{
			Object[] methodArgs = new Object[] { selectedRecord };
			executeMethod(this.onDoubleClickMethod, methodArgs);
		}
	}

	/**
	 * Creates a custom context menu for the root of the source list.
	 * 
	 * @return The custom context menu.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu()
	{
		// Returns null when no right-click method is set. A null return means no custom menu is
		// shown.
		JPopupMenu menu = null;

		// Run the on right click method
		if (this.onRightClickMethod != null)
		{
			// The root menu passes no record. The category and item menus pass the record that
			// built the node.
			Object items = executeMethod(this.onRightClickMethod, new Object[] {});
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}

		return menu;
	}

	/**
	 * Creates a custom context menu for a category of the source list.
	 * 
	 * @param category The category for which the context menu should be displayed.
	 * @return The custom context menu.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu(SourceListCategory category)
	{
		JPopupMenu menu = null;

		// Run the on right click method
		if (this.onRightClickMethod != null)
		{
			IRecord record = this.categoryItems.get(category);
			Object items = executeMethod(this.onRightClickMethod, new Object[] { record });
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}

		return menu;
	}

	/**
	 * Creates a custom context menu for an item of the source list.
	 * 
	 * @param item The item for which the context menu should be displayed.
	 * @return The custom context menu.
	 */
	@Override
	protected JPopupMenu createCustomContextMenu(SourceListItem item)
	{
		JPopupMenu menu = null;

		// Run the on right click method
		if (this.onRightClickMethod != null)
		{
			IRecord record = this.listItems.get(item);
			Object items = executeMethod(this.onRightClickMethod, new Object[] { record });
			return NorsaNiaProvider._iServoyUtils.createJPopupMenuFromMethodResult(items);
		}
		else
		{
			NorsaNiaProvider.output("Returning menu " + menu);
		}

		return menu;
	}

	/**
	 * Gets the counter value from the given record.
	 */
	private int getCounterFromRecord(IRecord record)
	{
		// Minus one means no counter provider, or a value that is not a Number. Decimal values are
		// truncated by intValue, so 3.9 becomes 3.
		int counter = -1;
		if (this.counterDataprovider != null)
		{
			Object calcResult = record.getValue(this.counterDataprovider);
			if (calcResult != null && calcResult instanceof Number)
			{
				counter = ((Number)calcResult).intValue();
			}
		}

		return counter;
	}

	/**
	 * Gets the icon from the given record.
	 */
	private Icon getIconFromRecord(IRecord record)
	{
		Icon icon = null;
		if (this.iconDataprovider != null)
		{
			Object calcResult = record.getValue(this.iconDataprovider);
			// Only byte arrays become icons here, unlike js_setIconForRecord, which also accepts
			// location strings.
			if (calcResult != null && calcResult instanceof byte[])
			{
				icon = new ImageIcon((byte[])calcResult);
			}
		}

		return icon;
	}

	/**
	 * @sameas com.norsania.beans.macwidgets.MacSourceList#getParameterNames(String functionName)
	 */
	@Override
	public String[] getParameterNames(String method)
	{
		if (method.equals("expandRecord"))
		{
			return new String[] { "recordToExpand" };
		}
		else if (method.equals("getRecordCounterValue"))
		{
			return new String[] { "relevantRecord" };
		}
		else if (method.equals("setCounterValueForRecord"))
		{
			return new String[] { "relevantRecord", "counterValue" };
		}
		else if (method.equals("setIconForRecord"))
		{
			// These parameter labels carry type hints because js_setIconForRecord takes an untyped
			// argument array.
			return new String[] { "IRecord relevantRecord", "String iconURL / String iconFilePath / String iconMediaUrl / byte[] image" };
		}
		else if (method.equals("setCategories"))
		{
			return new String[] { "foundset" };
		}
		else if (method.equals("setOnItemSelectionMethod"))
		{
			return new String[] { "onItemSelected" };
		}
		else if (method.equals("setTextForRecord"))
		{
			return new String[] { "relevantRecord", "itemText" };
		}

		return super.getParameterNames(method);
	}

	/**
	 * Creates a hash key from the primary key of the given record.
	 */
	private String getPKHashKey(IRecord record)
	{
		// The key depends only on PK values, not on record identity, so a record from another
		// foundset with the same PK finds the same node in records. A record whose PK repeats
		// within the tree overwrites the earlier entry, and only the last node built stays
		// reachable.
		Object[] pk = record.getPK();

		String result = "";
		for (int i = 0; i < pk.length; i++)
		{
			Object singlePk = pk[i];
			String singleEntry;

			if (singlePk instanceof Number)
			{
				// Each key part is written as "<length>.<text>;", so a composite key cannot
				// collide with another by shifting characters between parts. For example, PK (12,
				// 3) gives "2.12;1.3;" while (1, 23) gives "1.1;2.23;".
				singleEntry = integerFormat.format((Number)singlePk);
				singleEntry = singleEntry.length() + "." + singleEntry + ";";
			}
			else
			{
				// A null PK part throws here. Non-numeric parts use toString as is.
				singleEntry = singlePk.toString();
				singleEntry = singleEntry.length() + "." + singleEntry + ";";
			}
			result += singleEntry;
		}

		return result;
	}

	/**
	 * Gets the sortDataProvider for this object.
	 * 
	 * @return The sortDataProvider.
	 */
	public String getSortDataProvider()
	{
		return this.sortDataprovider;
	}

	/**
	 * Gets the textDataprovider for this object.
	 * 
	 * @return The textDataprovider.
	 */
	public String getTextDataProvider()
	{
		return this.textDataprovider;
	}

	/**
	 * Returns the text of the given record.
	 */
	private String getTextFromRecord(IRecord record)
	{
		// The fallback text "no name" is used when the provider value is null or not a String.
		// Numbers are not converted.
		String result = "no name";

		if (this.textDataprovider != null)
		{
			Object calcResult = record.getValue(this.textDataprovider);
			if (calcResult != null && calcResult instanceof String)
			{
				result = (String)calcResult;
			}
		}

		return result;
	}

	/**
	 * @sameas com.norsania.beans.macwidgets.MacSourceList#getToolTip(String functionName)
	 */
	@Override
	public String getToolTip(String method)
	{
		if (method.equals("clearList"))
		{
			return "Clears all data related settings from this list. All GUI related settings (colors etc.) are preserved.";
		}
		else if (method.equals("selectedRecord"))
		{
			return "Gets / Sets the selected record as an IRecord. To select an item, simply provide that record.";
		}
		else if (method.equals("relationName"))
		{
			return "Gets / Sets the name of the relation used to discover children of the categories set.";
		}
		else if (method.equals("expandRecord"))
		{
			return "Expands the node with the given record.";
		}
		else if (method.equals("getRecordCounterValue"))
		{
			return "Returns the current counter value of the given record.";
		}
		else if (method.equals("setCounterValueForRecord"))
		{
			return "Sets the counter value of the given record to the given value.";
		}
		else if (method.equals("setTextForRecord"))
		{
			return "Sets the text of the given record.";
		}
		else if (method.equals("setIconForRecord"))
		{
			return "Sets the icon of the given record.";
		}
		else if (method.equals("refreshList"))
		{
			return "Refreshes the data shown in the list.";
		}
		else if (method.equals("setOnItemSelectionMethod"))
		{
			return "Assigns the method that is fired whenever an item is selected.";
		}
		else if (method.equals("setRoots") || method.equals("setCategories"))
		{
			return "Sets the category foundset (the \"root nodes\").";
		}
		else if (method.equals("counterDataProvider"))
		{
			return "Gets / Sets the dataprovider used to show the number in a badge.";
		}
		else if (method.equals("iconDataProvider"))
		{
			return "Gets / Sets the dataprovider used to draw an item's icon. Please note that categories do not draw icons.";
		}
		else if (method.equals("sortDataProvider"))
		{
			return "Gets / Sets the dataprovider used to sort (related) children.";
		}
		else if (method.equals("textDataProvider"))
		{
			return "Gets / Sets the dataprovider used set the text of a category or an item.";
		}

		return super.getToolTip(method);
	}

	/**
	 * Initializes all attributes of the source list.
	 */
	@Override
	protected void init()
	{
		super.init();

		// The three maps are replaced together so that lookups never point at nodes from an
		// earlier build.
		this.records = new HashMap<String, Object>();
		this.listItems = new HashMap<SourceListItem, IRecord>();
		this.categoryItems = new HashMap<SourceListCategory, IRecord>();
	}

	/**
	 * @sameas com.norsania.beans.macwidgets.MacSourceList#isDeprecated(String functionName)
	 */
	@Override
	public boolean isDeprecated(String method)
	{
		if (method.equals("setRoots"))
		{
			return true;
		}

		return super.isDeprecated(method);
	}

	/**
	 * Clears all data related settings.
	 */
	public void js_clearList()
	{
		this.counterDataprovider = null;
		this.iconDataprovider = null;
		this.onClickFunction = null;
		this.relationName = null;
		this.textDataprovider = null;
		this.onClickFunction = null;
		this.onDoubleClickMethod = null;

		init();
	}

	/**
	 * Expands the node with the given record.
	 * 
	 * @param record The record to expand.
	 */
	public void js_expandRecord(IRecord record)
	{
		// Only nodes created by the last build can be found. Records added to the foundset after
		// it are ignored until a refresh.
		Object item = this.records.get(getPKHashKey(record));

		if (item instanceof SourceListItem)
		{
			this.sourceList.setExpanded((SourceListItem)item, true);
		}
		else if (item instanceof SourceListCategory)
		{
			this.sourceList.setExpanded((SourceListCategory)item, true);
		}
		else
		{
			return;
		}
	}

	/**
	 * Gets the counterDataprovider for this object.
	 * 
	 * @return The counterDataprovider.
	 */
	public String js_getCounterDataProvider()
	{
		return this.counterDataprovider;
	}

	/**
	 * Gets the iconDataprovider for this object.
	 * 
	 * @return The iconDataprovider.
	 */
	public String js_getIconDataProvider()
	{
		return this.iconDataprovider;
	}

	/**
	 * Returns the current counter value of the given record.
	 * 
	 * @param record The relevant record.
	 * @return The counter value, or -1 if the record has no item.
	 */
	public int js_getRecordCounterValue(IRecord record)
	{
		Object item = this.records.get(getPKHashKey(record));

		if (item instanceof SourceListItem)
		{
			return ((SourceListItem)item).getCounterValue();
		}

		return -1;
	}

	/**
	 * Gets the relationName for this object.
	 * 
	 * @return The relationName.
	 */
	public String js_getRelationName()
	{
		return this.relationName;
	}

	/**
	 * Gets the selected record.
	 * 
	 * @return The selected record, or null if nothing is selected.
	 */
	public IRecord js_getSelectedRecord()
	{
		Object item = this.sourceList.getSelectedItem();

		if (item == null)
		{
			return null;
		}

		// Categories are never in listItems, so a selected category yields null.
		return this.listItems.get(item);
	}

	/**
	 * Gets the sortDataprovider for this object.
	 * 
	 * @return The sortDataprovider.
	 */
	public String js_getSortDataProvider()
	{
		return getSortDataProvider();
	}

	/**
	 * Gets the textDataprovider for this object.
	 * 
	 * @return The textDataprovider.
	 */
	public String js_getTextDataProvider()
	{
		return this.textDataprovider;
	}

	/**
	 * Refreshes the current list.
	 */
	public void js_refreshList()
	{
		// Rebuilds only the record maps from the current settings. Any model contents are left to
		// init in the parent class.
		init();
		buildList();
	}

	/**
	 * Sets the categories of the list.
	 * 
	 * @param categoriesFoundset The foundset.
	 */
	public void js_setCategories(IFoundSet categoriesFoundset)
	{
		// Without a valid registration the call returns before the foundset is stored, so the list
		// keeps its previous content.
		if (!checkRegistration())
		{
			return;
		}

		// The foundset must be assigned before init and buildList, because buildList reads it.
		this.foundset = categoriesFoundset;
		init();
		buildList();
	}

	/**
	 * Sets the counterDataprovider for this object.
	 * 
	 * @param counterDataprovider The counterDataprovider.
	 */
	public void js_setCounterDataProvider(String counterDataprovider)
	{
		this.counterDataprovider = counterDataprovider;
	}

	/**
	 * Sets the counter value of the given record to the given value.
	 * 
	 * @param record The relevant record.
	 * @param counterValue The counter value.
	 */
	public void js_setCounterValueForRecord(IRecord record, int counterValue)
	{
		Object item = this.records.get(getPKHashKey(record));

		if (item instanceof SourceListItem)
		{
			((SourceListItem)item).setCounterValue(counterValue);
		}
		else
		{
			return;
		}
	}

	/**
	 * Sets the iconDataprovider for this object.
	 * 
	 * @param iconDataprovider The iconDataprovider.
	 */
	public void js_setIconDataProvider(String iconDataprovider)
	{
		this.iconDataprovider = iconDataprovider;
	}

	/**
	 * Sets the icon of the given record.
	 * 
	 * @param args The relevant record followed by an icon URL, file path, media URL or image bytes.
	 */
	public void js_setIconForRecord(Object[] args)
	{
		// At least two arguments are required, the first being an IRecord. Anything else returns
		// silently.
		if (args == null || args.length < 2 || !(args[0] instanceof IRecord))
		{
			return;
		}

		IRecord record = (IRecord)args[0];

		Object item = this.records.get(getPKHashKey(record));

		if (item instanceof SourceListItem)
		{
			// An unsupported second argument yields null, which clears the item's icon.
			Icon icon = getIconFromArgs(args[1]);

			((SourceListItem)item).setIcon(icon);
		}
		else
		{
			return;
		}
	}

	/**
	 * Sets the method which gets fired when an item is selected.
	 * 
	 * @param method The method to set.
	 */
	public void js_setOnItemSelectionMethod(org.mozilla.javascript.Function method)
	{
		this.onClickFunction = method;
		listen();
	}

	/**
	 * Sets the relationName for this object.
	 * 
	 * @param relationName The relationName.
	 */
	public void js_setRelationName(String relationName)
	{
		this.relationName = relationName;
	}

	/**
	 * Sets the roots of the list.
	 * 
	 * @param rootFoundset The root nodes.
	 * @deprecated Deprecated, use js_setCategories(IFoundSet categoryFoundset) instead.
	 */
	@java.lang.Deprecated
	public void js_setRoots(IFoundSet rootFoundset)
	{
		if (!checkRegistration())
		{
			return;
		}

		this.foundset = rootFoundset;
		init();
		buildList();
	}

	/**
	 * Sets the selected record as an IRecord. To select an item, simply provide that record.
	 * 
	 * @param selectedRecord The record to select.
	 */
	public void js_setSelectedRecord(IRecord selectedRecord)
	{
		Object item = this.records.get(getPKHashKey(selectedRecord));

		if (item instanceof SourceListItem)
		{
			this.sourceList.setSelectedItem((SourceListItem)item);
		}
	}

	/**
	 * Sets the sortDataProvider for this object.
	 * 
	 * @param sortDataprovider The sortDataprovider.
	 */
	public void js_setSortDataProvider(String sortDataprovider)
	{
		setSortDataProvider(sortDataprovider);
	}

	/**
	 * Sets the textDataprovider for this object.
	 * 
	 * @param textDataprovider The textDataprovider.
	 */
	public void js_setTextDataProvider(String textDataprovider)
	{
		this.textDataprovider = textDataprovider;
	}

	/**
	 * Sets the text of the given record.
	 * 
	 * @param record The relevant record.
	 * @param itemText The text to set.
	 */
	public void js_setTextForRecord(IRecord record, String itemText)
	{
		Object item = this.records.get(getPKHashKey(record));

		if (item instanceof SourceListItem)
		{
			((SourceListItem)item).setText(itemText);
		}
		else if (item instanceof SourceListCategory)
		{
			((SourceListCategory)item).setText(itemText);
		}
		else
		{
			return;
		}
	}

	/**
	 * Sets the sortDataProvider for this object.
	 * 
	 * @param sortDataprovider The sortDataprovider.
	 */
	public void setSortDataProvider(String sortDataprovider)
	{
		this.sortDataprovider = sortDataprovider;
	}

	/**
	 * Executes the method set in onDoubleClickMethod, if any. {@link com.norsania.beans.macwidgets.MacSourceList#onDoubleClickMethod}.
	 * 
	 * @param selectedCategory Clicked category
	 * @param mouseButton Mouse button used
	 * @param mouseClickCount Number of mouse clicks
	 */
	@Override
	public void sourceListCategoryClicked(SourceListCategory selectedCategory, SourceListClickListener.Button mouseButton, int mouseClickCount)
	{
		// Only a left-button double click fires the callback. Single clicks and other buttons are
		// ignored.
		if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && mouseClickCount == 2)
		{
			callOnDoubleClickMethod(selectedCategory);
		}
	}

	/**
	 * Executes the method set in onDoubleClickMethod, if any. {@link com.norsania.beans.macwidgets.MacSourceList#onDoubleClickMethod}.
	 * 
	 * @param selectedItem Clicked item
	 * @param mouseButton Mouse button used
	 * @param mouseClickCount Number of mouse clicks
	 */
	@Override
	public void sourceListItemClicked(SourceListItem selectedItem, SourceListClickListener.Button mouseButton, int mouseClickCount)
	{
		if (mouseButton != null && mouseButton == SourceListClickListener.Button.LEFT && mouseClickCount == 2)
		{
			callOnDoubleClickMethod(selectedItem);
		}
	}

	/** The record that built the given category. */
	protected IRecord getRecordFromNode(SourceListCategory category)
	{
		return this.categoryItems.get(category);
	}

	/** The record that built the given item. */
	protected IRecord getRecordFromNode(SourceListItem item)
	{
		return this.listItems.get(item);
	}

	/**
	 * Executes the method set in onClickFunction, if any.
	 * 
	 * @param item The selected item.
	 */
	@Override
	public void sourceListItemSelected(SourceListItem item)
	{
		if (item == null || this.onClickFunction == null)
		{
			return;
		}

		// The record may be null for an item that was not registered; the callback still runs.
		IRecord record = this.listItems.get(item);
		executeMethod(this.onClickFunction, new Object[] { record });
	}
}
