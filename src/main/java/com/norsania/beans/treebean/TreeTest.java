/*
 * Builds an L from three strings, calls vpl twice with different URL strings, and prints "Failed"
 * when getCustomer() is not the same object as a local string, then exits.
 */
package com.norsania.beans.treebean;

import com.norsania.plugin.support.L;

public class TreeTest {

	public static void main(String[] args) {
		L l = new L("iTERMINAL", "1.0.0", "1");
		l.vpl("iTERMINAL", "1.0.0", "localhost:8888", "LICENSE_KEY_PLACEHOLDER", "1");
		String newUrl = "localhost:8888blabla";
		if (l.getCustomer() != newUrl)
			System.out.println("Failed");
		l.vpl("iTERMINAL", "1.0.0", "localhost:8888blabla", "LICENSE_KEY_PLACEHOLDER", "1");
		System.exit(0);
	}

}
