/*
 * Reads an Android raw resource as text, choosing the resource by the base name of the given path,
 * and returns it line by line with newline endings. Bad input, unknown resources and read errors
 * print a warning and yield an empty string.
 */
package com.bt.common;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("javadoc")
public final class BTCommon {

	/**
	 * Create a string from a raw resource named after the given file
	 * 
	 * @param file
	 *            File path to parse
	 * @return String containing the file data
	 * @throws IOException
	 */
	public static String fileToString(String file) throws IOException {
		StringBuffer strBuf = null;
		BufferedReader reader = null;

		if (file == null || file.length() == 0) {
			System.out.println("[WARNING] Invalid received parameters | " + file);
			return "";
		}

		try {
			strBuf = new StringBuffer();
			// Drops the directory and everything from the first dot, e.g. "cfg/bt_log_config.json"
			// gives "bt_log_config".
			String name = file.substring(file.lastIndexOf("/") + 1).replaceFirst("[.].*$", "");
			// Needs the BTApplication instance to exist; getIdentifier returns 0 when no raw
			// resource has that name.
			int resID = BTApplication.getContext().getResources().getIdentifier(name, "raw", BTApplication.getContext().getPackageName());
			if (resID == 0) {
				System.out.println("[WARNING] File not found | " + file);
				return "";
			}
			InputStream inputStream = BTApplication.getContext().getResources().openRawResource(resID);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;

			while ((line = reader.readLine()) != null) {
				// Line terminators are normalised to "\n", and one follows even the last line.
				strBuf.append(line).append("\n");
			}
		} catch (FileNotFoundException fnf) {
			System.out.println("[WARNING] File not found | " + file + " ; " + fnf);
			return "";
		} catch (IOException ioe) {
			System.out.println("[WARNING] IO exception | " + file + " ; " + ioe);
			reader.close();
			return "";
		}

		reader.close();
		return strBuf.toString();
	}
}
