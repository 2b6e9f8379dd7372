/*
 * Saves a project, packs it into a zip whose entry names use '\' as the separator, and unzips it.
 * The check is that Unzipper turns those names into real folders. AppUtils.copyFolder must then
 * copy the result and Project.load must read it, with the data file's bytes unchanged.
 */
package com.valtabex.logview.util;

import static org.junit.jupiter.api.Assertions.*;

import com.valtabex.logview.config.Project;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnzipperTest {

	@TempDir
	Path dir;

	@Test
	void windowsProjectExportUnpacksCopiesAndLoads() throws Exception {
		Project p = new Project("P1");
		p.setName("Dam");
		p.saveAs(dir.resolve("src/P1").toString());

		// Entry names joined with '\', as the export writes them on Windows.
		File zip = dir.resolve("Dam.lvpe").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The .proj content is the one that saveAs just wrote.
			out.putNextEntry(new ZipEntry("P1\\.proj"));
			out.write(Files.readAllBytes(dir.resolve("src/P1/.proj")));
			out.putNextEntry(new ZipEntry("P1\\data\\a.dat"));
			// CRLF line ends, compared byte for byte after the unzip and the copy.
			out.write("LC1,2026,351\r\n".getBytes("US-ASCII"));
		}

		String temp = dir.resolve("ws/Tmp_1").toString();
		new Unzipper().unzip(zip.getPath(), temp);
		// A single top-level entry P1 shows that the backslashes became folders, not file names
		// such as "P1\.proj".
		assertArrayEquals(new String[] {"P1"}, new File(temp).list());

		String copy = dir.resolve("ws/P1").toString();
		AppUtils.copyFolder(new File(temp, "P1"), copy);
		assertEquals("Dam", Project.load(copy).getName());
		assertEquals("LC1,2026,351\r\n", new String(Files.readAllBytes(new File(copy, "data/a.dat").toPath()), "US-ASCII"));
	}
}
