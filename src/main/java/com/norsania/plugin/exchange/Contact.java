package com.norsania.plugin.exchange;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.contact.ExchangeContact;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Contact item.
 */
public class Contact extends Item {

	/**
	 * The logger is looked up by a fixed name, and log4j returns the same Logger for the same
	 * name, so every contact writes to one logger. It is passed to every error call in this class.
	 */
	private Logger logger = Logger.getLogger("Exchange.Contact");

	/**
	 * Default constructor.
	 */
	public Contact() {
		// Leaves the server and the item to Item's no-argument constructor. Until they are set,
		// the js_ methods have no contact to read from, and toString takes its no-item branch.
		super();
	}

	/**
	 * Contact item.
	 * 
	 * @param server   Exchange server.
	 * @param contact  Exchange contact.
	 */
	public Contact(ExchangeServer server, ExchangeContact contact) {
		// The contact is stored in Item's item field. Every js_ method casts that field back to
		// ExchangeContact, so only a contact should ever be placed there.
		super(server, contact);
	}

	@Override
	public String[] getParameterNames(String functionName) {
		// The returned names must stay in the same order as the parameters of
		// js_setAddressBusiness: street, city, state, countryOrRegion, postalCode. If the order or
		// count changes in one place only, the names no longer line up with the arguments.
		if (functionName.equals("setAddressBusiness")) {
			return new String[] { "street", "city", "state", "countryOrRegion", "postalCode"};
		}
		else if (functionName.equals("setAddressHome")) {
			return new String[] { "street", "city", "state", "countryOrRegion", "postalCode"};
		}
		else if (functionName.equals("setAddressOther")) {
			return new String[] { "street", "city", "state", "countryOrRegion", "postalCode"};
		}
		// Any other function name goes to Item, so a contact also answers for the names its parent
		// class handles.
		return super.getParameterNames(functionName);
	}
	
	/**
	 * Contact class method tooltips for documentation.
	 * 
	 * @param functionName
	 * @return
	 */
	@Override
	public String getToolTip(String functionName) {
		// Keys for getter/setter pairs are the property name without the js_get or js_set prefix
		// and with the first letter in lower case; "addressBusinessCity" covers
		// js_getAddressBusinessCity and js_setAddressBusinessCity. Read-only functions and the
		// multi-argument setters are keyed by their full method name instead, such as
		// "getFullName" or "setAddressBusiness". Renaming a js_ method without changing its key
		// here leaves it without its text.
		if (functionName.equals("addressBusinessCity")) {
			return "Gets / Sets the business address city.";
		}
		else if (functionName.equals("addressBusinessCountryOrRegion")) {
			return "Gets / Sets the business address country or region.";
		}
		else if (functionName.equals("addressBusinessPostalCode")) {
			return "Gets / Sets the business saddress postal code.";
		}
		else if (functionName.equals("addressBusinessState")) {
			return "Gets / Sets the business address state.";
		}
		else if (functionName.equals("addressBusinessStreet")) {
			return "Gets / Sets the business address  street.";
		}
		else if (functionName.equals("addressHomeCity")) {
			return "Gets / Sets the home address city.";
		}
		else if (functionName.equals("addressHomeCountryOrRegion")) {
			return "Gets / Sets the home address country or region.";
		}
		else if (functionName.equals("addressHomePostalCode")) {
			return "Gets / Sets the home address postal code.";
		}
		else if (functionName.equals("addressHomeState")) {
			return "Gets / Sets the home address state.";
		}
		else if (functionName.equals("addressHomeStreet")) {
			return "Gets / Sets the home address street.";
		}
		else if (functionName.equals("addressOtherCity")) {
			return "Gets / Sets the other address city.";
		}
		else if (functionName.equals("addressOtherCountryOrRegion")) {
			return "Gets / Sets the other address country or region.";
		}
		else if (functionName.equals("addressOtherPostalCode")) {
			return "Gets / Sets the other address postal code.";
		}
		else if (functionName.equals("addressOtherState")) {
			return "Gets / Sets the other address state.";
		}
		else if (functionName.equals("addressOtherStreet")) {
			return "Gets / Sets the other address street.";
		}
		else if (functionName.equals("assistantName")) {
			return "Gets / Sets the contact's assistant name.";
		}
		else if (functionName.equals("birthday")) {
			return "Gets / Sets the contact's birthday.";
		}
		else if (functionName.equals("businessHomePage")) {
			return "Gets / Sets the contact's business home page.";
		}
		else if (functionName.equals("children")) {
			return "Gets / Sets the contact's children.";
		}
		else if (functionName.equals("companies")) {
			return "Gets / Sets the contact's companies.";
		}
		else if (functionName.equals("companyName")) {
			return "Gets / Sets the contact's company name.";
		}
		else if (functionName.equals("department")) {
			return "Gets / Sets the contact's department.";
		}
		else if (functionName.equals("displayName")) {
			return "Gets / Sets the contact's display name.";
		}
		else if (functionName.equals("emailAddress1")) {
			return "Gets / Sets the contact's email address 1.";
		}
		else if (functionName.equals("emailAddress2")) {
			return "Gets / Sets the contact's email address 2.";
		}
		else if (functionName.equals("emailAddress3")) {
			return "Gets / Sets the contact's email address 3.";
		}
		else if (functionName.equals("fileAs")) {
			return "Gets / Sets the name under which the contact is filed as.";
		}
		else if (functionName.equals("firstName")) {
			return "Gets / Sets the contact's first name.";
		}
		else if (functionName.equals("imAddress1")) {
			return "Gets / Sets the contact's IM address 1.";
		}
		else if (functionName.equals("imAddress2")) {
			return "Gets / Sets the contact's IM address 2.";
		}
		else if (functionName.equals("imAddress3")) {
			return "Gets / Sets the contact's IM address 3.";
		}
		else if (functionName.equals("initials")) {
			return "Gets / Sets the contact's initials.";
		}
		else if (functionName.equals("jobTitle")) {
			return "Gets / Sets the contact's job title.";
		}
		else if (functionName.equals("lastName")) {
			return "Gets / Sets the contact's last name.";
		}
		else if (functionName.equals("manager")) {
			return "Gets / Sets the contact's manager.";
		}
		else if (functionName.equals("middleName")) {
			return "Gets / Sets the contact's middle name.";
		}
		else if (functionName.equals("mileage")) {
			return "Gets / Sets the mileage.";
		}
		else if (functionName.equals("nameSuffix")) {
			return "Gets / Sets the contact's name suffix.";
		}
		else if (functionName.equals("nickname")) {
			return "Gets / Sets the contact's nickname.";
		}
		else if (functionName.equals("officeLocation")) {
			return "Gets / Sets the contact's office location.";
		}
		else if (functionName.equals("phoneNumberAssistantPhone")) {
			return "Gets / Sets the contact's assistant's phone number.";
		}
		else if (functionName.equals("phoneNumberBusinessFax")) {
			return "Gets / Sets the contact's business fax number.";
		}
		else if (functionName.equals("phoneNumberBusinessPhone")) {
			return "Gets / Sets the contact's business phone number.";
		}
		else if (functionName.equals("phoneNumberBusinessPhone2")) {
			return "Gets / Sets the contact's business phone number 2.";
		}
		else if (functionName.equals("phoneNumberCallback")) {
			return "Gets / Sets the contact's callback phone number.";
		}
		else if (functionName.equals("phoneNumberCarPhone")) {
			return "Gets / Sets the contact's car phone number.";
		}
		else if (functionName.equals("phoneNumberCompanyMainPhone")) {
			return "Gets / Sets the contact's company's main phone number.";
		}
		else if (functionName.equals("phoneNumberHomeFax")) {
			return "Gets / Sets the contact's home fax number.";
		}
		else if (functionName.equals("phoneNumberHomePhone")) {
			return "Gets / Sets the contact's home phone number.";
		}
		else if (functionName.equals("phoneNumberHomePhone2")) {
			return "Gets / Sets the contact's home phone number 2.";
		}
		else if (functionName.equals("phoneNumberIsdn")) {
			return "Gets / Sets the contact's isdn phone number.";
		}
		else if (functionName.equals("phoneNumberMobilePhone")) {
			return "Gets / Sets the contact's mobile phone number.";
		}
		else if (functionName.equals("phoneNumberOtherFax")) {
			return "Gets / Sets the contact's other fax number.";
		}
		else if (functionName.equals("phoneNumberOtherTelephone")) {
			return "Gets / Sets the contact's other telephone number.";
		}
		else if (functionName.equals("phoneNumberPager")) {
			return "Gets / Sets the contact's pager number.";
		}
		else if (functionName.equals("phoneNumberPrimaryPhone")) {
			return "Gets / Sets the contact's primary phone number.";
		}
		else if (functionName.equals("phoneNumberRadioPhone")) {
			return "Gets / Sets the contact's radio phone number.";
		}
		else if (functionName.equals("phoneNumberTelex")) {
			return "Gets / Sets the contact's telex number.";
		}
		else if (functionName.equals("phoneNumberTtyTddPhone")) {
			return "Gets / Sets the contact's TTY TTD phone number.";
		}
		else if (functionName.equals("postalAddressBusiness")) {
			// The three postal-address flags are keyed by the property name, so one key covers
			// both js_isPostalAddressX and js_setPostalAddressX.
			return "If true, the business address is used as postal address.";
		}
		else if (functionName.equals("postalAddressHome")) {
			return "If true, the home address is used as postal address.";
		}
		else if (functionName.equals("postalAddressOther")) {
			return "If true, the other address is used as postal address.";
		}
		else if (functionName.equals("profession")) {
			return "Gets / Sets the contact's profession.";
		}
		else if (functionName.equals("spouseName")) {
			return "Gets / Sets the contact's spouse's name.";
		}
		else if (functionName.equals("title")) {
			return "Gets / Sets the contact's title.";
		}
		else if (functionName.equals("weddingAnniversary")) {
			return "Gets / Sets the contact's wedding anniversary.";
		}
		else if (functionName.equals("getFullName")) {
			return "Returns the contact's full name.";
		}
		else if (functionName.equals("getYomiFirstName")) {
			return "Returns phonetic reading of the first name.";
		}
		else if (functionName.equals("getYomiLastName")) {
			return "Returns phonetic reading of the last name.";
		}
		else if (functionName.equals("setAddressBusiness")) {
			return "Sets the business address.";
		}
		else if (functionName.equals("setAddressHome")) {
			return "Sets the home address.";
		}
		else if (functionName.equals("setAddressOther")) {
			return "Sets the other address.";
		}
		// Unmatched names go to Item, so tooltips for inherited functions still resolve.
		return super.getToolTip(functionName);
	}

	/**
	 * Returns the contact's business city.
	 * @return
	 */
	public String js_getAddressBusinessCity() {
		// All single-value getters follow this pattern: read from the item, and on
		// ExchangeServiceException pass the error to the server with a null first argument and
		// this class's logger, then return null. A null result therefore means either an unset
		// field or a failed call, and callers cannot tell which.
		try {
			return ((ExchangeContact) item).getAddressBusinessCity();
		}
		catch (ExchangeServiceException e) {
			// The null first argument is used in every call in this class, and the logger
			// identifies the class as the source.
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's business address country or region.
	 * @return
	 */
	public String js_getAddressBusinessCountryOrRegion() {
		try {
			return ((ExchangeContact) item).getAddressBusinessCountryOrRegion();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's business address postal code.
	 * @return
	 */
	public String js_getAddressBusinessPostalCode() {
		try {
			return ((ExchangeContact) item).getAddressBusinessPostalCode();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the business address state.
	 * @return
	 */
	public String js_getAddressBusinessState() {
		try {
			return ((ExchangeContact) item).getAddressBusinessState();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the business street address.
	 * @return
	 */
	public String js_getAddressBusinessStreet() {
		try {
			return ((ExchangeContact) item).getAddressBusinessStreet();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the home city.
	 * @return
	 */
	public String js_getAddressHomeCity() {
		try {
			return ((ExchangeContact) item).getAddressHomeCity();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the home address country or region.
	 * @return
	 */
	public String js_getAddressHomeCountryOrRegion() {
		try {
			return ((ExchangeContact) item).getAddressHomeCountryOrRegion();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the home address postal code.
	 * @return
	 */
	public String js_getAddressHomePostalCode() {
		try {
			return ((ExchangeContact) item).getAddressHomePostalCode();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the home address state.
	 * @return
	 */
	public String js_getAddressHomeState() {
		try {
			return ((ExchangeContact) item).getAddressHomeState();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the street address of the contact's home address.
	 * @return
	 */
	public String js_getAddressHomeStreet() {
		try {
			return ((ExchangeContact) item).getAddressHomeStreet();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the city of the other address.
	 * @return
	 */
	public String js_getAddressOtherCity() {
		try {
			return ((ExchangeContact) item).getAddressOtherCity();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the country or region of the other address.
	 * @return
	 */
	public String js_getAddressOtherCountryOrRegion() {
		try {
			return ((ExchangeContact) item).getAddressOtherCountryOrRegion();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the postal code of the contact's other address.
	 * @return
	 */
	public String js_getAddressOtherPostalCode() {
		try {
			return ((ExchangeContact) item).getAddressOtherPostalCode();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the state of the other address.
	 * @return
	 */
	public String js_getAddressOtherState() {
		try {
			return ((ExchangeContact) item).getAddressOtherState();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns street address of the other address.
	 * @return
	 */
	public String js_getAddressOtherStreet() {
		try {
			return ((ExchangeContact) item).getAddressOtherStreet();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's assistant name.
	 * @return
	 */
	public String js_getAssistantName() {
		try {
			return ((ExchangeContact) item).getAssistantName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's birthday.
	 * @return
	 */
	public Date js_getBirthday() {
		// Date getters follow the same rule, so a failed read and a missing birthday both give
		// null.
		try {
			return ((ExchangeContact) item).getBirthday();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's business home page.
	 * @return
	 */
	public String js_getBusinessHomePage() {
		try {
			return ((ExchangeContact) item).getBusinessHomePage();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the names of the contact's children.
	 * @return
	 */
	public String[] js_getChildren() {
		// The list from the contact is converted to a plain String array for the js_ layer. On
		// failure the result is null, not an empty array.
		try {
			return ExchangeProvider.createStringArrayFromList(((ExchangeContact) item).getChildren());
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's companies.
	 * @return
	 */
	public String[] js_getCompanies() {
		// Follows the same conversion and failure rule as js_getChildren.
		try {
			return ExchangeProvider.createStringArrayFromList(((ExchangeContact) item).getCompanies());
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's company name.
	 * @return
	 */
	public String js_getCompanyName() {
		try {
			return ((ExchangeContact) item).getCompanyName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's department.
	 * @return
	 */
	public String js_getDepartment() {
		try {
			return ((ExchangeContact) item).getDepartment();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's display name.
	 * @return
	 */
	public String js_getDisplayName() {
		try {
			return ((ExchangeContact) item).getDisplayName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's email address 1.
	 * @return
	 */
	public String js_getEmailAddress1() {
		try {
			return ((ExchangeContact) item).getEmailAddress1();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's email address 2.
	 * @return
	 */
	public String js_getEmailAddress2() {
		try {
			return ((ExchangeContact) item).getEmailAddress2();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's email address 3.
	 * @return
	 */
	public String js_getEmailAddress3() {
		try {
			return ((ExchangeContact) item).getEmailAddress3();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the name under which the contact is filed as.
	 * @return
	 */
	public String js_getFileAs() {
		try {
			return ((ExchangeContact) item).getFileAs();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's first name.
	 * @return
	 */
	public String js_getFirstName() {
		try {
			return ((ExchangeContact) item).getFirstName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets the contact's full name.
	 * @return
	 */
	public String js_getFullName() {
		// Read-only: no js_setFullName exists, and the tooltip key is "getFullName".
		try {
			return ((ExchangeContact) item).getFullName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's IM address 1.
	 * @return
	 */
	public String js_getImAddress1() {
		try {
			return ((ExchangeContact) item).getImAddress1();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's IM address 2.
	 * @return
	 */
	public String js_getImAddress2() {
		try {
			return ((ExchangeContact) item).getImAddress2();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's IM address 3.
	 * @return
	 */
	public String js_getImAddress3() {
		try {
			return ((ExchangeContact) item).getImAddress3();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's initials.
	 * @return
	 */
	public String js_getInitials() {
		try {
			return ((ExchangeContact) item).getInitials();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's job title.
	 * @return
	 */
	public String js_getJobTitle() {
		try {
			return ((ExchangeContact) item).getJobTitle();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's last name.
	 * @return
	 */
	public String js_getLastName() {
		try {
			return ((ExchangeContact) item).getLastName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / sets the contact's manager.
	 * @return
	 */
	public String js_getManager() {
		try {
			return ((ExchangeContact) item).getManager();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's middle name.
	 * @return
	 */
	public String js_getMiddleName() {
		try {
			return ((ExchangeContact) item).getMiddleName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the mileage associated with this contact item.
	 * @return
	 */
	public String js_getMileage() {
		// Mileage is held and returned as a String, not a number, so no parsing happens here.
		try {
			return ((ExchangeContact) item).getMileage();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's name suffix.
	 * @return
	 */
	public String js_getNameSuffix() {
		try {
			return ((ExchangeContact) item).getNameSuffix();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's nickname.
	 * @return
	 */
	public String js_getNickname() {
		try {
			return ((ExchangeContact) item).getNickname();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's office location.
	 * @return
	 */
	public String js_getOfficeLocation() {
		try {
			return ((ExchangeContact) item).getOfficeLocation();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's assistant phone number.
	 * @return
	 */
	public String js_getPhoneNumberAssistantPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberAssistantPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's business fax phone number.
	 * @return
	 */
	public String js_getPhoneNumberBusinessFax() {
		try {
			return ((ExchangeContact) item).getPhoneNumberBusinessFax();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's primary business phone number.
	 * @return
	 */
	public String js_getPhoneNumberBusinessPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberBusinessPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's secondary business phone number.
	 * @return
	 */
	public String js_getPhoneNumberBusinessPhone2() {
		try {
			return ((ExchangeContact) item).getPhoneNumberBusinessPhone2();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's callback phone number.
	 * @return
	 */
	public String js_getPhoneNumberCallback() {
		try {
			return ((ExchangeContact) item).getPhoneNumberCallback();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's car phone number.
	 * @return
	 */
	public String js_getPhoneNumberCarPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberCarPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's company's main phone number.
	 * @return
	 */
	public String js_getPhoneNumberCompanyMainPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberCompanyMainPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's primary home fax number.
	 * @return
	 */
	public String js_getPhoneNumberHomeFax() {
		try {
			return ((ExchangeContact) item).getPhoneNumberHomeFax();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's primary home phone Number.
	 * @return
	 */
	public String js_getPhoneNumberHomePhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberHomePhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's secondary home phone number.
	 * @return
	 */
	public String js_getPhoneNumberHomePhone2() {
		try {
			return ((ExchangeContact) item).getPhoneNumberHomePhone2();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's ISDN phone number.
	 * @return
	 */
	public String js_getPhoneNumberIsdn() {
		try {
			return ((ExchangeContact) item).getPhoneNumberIsdn();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's mobile phone number.
	 * @return
	 */
	public String js_getPhoneNumberMobilePhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberMobilePhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's other fax number.
	 * @return
	 */
	public String js_getPhoneNumberOtherFax() {
		try {
			return ((ExchangeContact) item).getPhoneNumberOtherFax();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's other phone number.
	 * @return
	 */
	public String js_getPhoneNumberOtherTelephone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberOtherTelephone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's pager number.
	 * @return
	 */
	public String js_getPhoneNumberPager() {
		try {
			return ((ExchangeContact) item).getPhoneNumberPager();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's primary phone number.
	 * @return
	 */
	public String js_getPhoneNumberPrimaryPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberPrimaryPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's radio phone number.
	 * @return
	 */
	public String js_getPhoneNumberRadioPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberRadioPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's telex number.
	 * @return
	 */
	public String js_getPhoneNumberTelex() {
		try {
			return ((ExchangeContact) item).getPhoneNumberTelex();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Returns the contact's TTY/TTD phone number.
	 * @return
	 */
	public String js_getPhoneNumberTtyTddPhone() {
		try {
			return ((ExchangeContact) item).getPhoneNumberTtyTddPhone();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's profession.
	 * @return
	 */
	public String js_getProfession() {
		try {
			return ((ExchangeContact) item).getProfession();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the name of the contact's spouse / partner.
	 * @return
	 */
	public String js_getSpouseName() {
		try {
			return ((ExchangeContact) item).getSpouseName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's title.
	 * @return
	 */
	public String js_getTitle() {
		try {
			return ((ExchangeContact) item).getTitle();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Gets / Sets the contact's wedding anniversary.
	 * @return
	 */
	public Date js_getWeddingAnniversary() {
		try {
			return ((ExchangeContact) item).getWeddingAnniversary();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Phonetic reading of the first name.
	 * @return
	 */
	public String js_getYomiFirstName() {
		// Read-only, like js_getYomiLastName; both are keyed by full method name in getToolTip.
		try {
			return ((ExchangeContact) item).getYomiFirstName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * Phonetic reading of the last name.
	 * @return
	 */
	public String js_getYomiLastName() {
		try {
			return ((ExchangeContact) item).getYomiLastName();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return null;
		}
	}

	/**
	 * If true, the business address is used as postal address.
	 * @return
	 */
	public boolean js_isPostalAddressBusiness() {
		// Boolean getters return false on failure, so a failed read looks the same as a flag that
		// is not set.
		try {
			return ((ExchangeContact) item).isPostalAddressBusiness();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return false;
		}
	}

	/**
	 * If true, the home address is used as postal address.
	 * @return
	 */
	public boolean js_isPostalAddressHome() {
		// Follows the same rule as js_isPostalAddressBusiness: false covers both an unset flag and
		// a failure.
		try {
			return ((ExchangeContact) item).isPostalAddressHome();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return false;
		}
	}

	/**
	 * If true, the other address is used as postal address.
	 * @return
	 */
	public boolean js_isPostalAddressOther() {
		// Follows the same rule as js_isPostalAddressBusiness: false covers both an unset flag and
		// a failure.
		try {
			return ((ExchangeContact) item).isPostalAddressOther();
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
			return false;
		}
	}

	/**
	 * Sets the business address.
	 * @param street
	 * @param city
	 * @param state
	 * @param countryOrRegion
	 * @param postalCode
	 */
	public void js_setAddressBusiness(String street, String city, String state, String countryOrRegion, String postalCode) {
		// The five arguments go through in the order street, city, state, countryOrRegion,
		// postalCode, which is the order getParameterNames gives for "setAddressBusiness".
		try {
		    ((ExchangeContact) item).setAddressBusiness(street, city, state, countryOrRegion, postalCode);
		}
		catch (ExchangeServiceException e) {
			// Setters pass the error on and return normally, so a caller gets no signal that the
			// value was not applied.
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business city.
	 * @param value
	 */
	public void js_setAddressBusinessCity(String value) {
		// Each single-field setter passes the value through unchanged. Null or empty values are
		// not checked here.
		try {
		    ((ExchangeContact) item).setAddressBusinessCity(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business address country or region.
	 * @param value
	 */
	public void js_setAddressBusinessCountryOrRegion(String value) {
		try {
		    ((ExchangeContact) item).setAddressBusinessCountryOrRegion(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business address postal code.
	 * @param value
	 */
	public void js_setAddressBusinessPostalCode(String value) {
		try {
		    ((ExchangeContact) item).setAddressBusinessPostalCode(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business address state.
	 * @param value
	 */
	public void js_setAddressBusinessState(String value) {
		try {
		    ((ExchangeContact) item).setAddressBusinessState(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business address street.
	 * @param value
	 */
	public void js_setAddressBusinessStreet(String value) {
		try {
		    ((ExchangeContact) item).setAddressBusinessStreet(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address.
	 * @param street
	 * @param city
	 * @param state
	 * @param countryOrRegion
	 * @param postalCode
	 */
	public void js_setAddressHome(String street, String city, String state, String countryOrRegion, String postalCode) {
		// Uses the same argument order as js_setAddressBusiness and
		// getParameterNames("setAddressHome").
		try {
		    ((ExchangeContact) item).setAddressHome(street, city, state, countryOrRegion, postalCode);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address city.
	 * @param value
	 */
	public void js_setAddressHomeCity(String value) {
		try {
		    ((ExchangeContact) item).setAddressHomeCity(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address country or region.
	 * @param value
	 */
	public void js_setAddressHomeCountryOrRegion(String value) {
		try {
		    ((ExchangeContact) item).setAddressHomeCountryOrRegion(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address postal code.
	 * @param value
	 */
	public void js_setAddressHomePostalCode(String value) {
		try {
		    ((ExchangeContact) item).setAddressHomePostalCode(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address state.
	 * @param value
	 */
	public void js_setAddressHomeState(String value) {
		try {
		    ((ExchangeContact) item).setAddressHomeState(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home address street.
	 * @param value
	 */
	public void js_setAddressHomeStreet(String value) {
		try {
		    ((ExchangeContact) item).setAddressHomeStreet(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address.
	 * @param street
	 * @param city
	 * @param state
	 * @param countryOrRegion
	 * @param postalCode
	 */
	public void js_setAddressOther(String street, String city, String state, String countryOrRegion, String postalCode) {
		// Uses the same argument order as js_setAddressBusiness and
		// getParameterNames("setAddressOther").
		try {
		    ((ExchangeContact) item).setAddressOther(street, city, state, countryOrRegion, postalCode);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address city.
	 * @param value
	 */
	public void js_setAddressOtherCity(String value) {
		try {
		    ((ExchangeContact) item).setAddressOtherCity(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address country or region.
	 * @param value
	 */
	public void js_setAddressOtherCountryOrRegion(String value) {
		try {
		    ((ExchangeContact) item).setAddressOtherCountryOrRegion(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address postal code.
	 * @param value
	 */
	public void js_setAddressOtherPostalCode(String value) {
		try {
		    ((ExchangeContact) item).setAddressOtherPostalCode(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address state.
	 * @param value
	 */
	public void js_setAddressOtherState(String value) {
		try {
		    ((ExchangeContact) item).setAddressOtherState(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other address street.
	 * @param value
	 */
	public void js_setAddressOtherStreet(String value) {
		try {
		    ((ExchangeContact) item).setAddressOtherStreet(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the assistant name.
	 * @param assistantName
	 */
	public void js_setAssistantName(String assistantName) {
		try {
		    ((ExchangeContact) item).setAssistantName(assistantName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the birthday.
	 * @param birthday
	 */
	public void js_setBirthday(Date birthday) {
		// The Date is passed on unchanged, as in js_setWeddingAnniversary.
		try {
		    ((ExchangeContact) item).setBirthday(birthday);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business home page.
	 * @param businessHomePage
	 */
	public void js_setBusinessHomePage(String businessHomePage) {
		try {
		    ((ExchangeContact) item).setBusinessHomePage(businessHomePage);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the children.
	 * @param children
	 */
	public void js_setChildren(String[] children) {
		// The array is converted to a list before it is passed on, which mirrors the conversion in
		// js_getChildren.
		try {
		    ((ExchangeContact) item).setChildren(ExchangeProvider.createListFromStringArray(children));
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the companies.
	 * @param companies
	 */
	public void js_setCompanies(String[] companies) {
		// Uses the same array-to-list conversion as js_setChildren.
		try {
		    ((ExchangeContact) item).setCompanies(ExchangeProvider.createListFromStringArray(companies));
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the company name.
	 * @param companyName
	 */
	public void js_setCompanyName(String companyName) {
		try {
		    ((ExchangeContact) item).setCompanyName(companyName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the department.
	 * @param department
	 */
	public void js_setDepartment(String department) {
		try {
		    ((ExchangeContact) item).setDepartment(department);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the display name.
	 * @param displayName
	 */
	public void js_setDisplayName(String displayName) {
		try {
		    ((ExchangeContact) item).setDisplayName(displayName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the email address 1.
	 * @param value
	 */
	public void js_setEmailAddress1(String value) {
		try {
		    ((ExchangeContact) item).setEmailAddress1(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the email address 2.
	 * @param value
	 */
	public void js_setEmailAddress2(String value) {
		try {
		    ((ExchangeContact) item).setEmailAddress2(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the email address 3.
	 * @param value
	 */
	public void js_setEmailAddress3(String value) {
		try {
		    ((ExchangeContact) item).setEmailAddress3(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the file as.
	 * @param fileAs
	 */
	public void js_setFileAs(String fileAs) {
		try {
		    ((ExchangeContact) item).setFileAs(fileAs);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the first name.
	 * @param firstName
	 */
	public void js_setFirstName(String firstName) {
		try {
		    ((ExchangeContact) item).setFirstName(firstName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the IM address 1.
	 * @param value
	 */
	public void js_setImAddress1(String value) {
		try {
		    ((ExchangeContact) item).setImAddress1(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the IM address 2.
	 * @param value
	 */
	public void js_setImAddress2(String value) {
		try {
		    ((ExchangeContact) item).setImAddress2(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the IM address 3.
	 * @param value
	 */
	public void js_setImAddress3(String value) {
		try {
		    ((ExchangeContact) item).setImAddress3(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the initials.
	 * @param initials
	 */
	public void js_setInitials(String initials) {
		try {
		    ((ExchangeContact) item).setInitials(initials);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the job title.
	 * @param jobTitle
	 */
	public void js_setJobTitle(String jobTitle) {
		try {
		    ((ExchangeContact) item).setJobTitle(jobTitle);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the last name.
	 * @param lastName
	 */
	public void js_setLastName(String lastName) {
		try {
		    ((ExchangeContact) item).setLastName(lastName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the manager.
	 * @param manager
	 */
	public void js_setManager(String manager) {
		try {
		    ((ExchangeContact) item).setManager(manager);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the middle name.
	 * @param middleName
	 */
	public void js_setMiddleName(String middleName) {
		try {
		    ((ExchangeContact) item).setMiddleName(middleName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the mileage.
	 * @param mileage
	 */
	public void js_setMileage(String mileage) {
		// Mileage is taken as a String, matching js_getMileage, so no numeric check is made.
		try {
		    ((ExchangeContact) item).setMileage(mileage);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the name suffix.
	 * @param suffix
	 */
	public void js_setNameSuffix(String suffix) {
		try {
		    ((ExchangeContact) item).setNameSuffix(suffix);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the nickname.
	 * @param nickname
	 */
	public void js_setNickname(String nickname) {
		try {
		    ((ExchangeContact) item).setNickname(nickname);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the office location.
	 * @param officeLocation
	 */
	public void js_setOfficeLocation(String officeLocation) {
		try {
		    ((ExchangeContact) item).setOfficeLocation(officeLocation);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the assistant's phone number.
	 * @param value
	 */
	public void js_setPhoneNumberAssistantPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberAssistantPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business fax number.
	 * @param value
	 */
	public void js_setPhoneNumberBusinessFax(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberBusinessFax(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business phone number.
	 * @param value
	 */
	public void js_setPhoneNumberBusinessPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberBusinessPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the business phone number 2.
	 * @param value
	 */
	public void js_setPhoneNumberBusinessPhone2(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberBusinessPhone2(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the callback phone number.
	 * @param value
	 */
	public void js_setPhoneNumberCallback(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberCallback(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the car phone number.
	 * @param value
	 */
	public void js_setPhoneNumberCarPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberCarPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the company main phone number.
	 * @param value
	 */
	public void js_setPhoneNumberCompanyMainPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberCompanyMainPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home fax number.
	 * @param value
	 */
	public void js_setPhoneNumberHomeFax(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberHomeFax(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home phone number.
	 * @param value
	 */
	public void js_setPhoneNumberHomePhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberHomePhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the home phone number 2.
	 * @param value
	 */
	public void js_setPhoneNumberHomePhone2(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberHomePhone2(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the isdn phone number.
	 * @param value
	 */
	public void js_setPhoneNumberIsdn(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberIsdn(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the mobile phone number.
	 * @param value
	 */
	public void js_setPhoneNumberMobilePhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberMobilePhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other fax number.
	 * @param value
	 */
	public void js_setPhoneNumberOtherFax(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberOtherFax(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the other phone number.
	 * @param value
	 */
	public void js_setPhoneNumberOtherTelephone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberOtherTelephone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the pager.
	 * @param value
	 */
	public void js_setPhoneNumberPager(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberPager(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the primary phone number.
	 * @param value
	 */
	public void js_setPhoneNumberPrimaryPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberPrimaryPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the radio phone number.
	 * @param value
	 */
	public void js_setPhoneNumberRadioPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberRadioPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the telex.
	 * @param value
	 */
	public void js_setPhoneNumberTelex(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberTelex(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the TTY TDD phone number.
	 * @param value
	 */
	public void js_setPhoneNumberTtyTddPhone(String value) {
		try {
		    ((ExchangeContact) item).setPhoneNumberTtyTddPhone(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets if the business address is used as postal address.
	 * @param value
	 */
	public void js_setPostalAddressBusiness(boolean value) {
		// The library method is named setIsPostalAddressBusiness, while the js_ name drops "Is" so
		// that it pairs with js_isPostalAddressBusiness under one tooltip key.
		try {
		    ((ExchangeContact) item).setIsPostalAddressBusiness(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets if the home address is used as postal address.
	 * @param value
	 */
	public void js_setPostalAddressHome(boolean value) {
		// Follows the same naming pairing as js_setPostalAddressBusiness.
		try {
		    ((ExchangeContact) item).setIsPostalAddressHome(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets if the other address is used as postal address.
	 * @param value
	 */
	public void js_setPostalAddressOther(boolean value) {
		// Follows the same naming pairing as js_setPostalAddressBusiness.
		try {
		    ((ExchangeContact) item).setIsPostalAddressOther(value);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the profession.
	 * @param profession
	 */
	public void js_setProfession(String profession) {
		try {
		    ((ExchangeContact) item).setProfession(profession);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the spouse's name.
	 * @param spouseName
	 */
	public void js_setSpouseName(String spouseName) {
		try {
		    ((ExchangeContact) item).setSpouseName(spouseName);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the title.
	 * @param title
	 */
	public void js_setTitle(String title) {
		try {
		    ((ExchangeContact) item).setTitle(title);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Sets the wedding anniversary.
	 * @param weddingAnniversary
	 */
	public void js_setWeddingAnniversary(Date weddingAnniversary) {
		// The Date is passed on unchanged. A null value is not checked here and goes straight to
		// the contact.
		try {
		    ((ExchangeContact) item).setWeddingAnniversary(weddingAnniversary);
		}
		catch (ExchangeServiceException e) {
			server.handleError(null, e, logger);
		}
	}

	/**
	 * Format for display.
	 */
	@Override
	public String toString() {
		// This guard avoids the cast and the server call when no Exchange item is attached, for
		// example after the default constructor.
		if (item != null) {
			try {
				// If the display name comes back null, StringBuilder appends the text "null",
				// giving "[Contact: null]" rather than "[Contact]". This step makes a server call,
				// so printing or logging a contact can reach the server and go through the error
				// handler.
				return new StringBuilder().append("[Contact: ").append(((ExchangeContact) item).getDisplayName()).append("]").toString();  
			}
			catch (ExchangeServiceException e) {
				server.handleError(null, e, logger);
				// Falls back to the same text as a contact with no item, so a failed lookup and an
				// empty wrapper look alike in logs.
				return "[Contact]";
			}
		}
		else {
			return "[Contact]";
		}
	}
}
