/* Stand-in for the Exchange connector's TaskStatus: the values its callers name. */
package com.moyosoft.exchange.task;

public enum TaskStatus {
	Completed, Deferred, InProgress, NotStarted, WaitingOnOthers
}
