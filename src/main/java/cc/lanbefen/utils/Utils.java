package cc.lanbefen.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading of the app's own binary files: big-endian numbers and length-prefixed UTF-8 strings.
 */
public class Utils {
	/** The bytes of a file in the app's files folder, or null when it is absent or unreadable. */
	public static byte[] ReadFileToBuf(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		// An absent file gives null rather than an empty array.
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int read;
				// Only -1 ends the loop, and the stream is closed in finally on every path.
				while ((read = in.read(buf)) >= 0) {
					out.write(buf, 0, read);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A 2-byte big-endian length, then that many UTF-8 bytes. */
	public static String ReadUTF(InputStream stream) throws IOException {
		// The length is unsigned, 0 to 65535; 0 gives an empty string.
		int len = ReadInt(stream, 2);
		byte[] buf = new byte[len];
		int got = 0;
		// read may fill fewer bytes than asked, so it loops until len bytes are in.
		while (got < len) {
			int read = stream.read(buf, got, len - got);
			if (read < 0) {
				throw new IOException("end of stream");
			}
			got += read;
		}
		return new String(buf, "utf-8");
	}

	/** n bytes, big-endian. */
	public static long readLong(InputStream stream, int n) throws IOException {
		long value = 0;
		for (int i = 0; i < n; i++) {
			int b = stream.read();
			if (b < 0) {
				throw new IOException("end of stream");
			}
			// Bytes 0x01 0x40 with n=2 give 256 + 64 = 320.
			value = (value << 8) | b;
		}
		return value;
	}

	public static int ReadInt(InputStream stream, int n) throws IOException {
		// Over 4 bytes the high bytes are lost; with n=4, values above Integer.MAX_VALUE turn
		// negative.
		return (int) readLong(stream, n);
	}

	public static boolean DeleteFile(Context context, String name) {
		return context.deleteFile(name);
	}
}
