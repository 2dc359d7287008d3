package com.norsania.plugins.google;

import com.google.code.geocoder.model.GeocoderAddressComponent;
import com.google.code.geocoder.model.GeocoderResult;
import com.servoy.j2db.scripting.IScriptObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing a Geocode result.
 * 
 *
 */
public class GeocodeResult implements IScriptObject {
	/**
	 * Each address field stays null until a component of that type is seen or a script setter
	 * assigns it.
	 */
	private String administrative_area_level_1;
	private String administrative_area_level_2;
	private String administrative_area_level_3;
	private String airport;
	private String colloquial_area;
	private String country;
	private String establishment;
	private String floor;
	private String locality;
	private String natural_feature;
	private String neighborhood;
	private String park;
	private String point_of_interest;
	private String post_box;
	private String postal_code;
	private String premise;
	/**
	 * Source of the live values (geometry, formatted address, types); these are read from it on
	 * every call rather than copied into fields.
	 */
	private GeocoderResult result;
	private String room;
	private String route;
	private String street_address;
	private String street_number;
	private String sublocality;
	private String subpremise;
	/**
	 * Only set through the protected setMoreResults; the script setter ignores its argument, so
	 * scripts see it as read-only.
	 */
	private GeocodeResult[] moreResults;
	
	/**
	 * Leaves result null, so the accessors that read result (location type, formatted address,
	 * lat, lng, types, bounds, toString, getAllProperties) throw until a result is set.
	 */
	public GeocodeResult(){
		super();
	}

	/**
	 * Keeps the geocoder result and extracts its address components at once. A null argument fails
	 * with a NullPointerException inside getAddressComponents.
	 */
	public GeocodeResult(GeocoderResult geocoderResult){
		super();
		this.result = geocoderResult;
		
		getAddressComponents();
	}
	
	/**
	 * Copies each address component's long name into the field named after its type. A component
	 * with several types (for example "street_address" and "premise") fills every matching field.
	 * When several components share a type, the last one in the list wins, so the order of the
	 * result list decides the value.
	 */
	private void getAddressComponents(){
		final List<GeocoderAddressComponent> components = result.getAddressComponents();
		for (final Iterator<GeocoderAddressComponent> iterator = components.iterator(); iterator.hasNext();) {
			final GeocoderAddressComponent comp = iterator.next();
			final List<String> types = comp.getTypes();
			if(types.contains("street_number"))
				street_number = comp.getLongName();			
			if(types.contains("route"))
				route = comp.getLongName();
			if(types.contains("sublocality"))
				sublocality = comp.getLongName();		
			if(types.contains("locality"))
				locality = comp.getLongName();
			if(types.contains("administrative_area_level_2"))
				administrative_area_level_2 = comp.getLongName();
			if(types.contains("administrative_area_level_1"))
				administrative_area_level_1 = comp.getLongName();
			if(types.contains("country"))
				country = comp.getLongName();
			if(types.contains("postal_code"))
				postal_code = comp.getLongName();
			if(types.contains("point_of_interest"))
				point_of_interest = comp.getLongName();
			if(types.contains("establishment"))
				establishment = comp.getLongName();
			if(types.contains("park"))
				park = comp.getLongName();
			if(types.contains("airport"))
				airport = comp.getLongName();
			if(types.contains("natural_feature"))
				natural_feature = comp.getLongName();
			if(types.contains("subpremise"))
				subpremise = comp.getLongName();
			// "premise" is tested separately from "subpremise", because List.contains compares
			// whole strings, so a "subpremise" tag never sets premise.
			if(types.contains("premise"))
				premise = comp.getLongName();
			if(types.contains("neighborhood"))
				neighborhood = comp.getLongName();
			if(types.contains("colloquial_area"))
				colloquial_area = comp.getLongName();
			if(types.contains("administrative_area_level_3"))
				administrative_area_level_3 = comp.getLongName();
			if(types.contains("street_address"))
				street_address = comp.getLongName();
			if(types.contains("post_box"))
				post_box = comp.getLongName();
			if(types.contains("floor"))
				floor = comp.getLongName();
			if(types.contains("room"))
				room = comp.getLongName();
		}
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
		
		// Keys are script property or method names and are matched case-sensitively. An unknown
		// name returns null, and a null method throws.
		if(method.equals("getTypes")){
	        return "The types[] array indicates the type of the returned result. This array contains a set of one or more tags identifying the " +
	        		"type of feature returned in the result. For example, a geocode of \"Chicago\" returns \"locality\" which indicates that \"Chicago\" " +
	        		"is a city, and also returns \"political\" which indicates it is a political entity.";
	    }
		
		if(method.equals("formattedAddress")){
	        return "Returns a string containing the human-readable address of this location. " +
	        "Often this address is equivalent to the \"postal address\", which sometimes differs from country to country.";
	    }
		
		if(method.equals("street_address")){
	        return "Indicates a precise street address.";
	    }
		
		if(method.equals("route")){
	        return "Indicates a named route (such as \"US 101\").";
	    }
		
		if(method.equals("intersection")){
	        return "Indicates a major intersection, usually of two major roads.";
	    }
		
		if(method.equals("political")){
	        return "Indicates a political entity. Usually, this type indicates a polygon of some civil administration.";
	    }
		
		if(method.equals("country")){
	        return "Indicates the national political entity, and is typically the highest order type returned by the Geocoder.";
	    }
		
		if(method.equals("administrative_area_level_1")){
	        return "Indicates a first-order civil entity below the country level. Within the United States, these administrative levels are states. " +
	        		"Not all nations exhibit these administrative levels.";
	    }
		
		if(method.equals("administrative_area_level_2")){
	        return "Indicates a second-order civil entity below the country level. Within the United States, these administrative levels are counties. " +
	        		"Not all nations exhibit these administrative levels.";
	    }
		
		if(method.equals("administrative_area_level_3")){
	        return "Indicates a third-order civil entity below the country level. This type indicates a minor civil division. " +
	        		"Not all nations exhibit these administrative levels.";
	    }
		
		if(method.equals("colloquial_area")){
	        return "Indicates a commonly-used alternative name for the entity.";
	    }
		
		if(method.equals("locality")){
	        return "Indicates an incorporated city or town political entity.";
	    }
		
		if(method.equals("sublocality")){
	        return "Indicates a first-order civil entity below a locality.";
	    }
		
		if(method.equals("neighborhood")){
	        return "Indicates a named neighborhood.";
	    }
		
		if(method.equals("premise")){
	        return "Indicates a named location, usually a building or collection of buildings with a common name.";
	    }
		
		if(method.equals("subpremise")){
	        return "Indicates a first-order entity below a named location, usually a singular building within a collection of " +
	        		"buildings with a common name.";
	    }
		
		if(method.equals("postal_code")){
	        return "Indicates a postal code as used to address postal mail within the country.";
	    }
		
		if(method.equals("natural_feature")){
	        return "Indicates a prominent natural feature.";
	    }
		
		if(method.equals("airport")){
	        return "Indicates an airport.";
	    }
		
		if(method.equals("park")){
	        return "Indicates a named park.";
	    }
		
		if(method.equals("point_of_interest")){
	        return "Indicates a named point of interest. Typically, these \"POI\"s are prominent local entities that don't " +
	        		"easily fit in another category such as \"Empire State Building\" or \"Statue of Liberty\".";
	    }
		
		if(method.equals("post_box")){
	        return "Indicates a specific postal box.";
	    }
		
		if(method.equals("street_number")){
	        return "Indicates the precise street number.";
	    }
		
		if(method.equals("floor")){
	        return "Indicates the floor of a building address.";
	    }
		
		if(method.equals("room")){
	        return "Indicates the room of a building address.";
	    }
		
		if(method.equals("moreResults")){
	        return "Returns an GeocodeResult[] array with extra results that might have been found.";
	    }
		
		if(method.equals("locationType")){
	        return "Returns the type of location found. Possible types are \"ROOFTOP\" (precise geocode with location " +
	        		"information accurate down to street address precision), \"RANGE_INTERPOLATED\" (approximation (usually on a " +
	        		"road) interpolated between two precise points), \"GEOMETRIC_CENTER\" (geometric center of a result such as a " +
	        		"polyline (for example, a street) or polygon (region)) or \"APPROXIMATE\".";
	    }
		
		if(method.equals("lat")){
	        return "Returns the latitude.";
	    }
		
		if(method.equals("lng")){
	        return "Returns the longitude.";
	    }
		
		if(method.equals("getAllProperties")){
	        return "Returns all properties as a String[name][value] array.";
	    }

	    return null;	
	}
	
	/**
	 * Returns one of the following location specifiers:
	 * 
	 * "ROOFTOP" indicates that the returned result is a precise geocode for which we have location information accurate down to street address precision
	 * "RANGE_INTERPOLATED" indicates that the returned result reflects an approximation (usually on a road) interpolated between two precise points (such as intersections). Interpolated results are generally returned when rooftop geocodes are unavailable for a street address
	 * "GEOMETRIC_CENTER" indicates that the returned result is the geometric center of a result such as a polyline (for example, a street) or polygon (region).
	 * "APPROXIMATE" indicates that the returned result is approximate.
	 * @return String
	 */
	public String js_getLocationType(){
	    // Throws a NullPointerException when the geometry or its location type is missing, unlike
	    // lat and lng, which check for null.
	    return result.getGeometry().getLocationType().value();
	}
	
	/**
	 * @sampleas js_getLocationType()
	 */
	public void js_setLocationType(String locationType){
	}
	

	/*
	 * @see com.servoy.j2db.scripting.IDeprecated#isDeprecated(java.lang.String)
	 */
	public boolean isDeprecated(String methodName){
		return false;
	}
	
	/**
	 * @return the administrative_area_level_1
	 */
	public String js_getAdministrative_area_level_1() {
		return administrative_area_level_1;
	}


	/**
	 * @return the administrative_area_level_2
	 */
	public String js_getAdministrative_area_level_2() {
		return administrative_area_level_2;
	}


	/**
	 * @return the administrative_area_level_3
	 */
	public String js_getAdministrative_area_level_3() {
		return administrative_area_level_3;
	}


	/**
	 * @return the airport
	 */
	public String js_getAirport() {
		return airport;
	}


	/**
	 * @return the colloquial_area
	 */
	public String js_getColloquial_area() {
		return colloquial_area;
	}


	/**
	 * @return the country
	 */
	public String js_getCountry() {
		return country;
	}


	/**
	 * @return the establishment
	 */
	public String js_getEstablishment() {
		return establishment;
	}


	/**
	 * @return the floor
	 */
	public String js_getFloor() {
		return floor;
	}


	/**
	 * Returns the formatted address.
	 * @return String
	 */
	public String js_getFormattedAddress() {
		return result.getFormattedAddress();
	}

	/**
	 * Latitude
	 * @return Number
	 */
	public Number js_getLat() {
		// Returns null rather than throwing when geometry or location is absent.
		if(result.getGeometry() != null && result.getGeometry().getLocation() != null)
			return result.getGeometry().getLocation().getLat();
		return null;
	}

	/**
	 * Longitude
	 * @return Number
	 */
	public Number js_getLng() {
		if(result.getGeometry() != null && result.getGeometry().getLocation() != null)
			return result.getGeometry().getLocation().getLng();
		return null;
	}


	/**
	 * @return the locality
	 */
	public String js_getLocality() {
		return locality;
	}


	/**
	 * @return the natural_feature
	 */
	public String js_getNatural_feature() {
		return natural_feature;
	}


	/**
	 * @return the neighborhood
	 */
	public String js_getNeighborhood() {
		return neighborhood;
	}


	/**
	 * @return the park
	 */
	public String js_getPark() {
		return park;
	}


	/**
	 * @return the point_of_interest
	 */
	public String js_getPoint_of_interest() {
		return point_of_interest;
	}


	/**
	 * @return the post_box
	 */
	public String js_getPost_box() {
		return post_box;
	}


	/**
	 * @return the postal_code
	 */
	public String js_getPostal_code() {
		return postal_code;
	}


	/**
	 * @return the premise
	 */
	public String js_getPremise() {
		return premise;
	}


	/**
	 * @return the room
	 */
	public String js_getRoom() {
		return room;
	}


	/**
	 * @return the route
	 */
	public String js_getRoute() {
		return route;
	}


	/**
	 * @return the street_address
	 */
	public String js_getStreet_address() {
		return street_address;
	}


	/**
	 * @return the street_number
	 */
	public String js_getStreet_number() {
		return street_number;
	}


	/**
	 * @return the sublocality
	 */
	public String js_getSublocality() {
		return sublocality;
	}


	/**
	 * @return the subpremise
	 */
	public String js_getSubpremise() {
		return subpremise;
	}
	
	/**
	 * 
	 * @return String[]
	 */
	public String[] js_getTypes() {
		// Copies the type list into a fresh array, so scripts cannot change the result's list.
		// Throws if the list is null.
		final List<String> types = result.getTypes();
		return types.toArray(new String[types.size()]);
	}
	

	/**
	 * @param administrative_area_level_1 the administrative_area_level_1 to set
	 */
	public void js_setAdministrative_area_level_1(String administrativeAreaLevel_1) {
		administrative_area_level_1 = administrativeAreaLevel_1;
	}


	/**
	 * @param administrative_area_level_2 the administrative_area_level_2 to set
	 */
	public void js_setAdministrative_area_level_2(String administrativeAreaLevel_2) {
		administrative_area_level_2 = administrativeAreaLevel_2;
	}


	/**
	 * @param administrative_area_level_3 the administrative_area_level_3 to set
	 */
	public void js_setAdministrative_area_level_3(String administrativeAreaLevel_3) {
		administrative_area_level_3 = administrativeAreaLevel_3;
	}


	/**
	 * @param airport the airport to set
	 */
	public void js_setAirport(String airport) {
		this.airport = airport;
	}


	/**
	 * @param colloquial_area the colloquial_area to set
	 */
	public void js_setColloquial_area(String colloquialArea) {
		colloquial_area = colloquialArea;
	}


	/**
	 * @param country the country to set
	 */
	public void js_setCountry(String country) {
		this.country = country;
	}


	/**
	 * @param establishment the establishment to set
	 */
	public void js_setEstablishment(String establishment) {
		this.establishment = establishment;
	}


	/**
	 * @param floor the floor to set
	 */
	public void js_setFloor(String floor) {
		this.floor = floor;
	}


	/**
	 * Read-only property; the value is ignored.
	 */
	public void js_setFormattedAddress(String formattedAddress) {
	}


	/**
	 * Read-only property; the value is ignored.
	 */
	public void js_setLat(Number lat) {
	}


	/**
	 * Read-only property; the value is ignored.
	 */
	public void js_setLng(Number lng) {
	}


	/**
	 * @param locality the locality to set
	 */
	public void js_setLocality(String locality) {
		this.locality = locality;
	}


	/**
	 * @param natural_feature the natural_feature to set
	 */
	public void js_setNatural_feature(String naturalFeature) {
		natural_feature = naturalFeature;
	}


	/**
	 * @param neighborhood the neighborhood to set
	 */
	public void js_setNeighborhood(String neighborhood) {
		this.neighborhood = neighborhood;
	}


	/**
	 * @param park the park to set
	 */
	public void js_setPark(String park) {
		this.park = park;
	}


	/**
	 * @param point_of_interest the point_of_interest to set
	 */
	public void js_setPoint_of_interest(String pointOfInterest) {
		point_of_interest = pointOfInterest;
	}


	/**
	 * @param post_box the post_box to set
	 */
	public void js_setPost_box(String postBox) {
		post_box = postBox;
	}


	/**
	 * @param postal_code the postal_code to set
	 */
	public void js_setPostal_code(String postalCode) {
		postal_code = postalCode;
	}


	/**
	 * @param premise the premise to set
	 */
	public void js_setPremise(String premise) {
		this.premise = premise;
	}


	/**
	 * @param room the room to set
	 */
	public void js_setRoom(String room) {
		this.room = room;
	}


	/**
	 * @param route the route to set
	 */
	public void js_setRoute(String route) {
		this.route = route;
	}


	/**
	 * @param street_address the street_address to set
	 */
	public void js_setStreet_address(String streetAddress) {
		street_address = streetAddress;
	}


	/**
	 * @param street_number the street_number to set
	 */
	public void js_setStreet_number(String streetNumber) {
		street_number = streetNumber;
	}


	/**
	 * @param sublocality the sublocality to set
	 */
	public void js_setSublocality(String sublocality) {
		this.sublocality = sublocality;
	}


	/**
	 * @param subpremise the subpremise to set
	 */
	public void js_setSubpremise(String subpremise) {
		this.subpremise = subpremise;
	}
	
	/**
	 * Gets an array of other GeocodeResult that might have been found.
	 * @return GeocodeResult[]
	 */
	public GeocodeResult[] js_getMoreResults() {
		return this.moreResults;
	}
	
	/**
	 * @sampleas js_getMoreResults()
	 */
	public void js_setMoreResults(GeocodeResult[] moreResults) {
	}
	
	/**
	 * Setter for more results.
	 * @param moreResults GeocodeResult[]
	 */
	protected void setMoreResults(GeocodeResult[] moreResults) {
		// Only route for filling moreResults; the array is stored as given.
		this.moreResults = moreResults;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString(){
		// Throws when result is null, as with the no-argument constructor.
		return "[GeocodeResult: " + result.getFormattedAddress() + "]";
	}
	
	/**
	 * Returns all properties as a String[name][value] array.
	 * @return String[][]
	 */
	public String[][] js_getAllProperties(){
		// Rows come in a fixed order of name, value. Missing address fields become "" so every row
		// has two non-null strings. The lat and lng rows call toString on the getter's result, so
		// a missing location throws here instead of returning an empty value.
		final ArrayList<String[]> result = new ArrayList<String[]>();
		result.add(new String[]{"lat", js_getLat().toString()});
		result.add(new String[]{"lng", js_getLng().toString()});
		result.add(new String[]{"location_type", js_getLocationType()});
		result.add(new String[]{"formatted_address", js_getFormattedAddress()});
		result.add(new String[]{"administrative_area_level_1", administrative_area_level_1==null?"":administrative_area_level_1});
		result.add(new String[]{"administrative_area_level_2", administrative_area_level_2==null?"":administrative_area_level_2});
		result.add(new String[]{"administrative_area_level_3", administrative_area_level_3==null?"":administrative_area_level_3});
		result.add(new String[]{"airport", airport==null?"":airport});
		result.add(new String[]{"colloquial_area", colloquial_area==null?"":colloquial_area});
		result.add(new String[]{"country", country==null?"":country});
		result.add(new String[]{"establishment", establishment==null?"":establishment});
		result.add(new String[]{"floor", floor==null?"":floor});
		result.add(new String[]{"locality", locality==null?"":locality});
		result.add(new String[]{"natural_feature", natural_feature==null?"":natural_feature});
		result.add(new String[]{"neighborhood", neighborhood==null?"":neighborhood});
		result.add(new String[]{"park", park==null?"":park});
		result.add(new String[]{"point_of_interest", point_of_interest==null?"":point_of_interest});
		result.add(new String[]{"post_box", post_box==null?"":post_box});
		result.add(new String[]{"postal_code", postal_code==null?"":postal_code});
		result.add(new String[]{"premise", premise==null?"":premise});
		result.add(new String[]{"room", room==null?"":room});
		result.add(new String[]{"route", route==null?"":route});
		result.add(new String[]{"street_address", street_address==null?"":street_address});
		result.add(new String[]{"street_number", street_number==null?"":street_number});
		result.add(new String[]{"sublocality", sublocality==null?"":sublocality});
		result.add(new String[]{"subpremise", subpremise==null?"":subpremise});
		return result.toArray(new String[result.size()][]);
	}

	/**
	 * Returns a String representation of the bounding rectangle.
	 * @return String
	 */
	public String js_getBounds() {
		// Throws if the geometry or viewport is missing.
		return result.getGeometry().getViewport().toUrlValue();
	}
}
