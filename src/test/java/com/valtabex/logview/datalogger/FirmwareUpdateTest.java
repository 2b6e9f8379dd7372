package com.valtabex.logview.datalogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtabex.logview.Gui;
import com.valtabex.logview.chart.layout.UiUtil;
import com.valtabex.logview.config.Datalogger;
import com.valtabex.logview.controler.ApplicationController;
import com.valtabex.logview.controler.ConfigurationController;
import com.valtabex.logview.dialogs.FirmwareUpdateDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.LoggerStandIn;

/**
 * Logger > Update firmware against the logger stand-in: the app talks to it over TCP, and the
 * native updater stand-in flashes it over a pty that socat bridges to the same stand-in.
 */
class FirmwareUpdateTest {
	private static LoggerStandIn standIn;
	private static int port;
	private static File dir;
	private static DataLogger logger;

	@BeforeAll
	static void createLogger() throws Throwable {
		UiUtil.showDialogs = false;
		// The program runs, as the progress monitor of the update needs its main window.
		Gui.seedWorkspace("Site");
		Gui.start();
		standIn = new LoggerStandIn("LC2x4", "LC0123456789", false);
		port = standIn.start(0);
		dir = Files.createTempDirectory("firmware").toFile();
		// The updater gets the digits of the port name, 7, and flashes <dir>/ttyFW7.
		System.setProperty("logview.firmwarePort", dir + "/ttyFW%d");
		String xml = "<logger><id>LC0123456789</id><name>Site1</name><model>LC2x4</model>"
			+ "<connType>NETWORK_CONNECTION</connType><connNetworkIp>127.0.0.1</connNetworkIp>"
			+ "<connNetworkPort>" + port + "</connNetworkPort><connDirectPort>COM7</connDirectPort></logger>";
		Files.write(new File(dir, ".logger").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		logger = DataLoggerFactory.create(Datalogger.load(dir.getPath()));
		ConfigurationController.setConfig(logger);
	}

	@AfterAll
	static void close() throws Exception {
		standIn.stop();
	}

	@Test
	void updatesFromHexFile() throws Throwable {
		assertEquals("3.8", update(hexFile(dir, "3.8").getPath()));
	}

	@Test
	void readsVersionWithLetterSuffixAfterUpdate() throws Throwable {
		assertEquals("4.0", update(hexFile(Files.createTempDirectory("hex").toFile(), "4.0a").getPath()));
		// Firmware 4.0 is past 3.0, so the factors are sent with base value 1.0.
		assertEquals(1.0, logger.getBaseValue());
	}

	@Test
	void updatesFromZipChosenInTheDialog() throws Throwable {
		File zip = new File(dir, "fw.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("LC2x4.hex"));
			out.write(Files.readAllBytes(hexFile(Files.createTempDirectory("hex").toFile(), "3.9").toPath()));
		}
		// The dialog as the menu shows it: the path typed in, then Ok.
		Timer user = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof FirmwareUpdateDialog && w.isShowing()) {
					((Timer) e.getSource()).stop();
					enter(w, zip.getPath());
				}
			}
		});
		user.start();
		String path = new FirmwareUpdateDialog(ApplicationController.getMainWindow()).getPath();
		// The menu takes the first .hex file of the unzipped folder.
		File[] hex = new File(path).listFiles((d, n) -> n.toUpperCase().endsWith(".HEX"));
		assertEquals("3.9", update(hex[0].getPath()));
	}

	private static void enter(Component c, String path) {
		if (c instanceof JTextField) {
			((JTextField) c).setText(path);
		}
		if (c instanceof JButton && "Ok".equals(((JButton) c).getText())) {
			((JButton) c).doClick();
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				enter(child, path);
			}
		}
	}

	/** Connects, updates through a pty to the stand-in, reconnects and returns the logger's version. */
	private static String update(String hexPath) throws Throwable {
		assertTrue(logger.connect());
		File tty = new File(dir, "ttyFW7");
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + tty, "tcp:127.0.0.1:" + port)
			.inheritIO().start();
		try {
			for (int i = 0; i < 50 && !tty.exists(); i++) {
				Thread.sleep(100);
			}
			try (FileInputStream slave = new FileInputStream(tty)) {
				assertTrue(logger.updateFirmware(hexPath));
			}
		} finally {
			socat.destroy();
			socat.waitFor();
		}
		assertTrue(logger.connect());
		String version = logger.getFirmwareVersion().getMajor() + "." + logger.getFirmwareVersion().getMinor();
		logger.resetConnection();
		return version;
	}

	/** A small Intel HEX image whose strings hold the version that the firmware reports. */
	private static File hexFile(File folder, String version) throws Exception {
		byte[] image = ("\u0002\u0010LC2x4 firmware\0Software version: " + version + "\0").getBytes("US-ASCII");
		StringBuilder hex = new StringBuilder();
		for (int at = 0; at < image.length; at += 16) {
			int n = Math.min(16, image.length - at);
			int sum = n + (at >> 8) + at;
			hex.append(String.format(":%02X%04X00", n, at));
			for (int i = at; i < at + n; i++) {
				hex.append(String.format("%02X", image[i]));
				sum += image[i];
			}
			hex.append(String.format("%02X\r\n", -sum & 0xff));
		}
		File file = new File(folder, "LC2x4.hex");
		Files.write(file.toPath(), (hex + ":00000001FF\r\n").getBytes(StandardCharsets.US_ASCII));
		return file;
	}
}
