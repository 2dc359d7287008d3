/* Stand-in for Servoy's flattened solution: the main solution with its modules and their forms. */
package com.servoy.j2db;

import com.servoy.j2db.persistence.Form;
import com.servoy.j2db.persistence.Solution;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlattenedSolution {
	private final Solution[] modules;
	private final Map<String, Form> forms = new LinkedHashMap<String, Form>();

	public FlattenedSolution(Solution... modules) {
		this.modules = modules;
	}

	public void addForm(Form form) {
		forms.put(form.getName(), form);
	}

	/**
	 * Only forms given to addForm are found here, never those of the modules, unlike Servoy, which
	 * searches the solution and its modules.
	 */
	public Form getForm(String name) {
		return forms.get(name);
	}

	public Solution[] getModules() {
		return modules;
	}
}
