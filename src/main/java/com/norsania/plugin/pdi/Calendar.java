package com.norsania.plugin.pdi;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterFactoryImpl;
import net.fortuna.ical4j.model.ParameterFactoryRegistry;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.validate.ValidationException;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VJournal;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.model.property.XProperty;

/**
 * JavaScript Calendar object.
 * 
 */
public class Calendar implements IScriptObject
{
	/**
	 * Default PRODID for calendars made with the no-argument constructor. js_getProdid overwrites
	 * this field with whatever the underlying calendar holds.
	 */
	private  String prodid = "-//www.calendar-vendor.example/PDI-Plugin for Servoy 1.0//EN";; // optionally you can set your products id here
	private String vCalendar = null;
	/**
	 * The ical4j model is the source of truth for output. The wrapper lists below mirror its
	 * components so scripts can work with plugin objects.
	 */
	private net.fortuna.ical4j.model.Calendar calendar = null;
	/**
	 * These lists must stay in step with calendar's components. Every setter or adder that changes
	 * one side also changes the other.
	 */
	private ArrayList<Event> vEventList = new ArrayList<Event> ();
	private ArrayList<Todo> vTodoList = new ArrayList<Todo> ();
	private ArrayList<Timezone> vTimezoneList = new ArrayList<Timezone> ();
	private ArrayList<Journal> vJournalList = new ArrayList<Journal> ();
	private ArrayList<Xproperty> vXpropertyList = new ArrayList<Xproperty> ();
	/**
	 * Written only by js_validate: null after a passing validation, otherwise the ical4j message.
	 */
	private String validationError;
	
	/**
	 * Creates a new, empty calendar.
	 */
	public Calendar()
	{
		super();
		// A new calendar starts with PRODID and VERSION 2.0, the two properties every iCalendar
		// object must carry.
		calendar = new net.fortuna.ical4j.model.Calendar();
		calendar.getProperties().add(new ProdId(prodid));
		calendar.getProperties().add(Version.VERSION_2_0);
	}

	
	/**
	 * Creates a new calendar from an existing ical4j calendar.
	 * 
	 * @param cal
	 */
	public Calendar(net.fortuna.ical4j.model.Calendar cal)
	{
		super();
		this.calendar = cal;
		// Caches the text form of the wrapped calendar at construction time.
		vCalendar = calendar.toString();
		// The lists are freshly created and empty here, so populating by appending gives exactly
		// the wrapped calendar's content.
		populateComponents();
	}
	
	/**
	 * Returns the calendar. Helper method for internal use.
	 * 
	 * @return The underlying ical4j calendar.
	 */
	protected net.fortuna.ical4j.model.Calendar getCalendar() {
		return this.calendar;
	}
	

	/**
	 * Returns calscale property.
	 * 
	 */
	public String js_getCalscale() {
		CalScale cs = calendar.getCalendarScale();
		if (cs != null) {
			return calendar.getCalendarScale().getValue();
		} else {
			return null;
		}
	}
	
	/**
	 * Returns method property.
	 * 
	 */
	public String js_getMethod() {
		Method m = calendar.getMethod();
		if (m != null) {
			return calendar.getMethod().getValue();
		} else {
			return null;
		}
	}
	
	
	/**
	 * Retrieves the number of VEVENTs in the calendar.
	 * 
	 * @return The number of VEVENTs.
	 */
	public int js_getNumOfEvents()
	{
		return vEventList.size();
	}
	
	/**
	 * Retrieves the number of VTODOs in the calendar.
	 * 
	 * @return The number of VTODOs.
	 */
	public int js_getNumOfToDos()
	{
		return vTodoList.size();
	}
	
	/**
	 * Get vCalendar object as String.
	 * 
	 * @return The vCalendar object as a String.
	 */
	public String getVCalendar()
	{
		StringWriter sw = new StringWriter();
		CalendarOutputter outputter = new CalendarOutputter();
		try {
			// Output validation follows the global PdiProvider.validate flag. A validation or IO
			// failure is logged and null is returned.
			if (!PdiProvider.validate) {
				outputter.setValidating(false);
			}
			outputter.output(calendar, sw);
			sw.close();
			// The cached text is updated only when output succeeded.
			vCalendar = sw.toString();
			return vCalendar;
		} catch (IOException e) {
			Debug.error(e);
		} catch (ValidationException e) {
			Debug.error(e);
		}
		return null; 
	}
	
	/**
	 * Get all VEVENTs contained in this Calendar as an array of Event objects.
	 * 
	 * @return The VEVENTs of this Calendar as an array of Event objects.
	 */
	public Event[] js_getEvents()
	{
		return vEventList.toArray(new Event[vEventList.size()]);
	}
	
	/**
	 * Get all VTIMEZONEs contained in this Calendar as an array of Timezone objects.
	 * 
	 * @return The VTIMEZONEs of this Calendar as an array of Timezone objects.
	 */
	public Timezone[] js_getTimezones()
	{
		return vTimezoneList.toArray(new Timezone[vTimezoneList.size()]);
	}
	
	/**
	 * Get the whole calendar as a vCalendar String.
	 * 
	 * @return The Calendar as a vCalendar String.
	 */
	public String js_getAsString() {
		StringWriter sw = new StringWriter();
		CalendarOutputter outputter = new CalendarOutputter();
		try {
			if (!PdiProvider.validate) {
				outputter.setValidating(false);
			}
			outputter.output(calendar, sw);
			sw.close();
			vCalendar = sw.toString();
			return vCalendar;
		} catch (IOException e) {
			Debug.error(e);
		} catch (ValidationException e) {
			Debug.error(e);
		}
		return null; 
	}
	
	/**
	 * Get all VTODOs contained in this Calendar as an array of Todo objects.
	 * 
	 * @return The VTODOs of this Calendar as an array of Todo objects.
	 */
	public Todo[] js_getTodos()
	{
		return vTodoList.toArray(new Todo[vTodoList.size()]);
	}
	
	/**
	 * Returns the prodid property.
	 * 
	 * @return The prodid property.
	 */
	public String js_getProdid() {
		// Reads PRODID from the model rather than the field, so a calendar parsed by
		// js_setVCalendar reports its own PRODID. This expects a PRODID property to be present.
		this.prodid = calendar.getProductId().getValue();
		return prodid;
	}
	
	/**
	 * Validates the calendar and returns the validation error reported by ical4j, or null if valid.
	 * @return The validation error message, or null.
	 */
	public String js_getValidationError() {
		// Revalidates on every call, so the message reflects the calendar's current state rather
		// than an earlier check.
		js_validate();
		return validationError;
	}
	
	
	/**
	 * Returns the version property.
	 * 
	 * @return The Version of this Calendar.
	 */
	public String js_getVersion() {
		return calendar.getVersion().getValue();
	}
	
	
	/**
	 * Get all X-Propeties contained in this Calendar as an array of Xproperties objects.
	 * 
	 * @return The X-Propeties of this Calendar as an array of Xproperties objects.
	 */
	public Xproperty[] js_getXproperties()
	{
		return vXpropertyList.toArray(new Xproperty[vXpropertyList.size()]);
	}

	
	/**
	 * Sets the Calscale property of the Calendar.
	 * 
	 * @param calscale A Calscale.
	 */
	public void js_setCalscale(String calscale) {
		// Null is ignored. Any existing CALSCALE is removed first, so the calendar holds at most
		// one.
		if (calscale == null) return;
		CalScale c = calendar.getCalendarScale();
		if (c != null) {
			calendar.getProperties().remove(c);
		}
		CalScale cNew = new CalScale(calscale);
		calendar.getProperties().add(cNew);
	}
	
	/**
	 * Sets the Method property of the Calendar.
	 * 
	 * @param method A Method.
	 */
	public void js_setMethod(String method) {
		if (method == null) return;
		Method m;
		// Matching is case-insensitive. An unrecognised name returns without touching an existing
		// METHOD.
		if (method.toLowerCase().equals("request")) {
			m = Method.REQUEST;
		} else if (method.toLowerCase().equals("add")) {
			m = Method.ADD;
		} else if (method.toLowerCase().equals("cancel")) {
			m = Method.CANCEL;
		} else if (method.toLowerCase().equals("counter")) {
			m = Method.COUNTER;
		} else if (method.toLowerCase().equals("decline_counter")) {
			m = Method.DECLINE_COUNTER;
		} else if (method.toLowerCase().equals("publish" )) {
			m = Method.PUBLISH;
		} else if (method.toLowerCase().equals("reply")) {
			m = Method.REPLY;
		} else {
			return;
		}
		// Removing before adding keeps a single METHOD property.
		Property prop = calendar.getProperty("METHOD");
		if (prop == null) {
			calendar.getProperties().add(m);
		} else {
			calendar.getProperties().remove(prop);
			calendar.getProperties().add(m);
		}
	}
	
	
	/**
	 * Sets the calendar passed as a String.
	 * 
	 */
	public void js_setVCalendar(String vCalendar)
	{
		try {
			CalendarBuilder builder = new CalendarBuilder();
			// The text is encoded as UTF-8 before parsing. Parsing happens before the lists are
			// cleared, so a parse error leaves the previous calendar and lists unchanged.
			InputStream in = new ByteArrayInputStream(vCalendar.getBytes("UTF-8"));
			calendar = builder.build(in);
			this.vCalendar = calendar.toString();
			// populateComponents only appends, so the old wrappers must be dropped first or they
			// would be duplicated.
			vEventList.clear();
			vTodoList.clear();
			vTimezoneList.clear();
			vJournalList.clear();
			vXpropertyList.clear();
			populateComponents();
		} catch (UnsupportedEncodingException e) {
			Debug.error(e);
		} catch (IOException e) {
			Debug.error(e);
		} catch (ParserException e) {
			Debug.error(e);
		}
	}
	
	/**
	 * Set the Product Identifier (PRODID) property for the Calendar. 
	 * 
	 * @param prodid A String identifying the Product Identifier.
	 */
	public void js_setProdid(String prodid) {
		if (prodid == null) return;
		try {
			// Changes the value of the existing PRODID property in place instead of adding a
			// second one.
			calendar.getProperties().getProperty("PRODID").setValue(prodid);
			this.prodid = prodid;
		} catch (IOException e) {
			Debug.error(e);
		} catch (URISyntaxException e) {
			Debug.error(e);
		} catch (ParseException e) {
			Debug.error(e);
		}
	}

	/**
	 * Sets a new array with Event objects as the calendar's VEVENTs.
	 * 
	 * @param args Array with Event objects.
	 */
	public void js_setEvents(Object[] args) {
		// A null or empty array leaves the current events untouched, so this cannot be used to
		// remove all events.
		if ((args == null) || (args.length == 0)) return;
		vEventList.clear();
		// Iterates the list returned for VEVENT while removing from the calendar's own component
		// list.
		ComponentList cl = calendar.getComponents("VEVENT");
		if (cl != null) {
			Iterator iter = cl.iterator();
			while (iter.hasNext()) {
				Component c = (Component)iter.next();
				calendar.getComponents().remove(c);
			}
		}
		for (int i = 0; i < args.length; i++) {
			// Every element must be an Event; anything else throws ClassCastException partway
			// through, after the old events are gone.
			Event pE = (Event)args[i];
	        calendar.getComponents().add(pE.getVEvent());
	        vEventList.add(pE);
		}
	}
	
	/**
	 * Sets a new array with Timezone objects as the calendar's VTIMEZONEs.
	 * 
	 * @param args Array with Timezone objects.
	 */
	public void js_setTimezones(Timezone[] args) {
		if ((args == null) || (args.length == 0)) return;
		vTimezoneList.clear();
		ComponentList cl = calendar.getComponents("VTIMEZONE");
		if (cl != null) {
			Iterator iter = cl.iterator();
			while (iter.hasNext()) {
				Component c = (Component)iter.next();
				calendar.getComponents().remove(c);
			}
		}
		for (int i = 0; i < args.length; i++) {
			Timezone tz = args[i];
	        calendar.getComponents().add(tz.getVTimeZone());
	        vTimezoneList.add(tz);
		}
	}
	
	
	/**
	 * Sets a new array with Todo objects as the calendar's VTODOs.
	 * 
	 * @param todos Array with Todo objects.
	 */
	public void js_setTodos(Object[] todos)
	{
		if ((todos == null) || (todos.length == 0)) return;
		vTodoList.clear();
		calendar.getComponents().removeAll(calendar.getComponents("VTODO"));
		for (int i = 0; i < todos.length; i++) {
			Todo t = (Todo)todos[i];
			calendar.getComponents().add(t.getVToDo());
			vTodoList.add(t);
		}
	}

	/**
	 * Get all VJOURNALs contained in this Calendar as an array of Journal objects.
	 */
	public Journal[] js_getJournals()
	{
		return vJournalList.toArray(new Journal[vJournalList.size()]);
	}

	/**
	 * Adds the given Journal to the calendar.
	 */
	public void js_addJournal(Journal journal) {
		if (journal == null) return;
		vJournalList.add(journal);
		calendar.getComponents().add(journal.getVJournal());
	}
	
	/**
	 * Set the version.
	 * 
	 * @param version The version of the calendar.
	 */
	public void js_setVersion(String version) {
		if (version == null) return;
		Property p = calendar.getVersion();
		// Version takes a minimum and a maximum. The minimum is cleared, so the written value is
		// just the given string.
		Version v = new Version("", version);
		v.setMinVersion(null);
		v.setValue(version);
		if (p != null) {
			calendar.getProperties().remove(p);
		}
		calendar.getProperties().add(v);
	}
	
	/**
	 * Sets a new array with Xproperty objects as the calendar's X-properties.
	 * All X-properties already set are automatically removed.
	 * 
	 * @param args Array with Xproperty objects.
	 */
	public void js_setXproperties(Object[] args) {
		// Same rule as js_setEvents: null or empty input keeps the existing X-properties.
		if ((args == null) || (args.length == 0)) return;
		vXpropertyList.clear();
		PropertyList cl = calendar.getProperties();
		if (cl != null) {
			Iterator iter = cl.iterator();
			while (iter.hasNext()) {
				Property c = (Property)iter.next();
				// Only XProperty instances are removed; standard properties such as PRODID and
				// VERSION stay.
				if (c instanceof XProperty) {
					iter.remove();
				}
			}
		}
		for (int i = 0; i < args.length; i++) {
			Xproperty pE = (Xproperty)args[i];
	        calendar.getProperties().add(pE.getXProperty());
	        vXpropertyList.add(pE);
		}
		
	}
	
	/**
	 * Adds the given Event to the calendar.
	 * 
	 * @param ev
	 */
	public void js_addEvent(Event ev) {
		if (ev == null) return;
		vEventList.add(ev);
		calendar.getComponents().add(ev.getVEvent());
	}
	
	/**
	 * Adds the given Todo to the calendar.
	 * This method is deprecated, use addTodo() instead.
	 * 
	 * @param ev
	 */
	@Deprecated
	public void js_addToDo(Todo ev) {
		if (ev == null) return;
		vTodoList.add(ev);
		calendar.getComponents().add(ev.getVToDo());
	}
	
	/**
	 * Adds the given Todo to the calendar.
	 * 
	 * @param ev
	 */
	public void js_addTodo(Todo ev) {
		if (ev == null) return;
		vTodoList.add(ev);
		calendar.getComponents().add(ev.getVToDo());
	}
	
	
	/**
	 * Adds new parameter to a given property.
	 * 
	 * @param propertyName The name of the property the parameter should be added to.
	 * @param parameterName The name of the parameter.
	 * @param parameterValue The value of the parameter.
	 * @throws URISyntaxException 
	 */
	public void js_addParameter(String propertyName, String parameterName, String parameterValue) throws URISyntaxException {
		// Any null argument makes this a no-op. An unknown property name is also ignored silently.
		if ((propertyName == null) || (parameterName == null) || (parameterValue == null)) return;
		ParameterFactoryImpl pfi = new ParameterFactoryRegistry();
		Parameter newParam = pfi.createParameter(parameterName, parameterValue);
		Property prop = this.calendar.getProperty(propertyName);
		if (prop != null) {
			prop.getParameters().add(newParam);
		}
		
	}
	
	/**
	 * Sets a vCalendar file from a certain URL.
	 * 
	 * @param url The URL to get the file from.
	 */
	public void getFileFromUrl(String url) {
		try {
			URL u = new URL(url);
			InputStream in = u.openStream();
			BufferedReader dis = new BufferedReader(new InputStreamReader(in));
			StringBuffer buf = new StringBuffer();
			String line;
			// Lines are rejoined with "\n". The stream is decoded with the platform default
			// charset before being re-encoded as UTF-8 in js_setVCalendar.
			while ((line = dis.readLine()) != null) {
				 buf.append(line + "\n");
			}
			in.close();
			String result = buf.toString();
			this.js_setVCalendar(result);
		} catch (MalformedURLException e) {
			Debug.error(e);
		} catch (IOException e) {
			Debug.error(e);
		}
	}
	
	
	/**
	 * Checks if the calendar is validated against RFC2445.
	 * 
	 * @return True if the calender is valid.
	 */
	public boolean js_validate() {
		validationError = null;
		try {
			// Passing true makes ical4j validate the components recursively as well as the
			// calendar's own properties.
			calendar.validate(true);
			return true;
		} catch (ValidationException e) {
			Debug.error(e);
			validationError = e.getMessage();
			return false;
		}
	}
	
	
	/**
	 * Writes the Calendar to a vCalendar file to disk.
	 * 
	 * @param args A file path or a JSFile as first element.
	 */
	public boolean js_writeToFile(Object[] args) {
		// Only the first element is used; it must be a path String or a JSFile, otherwise false is
		// returned.
		if ((args == null) || (args.length == 0)) return false;
		String filePath = null;
		if (args[0] instanceof String) {
			filePath = (String)args[0];
		} else {
			if (args[0] instanceof JSFile) {
				filePath = ((JSFile)args[0]).getFile().getAbsolutePath();
			} else {
				return false;
			}
		}
		FileOutputStream fos = null;
		Writer out = null;
		try {
			// Opening the stream creates or truncates the file, so a later validation failure can
			// leave an empty or partial file while returning false.
			fos = new FileOutputStream(filePath);
			String encoding = "UTF-8";
			out = new OutputStreamWriter(fos, encoding);
			CalendarOutputter outputter = new CalendarOutputter();
			outputter.setValidating(PdiProvider.validate);
			outputter.output(calendar, out);
			out.close();
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			Debug.error(e);
		} catch (IOException e) {
			Debug.error(e);
		} catch (ValidationException e) {
			Debug.error(e);
		} finally {
			// Closes the streams on the failure paths; after a successful write the second close
			// is harmless.
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				Debug.error(e);
			}
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				Debug.error(e);
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the same events as js_getEvents, copied by hand in list order.
	 */
	public Event[] getVEvent()
	{
		Event[] results = new Event[vEventList.size()];
		int counter = 0;
		Iterator iter = vEventList.iterator();
		while (iter.hasNext()) {
			Event vEv = (Event) iter.next();
			results[counter] = vEv;
			counter++;
		}
		return results;
		
	}
	
	
	/**
	 * Populates the timezone, event, todo, journal and X-property lists from the calendar.
	 */
	public void populateComponents() {
		ComponentList listTz = calendar.getComponents("VTIMEZONE");
		Iterator iter = listTz.iterator();
		while (iter.hasNext()) {
			VTimeZone vTz = (VTimeZone) iter.next();
			vTimezoneList.add(new Timezone(vTz));
		}
		
		ComponentList listEvents = calendar.getComponents("VEVENT");
		Iterator iter1 = listEvents.iterator();
		while (iter1.hasNext()) {
			VEvent vE = (VEvent) iter1.next();
			// Each parsed event is rebuilt as a new VEvent from its property list and alarms. The
			// Event therefore wraps an object distinct from the one stored in calendar.
			ComponentList alarms = vE.getAlarms();
			VEvent tmp = new VEvent(vE.getProperties(), alarms);
			vEventList.add(new Event(tmp));
		}
		
		ComponentList listTodos = calendar.getComponents("VTODO");
		Iterator iter2 = listTodos.iterator();
		while (iter2.hasNext()) {
			VToDo vT = (VToDo) iter2.next();
			vTodoList.add(new Todo(vT));
		}
		
		ComponentList listJournals = calendar.getComponents("VJOURNAL");
		Iterator iter3 = listJournals.iterator();
		while (iter3.hasNext()) {
			VJournal vT = (VJournal) iter3.next();
			vJournalList.add(new Journal(vT));
		}
		
		// Only XProperty entries get wrappers; standard calendar properties are not mirrored in a
		// list.
		PropertyList listXprops = calendar.getProperties();
		Iterator iter4 = listXprops.iterator();
		while (iter4.hasNext()) {
			Property x = (Property) iter4.next();
			if (x instanceof XProperty) {
				vXpropertyList.add(new Xproperty((XProperty)x));
			}
		}
		
	}
	
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
    	
        sb.append("[Calendar: ");
        sb.append(Integer.toString(js_getNumOfEvents()) +" Events, " );
        sb.append(Integer.toString(js_getNumOfToDos()) +" ToDos");
        sb.append("]");
		return sb.toString();
	}

	public Class[] getAllReturnedTypes()
	{
		return null;
	}

	/**
	 * Parameter labels shown to script authors; methods not listed here return null.
	 */
	public String[] getParameterNames(String method)
	{
		if (method == null) return null;
		if (method.equals("addParameter")) {
			return new String[]{"String propertyName", "String parameterName", "String parameterValue"};
		} else if (method.equals("addEvent")) {
			return new String[]{"event"};
		} else if (method.equals("addTodo")) {
			return new String[]{"todo"};
		} else if (method.equals("writeToFile")) {
			return new String[]{"String filePath / JSFile targetFile"};
		}  else if ("pdiToDos".equals(method))
		{
			return new String[]{
					"addressesString"
				};	
		}
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Tooltips are keyed by the script-facing name, for example "events" for js_getEvents and
	 * js_setEvents.
	 */
	public String getToolTip(String method)
	{
		if (method == null) return null;
		if (method.equals("addEvent")) {
			return new String("Adds an Event to the the calender.");
		} else if (method.equals("addTodo")) {
			return new String("Adds a Todo to the the calender.");
		} else if (method.equals("addJournal")) {
			return new String("Adds a Journal to the the calender.");
		} else if (method.equals("getJournals")) {
			return new String("Returns the VJOURNALs of this calendar as a Journal[] array.");
		} else if (method.equals("addParameter")) {
			return new String("Adds a parameter to the given property. If no valid parameter is be provided, an error is thrown.");
		} else if (method.equals("calscale")) {
			return new String("Gets / sets the CALSCALE property of the calender.");
		} else if (method.equals("getFileFromUrl")) {
			return new String("Sets a calender to the file loaded from the given URL.");
		} else if (method.equals("getIsValid")) {
			return new String("Returns true, if the calendar is valid according to RFC2445 (http://www.ietf.org/rfc/rfc2445.txt).");
		} else if (method.equals("method")) {
			return new String("Gets / sets the METHOD property of the calender.");
		} else if (method.equals("getNumOfEvents")) {
			return new String("Returns the number of VEVENTs included in this calendar.");
		} else if (method.equals("getNumOfToDos")) {
			return new String("Returns the number of VTODOs included in this calendar.");
		} else if (method.equals("vCalender")) {
			return new String("Gets / sets the VCALENDAR as text. If a calendar is set to a given VCALENDAR, all properties are overwritten.");
		} else if (method.equals("events")) {
			return new String("Gets / sets the VEVENTs of this calendar as an Event[] array. If set, all events already in the calendar are overwritten. If you want to add a VEVENT without replacing current events, use addEvent.");
		} else if (method.equals("todos")) {
			return new String("Gets / sets the VTODOs of this calendar as a Todo[] array. If set, all todos already in the calendar are overwritten. If you want to add a VTODO without replacing current todos, use addTodo.");
		} else if (method.equals("timezones")) {
			return new String("Gets / sets the VTIMEZONEs of this calendar as a Timezones[] array. If set, all timezones already in the calendar are overwritten.");
		} else if (method.equals("prodid")) {
			return new String("Gets / sets the PRODID property of the calendar.");
		} else if (method.equals("getValidationError")) {
			return new String("Gets the validation that might have occured when calling getIsValid().");
		} else if (method.equals("version")) {
			return new String("Gets / sets the VERSION property of the calendar.");
		} else if (method.equals("xproperties")) {
			return new String("Gets / sets the X-Properties of this calendar as a Xproperties[] array. If set, all X-Properties already in the calendar are overwritten.");
		} else if (method.equals("writeToFile")) {
			return new String("Writes the vCalendar to the given file path or JSFile.");
		} else if (method.equals("getAsString")) {
			return new String("Returns this Calendar as a String.");
		} else if (method.equals("setVCalendar")) {
			return new String("Sets this calendar from the given String. All properties are overwritten.");
		} else if (method.equals("validate")) {
			return new String("Validates this calendar and returns true if valid.");
		} 
		return null;
	}

	public boolean isDeprecated(String methodName)
	{
		// Only addToDo is reported as deprecated, matching the @Deprecated js_addToDo.
		if(methodName.equals("addToDo"))
		{
			return true;
		}
		return false;
	}
}
