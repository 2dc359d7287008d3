package com.norsania.plugin.norsania;

import org.mozilla.javascript.Function;

/**
 * This interface contains the scripting methods for DnD-enabled elements.
 */
public interface IDndScriptMethods
{
	/**
	 * Returns the plugin's registration string.
	 */
	public String js_getRegistration();
	
	/**
	 * Returns the version of the DnD API.
	 */
	public String js_getVersion();
	
	/**
	 * Registers the plugin using the given developer name and license key.<br>
	 * <i><b>NOTE 1:</b> Requires the plugin Object to be recreated, if previously loaded (see example code).<br>
	 * <b>NOTE 2:</b> The plugin needs to be reinitialized right after registering (do not redirect/refresh/reload)
	 * </i>
	 * @sampleas js_register
	 */
	public boolean js_register(String lcont, String lkey);

	/**
	 * Sets the <strong>onDragEnter</strong> event handler for <strong>all DnD-enabled elements</strong> in one line.<br>
	 * NOTE: This method has to be called on form load or it will not have any effect.
	 */
	public void js_setOnDragEnterMethod(Function onDragEnterMethod);

	/**
	 * Gets the <strong>drop action</strong>.<br> 
	 * Possible actions: <strong>copy</strong>, <strong>cut</strong>, <strong>paste</strong> and <strong>delete</strong>.
	 */
	public String js_getDropAction();
	
	/**
	 * Sets the <strong>drop action</strong> for <strong>all DnD-enabled elements</strong> in one line.<br> 
	 * Possible actions: <strong>copy</strong>, <strong>cut</strong>, <strong>paste</strong> and <strong>delete</strong>.
	 * @param dropType {String} Can be: copy, cut, paste, delete
	 */
	public void js_setDropAction(String dropType);
	
	/**
	 * Sets the <strong>dragElementName</strong> for <strong>all DnD-enabled elements</strong> in one line.
	 * @sampleas js_setDragDropNames(event)
	 */
	public void js_setDragElementName(String dragElementName);
	
	/**
	 * Gets the <strong>dragElementName</strong>
	 * @sampleas js_setDragDropNames(event)
	 */
	public String js_getDragElementName();
	

	/**
	 * Gets the <strong>dropElementName</strong>
	 * @sampleas js_getDragDropNames(event)
	 */
	public String js_getDropElementName();
	
	/**
	 * Sets the <strong>dropElementName</strong> for <strong>all DnD-enabled elements</strong> in one line.
	 * @sampleas js_setDragDropNames(event)
	 */
	public void js_setDropElementName(String dropElementName);
	
	/**
	 * Sets the <strong>onDrop</strong> event handler for <strong>all DnD-enabled elements</strong> in one line.<br>
	 * NOTE: This method has to be called on form load or it will not have any effect.
	 * @sampleas js_onDrop(event)
	 */
	public void js_setOnDropMethod(Function onDropMethod);
		
	/**
	 * Sets all <strong>onDragStart event handlers</strong> for <strong>DnD-enabled elements</strong> in one line, if the element property <strong>useOnDragStartEventHandler</strong> is enabled.<br>
	 * @sampletitle js_onDragStart(event)
	 */
	public void js_setOnDragStartMethod(Function onDragStartMethod, Object[] enableElements);
	
	/**
	 * Calls {@link #js_setOnDragStartMethod(Function)} with a default callback method. Will only trigger if the elements are enabled
	 * in the WebClient props.
	 * @sample i.e. if a list box is enabled:
	 * <pre>
	 * function myListBoxOnDragStart(event){
	 * 	var data = event.source.models[0].js_getData();
	 * 	var indices = event.data;
	 * 	var transferText = {};
	 * 	application.output("Drag started on listbox: " + event.dragElementName + ", data = "+data + ", indices = " + indices);
	 * 	for(var i in indices)
	 * 	{
	 * 		var text = data[indices[i]][1];
	 * 		transferText["stringKey_"+ i] = text;
	 * 	}
	 * 	var nativeJson = new Packages.org.json.JSONObject(transferText);
	 * 	var jsonString = nativeJson.toString();
	 * 	event.setTransferObject(jsonString);
	 * }</pre>
	 */
	public void js_setOnDragStartMethod();
	
	/**
	 * UNSUPPORTED.<br>
	 * Sets all <strong>onDragStart event handlers</strong> for <strong>DnD-enabled elements</strong> in one line.<br>
	 * NOTE: This method has to be called on form load or it will not have any effect.
	 * @sampletitle js_onDragStart(event, list1, listN, table1, tableN, dataset1, datasetN)
	 */
	public void js_setOnDragStartMethod(Function onDragStartMethod);
	
	/**
	 * Sets the <strong>onDragOver</strong> event handler for <strong>all DnD-enabled elements</strong> in one line.<br>
	 * NOTE: This method has to be called on form load or it will not have any effect.
	 * @sampleas js_onDragStart(event)
	 */
	public void js_setOnDragOverMethod(Function onDragOverMethod); 
}
