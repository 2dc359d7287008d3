/* Stand-in for Servoy's tag resolver: answers the value of a %%name%% tag for Utils.processTags. */
package com.servoy.j2db.util;

public interface ITagResolver {
	String getStringValue(String name);
}
