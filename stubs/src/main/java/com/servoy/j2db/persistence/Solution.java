/* Stand-in for Servoy's solution: a named container of forms. */
package com.servoy.j2db.persistence;

public class Solution {
	private final String name;

	public Solution(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
