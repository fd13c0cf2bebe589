/*
 * Reads a file or stream fully into memory in 512-byte chunks and escapes spaces in URLs. A null,
 * missing or directory input yields an empty array, a null string or an empty string instead of an
 * exception; only real I/O errors propagate.
 */
package com.hy.tuanzi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utility {
	/**
	 * @param file
	 * @return byte[]: empty if the file is null, missing or a directory
	 * @throws IOException
	 */
	public static byte[] getBytesFromFile(File file) throws IOException {
		byte[] bytes = new byte[0];
		if(file != null && file.exists() && !file.isDirectory()) {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();;
			byte buff[]=new byte[512];
			int len = 0;
			// read returns -1 at end and may fill less than the buffer, so only len bytes are
			// copied; a 1300-byte file is read as 512, 512 and 276.
			while((len=in.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			bytes = bos.toByteArray();
			bos.close();
			in.close();
		}
		return bytes;
	}
	/**
	 * @param in: InputStream
	 * @return byte[]: empty if in is null
	 * @throws IOException
	 */
	public static byte[] getBytesFromInputStream(InputStream in) throws IOException {
		byte[] bytes = new byte[0];
		if(in != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();;
			byte buff[]=new byte[512];
			int len = 0;
			while((len=in.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			bytes = bos.toByteArray();
			bos.close();
			// The caller's stream is closed here, so it cannot be read again afterwards.
			in.close();
		}
		return bytes;
	}
	/**
	 * @param in: InputStream
	 * @return String: null if in is null
	 * @throws IOException
	 */
	public static String getStringFromInputStream(InputStream in) throws IOException {
		String result = null;
		if(in != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();;
			byte buff[]=new byte[512];
			int len = 0;
			while((len=in.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			// ByteArrayOutputStream.toString decodes with the platform's default charset.
			result = bos.toString();
			bos.close();
			in.close();
		}
		return result;
	}
	/**
	 * url中的空格替换为%20
	 * @param url
	 */
	public static String replaceBlankForUrl(String url) {
		// Only plain spaces are escaped and null becomes "", e.g. "a b c" becomes "a%20b%20c".
		return url == null ? "" :url.replaceAll(" ", "%20"); 
	}
}
