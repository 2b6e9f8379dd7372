/*
 * STAND-IN, NOT THE DEVICE. A plain stand-in of a data logger (models LC1, LC2, LC2x4, LC2x16, LC3)
 * for tests and manual runs. It speaks the line protocol that the program's commands send and
 * computes every reply from its own state: clock, formats,
 * intervals, logging and monitor flags, stored arrays with the read pointer, per-channel sensor
 * settings and batteries. The state lives as long as the process, across connections.
 *
 * One protocol engine (input: bytes in -> bytes out; poll: unrequested monitor output) behind a
 * TCP server on 127.0.0.1. For the serial path, bridge a pty to it with socat, e.g.
 *   socat pty,raw,echo=0,link=run/ttyLOG0 tcp:127.0.0.1:4001
 *
 *   java stubs/java/standin/LoggerStandIn.java --port 4001 [--model LC2x4] [--id LC0123456789] [--modem]
 *     [--address N]
 *
 * --modem: each new connection starts in modem command mode; ATD<number> answers CONNECT and
 * hands the line to the logger, any other AT command answers OK.
 * --address N: network recognition on with bus address N; the logger then stays silent until
 * #N selects it (another #n or E deselects it).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoggerStandIn {
	private static final String[] DATE_LABELS = {"julian", "month,day", "day,month", "year-month-day",
		"ordinal", "MM/DD/yyyy", "yyyy,month,day", "julian"};
	private static final String[] TIME_LABELS = {"hhmm", "hh,mm", "hh:mm"};

	private final String model;
	private final int channels;
	private final boolean modem;
	private String id;
	private String version;

	// clock and formats
	private long clockOffset = 0;
	private int dateFormat = 0;
	private int timeFormat = 0;
	private int baudRate;
	// logging
	private boolean logging = false;
	private boolean monitor = false;
	private boolean wrap = true;
	private String startAt = null;
	private String stopAt = null;
	private int scanInterval = 60;
	private boolean intervalsEnabled = false;
	private int[][] intervals = new int[6][2];
	private int intervalIndex = 0;
	private int intervalCount = 0;
	private long nextScan = 0;
	// memory: slots 1..capacity, arrays numbered since the last reset
	private int capacity;
	private Reading[] memory;
	private int arrayCount = 0;
	private int writePos = 1;
	private int readPos = 1;
	// per channel sensor settings
	private boolean[] present;
	private int[] sensorType;
	private boolean[] linear;
	private double[][] coefficients;
	private int[] thermType;
	private boolean polynomialNext = false;
	// batteries, output port, network
	private double mainVolts = 3.3;
	private double volts12 = 0.0;
	private double lithiumVolts = 3.05;
	private boolean portOn = false;
	private boolean portTimer = false;
	private String portOnTime = "08:00";
	private String portOffTime = "17:00";
	private boolean networkEnabled = false;
	private int networkAddress = 1;
	private boolean selected = false;
	private String pendingConfirm = null;
	private int pendingBaud = 0;
	// firmware update mode (UF, Y) and the rows flashed
	private boolean flashing = false;
	private final List<String> firmware = new ArrayList<String>();
	// line handling
	private boolean online;
	private final StringBuilder line = new StringBuilder();
	private final StringBuilder unsent = new StringBuilder();
	private ServerSocket server;

	/** One stored array: its time, batteries, temperatures and readings as measured. */
	private static final class Reading {
		long time;
		int number;
		double battery;
		double temperature;
		String[] values;
		double[] sensorTemps;
	}

	public LoggerStandIn(String model, String id, boolean modem) {
		this.model = model;
		this.id = id;
		this.modem = modem;
		this.online = !modem;
		if ("LC1".equals(model)) {
			channels = 1; capacity = 8000; version = "2.4";
		} else if ("LC2".equals(model)) {
			channels = 1; capacity = 16000; version = "5.8";
		} else if ("LC2x4".equals(model)) {
			channels = 4; capacity = 10666; version = "3.7";
		} else if ("LC2x16".equals(model)) {
			channels = 16; capacity = 3555; version = "3.7";
		} else if ("LC3".equals(model)) {
			channels = 2; capacity = 21000; version = "1.2";
		} else {
			throw new IllegalArgumentException("unknown model " + model);
		}
		baudRate = "LC3".equals(model) ? 115200 : 9600;
		memory = new Reading[capacity + 1];
		present = new boolean[channels + 1];
		sensorType = new int[channels + 1];
		linear = new boolean[channels + 1];
		coefficients = new double[channels + 1][3];
		thermType = new int[channels + 1];
		for (int ch = 1; ch <= channels; ch++) {
			present[ch] = true;
			linear[ch] = true;
			sensorType[ch] = "LC3".equals(model) ? 830 + ch - 1 : 1;
			coefficients[ch] = new double[] {0, 1, 0};
		}
	}

	// ---------------------------------------------------------------- transport

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "LoggerStandIn");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** One connection after another; the logger state stays. */
	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(100);
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				byte[] buf = new byte[512];
				while (true) {
					int n;
					try {
						n = in.read(buf);
					} catch (SocketTimeoutException e) {
						n = 0;
					}
					if (n < 0) {
						break;
					}
					byte[] reply = n > 0 ? input(buf, 0, n) : poll();
					if (reply.length > 0) {
						out.write(reply);
						out.flush();
					}
				}
			} catch (IOException e) {
				// the peer went away; wait for the next one
			}
			hangUp();
		}
	}

	// ---------------------------------------------------------------- engine

	/** Bytes from the host in, the reply bytes out. A command ends at CR; LF is ignored. */
	public synchronized byte[] input(byte[] buf, int off, int len) {
		StringBuilder out = new StringBuilder();
		for (int i = off; i < off + len; i++) {
			char c = (char) (buf[i] & 0xff);
			if (c == '\r') {
				out.append(handle(line.toString().trim()));
				line.setLength(0);
			} else if (c != '\n') {
				line.append(c);
			}
		}
		return out.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** Runs the scan clock; returns unrequested monitor lines, never in the middle of a command. */
	public synchronized byte[] poll() {
		advance();
		if (line.length() > 0 || unsent.length() == 0) {
			return new byte[0];
		}
		String s = unsent.toString();
		unsent.setLength(0);
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** Network recognition on: on a shared line the logger answers only once #address selects it. */
	public synchronized void useAddress(int address) {
		networkEnabled = true;
		networkAddress = address;
	}

	/** The line dropped: a modem goes back to command mode. */
	public synchronized void hangUp() {
		online = !modem;
		selected = false;
		line.setLength(0);
	}

	private String handle(String cmd) {
		advance();
		if (!online) {
			return modemCommand(cmd.toUpperCase(Locale.US));
		}
		if (flashing) {
			return flash(cmd);
		}
		String u = cmd.toUpperCase(Locale.US);
		if (networkEnabled && !selected && !u.startsWith("#")) {
			return "";
		}
		if (cmd.isEmpty()) {
			return "\r\n*";
		}
		String reply;
		try {
			reply = command(cmd, u);
		} catch (RuntimeException e) {
			reply = null;
		}
		if (reply == null) {
			return "\r\n?\r\n*";
		}
		return reply;
	}

	private String modemCommand(String u) {
		if (u.isEmpty()) {
			return "";
		}
		if (u.startsWith("ATD")) {
			online = true;
			return "\r\nCONNECT " + baudRate + "\r\n";
		}
		return u.startsWith("AT") ? "\r\nOK\r\n" : "\r\nERROR\r\n";
	}

	private static String reply(List<String> lines) {
		StringBuilder sb = new StringBuilder("\r\n");
		for (String l : lines) {
			sb.append(l).append("\r\n");
		}
		return sb.append('*').toString();
	}

	private static String reply(String... lines) {
		List<String> list = new ArrayList<String>();
		for (String l : lines) {
			list.add(l);
		}
		return reply(list);
	}

	private boolean mux() {
		return channels == 4 || channels == 16;
	}

	/** Returns the reply, or null for an unknown command. */
	private String command(String cmd, String u) {
		String arg;
		if (u.startsWith("#")) {
			selected = intArg(u, 1, -1) == networkAddress;
			return selected ? reply("Network address: " + networkAddress) : "";
		}
		if (u.equals("E")) {
			selected = false;
			return reply();
		}
		if (u.equals("MXS")) {
			return mux() ? reply(multiplexerInfo()) : null;
		}
		if (u.equals("TR0")) {
			return reply("Trap count: 0");
		}
		if (u.equals("V12")) {
			return mux() ? reply(volts("Battery Voltage = ", volts12)) : null;
		}
		if (u.equals("~~1") || u.equals("TEST") || u.equals("SS") || u.equals("C")
				|| u.equals("A") || u.equals("TR")) {
			return reply("OK");
		}
		if (u.equals("UF")) {
			pendingConfirm = "UF";
			return "\r\nUpdate Firmware(Y/N)?\r\n";
		}
		if (u.startsWith("SS")) {
			return reply("Display of array numbers " + (u.endsWith("0") ? "off." : "on."));
		}
		if (u.equals("SV")) {
			return reply("Software version: " + version);
		}
		if (u.startsWith("ID")) {
			if (cmd.length() > 2) {
				id = cmd.substring(2).trim();
			}
			return reply("Datalogger ID:" + id);
		}
		if (u.startsWith("DF")) {
			dateFormat = intArg(u, 2, dateFormat) & 7;
			return reply("Date format is " + DATE_LABELS[dateFormat] + ".");
		}
		if (u.startsWith("TF")) {
			timeFormat = Math.min(intArg(u, 2, timeFormat), 2);
			return reply("Time format is " + TIME_LABELS[timeFormat] + ".");
		}
		if (u.equals("M")) {
			return reply(monitor ? "Monitor mode enabled." : "Monitor mode disabled.");
		}
		if (u.equals("ME")) {
			boolean was = monitor;
			monitor = true;
			return reply(was ? "Monitor mode already enabled!" : "Monitor mode enabled.");
		}
		if (u.equals("MD")) {
			boolean was = monitor;
			monitor = false;
			return reply(was ? "Monitor mode disabled." : "Monitor mode already disabled!");
		}
		if (u.equals("MS")) {
			if (!"LC2".equals(model)) {
				return null;
			}
			return reply("Memory used: " + arrayCount + " of " + capacity + " arrays",
					"Next array position: " + writePos, "Read position: " + readPos);
		}
		if (u.equals("N")) {
			if (logging) {
				return reply("Next reading at " + local(nextScan).format(DateTimeFormatter.ofPattern("HH:mm:ss")));
			}
			return reply(startAt != null ? "Logging will start at: " + startAt : "Logging stopped.");
		}
		if (u.startsWith("ST")) {
			if (u.length() > 2) {
				startAt = cmd.substring(2).trim();
				return reply("Logging will start at: " + startAt);
			}
			if (logging) {
				return reply("Logging already started!");
			}
			startLogging();
			return reply("Logging started.");
		}
		if (u.startsWith("SP")) {
			if (u.length() > 2) {
				stopAt = cmd.substring(2).trim();
				return reply("Logging will stop at: " + stopAt);
			}
			logging = false;
			startAt = null;
			return reply("Logging stopped.");
		}
		if (u.equals("P") || u.equals("B0")) {
			return "B0".equals(u) && !"LC1".equals(model) ? null : reply(pointerLine());
		}
		if (u.startsWith("P") && isNumber(u.substring(1))) {
			readPos = Math.max(1, Math.min(intArg(u, 1, readPos), capacity));
			return reply(pointerLine());
		}
		if (u.startsWith("D") && (u.length() == 1 || isNumber(u.substring(1)))) {
			return dump(intArg(u, 1, 1));
		}
		if (u.equals("S")) {
			return reply(status());
		}
		if (u.equals("X")) {
			return reply(format(measure(now(), arrayCount)));
		}
		if (u.equals("R")) {
			pendingConfirm = "R";
			return "\r\nAre you sure(Y/N)?\r\n";
		}
		if (u.equals("Y")) {
			String what = pendingConfirm;
			pendingConfirm = null;
			if ("R".equals(what)) {
				clearMemory();
				return reply("Memory cleared.");
			} else if ("UF".equals(what)) {
				flashing = true;
				firmware.clear();
				return "\r\nWaiting for update...\r\n";
			} else if ("BR".equals(what)) {
				baudRate = pendingBaud;
				return reply("Baud rate: " + baudRate);
			}
			return reply();
		}
		if (u.startsWith("RT")) {
			if (!"LC2".equals(model)) {
				return null;
			}
			if (u.length() > 2) {
				int code = intArg(u, 2, capacity);
				capacity = code == 8 || code == 16 ? code * 1000 : code;
				memory = new Reading[capacity + 1];
				clearMemory();
			}
			return reply(capacity + " readings maximum");
		}
		if (u.startsWith("CS")) {
			if (u.length() > 2) {
				LocalDateTime t = LocalDateTime.parse(cmd.substring(2).trim(),
						DateTimeFormatter.ofPattern("MM/dd/yy/HH:mm:ss"));
				clockOffset = t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
				if (logging) {
					nextScan = now() + scanStep() * 1000L;
				}
			}
			LocalDateTime n = local(now());
			return reply("Date: " + n.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
					+ "  Time: " + n.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
		}
		if (u.startsWith("BR")) {
			int baud = intArg(u, 2, baudRate / 1000);
			int newBaud = baud == 115 ? 115200 : baud == 57 ? 57600 : baud == 38 ? 38400 : baud == 19 ? 19200 : 9600;
			if ("LC3".equals(model)) {
				pendingConfirm = "BR";
				pendingBaud = newBaud;
				return "\r\nAre you sure(Y/N)?\r\n";
			}
			baudRate = newBaud;
			return reply("Baud rate: " + baudRate);
		}
		if (u.startsWith("SC")) {
			scanInterval = Math.max(1, intArg(u, 2, scanInterval));
			return reply("Scan interval: " + scanInterval);
		}
		if (u.equals("LE") || u.equals("LD")) {
			intervalsEnabled = u.equals("LE");
			return reply(intervalsLine());
		}
		if (u.equals("L")) {
			List<String> lines = new ArrayList<String>();
			lines.add(intervalsLine());
			lines.add("Interval lengths in seconds:");
			for (int i = 0; i < 6; i++) {
				lines.add("Length: " + intervals[i][0] + " Iterations: " + intervals[i][1]);
			}
			return reply(lines);
		}
		if (u.startsWith("L") && u.contains("/")) {
			String[] p = u.substring(1).split("/");
			int i = Integer.parseInt(p[0].trim()) - 1;
			intervals[i][0] = Integer.parseInt(p[1].trim());
			intervals[i][1] = Integer.parseInt(p[2].trim());
			return reply("Length: " + intervals[i][0] + " Iterations: " + intervals[i][1]);
		}
		if (u.equals("LC") || u.equals("PC")) {
			polynomialNext = u.equals("PC");
			return reply(polynomialNext ? "Polynomial conversion." : "Linear conversion.");
		}
		if (u.startsWith("WF")) {
			if (u.length() > 2) {
				wrap = intArg(u, 2, 1) == 1;
			}
			return reply(wrap ? "Logging will not stop when memory is full." : "Logging will stop when memory is full.");
		}
		if (u.equals("NS") || u.equals("NE") || u.equals("ND")) {
			if (!u.equals("NS")) {
				networkEnabled = u.equals("NE");
				// the logger told this is the one the host is talking to
				selected = true;
			}
			return reply("Network recognition " + (networkEnabled ? "enabled." : "disabled."));
		}
		if (u.startsWith("NA")) {
			networkAddress = intArg(u, 2, networkAddress);
			return reply("Network address: " + networkAddress);
		}
		if (u.equals("V3")) {
			return mux() || "LC3".equals(model) ? reply(volts("Battery Voltage = ", mainVolts)) : null;
		}
		if (u.equals("VL")) {
			return mux() || "LC3".equals(model) ? reply(volts("Lithium Cell Voltage = ", lithiumVolts)) : null;
		}
		if (u.startsWith("O")) {
			arg = cmd.substring(1).trim();
			if (u.equals("O")) {
				return reply("Port is " + (portOn ? "ON" : "OFF"), "Port timer " + (portTimer ? "Enabled" : "Disabled"),
						"Port ON time " + portOnTime, "Port OFF time " + portOffTime);
			} else if (u.equals("O0") || u.equals("O1")) {
				portOn = u.equals("O1");
				return reply("Port is " + (portOn ? "ON" : "OFF"));
			} else if (u.equals("OE") || u.equals("OD")) {
				portTimer = u.equals("OE");
				return reply("Port timer " + (portTimer ? "Enabled" : "Disabled"));
			} else if (u.startsWith("OT")) {
				portOnTime = arg.substring(1).trim();
				return reply("Port ON time " + portOnTime);
			} else if (u.startsWith("OP")) {
				portOffTime = arg.substring(1).trim();
				return reply("Port OFF time " + portOffTime);
			}
			return null;
		}
		if (u.startsWith("G")) {
			return u.length() == 1 ? sensorInfo() : setSensor(u.substring(1));
		}
		if (u.startsWith("T") && !u.startsWith("TF")) {
			if (u.contains("/")) {
				String[] p = u.substring(1).split("/");
				int a = Integer.parseInt(p[0].trim());
				int b = Integer.parseInt(p[1].trim());
				if (a == 0) {
					thermType[Math.min(b, channels)] = 0;
				} else {
					thermType[Math.min(a, channels)] = b;
				}
			} else if (u.length() > 1) {
				thermType[1] = intArg(u, 1, 0);
			}
			return reply("Thermistor type: " + thermType[1]);
		}
		return null;
	}

	/**
	 * One Intel HEX row in update mode: K when its checksum holds. The end row (type 01) ends the
	 * update: qK, then the version found after "Software version: " in the flashed data.
	 */
	private String flash(String row) {
		int[] b = new int[(row.length() - 1) / 2];
		int sum = 0;
		for (int i = 0; i < b.length; i++) {
			b[i] = Integer.parseInt(row.substring(1 + 2 * i, 3 + 2 * i), 16);
			sum += b[i];
		}
		if (!row.startsWith(":") || b.length < 5 || b[0] != b.length - 5 || (sum & 0xff) != 0) {
			return "\r\n?\r\n";
		}
		firmware.add(row);
		if (b[3] != 1) {
			return "\r\nK\r\n";
		}
		flashing = false;
		char[] image = new char[0x10000];
		int end = 0;
		for (String r : firmware) {
			int at = Integer.parseInt(r.substring(3, 7), 16);
			for (int i = 0; r.startsWith("00", 7) && i < Integer.parseInt(r.substring(1, 3), 16); i++) {
				image[at + i] = (char) Integer.parseInt(r.substring(9 + 2 * i, 11 + 2 * i), 16);
				end = Math.max(end, at + i + 1);
			}
		}
		String text = new String(image, 0, end);
		int at = text.indexOf("Software version: ");
		if (at >= 0) {
			version = text.substring(at + 18).split("\0")[0].trim();
		}
		return "\r\nqK" + reply("Software version: " + version);
	}

	// ---------------------------------------------------------------- sensors

	private String sensorLine(int ch, String label) {
		double[] c = coefficients[ch];
		String[] k = linear[ch] ? new String[] {"ZR:", "GF:", "GO:"} : new String[] {"PA:", "PB:", "PC:"};
		return "GT:" + label + " " + k[0] + num(c[0]) + " " + k[1] + num(c[1]) + " " + k[2] + num(c[2]);
	}

	private String lc3Label(int ch) {
		return (sensorType[ch] / 10) + (sensorType[ch] % 10 == 1 ? "B" : "A");
	}

	private String sensorInfo() {
		if ("LC3".equals(model)) {
			return reply(sensorLine(1, lc3Label(1)), sensorLine(2, lc3Label(2)));
		}
		return mux() ? null : reply(sensorLine(1, Integer.toString(sensorType[1])));
	}

	private List<String> multiplexerInfo() {
		List<String> lines = new ArrayList<String>();
		lines.add("LC-2MUX " + channels + "-Channel");
		for (int ch = 1; ch <= channels; ch++) {
			lines.add("CH " + ch + ": " + (present[ch] ? "PRESENT" : "DISABLED"));
			lines.add(sensorLine(ch, Integer.toString(sensorType[ch])) + " TH:" + thermType[ch]);
		}
		// The program waits for 3 lines a channel; the rest are the channels' temperatures.
		for (int ch = 2; ch <= channels; ch++) {
			lines.add("CH " + ch + " temperature: " + num(sensorTemp(ch, now())));
		}
		return lines;
	}

	/** G&lt;ch&gt;/L|P/type/a/b/c (multiplexers), G&lt;nn&gt;A|B/L|P/a/b/c (LC3), G&lt;type&gt;/a/b/c (LC1, LC2). */
	private String setSensor(String args) {
		String[] p = args.split("/");
		int ch;
		int first;
		if (p.length == 6) {
			ch = Integer.parseInt(p[0].trim());
			linear[ch] = p[1].trim().equals("L");
			sensorType[ch] = Integer.parseInt(p[2].trim());
			first = 3;
		} else if (p.length == 5) {
			String code = p[0].trim();
			boolean b = code.endsWith("B");
			ch = b ? 2 : 1;
			sensorType[ch] = Integer.parseInt(code.substring(0, code.length() - 1)) * 10 + (b ? 1 : 0);
			linear[ch] = p[1].trim().equals("L");
			first = 2;
		} else if (p.length == 4) {
			ch = 1;
			sensorType[ch] = Integer.parseInt(p[0].trim());
			linear[ch] = !polynomialNext;
			first = 1;
		} else {
			return null;
		}
		if (ch < 1 || ch > channels) {
			return null;
		}
		for (int i = 0; i < 3; i++) {
			coefficients[ch][i] = Double.parseDouble(p[first + i].trim());
		}
		return reply(sensorLine(ch, "LC3".equals(model) ? lc3Label(ch) : Integer.toString(sensorType[ch])));
	}

	/** The raw gauge digits of a channel, drifting slowly with the clock. */
	private double digits(int ch, long t) {
		return 2500 + 250 * ch + 40 * Math.sin(2 * Math.PI * (t / 1000 % 86400) / 86400.0 + ch);
	}

	private double sensorTemp(int ch, long t) {
		return 20 + ch * 0.1 + 2 * Math.sin(2 * Math.PI * (t / 1000 % 86400) / 86400.0);
	}

	private String value(int ch, long t) {
		if (!present[ch]) {
			return "---";
		}
		if (sensorType[ch] == 95) {
			return num(lithiumVolts);
		}
		double d = digits(ch, t);
		double[] c = coefficients[ch];
		return num(linear[ch] ? (d - c[0]) * c[1] + c[2] : c[0] * d * d + c[1] * d + c[2]);
	}

	private Reading measure(long t, int number) {
		Reading r = new Reading();
		r.time = t;
		r.number = number;
		r.battery = mainVolts;
		r.temperature = sensorTemp(0, t);
		r.values = new String[channels];
		r.sensorTemps = new double[channels];
		for (int ch = 1; ch <= channels; ch++) {
			r.values[ch - 1] = value(ch, t);
			r.sensorTemps[ch - 1] = sensorTemp(ch, t);
		}
		return r;
	}

	// ---------------------------------------------------------------- memory and logging

	private long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private LocalDateTime local(long t) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault());
	}

	private boolean reached(String hhmm) {
		try {
			return !local(now()).toLocalTime().isBefore(LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm));
		} catch (RuntimeException e) {
			return false;
		}
	}

	private void startLogging() {
		logging = true;
		startAt = null;
		intervalIndex = 0;
		intervalCount = 0;
		store(now());
		nextScan = now() + scanStep() * 1000L;
	}

	/** Seconds to the next scan: the scan interval, or the current log interval when enabled. */
	private int scanStep() {
		if (intervalsEnabled) {
			for (int i = 0; i < 6; i++) {
				int k = (intervalIndex + i) % 6;
				if (intervals[k][0] > 0) {
					return intervals[k][0];
				}
			}
		}
		return scanInterval;
	}

	private void advance() {
		if (!logging && startAt != null && reached(startAt)) {
			startLogging();
		}
		int guard = 0;
		while (logging && now() >= nextScan && guard++ < capacity) {
			store(nextScan);
			if (intervalsEnabled && intervals[intervalIndex][1] > 0 && ++intervalCount >= intervals[intervalIndex][1]) {
				intervalIndex = (intervalIndex + 1) % 6;
				intervalCount = 0;
			}
			nextScan += scanStep() * 1000L;
		}
		if (logging && now() >= nextScan) {
			nextScan = now() + scanStep() * 1000L;
		}
		if (logging && stopAt != null && reached(stopAt)) {
			logging = false;
			stopAt = null;
		}
	}

	private void store(long t) {
		if (!wrap && arrayCount >= capacity) {
			logging = false;
			return;
		}
		Reading r = measure(t, ++arrayCount);
		memory[writePos] = r;
		writePos = writePos % capacity + 1;
		if (monitor) {
			unsent.append(format(r)).append("\r\n");
		}
	}

	private int held() {
		return Math.min(arrayCount, capacity);
	}

	private void clearMemory() {
		for (int i = 0; i < memory.length; i++) {
			memory[i] = null;
		}
		arrayCount = 0;
		writePos = 1;
		readPos = 1;
	}

	private String pointerLine() {
		return String.format("MP:%05d  OP:%05d  UP:%05d", held(), writePos, readPos);
	}

	/** From the read pointer on, at most count arrays, up to the newest; then the pointer line. */
	private String dump(int count) {
		if (held() == 0) {
			return reply("There are no arrays stored.");
		}
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			Reading r = memory[readPos];
			if (r == null) {
				break;
			}
			lines.add(format(r));
			readPos = readPos % capacity + 1;
			if (r.number == arrayCount) {
				break;
			}
		}
		lines.add(pointerLine());
		return reply(lines);
	}

	private String format(Reading r) {
		LocalDateTime t = local(r.time);
		StringBuilder sb = new StringBuilder(id);
		switch (dateFormat) {
			case 0: case 7: sb.append(',').append(t.getYear()).append(',').append(t.getDayOfYear()); break;
			case 1: case 6: sb.append(',').append(t.getYear()).append(',').append(t.getMonthValue()).append(',').append(t.getDayOfMonth()); break;
			case 2: sb.append(',').append(t.getYear()).append(',').append(t.getDayOfMonth()).append(',').append(t.getMonthValue()); break;
			case 3: sb.append(',').append(t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))); break;
			case 5: sb.append(',').append(t.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))); break;
			default: break;
		}
		String pattern = timeFormat == 0 ? "HHmm,ss" : timeFormat == 1 ? "HH,mm,ss" : "HH:mm:ss";
		sb.append(',').append(t.format(DateTimeFormatter.ofPattern(pattern)));
		sb.append(',').append(String.format(Locale.US, "%.2f", r.battery)).append(',').append(num(r.temperature));
		for (String v : r.values) {
			sb.append(',').append(v);
		}
		for (double v : r.sensorTemps) {
			sb.append(',').append(num(v));
		}
		return sb.append(',').append(r.number).toString();
	}

	private List<String> status() {
		List<String> lines = new ArrayList<String>();
		lines.add(pointerLine());
		lines.add(mux() ? channels + " Channel Multiplexer" : "Send <ESC> now to abort.");
		lines.add("Scan interval: " + scanInterval);
		if (logging) {
			lines.add(stopAt != null ? "Logging will stop at: " + stopAt : "Logging started.");
		} else {
			lines.add(startAt != null ? "Logging will start at: " + startAt : "Logging stopped.");
		}
		lines.add(intervalsLine());
		lines.add(monitor ? "Monitor mode enabled." : "Monitor mode disabled.");
		return lines;
	}

	private String intervalsLine() {
		return intervalsEnabled ? "Log intervals enabled." : "Log intervals disabled.";
	}

	// ---------------------------------------------------------------- helpers

	private static String volts(String label, double v) {
		return label + String.format(Locale.US, "%.2f", v) + "V";
	}

	private static String num(double v) {
		String s = String.format(Locale.US, "%.3f", v);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}

	private static boolean isNumber(String s) {
		return s.matches("\\d+");
	}

	private static int intArg(String u, int from, int def) {
		String s = u.substring(from).trim();
		return isNumber(s) ? Integer.parseInt(s) : def;
	}

	public static void main(String[] args) throws Exception {
		int port = 4001;
		String model = "LC2x4";
		String id = "LC0123456789";
		boolean modem = false;
		int address = 0;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port")) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--model")) {
				model = args[++i];
			} else if (args[i].equals("--id")) {
				id = args[++i];
			} else if (args[i].equals("--modem")) {
				modem = true;
			} else if (args[i].equals("--address")) {
				address = Integer.parseInt(args[++i]);
			}
		}
		LoggerStandIn standIn = new LoggerStandIn(model, id, modem);
		if (address > 0) {
			standIn.useAddress(address);
		}
		System.out.println("Logger stand-in " + model + " " + id + (modem ? " (modem)" : "")
				+ " listening on 127.0.0.1:" + standIn.start(port));
		Thread.currentThread().join();
	}
}
