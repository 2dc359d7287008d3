package com.norsania.plugin.support;

import com.servoy.j2db.plugins.IClientPluginAccess;

/**
 * The licence of one product. The key algorithm is not part of this source tree, so no key is
 * accepted: vpl records the customer and the key and answers false, and the product stays
 * unregistered.
 */
public class L {

	private String solution;
	private String shortVersion;
	private String version;
	private String customer = "";
	private String license = "";
	private boolean valid = false;
	private IClientPluginAccess access;

	public L(String product, String shortVersion, String version) {
		this.solution = product;
		this.shortVersion = shortVersion;
		this.version = version;
	}

	public L(String product, String shortVersion, String version, IClientPluginAccess access) {
		this(product, shortVersion, version);
		this.access = access;
	}

	/**
	 * Validates the key of a product and stores the customer and key; true when the key is valid.
	 */
	public boolean vpl(String product, String shortVersion, String customer, String key, String version) {
		// A null customer or key is stored as an empty string. getRegistration and getLicense then
		// never see null from this path, though the setters can still store null.
		this.customer = customer == null ? "" : customer;
		this.license = key == null ? "" : key;
		// No key is accepted: valid is reset to false on every call, even after an earlier call.
		// checkRegistration, getValid and getRegistration therefore report the product as
		// unregistered.
		valid = false;
		return valid;
	}

	/**
	 * Reads the key; a key that does not decode leaves the product as it was.
	 */
	public void dl(String key) {
		this.license = key == null ? "" : key;
	}

	public boolean checkRegistration() {
		return valid;
	}

	public boolean getValid() {
		return valid;
	}

	public String getRegistration() {
		// For example, solution "Pro" and version "2.1" give "Pro 2.1 is not registered".
		if (valid) return solution + " " + version + " is registered to " + customer;
		return solution + " " + version + " is not registered";
	}

	/**
	 * The number of concurrent users the licence allows; none without a valid licence.
	 */
	public int getNumberOfUsers() {
		// Always 0, whatever the key.
		return 0;
	}

	public String getSolution() {
		return solution;
	}

	public String getShortVersion() {
		return shortVersion;
	}

	public String getVersion() {
		return version;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}
}
