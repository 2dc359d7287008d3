/*
 * Declares the helpers a client plugin uses to read foundsets and records (column, calculation,
 * row identifier, server and table names), to delete, sort and follow relations, to list modules,
 * to build popup menus and to run script functions. Most lookups come in pairs, one taking an
 * IFoundSet and one an IRecord, so a caller holding either can ask the same question.
 * PluginSupport.getIServoyUtils returns a new Servoy6Utils bound to the given client access on
 * each call.
 */
package com.norsania.plugin.support;

import com.servoy.j2db.dataprocessing.IClient;
import com.servoy.j2db.dataprocessing.IFoundSet;
import com.servoy.j2db.dataprocessing.IRecord;
import com.servoy.j2db.persistence.ITable;
import com.servoy.j2db.plugins.IClientPluginAccess;

import java.util.ArrayList;

import javax.swing.JPopupMenu;

import org.mozilla.javascript.Function;

/**
 * The Servoy version dependent helpers a client plugin uses for foundsets, records, tables, modules,
 * popup menus and method calls.
 */
public interface IServoyUtils {

	boolean deleteRecord(IFoundSet foundset, int index);

	String[] getCalcNames(IFoundSet foundset);

	ArrayList<String> getCalcNamesAsArrayList(IFoundSet foundset);

	String[] getColumnNames(IFoundSet foundset);

	String[] getColumnNames(IRecord record);

	ArrayList<String> getColumnNamesAsArrayList(IFoundSet foundset);

	ArrayList<String> getColumnNamesAsArrayList(IRecord record);

	IClient getIClient(String clientId);

	/**
	 * An instance method, so a caller needs one IServoyUtils before it can get another for a given
	 * client access.
	 */
	IServoyUtils getInstance(IClientPluginAccess access);

	String getModuleName(String formName);

	String[] getModules();

	String[] getRowIdentColumnNames(IFoundSet foundset);

	String[] getRowIdentColumnNames(IRecord record);

	String getServerName(IFoundSet foundset);

	String getServerName(IRecord record);

	ITable getTable(IFoundSet foundset);

	ITable getTable(IRecord record);

	String getTableName(IFoundSet foundset);

	String getTableName(IRecord record);

	IFoundSet getRelatedFoundset(IRecord record, String relationName);

	void sortFoundset(IFoundSet foundset, String sortString);

	Object getCalculationValue(IRecord record, String dataprovider, Object[] args);

	JPopupMenu createJPopupMenu(Object methodArguments);

	JPopupMenu createJPopupMenuFromMethodResult(Object methodResult);

	Object executeMethod(IClientPluginAccess access, Function method, Object[] methodArgs, boolean async);

	void executeMethod(IClientPluginAccess access, Function method, Object[] methodArgs);
}
