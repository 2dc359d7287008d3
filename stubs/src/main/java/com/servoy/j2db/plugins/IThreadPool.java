/* Stand-in for Servoy's client thread pool. */
package com.servoy.j2db.plugins;

public interface IThreadPool {
	void addTask(Runnable task);
}
