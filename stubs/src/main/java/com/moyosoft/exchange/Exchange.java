/*
 * Stand-in for the Exchange connector's Exchange session, over an in-memory store: addMailbox registers a
 * user of a server address with a folder tree of its own; connecting checks the user and password against
 * those mailboxes. Each operation goes through the session's ExchangeServiceClient.
 */
package com.moyosoft.exchange;

import com.moyosoft.exchange.calendar.ExchangeCalendarItem;
import com.moyosoft.exchange.contact.ExchangeContact;
import com.moyosoft.exchange.folder.ExchangeFolder;
import com.moyosoft.exchange.folder.FolderContentType;
import com.moyosoft.exchange.folder.FolderType;
import com.moyosoft.exchange.folder.FoldersCollection;
import com.moyosoft.exchange.item.ExchangeItem;
import com.moyosoft.exchange.mail.ExchangeMail;
import com.moyosoft.exchange.mail.ExchangeMailbox;
import com.moyosoft.exchange.util.ExchangeNewMailListener;
import com.moyosoft.exchange.util.ExchangeServiceClient;
import com.moyosoft.exchange.util.ExchangeServiceClient.ExchangeRequest;
import com.moyosoft.exchange.util.ExchangeServiceClient.ExchangeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class Exchange {
	public static class Settings {
		public static boolean UseNTLMAuthentication;
	}

	/** One mailbox of the store: its owner, folder tree and pending notifications. */
	public static class Account {
		public final String user, email;
		final String password;
		public final ExchangeFolder root;
		final List<Runnable> pending = new ArrayList<Runnable>();
		public final List<ExchangeNewMailListener> mailListeners = new CopyOnWriteArrayList<ExchangeNewMailListener>();

		Account(String user, String password, String email) {
			this.user = user;
			this.password = password;
			this.email = email;
			root = new ExchangeFolder(this, null, "Root", null, FolderType.Root);
			ExchangeFolder top = new ExchangeFolder(this, root, "Top of Information Store", FolderContentType.Mails, FolderType.MsgFolderRoot);
			new ExchangeFolder(this, top, "Inbox", FolderContentType.Mails, FolderType.Inbox);
			new ExchangeFolder(this, top, "Drafts", FolderContentType.Mails, FolderType.Drafts);
			new ExchangeFolder(this, top, "Sent Items", FolderContentType.Mails, FolderType.SentItems);
			new ExchangeFolder(this, top, "Deleted Items", FolderContentType.Mails, FolderType.DeletedItems);
			new ExchangeFolder(this, top, "Outbox", FolderContentType.Mails, FolderType.Outbox);
			new ExchangeFolder(this, top, "Junk E-mail", FolderContentType.Mails, FolderType.JunkEmail);
			new ExchangeFolder(this, top, "Calendar", FolderContentType.Calendar, FolderType.Calendar);
			new ExchangeFolder(this, top, "Contacts", FolderContentType.Contacts, FolderType.Contacts);
			new ExchangeFolder(this, top, "Tasks", FolderContentType.Tasks, FolderType.Tasks);
			new ExchangeFolder(this, top, "Notes", FolderContentType.StickyNotes, FolderType.Notes);
		}

		public ExchangeFolder folder(FolderType type) {
			ExchangeFolder found = root.find(f -> f.getType() == type);
			if (found == null) {
				throw new ExchangeServiceException("The mailbox " + email + " has no " + type + " folder");
			}
			return found;
		}

		/** Queues an event for the next check of notifications. */
		public void post(Runnable event) {
			synchronized (pending) {
				pending.add(event);
			}
		}

		public ExchangeMailbox mailbox() {
			return new ExchangeMailbox(user, email, "Mailbox", null);
		}
	}

	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final AtomicLong ids = new AtomicLong();

	/** Registers a mailbox of the in-memory store; its address is user@serverAddress. */
	public static void addMailbox(String serverAddress, String user, String password) {
		accounts.put(serverAddress.toLowerCase() + "/" + user.toLowerCase(), new Account(user, password, user + "@" + serverAddress));
	}

	public static Account accountByEmail(String email) {
		for (Account account : accounts.values()) {
			if (account.email.equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	public static String newId(String kind) {
		return kind + Long.toString(System.nanoTime() + ids.incrementAndGet(), 36).toUpperCase();
	}

	private final Account account;
	private final String serverAddress;
	private ExchangeServiceClient client = request -> new ExchangeResponse(request);
	private Timer timer;

	/**
	 * In this stub the domain and useHttps arguments are ignored and nothing goes over the
	 * network: the user and password are checked only against mailboxes registered with
	 * addMailbox, unlike the connector, which logs on to the given server.
	 */
	public Exchange(String serverAddress, String user, String password, String domain, boolean useHttps) throws ExchangeServiceException {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			throw new ExchangeServiceException("The user name and password must be given");
		}
		this.serverAddress = serverAddress.toLowerCase();
		account = accounts.get(this.serverAddress + "/" + user.toLowerCase());
		if (account == null || !account.password.equals(password)) {
			throw new ExchangeServiceException("(401) Unauthorized: " + user + " could not log on to " + serverAddress);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T call(String operation, String detail, Supplier<T> work) {
		return (T) client.sendRequest(new ExchangeRequest(operation, detail, work)).result;
	}

	public ExchangeServiceClient getClient() {
		return client;
	}

	public void setClient(ExchangeServiceClient client) {
		this.client = client;
	}

	public String getExchangeVersion() {
		return "14.0";
	}

	public String getExchangeFullVersion() {
		return "14.0.639.21";
	}

	public ExchangeFolder getFolder(String id) throws ExchangeServiceException {
		return call("GetFolder", id, () -> {
			ExchangeFolder found = account.root.find(f -> f.getFolderId().equals(id));
			if (found == null) {
				throw new ExchangeServiceException("The specified folder could not be found in the store: " + id);
			}
			return found;
		});
	}

	public ExchangeItem getItem(String id) throws ExchangeServiceException {
		return call("GetItem", id, () -> {
			String masterId = id.contains(ExchangeCalendarItem.OCCURRENCE) ? id.substring(0, id.indexOf(ExchangeCalendarItem.OCCURRENCE)) : id;
			ExchangeFolder folder = account.root.find(f -> f.item(masterId) != null);
			ExchangeItem item = folder == null ? null : folder.item(masterId);
			return item instanceof ExchangeCalendarItem && !masterId.equals(id) ? ((ExchangeCalendarItem) item).occurrence(id) : item;
		});
	}

	/** The mailboxes of this server and the contacts of this user whose name or address holds the text. */
	public Iterable<ExchangeMailbox> resolveNames(String text, boolean returnContactDetails) throws ExchangeServiceException {
		return call("ResolveNames", text, () -> {
			String part = text.toLowerCase();
			List<ExchangeMailbox> result = new ArrayList<ExchangeMailbox>();
			for (Map.Entry<String, Account> entry : accounts.entrySet()) {
				Account other = entry.getValue();
				if (entry.getKey().startsWith(serverAddress + "/") && (other.user + " " + other.email).toLowerCase().contains(part)) {
					result.add(other.mailbox());
				}
			}
			for (ExchangeItem item : account.folder(FolderType.Contacts).getItems()) {
				ExchangeContact contact = (ExchangeContact) item;
				String email = contact.getEmailAddress1();
				if ((contact.getDisplayName() + " " + contact.getFileAs() + " " + email).toLowerCase().contains(part)) {
					result.add(new ExchangeMailbox(contact.getDisplayName(), email, "Contact", returnContactDetails ? contact : null));
				}
			}
			return result;
		});
	}

	public ExchangeCalendarItem createCalendarItem() throws ExchangeServiceException {
		return getCalendarFolder().createCalendarItem();
	}

	public ExchangeMail createMail() throws ExchangeServiceException {
		return account.folder(FolderType.Drafts).createMail();
	}

	private ExchangeFolder wellKnown(FolderType type) {
		return call("GetFolder", type.toString(), () -> account.folder(type));
	}

	public ExchangeFolder getCalendarFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Calendar);
	}

	public ExchangeFolder getContactsFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Contacts);
	}

	public ExchangeFolder getTasksFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Tasks);
	}

	public ExchangeFolder getDeletedItemsFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.DeletedItems);
	}

	public ExchangeFolder getInboxFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Inbox);
	}

	public ExchangeFolder getNotesFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Notes);
	}

	public ExchangeFolder getSentItemsFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.SentItems);
	}

	public ExchangeFolder getDelegatedFolder(FolderType type, String mailboxEmail) throws ExchangeServiceException {
		return call("GetFolder", type + " of " + mailboxEmail, () -> {
			Account other = mailboxEmail == null ? null : accountByEmail(mailboxEmail);
			if (type == null || other == null) {
				throw new ExchangeServiceException("No folder of type " + type + " for mailbox " + mailboxEmail);
			}
			return other.folder(type);
		});
	}

	public ExchangeFolder getRootFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.Root);
	}

	public ExchangeFolder getRootFolder(String path) throws ExchangeServiceException {
		return getRootFolder().path(path);
	}

	public ExchangeFolder getTopFolder() throws ExchangeServiceException {
		return wellKnown(FolderType.MsgFolderRoot);
	}

	public ExchangeFolder getTopFolder(String path) throws ExchangeServiceException {
		return getTopFolder().path(path);
	}

	public FoldersCollection getRootFolders() throws ExchangeServiceException {
		return getRootFolder().getFolders();
	}

	public FoldersCollection getTopFolders() throws ExchangeServiceException {
		return getTopFolder().getFolders();
	}

	/** Pulls the account's events every second, besides the explicit checkNewNotifications. */
	public synchronized void configureNotificationsUsingPull() throws ExchangeServiceException {
		if (timer == null) {
			timer = new Timer("Exchange notifications " + account.email, true);
			timer.schedule(new TimerTask() {
				public void run() {
					checkNewNotifications();
				}
			}, 1000, 1000);
		}
	}

	/** Delivers the queued events to the folder and new-mail listeners. */
	public void checkNewNotifications() throws ExchangeServiceException {
		List<Runnable> events = call("GetEvents", account.email, () -> {
			synchronized (account.pending) {
				List<Runnable> copy = new ArrayList<Runnable>(account.pending);
				account.pending.clear();
				return copy;
			}
		});
		events.forEach(Runnable::run);
	}

	public synchronized void stopNotifications() throws ExchangeServiceException {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		account.mailListeners.clear();
		account.root.find(f -> {
			f.listeners.clear();
			return false;
		});
	}

	public void addNewMailListener(ExchangeNewMailListener listener) throws ExchangeServiceException {
		account.mailListeners.add(listener);
		configureNotificationsUsingPull();
	}

	public void removeNewMailListener(ExchangeNewMailListener listener) throws ExchangeServiceException {
		account.mailListeners.remove(listener);
	}
}
