package gpal.util;

import java.io.File;

/**
 * String helpers for file names and C++ output.
 */
public final class StringHelper {

	private StringHelper() {
	}

	/**
	 * Returns the directory part of a path without the trailing separator, e.g. "a/b" for
	 * "a/b/c.xml", "" for "/c.xml", or "." if the path has no separator, so that callers that
	 * append a separator and a name stay in the current directory.
	 */
	public static String getDirName(String path) {
		int idx = lastSeparator(path);
		return idx < 0 ? "." : path.substring(0, idx);
	}

	/**
	 * Returns the file name without its extension, e.g. "net" for "net.xml". A directory part is
	 * kept: "a/net.xml" gives "a/net".
	 */
	public static String getFName(String file) {
		int dot = file.lastIndexOf('.');
		return dot > lastSeparator(file) ? file.substring(0, dot) : file;
	}

	/**
	 * Escapes a string for use inside a C string literal; null gives "".
	 */
	public static String toCString(String s) {
		if (s == null)
			return "";
		StringBuilder buf = new StringBuilder(s.length());
		for (int idx = 0; idx < s.length(); idx++) {
			char c = s.charAt(idx);
			switch (c) {
			case '\\': buf.append("\\\\"); break;
			case '"': buf.append("\\\""); break;
			case '\n': buf.append("\\n"); break;
			case '\r': buf.append("\\r"); break;
			case '\t': buf.append("\\t"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
	}
}
