package com.norsania.plugins.google;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.HashMap;

/**
 * Class representing an account to use with one of the services available.
 * 
 *
 */
public class GoogleAccount implements IScriptObject {
	private String _userName;
	private String _password;
	private GoogleProvider _access;
	/**
	 * One connected service is cached per service type key. A service that fails to connect is
	 * never cached, so the next request tries again.
	 */
	private HashMap<String,IGoogleService> _services = new HashMap<String, IGoogleService>();
	
	//OAuth scopes per service type
	protected static HashMap<String,String> _oAuthScopes = new HashMap<String,String>();
	static {
		_oAuthScopes.put("calendar", "https://www.google.com/calendar/feeds/");
		_oAuthScopes.put("contacts", "https://www.google.com/m8/feeds/");
		_oAuthScopes.put("documents", "https://docs.google.com/feeds/ https://spreadsheets.google.com/feeds/");
		_oAuthScopes.put("fusiontables", "https://www.google.com/fusiontables/api/query");
	}

	

	public GoogleAccount(){
		
	}
	
	public GoogleAccount(GoogleProvider access){
		this(null,null,access);
	}
	
	public GoogleAccount(String userName, GoogleProvider access){
		this(userName,null,access);
	}

	public GoogleAccount(String userName, String password, GoogleProvider access){
		super();
		this._access = access;
		// A null argument leaves the field null; the default constructor leaves _access null as
		// well.
		if(userName != null)
			this._userName = userName;
		if(password != null)
			this._password = password;
	}
	
	/**
	 * Get / Start a useable service
	 * @param serviceType
	 * @return IGoogleService
	 */
	protected IGoogleService getService(String serviceType){
		// Unknown service types and failed connects both return null, so callers that cast the
		// result can get null.
		IGoogleService result = _services.get(serviceType);
		if(result == null){
			//NOT yet created, create one.
			if(serviceType.equals("documents")){
				final DocumentService service = new DocumentService(this, _access);
				if(service.connect()){
					_services.put("documents", service);// create a DocumentService and attach the account to this class
					return service;
				}
			}
			else if(serviceType.equals("calendar")){
				final CalendarService service = new CalendarService(this);
				if(service.connect()){
					_services.put("calendar", service);// create a CalendarService and attach the account to this class
					return service;
				}
			}
			else if(serviceType.equals("contacts")){
				final ContactService service = new ContactService(this);
				if(service.connect()){
					_services.put("contacts", service);// create a ContactService and attach the account to this class
					return service;
				}
			}
			else if(serviceType.equals("fusiontables")){
				final FusionTableService service = new FusionTableService(this);
				if(service.connect()){
					_services.put("fusiontables", service);// create a FusionTableService and attach the account to this class
					return service;
				}
			}
			
			return null;
		}else{
			
			//first check if it needs reconnecting, for now 1 hr = 3600000 ms
			if(!useOAuth() && result.getLastAccessed() != -1){
				final long now = java.util.Calendar.getInstance().getTimeInMillis();
				if(now - result.getLastAccessed() > 3600000)
					result.connect();
			}
			
			return result;
		}
	}
	
	/**
	 * Get the user name for this account.
	 * @return String
	 */
	public String js_getUserName() {
		return getUserName();
	}

	/**
	 * @sampleas js_getUserName()
	 */
	public void js_setUserName(String name) {
		setUserName(name);
	}

	/**
	 * Get the password for this account.
	 * @return String
	 */
	public String js_getPassword() {
		return getPassword();
	}

	/**
	 * @sampleas js_getPassword()
	 */
	public void js_setPassword(String password) {
		setPassword(password);
	}
	
	/**
	 * Gets the calendar service used to get calendars. This gives you access to read and write to all
	 * of this accounts calendars.
	 * @return CalendarService
	 */
	public CalendarService js_getCalendarService(){
		return (CalendarService)getService("calendar");
	}
	
	/**
	 * Gets the contact service used to get contacts. This gives you access to read and write to all
	 * of this accounts contacts.
	 * @return ContactService
	 */
	public ContactService js_getContactService(){
		return  (ContactService)getService("contacts");
	}
	
	/**
	 * Gets the document service used to get documents. This gives you access to read and write to all
	 * of this accounts documents.
	 * @return DocumentService
	 */
	public DocumentService js_getDocumentService(){
		return (DocumentService)getService("documents");		
	}
	
	/**
	 * @return the userName
	 */
	protected String getUserName() {
		if(_userName == null)
			return null;
		// gmail in the user name is replaced by googlemail
		return _userName.replace("gmail", "googlemail");
	}

	/**
	 * @return the password
	 */
	protected String getPassword() {
		return _password;
	}
	

	/**
	 * @param name the userName to set
	 */
	protected void setUserName(String name) {
		_userName = name;
	}

	/**
	 * @param password the password to set
	 */
	protected void setPassword(String password) {
		_password = password;
	}
	
	/*
	 * @see com.servoy.j2db.scripting.IReturnedTypesProvider#getAllReturnedTypes()
	 */
	public Class[] getAllReturnedTypes(){
		return null;
	}
	
	/*
	 * @see com.servoy.j2db.scripting.IParameterTypesProvider#getParameterNames(java.lang.String)
	 */
	public String[] getParameterNames(String methodName){
		return null;
	}
	
	/*
	 * @see com.servoy.j2db.scripting.ISampleProvider#getSample(java.lang.String)
	 */
	public String getSample(String methodName){
		return null;
	}
	
	/*
	 * @see com.servoy.j2db.scripting.IToolTipProvider#getToolTip(java.lang.String)
	 */
	public String getToolTip(String method){
		
		if(method.equals("userName")){
	        return "Gets / Sets the user name of this account.";
	    }
		
		if(method.equals("password")){
	        return "Gets / Sets the password of this account.";
	    }
		
		if(method.equals("getCalendarService")){
	        return "Returns a Calendar service for this account.";
	    }
		
		if(method.equals("getContactService")){
	        return "Returns a Contact service for this account.";
	    }

	    return null;	
	}

	/*
	 * @see com.servoy.j2db.scripting.IDeprecated#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName){
		return false;
	}
	
	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		return "[GoogleAccount: " + (_userName == null?"no user set":_userName) + "]";
	}
	
	protected boolean useOAuth() {
		// Always false here, so the hourly reconnect in getService always applies.
		return false;
	}
	
	/**
	 * Returns the URL unchanged.
	 * @return String url
	 */
	protected String addTokenToUrl(String url){
		return url;
	}
}
