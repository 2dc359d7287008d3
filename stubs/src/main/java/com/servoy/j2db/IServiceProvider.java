/* Stand-in for Servoy's client service provider, as far as the plugins ask it. */
package com.servoy.j2db;

public interface IServiceProvider {
	FlattenedSolution getFlattenedSolution();
}
