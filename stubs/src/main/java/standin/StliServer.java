/*
 * Stand-in for the telephony (CTI) server that the Phone plugin talks to over STLI, a line protocol on TCP.
 * That server commands telephones, so this one only plays the protocol on 127.0.0.1: it answers "STLI" and
 * "MonitorStart <device>" with a SUCCESS line, records every command line it takes, and sends the event
 * lines a test or a script gives it with send(...).
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StliServer implements Runnable {
	private final ServerSocket serverSocket;
	private final List<String> commands = new CopyOnWriteArrayList<String>();
	private volatile PrintWriter out;

	/** Listens on 127.0.0.1 at the port (0 for a free one). */
	public StliServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this, "STLI stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The command lines taken so far. */
	public List<String> getCommands() {
		return commands;
	}

	/** Sends an event line to the client, once it monitors its device. */
	public void send(String line) throws InterruptedException {
		for (int i = 0; i < 200 && out == null; i++) {
			Thread.sleep(10);
		}
		out.println(line);
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	public void run() {
		try {
			while (true) {
				Socket socket = serverSocket.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
				String line;
				while ((line = in.readLine()) != null) {
					commands.add(line);
					String command = line.split(" ")[0];
					if (command.equals("STLI") || command.equals("MonitorStart")) {
						writer.println(command + " SUCCESS");
					}
					if (command.equals("MonitorStart")) {
						// the client reads events through a second reader from here on: give it time to open
						Thread.sleep(100);
						out = writer;
					}
				}
				socket.close();
			}
		} catch (IOException e) {
			// closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
