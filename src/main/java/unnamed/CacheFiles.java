/*
 * Reads streams into byte arrays, and stores or fetches byte data in files under a directory,
 * naming each file by the MD5 hex of a key through MD5.md5Hex. saveFile and loadFile must get the
 * same dir and key to reach the same file. The dir is joined to the hash by plain concatenation,
 * so it needs its own trailing separator. Both report failure by returning false or null after
 * printing the stack trace, rather than throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small util class for reading streams and caching byte data in files named by
 * the MD5 of a key.
 */
public class CacheFiles {

	public static byte[] readBytes(InputStream inputStream, int size)
			throws IOException {
		if (inputStream != null) {
			// With no known size, reads 4096-byte chunks until end of stream and returns
			// everything read.
			if (size <= 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = inputStream.read(buffer, 0, buffer.length)) != -1;) {
					out.write(buffer, 0, read);
				}
				return out.toByteArray();
			} else {
				byte[] buffer = new byte[size];
				int offset = 0, read = 0;
				// Loops because one read may fill only part of the buffer; a stream that ends
				// before size bytes yields null rather than a short array.
				do {
					if ((read = inputStream.read(buffer, offset,
							buffer.length - offset)) == -1) {
						return null;
					}

					offset += read;
				} while (offset != size);
				return buffer;
			}
		}

		return null;
	}

	public static boolean saveFile(String dir, byte[] value, String key) {
		ByteArrayInputStream bin = new ByteArrayInputStream(value);
		FileOutputStream fos = null;
		boolean ret = false;
		try {
			File file = new File(dir + MD5.md5Hex(key));
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();

			int bytes;
			// Opened with append false, so any earlier content is replaced.
			fos = new FileOutputStream(file, false); // Create file if needed
			byte[] buf = new byte[1024];
			while ((bytes = bin.read(buf)) != -1) {
				fos.write(buf, 0, bytes);
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bin.close();
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static byte[] loadFile(String dir, String name) {
		byte[] ret = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			File file = new File(dir + MD5.md5Hex(name));
			if (!file.exists()) {
				return ret;
			}
			fis = new FileInputStream(file);
			int bytes;
			byte[] buf = new byte[1024];

			while ((bytes = fis.read(buf)) != -1) {
				bout.write(buf, 0, bytes);
			}

			ret = bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				bout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
