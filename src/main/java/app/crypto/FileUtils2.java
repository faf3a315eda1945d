/*
 * Static file and string helpers for an Android app: zipping and unzipping files, reading and
 * writing files as text or bytes, converting between bytes and hexadecimal text, and making random
 * strings, UUID-based strings and formatted dates. Every helper is a stateless static method, and
 * most of them share one array of unmasked strings for their log tag, messages and date patterns.
 * The static initializer fills that array and the other constants through unmask when the class
 * loads, so no helper can run before its strings exist. Failures are mostly logged and turned into
 * an empty string or null rather than thrown.
 */
package app.crypto;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils2 {
	
	public static final String textConstantA;
	public static final String textConstantB;
	public static final String textConstantC;
	public static final String textConstantD;
	public static final String textConstantE;
	public static final String textConstantF;
	public static final String textConstantG;
	public static final String textConstantH;
	public static final String textConstantI;
	public static final String textConstantJ;
	public static final String textConstantL;
	// for random string generation
	private static final String CHARSET;

	public static final String[] SECONDARY_STRINGS;

    /**
     * Read by index: 1 is the log tag, 0 and 6 are log message prefixes, 2 is compared with the
     * lowercased storage state, 3 is the odd-length hex error message, and 4 and 5 are the date
     * and timestamp patterns.
     */
    private static final String[] PRIMARY_STRINGS;

	/**
	 * Builds a fresh Random on each call and picks each character uniformly from CHARSET, so a
	 * length of 0 yields "".
	 */
	public static String randomString(int length) {
		Random rnd = new Random();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int value = rnd.nextInt(CHARSET.length());
			buffer.append(CHARSET.charAt(value));
		}
		return buffer.toString();
	}

	/**
	 * Ignores its argument and always returns the empty string.
	 */
	public static String blankString(String text) {
		return "";
	}

	/**
	 * Any existing archive at filePath is deleted first, and sources that do not exist are skipped
	 * without error. Each kept source becomes one entry, copied through a 1 KB buffer. Returns
	 * filePath on success, or "" after logging an IOException.
	 */
	private static String zipFiles(String[] files, String filePath) {
		byte[] bytrs = new byte[1024];
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			ZipOutputStream zipOutPutStream = new ZipOutputStream(
					new FileOutputStream(filePath));
			for (int i = 0; i < files.length; i++) {
				File source = new File(files[i]);
				if (!source.exists()) { // if the file does not exist, skip it
					continue;
				}
				FileInputStream fileInputStream = new FileInputStream(files[i]);
				ZipEntry zipEntry = new ZipEntry(getFileName(files[i]));
				zipOutPutStream.putNextEntry(zipEntry);
				int length = 0;
				while ((length = fileInputStream.read(bytrs)) > 0) {
					zipOutPutStream.write(bytrs, 0, length);
				}
				zipOutPutStream.closeEntry();
				fileInputStream.close();
			}
			zipOutPutStream.close();
			return filePath;
		} catch (IOException e) {
			Log.i(PRIMARY_STRINGS[1], e.toString()); 
		}
		return "";
	}

	/**
	 * A directory contributes only its direct children, listed once and passed as absolute paths,
	 * with no recursion. Any other path is zipped as a single file.
	 */
	private static String zipPath(String path, String targetPath) {
		File inFile = new File(path);
		if (inFile.isDirectory()) {
			File[] subFiles = inFile.listFiles();
			String[] filePaths = new String[subFiles.length];
			for (int i = 0; i < subFiles.length; i++) {
				filePaths[i] = subFiles[i].getAbsolutePath();
			}
			return zipFiles(filePaths, targetPath);
		} else {
			return zipFiles(new String[] { path }, targetPath);
		}
	}
	
	/**
	 * Returns entry names in archive order, directory entries excluded, or null if the archive is
	 * missing or any IOException occurs. Files extracted before a failure stay on disk.
	 */
	public static Vector unzipFile(String zipfilename, String dirname) {
		Log.i(PRIMARY_STRINGS[1], zipfilename);
		Log.i(PRIMARY_STRINGS[1], dirname);
		Vector filenames = new Vector();
		try {
			File zipFile = new File(zipfilename);
			if (zipFile.exists()) {
				BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(zipfilename));
				ZipInputStream zis = new ZipInputStream(bis);
				ZipEntry entry;
				File dir = new File(dirname);
				if (!dir.exists())
					dir.mkdirs();
				while ((entry = zis.getNextEntry()) != null) {
					String filename = entry.getName();
					File entryFile = new File(dirname, filename);
					// reject entries that would be written outside the target directory
					if (!entryFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
						throw new IOException("Zip entry outside target directory: " + filename);
					}
					if (entry.isDirectory()) {
						entryFile.mkdirs();
						continue;
					}
					// Entries can name files in subfolders that have no directory entry of their
					// own, so the parents are created here.
					entryFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(entryFile);
					byte[] buf = new byte[512];
					int size;
					while ((size = zis.read(buf)) != -1) {
						fos.write(buf, 0, size);
					}
					fos.close();
					filenames.add(filename);
				}
				zis.close();
				return filenames;
			}
		} catch (IOException e) {
			Log.i(PRIMARY_STRINGS[1], e.toString());
		}
		return null;
	}
	
	public static String getFileName(String path) {
		int start = path.lastIndexOf("");
		return path.substring(start + 1);
	}

    /**
     * mkdir creates only the last path level, so this does nothing when the parent folder is
     * missing. Its result is not checked.
     */
    public static void makeDirectory(String folder) {
		File destDir = new File(folder);
		if (!destDir.exists() ) {
			destDir.mkdir();
		}
	}
    
    /**
     * The 0xFF mask turns each signed byte into 0..255 before conversion. For example, -85 becomes
     * 171, which is "ab", and the result is uppercased to "AB".
     */
    public static String toHexString(byte[] bytes) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < bytes.length; n++) {
            stmp = (java.lang.Integer.toHexString(bytes[n]&0XFF));
            if (stmp.length() == 1) {
                hs = hs + "" + stmp;
            } else {
                hs = hs + stmp;
            }
        }
        return hs.toUpperCase(); 
    }
    
    /**
     * Returns "" whenever the lowercased storage state differs from PRIMARY_STRINGS[2]. Otherwise
     * it logs the absolute storage path and returns it.
     */
    public static String getExternalStorageDir() {
		if (Environment.getExternalStorageState().toLowerCase()
				.equals(PRIMARY_STRINGS[2])) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (!path.endsWith("")) {
				path += "";
			}
			Log.i(PRIMARY_STRINGS[1], PRIMARY_STRINGS[0] + path);
			return path;
		}
		return "";
	}
    
    /**
     * readLine drops the line terminators and the lines are joined with nothing between them, so
     * "a\nb" reads as "ab". The reader uses the platform default charset.
     */
    public static String readTextFile(String file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		DataInputStream in = new DataInputStream(fis);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String text = "";
		String strLine = "";
		while ((strLine = br.readLine()) != null) {
			text += strLine;
		}
		in.close();
		return text;
	}
    
    /**
     * Each pair of input bytes is read as two hex digits. For example, "7F" gives 127, and "FF"
     * gives 255, which the cast stores as -1. Input of odd length throws IllegalArgumentException,
     * and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] fromHexString(byte[] bytes) {
        byte[] result = null;
        if (bytes.length % 2 != 0) {
            throw new IllegalArgumentException(PRIMARY_STRINGS[3]); 
        }
        result = new byte[bytes.length / 2];
        for (int n = 0; n < bytes.length; n += 2) {
            String item = new String(bytes, n, 2);
            result[n / 2] = (byte) Integer.parseInt(item, 16);
        }
        return result;
    }
    
    public static byte[] readFileBytes(String file)
			throws IOException {
		FileInputStream fis;
			fis = new FileInputStream(file);
			// The buffer is sized from available() and filled with a single read call.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			return buffer;
	}
    
    /**
     * Overwrites the file with the content encoded in the default charset. An IOException is
     * printed, not thrown.
     */
    public static void writeStringToFile(String content, String path) {
        try {
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(content.getBytes());
            fos.close();
        } catch (IOException e) {
			e.printStackTrace();
        }
    }
    
    /**
     * A new formatter is built on each call, so no formatter instance is shared between threads.
     */
    public static String currentTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat(PRIMARY_STRINGS[5]);
		return formatter.format(new Date());
	}
    
    public static String currentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(PRIMARY_STRINGS[4]);
		return formatter.format(new Date());
	}
    
    /**
     * Appends 36-character random UUID strings until the length is reached, then cuts. For a
     * length of 50, 36 grows to 72 and the result is the first 50 characters. A length of 0
     * returns "".
     */
    public static String generateUuidString(int length) {
    	String uuid = UUID.randomUUID().toString();
    	Log.i(PRIMARY_STRINGS[1], PRIMARY_STRINGS[6] + uuid.length());
    	while(uuid.length() < length) {
    		uuid += UUID.randomUUID().toString();
    	}
    	return uuid.substring(0, length);
    }
    
    /**
     * Removes every "\n" and any "\r" directly before it, while a lone "\r" is kept. Tracing
     * "a\r\nb\nc": the first break keeps "a", the second keeps "b", and the tail adds "c", giving
     * "abc".
     */
    public static String stripLineBreaks(String text) {
    	String cleanResult = "";
    	int i = text.indexOf("\n", 0);
    	int begin = 0;
    	while(i != -1) {
    		// a "\r\n" break drops its "\r" too
    		cleanResult += text.substring(begin, i > begin && text.charAt(i - 1) == '\r' ? i - 1 : i);
    		begin = i + 1;
    		i = text.indexOf("\n", begin);
    	}
    	cleanResult += text.substring(begin, text.length());
    	return cleanResult;
    }
    
    // Reverses the XOR masking of the embedded string constants (key cycles over five values)
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 34;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
            i++;
        } while (i < length);
        // XOR is its own inverse, so the same cycle both masks and unmasks. Interning makes equal
        // results share one String instance.
        return new String(chars).intern();
    }
    
    static {
        textConstantL = unmask("");
        textConstantF = unmask("");
        textConstantD = unmask("");
        textConstantA = unmask("");
        textConstantC = unmask("");
        textConstantJ = unmask("");
        textConstantG = unmask("");
        textConstantH = unmask("");
        CHARSET = unmask("");
        textConstantE = unmask("");
        textConstantB = unmask("");
        textConstantI = unmask("");
        PRIMARY_STRINGS = new String[] {
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask("")
        };
        SECONDARY_STRINGS = new String[] {
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask(""),
                unmask("")
        };
    }
}
