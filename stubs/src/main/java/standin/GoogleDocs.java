/*
 * Stand-in for Google's documents list (v3) and spreadsheets feeds, served by standin.GoogleStandIn and kept in
 * memory: documents and folders per user, uploads (multipart Atom entry + media, read with javax.mail), one
 * revision per upload, ACL feeds and export downloads; spreadsheets with worksheets, cells and the list view of
 * the rows under the header row. Conversion goes by media type only: a CSV/TSV upload becomes the first
 * worksheet of a spreadsheet, other content is kept as sent. There is no OCR, translation, formula or format
 * conversion: an export gives the stored bytes (a spreadsheet: its first worksheet as CSV, or TSV).
 */
package standin;

import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.BaseEntry;
import com.google.gdata.data.Category;
import com.google.gdata.data.DateTime;
import com.google.gdata.data.ExtensionProfile;
import com.google.gdata.data.Link;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.OutOfLineContent;
import com.google.gdata.data.Person;
import com.google.gdata.data.PlainTextConstruct;
import com.google.gdata.data.acl.AclEntry;
import com.google.gdata.data.acl.AclRole;
import com.google.gdata.data.acl.AclScope;
import com.google.gdata.data.docs.DocumentListAclFeedLink;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.RevisionEntry;
import com.google.gdata.data.extensions.LastModifiedBy;
import com.google.gdata.data.spreadsheet.Cell;
import com.google.gdata.data.spreadsheet.CellEntry;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.RowCount;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.util.ContentType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import standin.GoogleStandIn.Coll;
import standin.GoogleStandIn.Req;

public class GoogleDocs {

	static final String DOCS = "https://docs.google.com/feeds/default/private/full", SHEETS = "https://spreadsheets.google.com/feeds/";
	static final String KIND = "http://schemas.google.com/g/2005#kind", DOCS_NS = "http://schemas.google.com/docs/2007#";
	static final String PARENT = DOCS_NS + "parent", ACL = "http://schemas.google.com/acl/2007#accessControlList";
	static final String SS_NS = "http://schemas.google.com/spreadsheets/2006#", ATOM = "application/atom+xml", FEED = "application/atom+xml;type=feed";

	final GoogleStandIn g;
	final ExtensionProfile docsProfile = new DocsService("standin").getExtensionProfile();
	final ExtensionProfile sheetsProfile = new SpreadsheetService("standin").getExtensionProfile();
	/** The stored contents of each document by resource id, one revision per upload. */
	final Map<String, List<Rev>> revisions = new HashMap<>();

	static class Rev {
		byte[] data;
		String type, user;
		DateTime when = DateTime.now();
	}

	GoogleDocs(GoogleStandIn g) {
		this.g = g;
	}

	Coll docs(String user) {
		return g.coll("docs:" + user, DOCS, DocumentListEntry.class, docsProfile);
	}

	// ---- documents list: docs.google.com/feeds/default/private/full[/-/kind | /resId[/contents|acl|revisions[/..]]] ----

	void route(Req r) throws Exception {
		String[] s = r.seg;
		Coll c = docs(r.user);
		if (s[2].equals("download")) {
			export(r, c);
		} else if (s[3].equals("media")) {
			media(r, c, s[4]);
		} else if (s.length < 6 || s[5].equals("-")) {
			if (r.method.equals("POST")) create(r, c, null);
			else g.serve(r, c, null, e -> listed((DocumentListEntry) e, r, s.length > 6 ? s[6] : null, null), null);
		} else if (s.length == 6 && r.method.equals("DELETE") && c.entries.containsKey(s[5]) && !"true".equals(r.q("delete"))) {
			((DocumentListEntry) c.entries.get(s[5])).setTrashed(true);
			GoogleStandIn.send(r.ex, 200, "text/plain", "");
		} else if (s.length == 6) {
			g.serve(r, c, s[5], null, (id, e) -> decorate(c, id, (DocumentListEntry) e, r.user));
		} else if (!c.entries.containsKey(s[5])) {
			GoogleStandIn.send(r.ex, 404, "text/plain", "Document not found: " + s[5]);
		} else if (s[6].equals("contents")) {
			contents(r, c, s[5], s.length > 7 ? s[7] : null);
		} else if (s[6].equals("acl")) {
			Coll acl = acl(s[5]);
			g.serve(r, acl, s.length > 7 ? s[7] : null, null, (id, e) -> {
				AclEntry entry = (AclEntry) e;
				if (entry.getWithKey() != null && !acl.entries.containsKey(id)) entry.getWithKey().setKey("k" + (++g.counter));
			});
		} else {
			revisions(r, s[5]);
		}
	}

	Coll acl(String resId) {
		return g.coll("acl:" + resId, DOCS + "/" + GoogleStandIn.enc(resId) + "/acl", AclEntry.class, docsProfile);
	}

	/** The category and folder of a listing, showfolders, title[-exact], q (title and text content), updated and edited ranges. */
	boolean listed(DocumentListEntry e, Req r, String kind, String folderUrl) {
		String type = e.getType(), title = GoogleStandIn.text(e.getTitle()).toLowerCase(Locale.ROOT);
		// Only a kind such as document, spreadsheet or folder is matched against the entry type.
		// Google's category queries also take labels such as starred, trashed or mine, and those
		// list nothing in this stub.
		if (kind != null ? !kind.equals(type) : folderUrl == null && type.equals("folder") && !"true".equals(r.q("showfolders"))) return false;
		if (folderUrl != null && e.getParentLinks().stream().noneMatch(l -> folderUrl.equals(l.getHref()))) return false;
		String want = r.q("title") == null ? null : r.q("title").toLowerCase(Locale.ROOT);
		if (want != null && !("true".equals(r.q("title-exact")) ? title.equals(want) : title.contains(want))) return false;
		if (r.q("q") != null) {
			Rev rev = latest(e.getResourceId());
			// Only the title and the bytes of the latest revision are searched, and those bytes
			// only when their media type starts with text/. Google's full-text query also covers
			// the contents of other file types and of converted documents.
			String hay = title + " " + (rev != null && rev.type.startsWith("text/") ? new String(rev.data, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT) : "");
			for (String word : r.q("q").toLowerCase(Locale.ROOT).split("\\s+")) {
				if (!hay.contains(word)) return false;
			}
		}
		long edited = e.getEdited().getValue();
		return GoogleStandIn.updatedIn(e, r) && (r.q("edited-min") == null || edited >= DateTime.parseDateTime(r.q("edited-min")).getValue())
			&& (r.q("edited-max") == null || edited < DateTime.parseDateTime(r.q("edited-max")).getValue());
	}

	/** POST of an Atom entry (createDocument/Folder) or of a multipart upload; into a folder when parent is set. */
	void create(Req r, Coll c, String parent) throws Exception {
		Object[] sent = split(r);
		DocumentListEntry e = (DocumentListEntry) g.parse(c, (byte[]) sent[0]);
		String kind = "file";
		for (Category cat : e.getCategories()) {
			if (KIND.equals(cat.getScheme()) && cat.getTerm().startsWith(DOCS_NS)) kind = cat.getTerm().substring(DOCS_NS.length());
		}
		if (sent[1] != null) kind = converted((String) sent[2], r);
		String resId = kind + ":" + g.nextId();
		e.getCategories().removeIf(cat -> KIND.equals(cat.getScheme()));
		e.getCategories().add(new Category(KIND, DOCS_NS + kind, kind));
		e.getAuthors().add(new Person(r.user, null, r.user));
		if (parent != null) e.addLink(PARENT, ATOM, DOCS + "/" + GoogleStandIn.enc(parent));
		if (kind.equals("spreadsheet")) sheet(resId.substring(12), "Sheet1", 100, 20);
		if (sent[1] != null) store(resId, (byte[]) sent[1], (String) sent[2], r.user);
		g.stamp(c, resId, e, null);
		decorate(c, resId, e, r.user);
		c.entries.put(resId, e);
		AclEntry owner = new AclEntry();
		owner.setScope(new AclScope(AclScope.Type.USER, r.user));
		owner.setRole(AclRole.OWNER);
		Coll acl = acl(resId);
		g.stamp(acl, "owner", owner, null);
		acl.entries.put("owner", owner);
		g.sendEntry(r, 201, c, e);
	}

	/** The kind an upload becomes: as sent with convert=false, else by its media type (OCR and translation give documents). */
	static String converted(String type, Req r) {
		boolean pdf = type.equals("application/pdf");
		if ("false".equals(r.q("convert"))) return pdf ? "pdf" : "file";
		if ("true".equals(r.q("ocr")) || r.q("targetLanguage") != null) return "document";
		if (type.matches("text/(csv|tab-separated-values?)|.*(excel|spreadsheet).*")) return "spreadsheet";
		if (type.matches("text/.*|.*(msword|rtf|opendocument\\.text|wordprocessing|writer).*")) return "document";
		if (type.contains("powerpoint")) return "presentation";
		return pdf ? "pdf" : "file";
	}

	/** The Atom entry, the media and its type of a request: multipart/related, or a plain Atom body (no media). */
	static Object[] split(Req r) throws Exception {
		String type = r.ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) return new Object[] { r.body, null, null };
		MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(r.body, type));
		return new Object[] { parts.getBodyPart(0).getInputStream().readAllBytes(), parts.getBodyPart(1).getInputStream().readAllBytes(),
			new javax.mail.internet.ContentType(parts.getBodyPart(1).getContentType()).getBaseType() };
	}

	/** A new revision of a document; CSV or TSV sent to a spreadsheet fills its first worksheet. */
	void store(String resId, byte[] data, String type, String user) {
		Rev rev = new Rev();
		rev.data = data;
		rev.type = type;
		rev.user = user;
		revisions.computeIfAbsent(resId, k -> new ArrayList<>()).add(rev);
		if (!resId.startsWith("spreadsheet:") || !type.matches("text/(csv|tab-separated-values?)")) return;
		String key = resId.substring(12);
		List<List<String>> rows = parseCsv(new String(data, StandardCharsets.UTF_8), type.equals("text/csv") ? ',' : '\t');
		Coll sheets = g.colls.get("ws:" + key);
		WorksheetEntry first = (WorksheetEntry) sheets.entries.values().iterator().next();
		String ws = first.getId().substring(first.getId().lastIndexOf('/') + 1);
		g.colls.remove("cells:" + key + "/" + ws);
		Coll cells = cells(key, ws);
		int cols = 1;
		for (int row = 0; row < rows.size(); row++) {
			for (int col = 0; col < rows.get(row).size(); col++) setCell(cells, row + 1, col + 1, rows.get(row).get(col));
			cols = Math.max(cols, rows.get(row).size());
		}
		first.setRowCount(Math.max(rows.size(), 1));
		first.setColCount(cols);
	}

	Rev latest(String resId) {
		List<Rev> list = revisions.get(resId);
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** What the server owns in a stored document entry: resource id, content (export or folder contents), links, parents. */
	void decorate(Coll c, String resId, DocumentListEntry e, String user) {
		String kind = resId.substring(0, resId.indexOf(':')), url = DOCS + "/" + GoogleStandIn.enc(resId);
		DocumentListEntry old = (DocumentListEntry) c.entries.get(resId);
		e.setResourceId(resId);
		if (old != null) {
			e.getLinks().removeIf(l -> PARENT.equals(l.getRel()));
			e.getLinks().addAll(old.getParentLinks());
		}
		Rev rev = latest(resId);
		MediaContent content = new MediaContent();
		content.setUri(kind.equals("folder") ? url + "/contents" : "https://docs.google.com/feeds/download/" + kind + "s/Export?docId=" + e.getDocId());
		content.setMimeType(new ContentType(kind.equals("folder") ? FEED : rev != null ? rev.type : "text/html"));
		e.setContent(content);
		e.removeLinks("edit-media", null);
		e.addLink("edit-media", content.getMimeType().getMediaType(), "https://docs.google.com/feeds/default/media/" + GoogleStandIn.enc(resId));
		e.removeLinks(Link.Rel.ALTERNATE, null);
		e.addLink(Link.Rel.ALTERNATE, "text/html", "https://docs.google.com/open?id=" + e.getDocId());
		if (e.getAclFeedLink() == null) {
			DocumentListAclFeedLink acl = new DocumentListAclFeedLink();
			acl.setRel(ACL);
			acl.setHref(url + "/acl");
			e.addRepeatingExtension(acl);
		}
		e.setLastModifiedBy(new LastModifiedBy(new Person(user, null, user)));
		e.setQuotaBytesUsed(rev == null ? 0L : rev.data.length);
	}

	/** A folder's contents: GET lists (optionally -/kind), POST files an existing entry (by id) or creates one, DELETE unfiles. */
	void contents(Req r, Coll c, String folder, String member) throws Exception {
		String folderUrl = DOCS + "/" + GoogleStandIn.enc(folder);
		if (r.method.equals("POST")) {
			String id = g.parse(c, (byte[]) split(r)[0]).getId();
			for (Map.Entry<String, BaseEntry<?>> each : c.entries.entrySet()) {
				if (id == null || !id.equals(each.getValue().getId())) continue;
				each.getValue().addLink(PARENT, ATOM, folderUrl);
				g.sendEntry(r, 201, c, each.getValue());
				return;
			}
			create(r, c, folder);
		} else if (member != null && !member.equals("-")) {
			BaseEntry<?> e = c.entries.get(member);
			if (e != null) e.getLinks().removeIf(l -> PARENT.equals(l.getRel()) && folderUrl.equals(l.getHref()));
			GoogleStandIn.send(r.ex, e == null ? 404 : 200, "text/plain", "");
		} else {
			g.serve(r, c, null, e -> listed((DocumentListEntry) e, r, member == null ? null : r.seg[8], folderUrl), null);
		}
	}

	/** PUT to edit-media: new content (and the entry sent beside it) as a new revision. */
	void media(Req r, Coll c, String resId) throws Exception {
		BaseEntry<?> old = c.entries.get(resId);
		if (old == null) {
			GoogleStandIn.send(r.ex, 404, "text/plain", "Document not found: " + resId);
			return;
		}
		Object[] sent = split(r);
		DocumentListEntry e = (DocumentListEntry) (sent[1] == null ? old : g.parse(c, (byte[]) sent[0]));
		String type = sent[1] == null ? r.ex.getRequestHeaders().getFirst("Content-Type") : (String) sent[2];
		store(resId, sent[1] == null ? r.body : (byte[]) sent[1], new ContentType(type).getMediaType(), r.user);
		e.setId(old.getId());
		g.stamp(c, resId, e, old);
		decorate(c, resId, e, r.user);
		c.entries.put(resId, e);
		g.sendEntry(r, 200, c, e);
	}

	/** The revisions feed of a document, one entry per stored content. */
	void revisions(Req r, String resId) throws Exception {
		Coll c = new Coll(DOCS + "/" + GoogleStandIn.enc(resId) + "/revisions", RevisionEntry.class, docsProfile);
		List<Rev> list = revisions.getOrDefault(resId, List.of());
		List<BaseEntry<?>> out = new ArrayList<>();
		for (int k = 1; k <= list.size(); k++) {
			Rev rev = list.get(k - 1);
			RevisionEntry e = new RevisionEntry();
			e.setId(c.base + "/" + k);
			e.setTitle(new PlainTextConstruct("Revision " + k));
			e.setUpdated(rev.when);
			e.setModifyingUser(new Person(rev.user, null, rev.user));
			OutOfLineContent content = new OutOfLineContent();
			content.setUri("https://docs.google.com/feeds/download/" + resId.substring(0, resId.indexOf(':')) + "s/Export?docId="
				+ resId.substring(resId.indexOf(':') + 1) + "&revision=" + k);
			content.setMimeType(new ContentType(rev.type));
			e.setContent(content);
			out.add(e);
		}
		g.sendFeed(r, c, out);
	}

	/** docs.google.com/feeds/download/<kind>s/Export?docId=..[&revision=n][&exportFormat=..]: the stored bytes; a spreadsheet as CSV/TSV. */
	void export(Req r, Coll c) throws Exception {
		String resId = r.seg[3].substring(0, r.seg[3].length() - 1) + ":" + r.q("docId");
		if (!c.entries.containsKey(resId)) {
			GoogleStandIn.send(r.ex, 404, "text/plain", "Document not found: " + resId);
		} else if (resId.startsWith("spreadsheet:")) {
			// Export always takes the first worksheet and ignores a gid parameter, while Google
			// uses gid to choose which worksheet to export.
			boolean tsv = "tsv".equals(r.q("exportFormat"));
			StringBuilder sb = new StringBuilder();
			for (List<String> row : grid(first(resId.substring(12)))) {
				for (int k = 0; k < row.size(); k++) sb.append(k > 0 ? tsv ? "\t" : "," : "").append(tsv ? row.get(k) : GoogleTables.csv(row.get(k)));
				sb.append('\n');
			}
			GoogleStandIn.send(r.ex, 200, tsv ? "text/tab-separated-values" : "text/csv", sb.toString());
		} else {
			List<Rev> list = revisions.getOrDefault(resId, List.of());
			Rev rev = r.q("revision") != null ? list.get(Integer.parseInt(r.q("revision")) - 1) : latest(resId);
			GoogleStandIn.send(r.ex, 200, rev == null ? "text/plain" : rev.type, rev == null ? new byte[0] : rev.data);
		}
	}

	// ---- spreadsheets.google.com/feeds/spreadsheets|worksheets|cells|list/.. ----

	void sheets(Req r) throws Exception {
		String[] s = r.seg;
		if (s[2].equals("spreadsheets")) {
			BaseEntry<?> doc = docs(r.user).entries.get("spreadsheet:" + s[5]);
			if (doc == null) {
				GoogleStandIn.send(r.ex, 404, "text/plain", "Spreadsheet not found");
				return;
			}
			SpreadsheetEntry e = new SpreadsheetEntry();
			e.setId(SHEETS + "spreadsheets/private/full/" + s[5]);
			e.setTitle(doc.getTitle());
			e.setUpdated(doc.getUpdated());
			String feed = g.colls.get("ws:" + s[5]).base;
			e.addLink(SS_NS + "worksheetsfeed", ATOM, feed);
			e.setContent(new OutOfLineContent());
			((OutOfLineContent) e.getContent()).setUri(feed);
			g.sendEntry(r, 200, new Coll(e.getId(), SpreadsheetEntry.class, sheetsProfile), e);
		} else if (g.colls.get("ws:" + s[3]) == null) {
			GoogleStandIn.send(r.ex, 404, "text/plain", "Spreadsheet not found");
		} else if (s[2].equals("worksheets")) {
			String key = s[3];
			g.serve(r, g.colls.get("ws:" + key), s.length > 6 ? s[6] : null, null, (id, e) -> worksheet(key, id, (WorksheetEntry) e));
			if (r.method.equals("DELETE")) g.colls.remove("cells:" + key + "/" + s[6]);
		} else if (s[2].equals("cells")) {
			cells(r, cells(s[3], s[4]), s.length > 7 ? s[7] : null);
		} else {
			list(r, cells(s[3], s[4]));
		}
	}

	/** A new spreadsheet's worksheets feed with one worksheet. */
	void sheet(String key, String title, int rows, int cols) {
		Coll c = g.coll("ws:" + key, SHEETS + "worksheets/" + key + "/private/full", WorksheetEntry.class, sheetsProfile);
		WorksheetEntry e = new WorksheetEntry(rows, cols);
		e.setTitle(new PlainTextConstruct(title));
		String id = g.nextId();
		g.stamp(c, id, e, null);
		worksheet(key, id, e);
		c.entries.put(id, e);
	}

	/** A worksheet's list (content) and cells feeds; 100 x 20 unless sizes were sent. */
	void worksheet(String key, String id, WorksheetEntry e) {
		String list = SHEETS + "list/" + key + "/" + id + "/private/full", cells = SHEETS + "cells/" + key + "/" + id + "/private/full";
		e.setContent(new OutOfLineContent());
		((OutOfLineContent) e.getContent()).setUri(list);
		((OutOfLineContent) e.getContent()).setMimeType(new ContentType(FEED));
		e.removeLinks(SS_NS + "listfeed", null);
		e.removeLinks(SS_NS + "cellsfeed", null);
		e.addLink(SS_NS + "listfeed", ATOM, list);
		e.addLink(SS_NS + "cellsfeed", ATOM, cells);
		if (e.getExtension(RowCount.class) == null) e.setRowCount(100);
		if (e.getExtension(com.google.gdata.data.spreadsheet.ColCount.class) == null) e.setColCount(20);
	}

	Coll cells(String key, String ws) {
		return g.coll("cells:" + key + "/" + ws, SHEETS + "cells/" + key + "/" + ws + "/private/full", CellEntry.class, sheetsProfile);
	}

	/** The cells of a spreadsheet's first worksheet. */
	Coll first(String key) {
		WorksheetEntry e = (WorksheetEntry) g.colls.get("ws:" + key).entries.values().iterator().next();
		return cells(key, e.getId().substring(e.getId().lastIndexOf('/') + 1));
	}

	/** Cells feed: GET with min/max-row/col (empty cells only with return-empty=true), POST or PUT sets a cell's input. */
	void cells(Req r, Coll c, String cellId) throws Exception {
		if (cellId == null && r.method.equals("GET")) {
			List<BaseEntry<?>> list = new ArrayList<>();
			for (BaseEntry<?> e : c.entries.values()) {
				Cell cell = ((CellEntry) e).getCell();
				// With return-empty=true only the cells that were once stored with an empty input
				// come back. Google's feed also returns every never-set cell inside the
				// worksheet's row and column counts.
				if ((cell.getInputValue().isEmpty() && !"true".equals(r.q("return-empty"))) || !within(cell.getRow(), r.q("min-row"), r.q("max-row"))
					|| !within(cell.getCol(), r.q("min-col"), r.q("max-col"))) continue;
				list.add(e);
			}
			list.sort((a, b) -> ((CellEntry) a).getCell().getRow() != ((CellEntry) b).getCell().getRow()
				? ((CellEntry) a).getCell().getRow() - ((CellEntry) b).getCell().getRow() : ((CellEntry) a).getCell().getCol() - ((CellEntry) b).getCell().getCol());
			g.sendFeed(r, c, list);
		} else if (r.method.equals("POST") || r.method.equals("PUT")) {
			Cell in = ((CellEntry) g.parse(c, r.body)).getCell();
			g.sendEntry(r, r.method.equals("POST") ? 201 : 200, c, setCell(c, in.getRow(), in.getCol(), in.getInputValue()));
		} else {
			g.serve(r, c, cellId, null, null);
		}
	}

	static boolean within(int value, String min, String max) {
		return (min == null || value >= Integer.parseInt(min)) && (max == null || value <= Integer.parseInt(max));
	}

	/** Stores a cell under R<row>C<col>; its value is the input, numeric when the input is a number. */
	CellEntry setCell(Coll c, int row, int col, String input) {
		String id = "R" + row + "C" + col;
		Double number = null;
		try {
			number = Double.valueOf(input.trim());
		} catch (NumberFormatException notANumber) {
			// a text cell
		}
		CellEntry e = new CellEntry(Cell.createFullCell(row, col, input, number, input));
		// Past column 26 this title wraps back to A, while Google continues with AA, AB and so on.
		e.setAutomaticallyGeneratedTitle(new PlainTextConstruct((char) ('A' + (col - 1) % 26) + String.valueOf(row)));
		g.stamp(c, id, e, c.entries.get(id));
		c.entries.put(id, e);
		return e;
	}

	/** The values of a worksheet's cells as rows, up to the last row and column that hold a value. */
	static List<List<String>> grid(Coll cells) {
		TreeMap<Integer, TreeMap<Integer, String>> byRow = new TreeMap<>();
		int cols = 0;
		for (BaseEntry<?> e : cells.entries.values()) {
			Cell cell = ((CellEntry) e).getCell();
			if (cell.getValue() == null || cell.getValue().isEmpty()) continue;
			byRow.computeIfAbsent(cell.getRow(), k -> new TreeMap<>()).put(cell.getCol(), cell.getValue());
			cols = Math.max(cols, cell.getCol());
		}
		List<List<String>> out = new ArrayList<>();
		for (int row = 1; !byRow.isEmpty() && row <= byRow.lastKey(); row++) {
			List<String> values = new ArrayList<>();
			for (int col = 1; col <= cols; col++) values.add(byRow.getOrDefault(row, new TreeMap<>()).getOrDefault(col, ""));
			out.add(values);
		}
		return out;
	}

	/** The list feed: row 1 names the columns (lower case, no spaces); rows follow until the first empty one. GET with sq=, POST adds a row. */
	void list(Req r, Coll cells) throws Exception {
		Coll c = new Coll(cells.base.replace("/cells/", "/list/"), ListEntry.class, sheetsProfile);
		List<List<String>> grid = grid(cells);
		List<String> tags = new ArrayList<>();
		// Two headers that reduce to the same tag share that tag here, while Google's list feed
		// gives the repeats a suffix such as _2.
		for (String name : grid.isEmpty() ? List.<String>of() : grid.get(0)) tags.add(name.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}_.-]", ""));
		int last = 1;
		while (last < grid.size() && !String.join("", grid.get(last)).isEmpty()) last++;
		if (r.method.equals("POST")) {
			ListEntry sent = (ListEntry) g.parse(c, r.body);
			List<String> values = new ArrayList<>();
			for (int col = 0; col < tags.size(); col++) {
				String value = sent.getCustomElements().getValue(tags.get(col));
				values.add(value == null ? "" : value);
				if (value != null) setCell(cells, last + 1, col + 1, value);
			}
			g.sendEntry(r, 201, c, row(c, last + 1, tags, values));
			return;
		}
		List<BaseEntry<?>> rows = new ArrayList<>();
		for (int row = 2; row <= last; row++) {
			ListEntry e = row(c, row, tags, grid.get(row - 1));
			if (r.q("sq") == null || matches(r.q("sq"), e)) rows.add(e);
		}
		g.sendFeed(r, c, rows);
	}

	ListEntry row(Coll c, int row, List<String> tags, List<String> values) {
		ListEntry e = new ListEntry();
		for (int col = 0; col < tags.size(); col++) e.getCustomElements().setValueLocal(tags.get(col), col < values.size() ? values.get(col) : "");
		e.setAutomaticallyGeneratedTitle(new PlainTextConstruct(values.isEmpty() ? "" : values.get(0)));
		g.stamp(c, "R" + row, e, null);
		return e;
	}

	static final Pattern CLAUSE = Pattern.compile("\\s*([\\p{L}\\p{N}_.-]+)\\s*(!=|<>|<=|>=|==|=|<|>)\\s*(\"[^\"]*\"|'[^']*'|\\S+)\\s*");

	/** The sq rule: clauses "column op value" (op = != <> < <= > >=), joined by and (binding first) and or; numbers compare as numbers. */
	static boolean matches(String sq, ListEntry e) {
		for (String any : sq.split("(?i)\\s+or\\s+")) {
			boolean all = true;
			for (String clause : any.split("(?i)\\s+and\\s+")) {
				Matcher m = CLAUSE.matcher(clause);
				if (!m.matches()) throw new IllegalArgumentException("Invalid query: " + clause);
				String have = e.getCustomElements().getValue(m.group(1)), want = m.group(3).replaceAll("^[\"'](.*)[\"']$", "$1");
				int cmp;
				try {
					cmp = Double.compare(Double.parseDouble(have), Double.parseDouble(want));
				} catch (RuntimeException notNumbers) {
					cmp = String.valueOf(have).compareTo(want);
				}
				String op = m.group(2);
				all &= op.startsWith("!") || op.equals("<>") ? cmp != 0 : op.contains("=") && cmp == 0 || op.startsWith("<") && cmp < 0 || op.startsWith(">") && cmp > 0;
			}
			if (all) return true;
		}
		return false;
	}

	/** CSV (or TSV) text as rows of values: quoted values may hold separators, line breaks and doubled quotes. */
	static List<List<String>> parseCsv(String text, char sep) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quoted) {
				if (ch != '"') value.append(ch);
				else if (i + 1 < text.length() && text.charAt(i + 1) == '"') value.append(text.charAt(++i));
				else quoted = false;
			} else if (ch == '"') {
				quoted = true;
			} else if (ch == sep) {
				row.add(value.toString());
				value.setLength(0);
			} else if (ch == '\n') {
				row.add(value.toString());
				value.setLength(0);
				rows.add(row);
				row = new ArrayList<>();
			} else if (ch != '\r') {
				value.append(ch);
			}
		}
		if (value.length() > 0 || !row.isEmpty()) {
			row.add(value.toString());
			rows.add(row);
		}
		return rows;
	}
}
