/*
 * Stand-in for the Exchange connector's ExchangeContact: a contact of the in-memory store; its properties are
 * kept under the names of the contact search fields (If.Contact).
 */
package com.moyosoft.exchange.contact;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.item.ItemType;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Each getter and setter here only reads or writes the inherited property store under the key
 * shown, and nothing reaches a server. The real connector loads a contact's properties from the
 * Exchange server and saves them back there. Its calls throw ExchangeServiceException when the
 * server request fails; no method in this stub ever throws it.
 */
public class ExchangeContact extends com.moyosoft.exchange.item.ExchangeItem {
	public ItemType getItemType() throws ExchangeServiceException {
		return ItemType.Contact;
	}

	/** The given, middle and last names, joined. */
	public String getFullName() throws ExchangeServiceException {
		// The full name is built here by joining the given, middle and last names with single
		// spaces and skipping any that are null. It is not read as a stored property, so it
		// follows any later change to those three names.
		return Stream.of(getFirstName(), getMiddleName(), getLastName()).filter(Objects::nonNull).collect(Collectors.joining(" "));
	}

	private void address(String prefix, String street, String city, String state, String countryOrRegion, String postalCode) {
		set(prefix + "Street", street);
		set(prefix + "City", city);
		set(prefix + "State", state);
		set(prefix + "CountryOrRegion", countryOrRegion);
		set(prefix + "PostalCode", postalCode);
	}

	public String getAddressBusinessCity() throws ExchangeServiceException { return get("BusinessAddress_City"); }
	public void setAddressBusinessCity(String value) throws ExchangeServiceException { set("BusinessAddress_City", value); }

	public String getAddressBusinessCountryOrRegion() throws ExchangeServiceException { return get("BusinessAddress_CountryOrRegion"); }
	public void setAddressBusinessCountryOrRegion(String value) throws ExchangeServiceException { set("BusinessAddress_CountryOrRegion", value); }

	public String getAddressBusinessPostalCode() throws ExchangeServiceException { return get("BusinessAddress_PostalCode"); }
	public void setAddressBusinessPostalCode(String value) throws ExchangeServiceException { set("BusinessAddress_PostalCode", value); }

	public String getAddressBusinessState() throws ExchangeServiceException { return get("BusinessAddress_State"); }
	public void setAddressBusinessState(String value) throws ExchangeServiceException { set("BusinessAddress_State", value); }

	public String getAddressBusinessStreet() throws ExchangeServiceException { return get("BusinessAddress_Street"); }
	public void setAddressBusinessStreet(String value) throws ExchangeServiceException { set("BusinessAddress_Street", value); }

	public String getAddressHomeCity() throws ExchangeServiceException { return get("HomeAddress_City"); }
	public void setAddressHomeCity(String value) throws ExchangeServiceException { set("HomeAddress_City", value); }

	public String getAddressHomeCountryOrRegion() throws ExchangeServiceException { return get("HomeAddress_CountryOrRegion"); }
	public void setAddressHomeCountryOrRegion(String value) throws ExchangeServiceException { set("HomeAddress_CountryOrRegion", value); }

	public String getAddressHomePostalCode() throws ExchangeServiceException { return get("HomeAddress_PostalCode"); }
	public void setAddressHomePostalCode(String value) throws ExchangeServiceException { set("HomeAddress_PostalCode", value); }

	public String getAddressHomeState() throws ExchangeServiceException { return get("HomeAddress_State"); }
	public void setAddressHomeState(String value) throws ExchangeServiceException { set("HomeAddress_State", value); }

	public String getAddressHomeStreet() throws ExchangeServiceException { return get("HomeAddress_Street"); }
	public void setAddressHomeStreet(String value) throws ExchangeServiceException { set("HomeAddress_Street", value); }

	public String getAddressOtherCity() throws ExchangeServiceException { return get("OtherAddress_City"); }
	public void setAddressOtherCity(String value) throws ExchangeServiceException { set("OtherAddress_City", value); }

	public String getAddressOtherCountryOrRegion() throws ExchangeServiceException { return get("OtherAddress_CountryOrRegion"); }
	public void setAddressOtherCountryOrRegion(String value) throws ExchangeServiceException { set("OtherAddress_CountryOrRegion", value); }

	public String getAddressOtherPostalCode() throws ExchangeServiceException { return get("OtherAddress_PostalCode"); }
	public void setAddressOtherPostalCode(String value) throws ExchangeServiceException { set("OtherAddress_PostalCode", value); }

	public String getAddressOtherState() throws ExchangeServiceException { return get("OtherAddress_State"); }
	public void setAddressOtherState(String value) throws ExchangeServiceException { set("OtherAddress_State", value); }

	public String getAddressOtherStreet() throws ExchangeServiceException { return get("OtherAddress_Street"); }
	public void setAddressOtherStreet(String value) throws ExchangeServiceException { set("OtherAddress_Street", value); }

	public String getAssistantName() throws ExchangeServiceException { return get("AssistantName"); }
	public void setAssistantName(String value) throws ExchangeServiceException { set("AssistantName", value); }

	public Date getBirthday() throws ExchangeServiceException { return get("Birthday"); }
	public void setBirthday(Date value) throws ExchangeServiceException { set("Birthday", value); }

	public String getBusinessHomePage() throws ExchangeServiceException { return get("BusinessHomePage"); }
	public void setBusinessHomePage(String value) throws ExchangeServiceException { set("BusinessHomePage", value); }

	public List<String> getChildren() throws ExchangeServiceException { return list("Children"); }
	public void setChildren(List<String> value) throws ExchangeServiceException { set("Children", value); }

	public List<String> getCompanies() throws ExchangeServiceException { return list("Companies"); }
	public void setCompanies(List<String> value) throws ExchangeServiceException { set("Companies", value); }

	public String getCompanyName() throws ExchangeServiceException { return get("CompanyName"); }
	public void setCompanyName(String value) throws ExchangeServiceException { set("CompanyName", value); }

	public String getDepartment() throws ExchangeServiceException { return get("Department"); }
	public void setDepartment(String value) throws ExchangeServiceException { set("Department", value); }

	public String getDisplayName() throws ExchangeServiceException { return get("DisplayName"); }
	public void setDisplayName(String value) throws ExchangeServiceException { set("DisplayName", value); }

	public String getEmailAddress1() throws ExchangeServiceException { return get("EmailAddress1"); }
	public void setEmailAddress1(String value) throws ExchangeServiceException { set("EmailAddress1", value); }

	public String getEmailAddress2() throws ExchangeServiceException { return get("EmailAddress2"); }
	public void setEmailAddress2(String value) throws ExchangeServiceException { set("EmailAddress2", value); }

	public String getEmailAddress3() throws ExchangeServiceException { return get("EmailAddress3"); }
	public void setEmailAddress3(String value) throws ExchangeServiceException { set("EmailAddress3", value); }

	public String getFileAs() throws ExchangeServiceException { return get("FileAs"); }
	public void setFileAs(String value) throws ExchangeServiceException { set("FileAs", value); }

	public String getFirstName() throws ExchangeServiceException { return get("GivenName"); }
	public void setFirstName(String value) throws ExchangeServiceException { set("GivenName", value); }

	public String getImAddress1() throws ExchangeServiceException { return get("ImAddress1"); }
	public void setImAddress1(String value) throws ExchangeServiceException { set("ImAddress1", value); }

	public String getImAddress2() throws ExchangeServiceException { return get("ImAddress2"); }
	public void setImAddress2(String value) throws ExchangeServiceException { set("ImAddress2", value); }

	public String getImAddress3() throws ExchangeServiceException { return get("ImAddress3"); }
	public void setImAddress3(String value) throws ExchangeServiceException { set("ImAddress3", value); }

	public String getInitials() throws ExchangeServiceException { return get("Initials"); }
	public void setInitials(String value) throws ExchangeServiceException { set("Initials", value); }

	public String getJobTitle() throws ExchangeServiceException { return get("JobTitle"); }
	public void setJobTitle(String value) throws ExchangeServiceException { set("JobTitle", value); }

	public String getLastName() throws ExchangeServiceException { return get("Surname"); }
	public void setLastName(String value) throws ExchangeServiceException { set("Surname", value); }

	public String getManager() throws ExchangeServiceException { return get("Manager"); }
	public void setManager(String value) throws ExchangeServiceException { set("Manager", value); }

	public String getMiddleName() throws ExchangeServiceException { return get("MiddleName"); }
	public void setMiddleName(String value) throws ExchangeServiceException { set("MiddleName", value); }

	public String getMileage() throws ExchangeServiceException { return get("Mileage"); }
	public void setMileage(String value) throws ExchangeServiceException { set("Mileage", value); }

	public String getNameSuffix() throws ExchangeServiceException { return get("NameSuffix"); }
	public void setNameSuffix(String value) throws ExchangeServiceException { set("NameSuffix", value); }

	public String getNickname() throws ExchangeServiceException { return get("Nickname"); }
	public void setNickname(String value) throws ExchangeServiceException { set("Nickname", value); }

	public String getOfficeLocation() throws ExchangeServiceException { return get("OfficeLocation"); }
	public void setOfficeLocation(String value) throws ExchangeServiceException { set("OfficeLocation", value); }

	public String getPhoneNumberAssistantPhone() throws ExchangeServiceException { return get("PhoneNumberAssistantPhone"); }
	public void setPhoneNumberAssistantPhone(String value) throws ExchangeServiceException { set("PhoneNumberAssistantPhone", value); }

	public String getPhoneNumberBusinessFax() throws ExchangeServiceException { return get("PhoneNumberBusinessFax"); }
	public void setPhoneNumberBusinessFax(String value) throws ExchangeServiceException { set("PhoneNumberBusinessFax", value); }

	public String getPhoneNumberBusinessPhone() throws ExchangeServiceException { return get("PhoneNumberBusinessPhone"); }
	public void setPhoneNumberBusinessPhone(String value) throws ExchangeServiceException { set("PhoneNumberBusinessPhone", value); }

	public String getPhoneNumberBusinessPhone2() throws ExchangeServiceException { return get("PhoneNumberBusinessPhone2"); }
	public void setPhoneNumberBusinessPhone2(String value) throws ExchangeServiceException { set("PhoneNumberBusinessPhone2", value); }

	public String getPhoneNumberCallback() throws ExchangeServiceException { return get("PhoneNumberCallback"); }
	public void setPhoneNumberCallback(String value) throws ExchangeServiceException { set("PhoneNumberCallback", value); }

	public String getPhoneNumberCarPhone() throws ExchangeServiceException { return get("PhoneNumberCarPhone"); }
	public void setPhoneNumberCarPhone(String value) throws ExchangeServiceException { set("PhoneNumberCarPhone", value); }

	public String getPhoneNumberCompanyMainPhone() throws ExchangeServiceException { return get("PhoneNumberCompanyMainPhone"); }
	public void setPhoneNumberCompanyMainPhone(String value) throws ExchangeServiceException { set("PhoneNumberCompanyMainPhone", value); }

	public String getPhoneNumberHomeFax() throws ExchangeServiceException { return get("PhoneNumberHomeFax"); }
	public void setPhoneNumberHomeFax(String value) throws ExchangeServiceException { set("PhoneNumberHomeFax", value); }

	public String getPhoneNumberHomePhone() throws ExchangeServiceException { return get("PhoneNumberHomePhone"); }
	public void setPhoneNumberHomePhone(String value) throws ExchangeServiceException { set("PhoneNumberHomePhone", value); }

	public String getPhoneNumberHomePhone2() throws ExchangeServiceException { return get("PhoneNumberHomePhone2"); }
	public void setPhoneNumberHomePhone2(String value) throws ExchangeServiceException { set("PhoneNumberHomePhone2", value); }

	public String getPhoneNumberIsdn() throws ExchangeServiceException { return get("PhoneNumberIsdn"); }
	public void setPhoneNumberIsdn(String value) throws ExchangeServiceException { set("PhoneNumberIsdn", value); }

	public String getPhoneNumberMobilePhone() throws ExchangeServiceException { return get("PhoneNumberMobilePhone"); }
	public void setPhoneNumberMobilePhone(String value) throws ExchangeServiceException { set("PhoneNumberMobilePhone", value); }

	public String getPhoneNumberOtherFax() throws ExchangeServiceException { return get("PhoneNumberOtherFax"); }
	public void setPhoneNumberOtherFax(String value) throws ExchangeServiceException { set("PhoneNumberOtherFax", value); }

	public String getPhoneNumberOtherTelephone() throws ExchangeServiceException { return get("PhoneNumberOtherTelephone"); }
	public void setPhoneNumberOtherTelephone(String value) throws ExchangeServiceException { set("PhoneNumberOtherTelephone", value); }

	public String getPhoneNumberPager() throws ExchangeServiceException { return get("PhoneNumberPager"); }
	public void setPhoneNumberPager(String value) throws ExchangeServiceException { set("PhoneNumberPager", value); }

	public String getPhoneNumberPrimaryPhone() throws ExchangeServiceException { return get("PhoneNumberPrimaryPhone"); }
	public void setPhoneNumberPrimaryPhone(String value) throws ExchangeServiceException { set("PhoneNumberPrimaryPhone", value); }

	public String getPhoneNumberRadioPhone() throws ExchangeServiceException { return get("PhoneNumberRadioPhone"); }
	public void setPhoneNumberRadioPhone(String value) throws ExchangeServiceException { set("PhoneNumberRadioPhone", value); }

	public String getPhoneNumberTelex() throws ExchangeServiceException { return get("PhoneNumberTelex"); }
	public void setPhoneNumberTelex(String value) throws ExchangeServiceException { set("PhoneNumberTelex", value); }

	public String getPhoneNumberTtyTddPhone() throws ExchangeServiceException { return get("PhoneNumberTtyTddPhone"); }
	public void setPhoneNumberTtyTddPhone(String value) throws ExchangeServiceException { set("PhoneNumberTtyTddPhone", value); }

	public String getProfession() throws ExchangeServiceException { return get("Profession"); }
	public void setProfession(String value) throws ExchangeServiceException { set("Profession", value); }

	public String getSpouseName() throws ExchangeServiceException { return get("SpouseName"); }
	public void setSpouseName(String value) throws ExchangeServiceException { set("SpouseName", value); }

	public String getTitle() throws ExchangeServiceException { return get("Title"); }
	public void setTitle(String value) throws ExchangeServiceException { set("Title", value); }

	public Date getWeddingAnniversary() throws ExchangeServiceException { return get("WeddingAnniversary"); }
	public void setWeddingAnniversary(Date value) throws ExchangeServiceException { set("WeddingAnniversary", value); }

	public String getYomiFirstName() throws ExchangeServiceException { return get("YomiFirstName"); }

	public String getYomiLastName() throws ExchangeServiceException { return get("YomiLastName"); }

	public boolean isPostalAddressBusiness() throws ExchangeServiceException { return is("IsPostalAddressBusiness"); }
	public void setIsPostalAddressBusiness(boolean value) throws ExchangeServiceException { set("IsPostalAddressBusiness", value); }
	public void setAddressBusiness(String street, String city, String state, String countryOrRegion, String postalCode) throws ExchangeServiceException {
		address("BusinessAddress_", street, city, state, countryOrRegion, postalCode);
	}

	public boolean isPostalAddressHome() throws ExchangeServiceException { return is("IsPostalAddressHome"); }
	public void setIsPostalAddressHome(boolean value) throws ExchangeServiceException { set("IsPostalAddressHome", value); }
	public void setAddressHome(String street, String city, String state, String countryOrRegion, String postalCode) throws ExchangeServiceException {
		address("HomeAddress_", street, city, state, countryOrRegion, postalCode);
	}

	public boolean isPostalAddressOther() throws ExchangeServiceException { return is("IsPostalAddressOther"); }
	public void setIsPostalAddressOther(boolean value) throws ExchangeServiceException { set("IsPostalAddressOther", value); }
	public void setAddressOther(String street, String city, String state, String countryOrRegion, String postalCode) throws ExchangeServiceException {
		address("OtherAddress_", street, city, state, countryOrRegion, postalCode);
	}
}
