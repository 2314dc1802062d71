/*
 * Copies one file to another byte for byte, or reads a whole file into a string. Both paths use
 * one 8 KB buffer loop in copy, which runs until read reports end of stream.
 */
package com.norromex.three;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	/**
	 * Overwrites to when it exists.
	 */
	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			// If opening the output throws, the outer finally still closes the input. Otherwise
			// the output closes first, then the input.
			OutputStream out = new FileOutputStream(to);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static String readFileAsString(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(path);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		// Decoding waits until the whole file is buffered, so a multi-byte UTF-8 character split
		// across two reads still decodes whole.
		return out.toString("UTF-8");
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}
}
