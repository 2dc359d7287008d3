/*
 * Covers the user-manager plugin's server service and the client objects built on it. Each test
 * gets a fresh script host, provider and temporary directory, plus two script functions, done and
 * greet, that push strings into a results array. Asynchronous work such as a remote method call or
 * a transfer callback is awaited through waitForResult, which polls that array. The tests cover
 * client listings, settings and logs, shell commands, file copies, chunked transfers to disk and
 * to a blob column, shared hash maps, debug levels and the null answers of an unregistered
 * provider.
 */
package com.norsania.plugin.usermanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.servoy.j2db.server.shared.TransactionInfo;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

/** The UserManager jobs from behind the licence gate: the server's methods and the client objects on the host stand-ins. */
public class UserManagerTest {
	private ScriptHost host;
	private UserManagerServer server;
	private UserManagerProvider provider;
	private File dir;

	@Before
	public void start() throws Exception {
		host = new ScriptHost("umtest");
		// The service is looked up by name on the host client and cast to the server class, so the
		// tests can call its methods directly.
		server = (UserManagerServer) host.client.getServerService("UserManagerService");
		provider = new UserManagerProvider(host.client);
		dir = Files.createTempDirectory("um").toFile();
		// done records "result/aborted/first arg", so a finished upload with args ["up"] shows as
		// "true/false/up"; greet records "greet a b".
		host.run("var results = []; function done(result, aborted, args) { results.push(result + '/' + aborted + '/' + args[0]); }"
			+ "function greet(a, b) { results.push('greet ' + a + ' ' + b); }", "test");
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	/**
	 * Waits up to 100 polls of 50 ms, about five seconds, for count entries, then returns entry
	 * count - 1 even when the wait ran out, so a missing result shows up as a failed comparison.
	 */
	private Object waitForResult(int count) throws InterruptedException {
		for (int i = 0; i < 100 && ((Number) host.run("results.length", "x")).intValue() < count; i++) Thread.sleep(50);
		return host.run("results[" + (count - 1) + "]", "x");
	}

	@Test
	public void gatedCallsAnswerNullForAnUnregisteredServer() {
		// A made-up key is refused, and each gated factory then answers null.
		assertFalse(provider.js_register("Someone", "some-key"));
		assertNull(provider.js_Client());
		assertNull(provider.js_getClients());
	}

	@Test
	public void clientListMessagesMethodsTablesAndTransactions() throws Exception {
		String id = host.client.getClientID();
		RemoteClient[] clients = server.getAllClients();
		assertEquals(1, clients.length);
		// The host is the only connected client, so the wrapped RemoteClient reports the host's
		// own client ID.
		Client client = new Client(provider, clients[0]);
		assertEquals(id, client.js_getClientId());
		assertEquals("Client", client.js_getApplicationType());
		// executeMethod takes the method name and an argument array; greet then records "greet a
		// 2" in the host's scope, which is awaited.
		client.js_executeMethod(new Object[] { "greet", new Object[] { "a", 2 } });
		assertEquals("greet a 2", waitForResult(1));

		// Creating a foundset on db:/example/orders ties that table to this client, so the server
		// lists it as server "example" and table "orders".
		host.client.getData().createFoundSet("db:/example/orders", new com.servoy.j2db.dataprocessing.BufferedDataSet(new String[] { "id" }, new java.util.ArrayList<Object[]>()), new String[] { "id" });
		assertArrayEquals(new Object[] { "example", "orders" }, server.getTablesForClient(id)[0]);
		host.server.addTransaction(new TransactionInfo("example", id, "tx-1", new Date()));
		// Each transaction row holds the transaction ID at index 2.
		assertEquals("tx-1", server.getTransactionsForClient(id)[0][2]);

		// The new headless client is listed under its user name, while the smart-client list still
		// has a single entry.
		server.startHeadlessClient("umtest", "batch", "pw", new Object[0]);
		assertEquals("batch", server.getAllHeadlessClients()[0].getUserName());
		assertEquals(1, server.getAllSmartClients().length);
	}

	@Test
	public void serverInfoSettingsLogTailPerformanceAndCommands() throws Exception {
		// The log tail reads servoy_log.txt from the configured server directory; asking for 2
		// lines of "one\ntwo\nthree\n" yields the last two, "two\nthree\n".
		Files.writeString(new File(dir, "servoy_log.txt").toPath(), "one\ntwo\nthree\n");
		host.server.getSettings().setProperty("servoy_application_server.dir", dir.getPath());
		// The server.0.serverName entry shows up as the name in the first database connection row.
		host.server.getSettings().setProperty("server.0.serverName", "example");
		host.server.addPerformanceTiming("query", 10);
		host.server.addPerformanceTiming("query", 20);
		Server info = new Server(provider, server.getServer());
		assertEquals(new Date(host.server.getStartTime()), info.js_getStartTime());
		assertEquals(System.getProperty("os.name"), info.js_getOsName());
		assertEquals("two\nthree\n", info.js_getLogFile(new Object[] { 2 }));
		assertTrue(info.js_setSettingsProperty("my.key", "v"));
		assertEquals("v", info.js_getSettingsProperty("my.key"));
		assertEquals("example", info.js_getDbConnectionInfos()[0][0]);
		// Timings of 10 and 20 for "query" give a row holding the name, the average 15, the count
		// 2 and the total 30, followed by 0 and "custom".
		assertArrayEquals(new Object[] { "query", 15L, 2, 30L, 0, "custom" }, server.getPerformanceTiming()[0]);
		assertEquals("hi\n", info.js_executeCommand("echo hi"));
	}

	@Test(timeout = 20000)
	public void aCommandWritingMuchToItsErrorStreamEnds() throws Exception {
		File script = new File(dir, "noisy.sh");
		// The script writes a million bytes to stderr before printing to stdout; a child whose
		// stderr pipe is never read would block once the pipe fills, and the 20-second timeout
		// would then fail the test.
		Files.writeString(script.toPath(), "head -c 1000000 /dev/zero >&2\necho done\n");
		// All three entry points, a command string, an argument array and the provider's own
		// executeCommand, must return stdout alone.
		assertEquals("done\n", server.executeCommand("sh " + script.getPath()));
		assertEquals("done\n", server.executeProgram(new Object[] { "sh", script.getPath() }));
		assertEquals("done\n", provider.js_executeCommand("sh " + script.getPath()));
	}

	@Test
	public void anExistingServerFileIsOverwrittenOnlyWhenAsked() throws Exception {
		File local = new File(dir, "a.txt");
		Files.writeString(local.toPath(), "new");
		File target = new File(Files.createDirectory(new File(dir, "target").toPath()).toFile(), "a.txt");
		Files.writeString(target.toPath(), "old");
		// With overwrite false the existing target keeps its content and the call returns false;
		// with true the target is replaced.
		assertFalse(provider.copyFileToServer(local, target.getParent(), false));
		assertEquals("old", Files.readString(target.toPath()));
		assertTrue(provider.copyFileToServer(local, target.getParent(), true));
		assertEquals("new", Files.readString(target.toPath()));
	}

	@Test
	public void anAddedBatchProcessorIsCountedInTheSettings() throws Exception {
		RemoteBatchProcessor bp = new RemoteBatchProcessor();
		bp._solutionName = "nightly";
		bp._userName = "batch";
		bp._password = "pw";
		bp.setArgs("a, b");
		server.addBatchProcessor(bp);
		// Adding one batch processor stores the count as the text "1" in the server settings.
		assertEquals("1", host.server.getSettings().getProperty("BatchManager.numberOfBatchClients"));
	}

	@Test
	public void serverFileSystem() throws Exception {
		JSServerFile sub = new JSServerFile(provider, new File(dir, "sub").getPath());
		assertTrue(sub.js_mkdir());
		File a = new File(dir, "a.txt");
		// Files.writeString writes UTF-8, and the read asks for UTF-8 explicitly, so the é
		// survives only if the charset argument is honoured.
		Files.writeString(a.toPath(), "h\u00e9llo");
		JSServerFile file = new JSServerFile(provider, a.getPath());
		assertEquals("h\u00e9llo", file.js_getTXTContent(new Object[] { "UTF-8" }));
		assertArrayEquals(Files.readAllBytes(a.toPath()), (byte[]) file.js_getContent(new Object[0]));
		JSServerFile copy = new JSServerFile(provider, new File(sub.js_getPath(), "b.txt").getPath());
		assertTrue(file.js_copyFileOnServer(copy));
		assertTrue(copy.js_renameTo(new JSServerFile(provider, new File(sub.js_getPath(), "c.txt").getPath())));
		// After the copy to b.txt and the rename to c.txt, the folder lists c.txt alone;
		// deleteFolder then removes it even though it is not empty.
		assertArrayEquals(new String[] { "c.txt" }, sub.js_list());
		assertTrue(sub.js_deleteFolder());
		assertFalse(sub.js_exists());
	}

	@Test
	public void chunkedUploadAndDownloadCallBack() throws Exception {
		byte[] bytes = new byte[100000];
		new Random(1).nextBytes(bytes);
		File local = new File(dir, "up.bin");
		Files.write(local.toPath(), bytes);
		Function done = (Function) host.scope.get("done", host.scope);
		// The constructor alone starts the transfer, and done reports its end; here the local file
		// goes to the server path, and the call with 1 later brings that server file back down.
		new FileTransferClient(provider, 2, local, new File(dir, "server.bin").getPath(), done, new Object[] { "up" });
		assertEquals("true/false/up", waitForResult(1));
		File down = new File(dir, "down.bin");
		new FileTransferClient(provider, 1, down, new JSServerFile(provider, new File(dir, "server.bin").getPath()), done, new Object[] { "down" });
		assertEquals("true/false/down", waitForResult(2));
		assertArrayEquals(bytes, Files.readAllBytes(down.toPath()));
	}

	@Test
	public void anAbortedUploadIsDeletedAndItsSessionEnds() throws Exception {
		File target = new File(dir, "partial.bin");
		UUID uuid = server.startFileUpload(target.getPath());
		server.writeToFileUpload(uuid, new byte[] { 1, 2, 3 }, 0, 3);
		// Aborting deletes the partly written file and ends the session, so closing it reports
		// false and a further write throws RemoteException.
		server.abortFileUpload(uuid);
		assertFalse(target.exists());
		assertFalse(server.closeFileUpload(uuid));
		try {
			server.writeToFileUpload(uuid, new byte[] { 4 }, 0, 1);
			fail("a write after the abort must fail");
		} catch (RemoteException expected) {
		}
	}

	@Test
	public void blobColumnUploadAndDownload() throws Exception {
		try (Connection conn = host.server.getDBServerConnection("umtest")) {
			conn.createStatement().execute("create table documents (id int primary key, content blob)");
			conn.createStatement().execute("insert into documents (id) values (7)");
			byte[] bytes = new byte[20000];
			new Random(2).nextBytes(bytes);
			File local = new File(dir, "blob.bin");
			Files.write(local.toPath(), bytes);
			DBMapping mapping = new DBMapping("umtest", "documents", "id", "content");
			Function done = (Function) host.scope.get("done", host.scope);
			// The mapping names the table, its key column and the blob column, and the key array
			// selects the row with id 7 to receive the bytes.
			new FileTransferClient(provider, 2, local, mapping, new Object[] { 7 }, done, new Object[] { "db" });
			assertEquals("true/false/db", waitForResult(1));
			// octet_length confirms that the blob holds all 20000 bytes.
			ResultSet rs = conn.createStatement().executeQuery("select octet_length(content) from documents where id = 7");
			rs.next();
			assertEquals(20000, rs.getInt(1));
			File down = new File(dir, "blob-down.bin");
			// The download form also takes a file name and the expected size of 20000 bytes.
			new FileTransferClient(provider, 1, down, mapping, new Object[] { 7 }, done, new Object[] { "dbdown" }, "blob.bin", 20000);
			assertEquals("true/false/dbdown", waitForResult(2));
			assertArrayEquals(bytes, Files.readAllBytes(down.toPath()));
		}
	}

	@Test
	public void serverWideAndNamedHashMaps() throws Exception {
		// The map without a name is shared server-wide: a second Server wrapper sees the put, and
		// getHashMap(null) on the service reflects the removal.
		JSHashMap shared = new Server(provider, server.getServer()).js_getHashMap();
		shared.js_put("counter", 5);
		assertEquals(5, new Server(provider, server.getServer()).js_getHashMap().js_get("counter"));
		shared.js_remove("counter");
		assertFalse(server.getHashMap(null).containsKey("counter"));
		provider.js_getHashMapByName("prefs").js_put("colour", "blue");
		assertEquals("blue", provider.js_getHashMapByName("prefs").js_get("colour"));
	}

	@Test
	public void debugLevelsAndLogFiles() throws Exception {
		provider.js_setServerDebugLevel("INFO");
		assertEquals("INFO", provider.js_getServerDebugLevel());
		provider.js_setDebugLevel("DEBUG");
		assertEquals("DEBUG", provider.js_getDebugLevel());
		File log = new File(dir, "client.log");
		// logToFile reports true and creates the file at the given path.
		assertTrue(provider.logToFile(log.getPath(), false));
		assertTrue(log.exists());
	}
}
