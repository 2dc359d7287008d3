/* Stand-in for the Exchange connector's ExchangeTask: a task of the in-memory store. */
package com.moyosoft.exchange.task;

import com.moyosoft.exchange.ExchangeServiceException;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.item.ItemType;

import java.util.Date;
import java.util.List;

public class ExchangeTask extends ExchangeItem {
	public ItemType getItemType() throws ExchangeServiceException {
		return ItemType.Task;
	}

	public ExchangeItem target(ExchangeFolder destination) {
		super.target(destination);
		set("Status", TaskStatus.NotStarted);
		set("PercentComplete", 0.0);
		return this;
	}

	public Object getFieldValue(String field) {
		switch (field) {
			case "IsComplete": return getStatus() == TaskStatus.Completed;
			case "Owner": return getOwner();
			case "ChangeCount": return getChangeCount();
			default: return super.getFieldValue(field);
		}
	}

	public int getActualWork() throws ExchangeServiceException { return num("ActualWork"); }
	public void setActualWork(int value) throws ExchangeServiceException { set("ActualWork", value); }

	public int getChangeCount() throws ExchangeServiceException { return version; }

	public double getPercentComplete() throws ExchangeServiceException { return ((Number) get("PercentComplete")).doubleValue(); }
	public void setPercentComplete(double value) throws ExchangeServiceException { set("PercentComplete", value); }

	public Date getAssignedTime() throws ExchangeServiceException { return get("AssignedTime"); }

	public Date getCompleteDate() throws ExchangeServiceException { return get("CompleteDate"); }
	public void setCompleteDate(Date value) throws ExchangeServiceException { set("CompleteDate", value); }

	public Date getDueDate() throws ExchangeServiceException { return get("DueDate"); }
	public void setDueDate(Date value) throws ExchangeServiceException { set("DueDate", value); }

	public Date getStartDate() throws ExchangeServiceException { return get("StartDate"); }
	public void setStartDate(Date value) throws ExchangeServiceException { set("StartDate", value); }

	public String getBillingInformation() throws ExchangeServiceException { return get("BillingInformation"); }
	public void setBillingInformation(String value) throws ExchangeServiceException { set("BillingInformation", value); }

	public String getDelegator() throws ExchangeServiceException { return get("Delegator"); }
	public void setDelegator(String value) throws ExchangeServiceException { set("Delegator", value); }

	public String getMileage() throws ExchangeServiceException { return get("Mileage"); }
	public void setMileage(String value) throws ExchangeServiceException { set("Mileage", value); }

	/** The owner of the mailbox that holds the task. */
	public String getOwner() throws ExchangeServiceException { return account().user; }

	public String getStatusDescription() throws ExchangeServiceException { return get("StatusDescription"); }
	public void setStatusDescription(String value) throws ExchangeServiceException { set("StatusDescription", value); }

	public List<String> getCompanies() throws ExchangeServiceException { return list("Companies"); }
	public void setCompanies(List<String> value) throws ExchangeServiceException { set("Companies", value); }

	public List<String> getContacts() throws ExchangeServiceException { return list("Contacts"); }
	public void setContacts(List<String> value) throws ExchangeServiceException { set("Contacts", value); }

	public TaskStatus getStatus() throws ExchangeServiceException { return get("Status"); }
	public void setStatus(TaskStatus value) throws ExchangeServiceException { set("Status", value); }
}
