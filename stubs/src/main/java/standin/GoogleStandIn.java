/*
 * Stand-in for Google's servers on 127.0.0.1 (JDK http server): ClientLogin against a small account table,
 * the calendar and contacts GData feeds kept in memory from what is posted (Atom read and written with the
 * gdata library's own classes), the fusion-tables SQL API over in-memory tables, and the geocoder's JSON
 * from a small table of places; the documents list and spreadsheets feeds are standin.GoogleDocs.
 * start() sets standin.google.port (read by standin.https.Handler) and http.proxyHost/Port (the geocoder's
 * plain http goes through it as a proxy).
 * Accounts: system property standin.google.accounts = "mail:password,..." (default demo@example.com:secret).
 */
package standin;

import com.google.gdata.data.BaseEntry;
import com.google.gdata.data.calendar.CalendarEntry;
import com.google.gdata.data.calendar.CalendarEventEntry;
import com.google.gdata.data.calendar.ColorProperty;
import com.google.gdata.data.calendar.HiddenProperty;
import com.google.gdata.data.calendar.SelectedProperty;
import com.google.gdata.data.calendar.TimeZoneProperty;
import com.google.gdata.data.contacts.ContactEntry;
import com.google.gdata.data.contacts.ContactGroupEntry;
import com.google.gdata.data.contacts.GroupMembershipInfo;
import com.google.gdata.data.extensions.When;
import com.google.gdata.data.calendar.AccessLevelProperty;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.ExtensionProfile;
import com.google.gdata.data.Feed;
import com.google.gdata.data.Link;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.TextContent;
import com.google.gdata.util.common.xml.XmlWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Serves every Google host from one in-process HTTP server whose accounts, tokens and feeds live
 * only in memory and are lost when the JVM ends, unlike Google's stored data; all feed requests
 * after sign-in run one at a time under a single lock.
 */
public class GoogleStandIn {

	private static GoogleStandIn running;

	final HttpServer server;
	final Map<String, String> passwords = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, Coll> colls = new HashMap<>();
	final Map<String, byte[]> media = new HashMap<>();
	int counter;

	/** Starts the stand-in once per JVM and points the https handler and the http proxy at it. */
	public static synchronized GoogleStandIn start() throws IOException {
		if (running == null) {
			running = new GoogleStandIn();
			System.setProperty("standin.google.port", String.valueOf(running.port()));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(running.port()));
		}
		return running;
	}

	GoogleStandIn() throws IOException {
		for (String account : System.getProperty("standin.google.accounts", "demo@example.com:secret").split(",")) {
			int colon = account.indexOf(':');
			passwords.put(account.substring(0, colon).trim(), account.substring(colon + 1));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "google-standin");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** A stored GData collection: its entries by local id, the entry class posted entries are read as. */
	static class Coll {
		final String base;
		final Class<? extends BaseEntry> type;
		final ExtensionProfile profile;
		final LinkedHashMap<String, BaseEntry<?>> entries = new LinkedHashMap<>();

		Coll(String base, Class<? extends BaseEntry> type, ExtensionProfile profile) {
			this.base = base;
			this.type = type;
			this.profile = profile;
		}
	}

	/** The request as the stand-in sees it: the Google host and path, query parameters, the signed-in user. */
	static class Req {
		HttpExchange ex;
		String method, path, user;
		String[] seg;
		Map<String, String> query = new HashMap<>();
		byte[] body;

		String q(String name) {
			return query.get(name);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod();
			URI uri = ex.getRequestURI();
			r.path = uri.getHost() != null ? uri.getHost() + uri.getPath() : uri.getPath().substring(1);
			if (r.path.endsWith("/")) r.path = r.path.substring(0, r.path.length() - 1);
			r.seg = r.path.split("/");
			r.body = ex.getRequestBody().readAllBytes();
			parseForm(uri.getRawQuery(), r.query);
			String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null) r.method = override;
			if (r.path.equals("www.google.com/accounts/ClientLogin")) {
				login(r);
				return;
			}
			if (r.path.startsWith("maps.googleapis.com/maps/api/geocode/json")) {
				send(ex, 200, "application/json", GoogleTables.geocode(r.query));
				return;
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// Takes whatever follows the first "auth=" as the token and ignores the scheme before
			// it, whereas Google expects the GoogleLogin scheme in the Authorization header.
			r.user = auth == null ? null : tokens.get(auth.substring(auth.indexOf("auth=") + 5).trim());
			if (r.user == null) {
				send(ex, 401, "text/plain", "Token invalid");
				return;
			}
			synchronized (this) {
				route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	void login(Req r) throws IOException {
		Map<String, String> form = new HashMap<>();
		parseForm(new String(r.body, StandardCharsets.UTF_8), form);
		String user = form.get("Email");
		String pw = passwords.get(user);
		if (pw == null && user != null) pw = passwords.get(user.replace("googlemail.com", "gmail.com"));
		if (pw == null || !pw.equals(form.get("Passwd"))) {
			send(r.ex, 403, "text/plain", "Error=BadAuthentication\n");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		// SID, LSID and Auth are one and the same value here, whereas Google issues three
		// different tokens; any of them is accepted as the Auth token afterwards.
		send(r.ex, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
	}

	void route(Req r) throws Exception {
		String p = r.path;
		String[] s = r.seg;
		if (p.startsWith("www.google.com/fusiontables/api/query")) {
			Map<String, String> form = new HashMap<>(r.query);
			parseForm(new String(r.body, StandardCharsets.UTF_8), form);
			send(r.ex, 200, "text/plain", fusion.run(r.user, form.get("sql")));
		} else if (p.startsWith("www.google.com/calendar/feeds/")) {
			calendar(r);
		} else if (p.startsWith("www.google.com/m8/feeds/")) {
			contacts(r);
		} else if (p.startsWith("docs.google.com/feeds/")) {
			docs.route(r);
		} else if (p.startsWith("spreadsheets.google.com/feeds/")) {
			docs.sheets(r);
		} else {
			send(r.ex, 404, "text/plain", "unknown feed " + p);
		}
	}

	final GoogleTables fusion = new GoogleTables();
	final GoogleDocs docs = new GoogleDocs(this);
	final ExtensionProfile calendarProfile = new com.google.gdata.client.calendar.CalendarService("standin").getExtensionProfile();
	final ExtensionProfile contactsProfile = new com.google.gdata.client.contacts.ContactsService("standin").getExtensionProfile();

	// ---- calendar: calendars per user (allcalendars, owncalendars = those with owner access), events per calendar ----

	void calendar(Req r) throws Exception {
		String[] s = r.seg;
		String localId = s.length > 6 ? s[6] : null;
		if (s[4].equals("allcalendars") || s[4].equals("owncalendars")) {
			Coll c = coll("cal:" + r.user, "https://www.google.com/calendar/feeds/default/allcalendars/full", CalendarEntry.class, calendarProfile);
			if (c.entries.isEmpty()) {
				CalendarEntry primary = new CalendarEntry();
				primary.setTitle(new PlainTextConstruct(r.user));
				stamp(c, r.user, primary, null);
				calendarDefaults(r.user, primary);
				c.entries.put(r.user, primary);
			}
			boolean own = s[4].equals("owncalendars");
			if (localId == null && r.method.equals("POST") && !own) {
				subscribe(r, c);
				return;
			}
			serve(r, c, localId, own ? e -> AccessLevelProperty.OWNER.equals(((CalendarEntry) e).getAccessLevel()) : null,
				(id, e) -> calendarDefaults(null, (CalendarEntry) e));
		} else if (s.length > 5 && s[4].equals("private") && s[5].equals("full")) {
			String calId = s[3].equals("default") ? r.user : s[3];
			Coll c = coll("ev:" + calId, "https://www.google.com/calendar/feeds/" + enc(calId) + "/private/full", CalendarEventEntry.class, calendarProfile);
			serve(r, c, localId, e -> matchesText(e, r.q("q")) && updatedIn(e, r) && startsIn((CalendarEventEntry) e, r), (id, e) -> {
				CalendarEventEntry ev = (CalendarEventEntry) e;
				if (ev.getQuickAdd() && text(ev.getTitle()).isEmpty()) ev.setTitle(new PlainTextConstruct(content(ev)));
				if (ev.getTimes().isEmpty() && ev.getRecurrence() == null) ev.addTime(new When());
				for (When w : ev.getTimes()) {
					if (w.getStartTime() == null) w.setStartTime(DateTime.now());
					// Quick-add text is not parsed for a date or time as Google does; such an
					// event takes its content as title when it has none, starts now when no start
					// is given, and lasts one hour.
					if (w.getEndTime() == null && ev.getQuickAdd()) w.setEndTime(new DateTime(w.getStartTime().getValue() + 3600000L, 0));
				}
				if (ev.getIcalUID() == null) ev.setIcalUID(id + "@standin");
			});
		} else {
			send(r.ex, 404, "text/plain", "unknown calendar feed");
		}
	}

	/** A calendar's defaults as Google gives them; owner access for a calendar created by the user. */
	static void calendarDefaults(String ownerOf, CalendarEntry e) {
		if (e.getColor() == null) e.setColor(new ColorProperty("#2952A3"));
		if (e.getHidden() == null) e.setHidden(HiddenProperty.FALSE);
		if (e.getSelected() == null) e.setSelected(SelectedProperty.TRUE);
		// A calendar without a time zone gets UTC here, whereas Google gives it the account's own
		// time zone.
		if (e.getTimeZone() == null) e.setTimeZone(new TimeZoneProperty("UTC"));
		if (e.getAccessLevel() == null) e.setAccessLevel(AccessLevelProperty.OWNER);
	}

	/** POST of an id to allcalendars: the calendar with that id (of any user) joins this user's list with read access. */
	void subscribe(Req r, Coll mine) throws Exception {
		String id = parse(mine, r.body).getId();
		String localId = id == null ? "" : id.substring(id.lastIndexOf('/') + 1);
		String decoded = URLDecoder.decode(localId, StandardCharsets.UTF_8);
		for (Map.Entry<String, Coll> each : colls.entrySet()) {
			if (!each.getKey().startsWith("cal:") || !each.getValue().entries.containsKey(decoded)) continue;
			CalendarEntry copy = new CalendarEntry((CalendarEntry) each.getValue().entries.get(decoded));
			copy.setAccessLevel(AccessLevelProperty.READ);
			stamp(mine, decoded, copy, null);
			mine.entries.put(decoded, copy);
			sendEntry(r, 201, mine, copy);
			return;
		}
		send(r.ex, 404, "text/plain", "Calendar not found: " + localId);
	}

	/** The start-min/start-max rule: some time of the event overlaps [start-min, start-max). */
	static boolean startsIn(CalendarEventEntry e, Req r) {
		if (r.q("start-min") == null && r.q("start-max") == null) return true;
		long min = r.q("start-min") == null ? Long.MIN_VALUE : DateTime.parseDateTime(r.q("start-min")).getValue();
		long max = r.q("start-max") == null ? Long.MAX_VALUE : DateTime.parseDateTime(r.q("start-max")).getValue();
		if (e.getTimes().isEmpty()) return true;
		for (When w : e.getTimes()) {
			long start = w.getStartTime().getValue();
			long end = w.getEndTime() == null ? start : w.getEndTime().getValue();
			if (start < max && (end > min || start >= min)) return true;
		}
		return false;
	}

	// ---- contacts and contact groups per user, contact photos ----

	void contacts(Req r) throws Exception {
		String[] s = r.seg;
		String user = s.length > 4 && !s[4].equals("default") ? s[4] : r.user;
		if (s[3].equals("photos") && s.length > 6) {
			String key = "photo:" + s[5] + "/" + s[6];
			if (r.method.equals("PUT")) media.put(key, r.body);
			else if (r.method.equals("DELETE")) media.remove(key);
			else if (!media.containsKey(key)) {
				send(r.ex, 404, "text/plain", "Photo not found");
				return;
			}
			Coll c = colls.get("contacts:" + s[5]);
			if (c != null && c.entries.containsKey(s[6])) photoLink(s[5], s[6], c.entries.get(s[6]));
			send(r.ex, 200, "image/*", r.method.equals("GET") ? media.get(key) : new byte[0]);
		} else if (s[3].equals("contacts") && s.length > 5) {
			Coll c = coll("contacts:" + user, "https://www.google.com/m8/feeds/contacts/" + enc(user) + "/full", ContactEntry.class, contactsProfile);
			serve(r, c, s.length > 6 ? s[6] : null, e -> updatedIn(e, r) && inGroup((ContactEntry) e, r.q("group")), (id, e) -> photoLink(user, id, e));
		} else if (s[3].equals("groups") && s.length > 5) {
			Coll c = coll("groups:" + user, "https://www.google.com/m8/feeds/groups/" + enc(user) + "/full", ContactGroupEntry.class, contactsProfile);
			serve(r, c, s.length > 6 ? s[6] : null, null, null);
		} else {
			send(r.ex, 404, "text/plain", "unknown contacts feed");
		}
	}

	void photoLink(String user, String id, BaseEntry<?> e) {
		String rel = "http://schemas.google.com/contacts/2008/rel#photo";
		e.removeLinks(rel, null);
		Link link = e.addLink(rel, "image/*", "https://www.google.com/m8/feeds/photos/media/" + enc(user) + "/" + id);
		byte[] photo = media.get("photo:" + user + "/" + id);
		if (photo != null) link.setEtag("\"p" + java.util.Arrays.hashCode(photo) + "\"");
	}

	static boolean inGroup(ContactEntry e, String group) {
		if (group == null) return true;
		for (GroupMembershipInfo g : e.getGroupMembershipInfos()) {
			if (group.equals(g.getHref())) return true;
		}
		return false;
	}

	// ---- generic Atom collection handling ----

	Coll coll(String key, String base, Class<? extends BaseEntry> type, ExtensionProfile profile) {
		return colls.computeIfAbsent(key, k -> new Coll(base, type, profile));
	}

	String nextId() {
		return "e" + (++counter);
	}

	/** Sets id, links, etag and times of a stored entry; the edit link is the entry's own URL. */
	void stamp(Coll c, String localId, BaseEntry<?> e, BaseEntry<?> old) {
		String url = c.base + "/" + enc(localId);
		if (e.getId() == null || old == null) e.setId(url);
		e.removeLinks(Link.Rel.ENTRY_EDIT, null);
		e.removeLinks(Link.Rel.SELF, null);
		e.addLink(Link.Rel.ENTRY_EDIT, "application/atom+xml", url);
		e.addLink(Link.Rel.SELF, "application/atom+xml", url);
		DateTime now = DateTime.now();
		e.setPublished(old != null && old.getPublished() != null ? old.getPublished() : now);
		e.setUpdated(now);
		e.setEdited(now);
		e.setEtag("\"v" + (++counter) + "\"");
		if (e.getTitle() == null) e.setTitle(new PlainTextConstruct(""));
	}

	BaseEntry<?> parse(Coll c, byte[] body) throws Exception {
		BaseEntry<?> e = c.type.getDeclaredConstructor().newInstance();
		e.parseAtom(c.profile, new ByteArrayInputStream(body));
		return e;
	}

	/** GET/POST on a collection, GET/PUT/DELETE on one entry; the hooks may adjust a stored entry. */
	void serve(Req r, Coll c, String localId, Predicate<BaseEntry<?>> filter, java.util.function.BiConsumer<String, BaseEntry<?>> onStore) throws Exception {
		if (localId == null) {
			if (r.method.equals("POST")) {
				BaseEntry<?> e = parse(c, r.body);
				String id = nextId();
				stamp(c, id, e, null);
				if (onStore != null) onStore.accept(id, e);
				c.entries.put(id, e);
				sendEntry(r, 201, c, e);
			} else {
				List<BaseEntry<?>> list = new ArrayList<>();
				for (BaseEntry<?> e : c.entries.values()) {
					if (filter == null || filter.test(e)) list.add(e);
				}
				if ("descending".equals(r.q("sortorder"))) list.sort((a, b) -> Long.compare(b.getUpdated().getValue(), a.getUpdated().getValue()));
				// Only sortorder=descending (by updated time) and max-results are honoured;
				// start-index and orderby are ignored, unlike Google's feeds, which page from
				// start-index and can order events by start time.
				if (r.q("max-results") != null && list.size() > Integer.parseInt(r.q("max-results"))) list = list.subList(0, Integer.parseInt(r.q("max-results")));
				sendFeed(r, c, list);
			}
			return;
		}
		BaseEntry<?> old = c.entries.get(localId);
		if (old == null) {
			send(r.ex, 404, "text/plain", "Entry not found: " + localId);
		} else if (r.method.equals("DELETE")) {
			// DELETE and PUT here ignore If-Match, so a stale etag never gets the 412 Precondition
			// Failed that GData version 2 returns.
			c.entries.remove(localId);
			send(r.ex, 200, "text/plain", "");
		} else if (r.method.equals("PUT")) {
			BaseEntry<?> e = parse(c, r.body);
			e.setId(old.getId());
			stamp(c, localId, e, old);
			if (onStore != null) onStore.accept(localId, e);
			c.entries.put(localId, e);
			sendEntry(r, 200, c, e);
		} else {
			sendEntry(r, 200, c, old);
		}
	}

	void sendEntry(Req r, int code, Coll c, BaseEntry<?> e) throws IOException {
		StringWriter out = new StringWriter();
		XmlWriter w = new XmlWriter(out);
		e.generate(w, c.profile);
		w.flush();
		send(r.ex, code, "application/atom+xml; charset=UTF-8", out.toString());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void sendFeed(Req r, Coll c, List<? extends BaseEntry<?>> list) throws IOException {
		Feed feed = new Feed();
		feed.setId(c.base);
		feed.setTitle(new PlainTextConstruct(r.user));
		feed.setUpdated(DateTime.now());
		feed.addLink(Link.Rel.FEED, "application/atom+xml", c.base);
		feed.addLink(Link.Rel.ENTRY_POST, "application/atom+xml", c.base);
		((List) feed.getEntries()).addAll(list);
		StringWriter out = new StringWriter();
		XmlWriter w = new XmlWriter(out);
		feed.generate(w, c.profile);
		w.flush();
		send(r.ex, 200, "application/atom+xml; charset=UTF-8", out.toString());
	}

	static String text(com.google.gdata.data.TextConstruct t) {
		return t == null || t.getPlainText() == null ? "" : t.getPlainText();
	}

	static String content(BaseEntry<?> e) {
		return e.getContent() instanceof TextContent ? text(((TextContent) e.getContent()).getContent()) : "";
	}

	/** The q= full-text rule: every word occurs in the title or the text content (case-insensitive). */
	static boolean matchesText(BaseEntry<?> e, String q) {
		if (q == null) return true;
		String hay = (text(e.getTitle()) + " " + content(e)).toLowerCase(Locale.ROOT);
		for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!hay.contains(word)) return false;
		}
		return true;
	}

	/** The updated-min/updated-max rule. */
	static boolean updatedIn(BaseEntry<?> e, Req r) {
		long t = e.getUpdated().getValue();
		return (r.q("updated-min") == null || t >= DateTime.parseDateTime(r.q("updated-min")).getValue())
			&& (r.q("updated-max") == null || t < DateTime.parseDateTime(r.q("updated-max")).getValue());
	}

	// ---- plain helpers ----

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
