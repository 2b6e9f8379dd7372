package com.valtabex.logview.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 Unpacks a zip file (.lvpe, .lvde or .zip) into a folder. Entry names may use '/' or '\' as the
 separator, since the exports join them with the separator of the system that made them.
  */
public class Unzipper {

	private static Log log = LogFactory.getLog(Unzipper.class);

	/**
	 Unpacks every entry of the zip file under the destination folder, which is created first.
	 Errors are logged, and the entries unpacked before the error stay.
	 */
	public void unzip(String zipPath, String destDir) {
		File dest = new File(destDir);
		dest.mkdirs();
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipPath);
			String destPath = dest.getCanonicalPath();
			if (!destPath.endsWith(File.separator)) {
				destPath += File.separator;
			}
			for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = entry.getName().replace('\\', '/');
				File target = new File(dest, name);
				String targetPath = target.getCanonicalPath();
				if (!targetPath.startsWith(destPath) && !(targetPath + File.separator).equals(destPath)) {
					throw new IOException("Entry " + entry.getName() + " lies outside " + destDir);
				}
				if (name.endsWith("/")) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[4096];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			log.error("Error unzipping " + zipPath + " to " + destDir + ": " + e);
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					log.error("Error closing " + zipPath + ": " + e);
				}
			}
		}
	}
}
