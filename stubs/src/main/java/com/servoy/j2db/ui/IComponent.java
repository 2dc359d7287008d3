/* Stand-in for Servoy's IComponent: a form element the client can enable, show or hide. */
package com.servoy.j2db.ui;

public interface IComponent {
	String getId();

	void setComponentEnabled(boolean enabled);

	void setComponentVisible(boolean visible);
}
