/* Stand-in for Servoy's performance timing: count and total time of one action. */
package com.servoy.j2db.server.shared;

public class PerformanceTiming {
	private final String action;
	private final int type;
	private long totalTimeMS;
	private int count;

	public PerformanceTiming(String action, int type) {
		this.action = action;
		this.type = type;
	}

	public synchronized void addTiming(long ms) {
		totalTimeMS += ms;
		count++;
	}

	public String getAction() { return action; }
	public int getType() { return type; }
	public String getTypeString() { return type == 0 ? "custom" : "query"; }
	public long getTotalTimeMS() { return totalTimeMS; }
	public int getCount() { return count; }
	public long getAverageTimeMS() { return count == 0 ? 0 : totalTimeMS / count; }
}
