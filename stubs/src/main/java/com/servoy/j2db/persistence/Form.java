/* Stand-in for Servoy's form: a named form of a solution. */
package com.servoy.j2db.persistence;

public class Form {
	private final String name;
	private final Solution solution;

	public Form(String name, Solution solution) {
		this.name = name;
		this.solution = solution;
	}

	public String getName() {
		return name;
	}

	public Solution getSolution() {
		return solution;
	}
}
