/*
 * Loads and parses the app's saved login configuration. getXml or getXmlUtf8 read a file into a
 * string, and parseXml walks that string with Android's pull parser, copying the attributes of
 * each Item element into the public fields. Fields start as empty strings and false, so any
 * attribute the file lacks keeps that default, and a later Item overwrites values set by an
 * earlier one. readFile and writerIntoFile instead poll the player library for a file-operation
 * order and send back a reply.
 */
package com.CyteNia;

import android.util.Log;
import android.util.Xml;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileOpOrder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;

public class ConfigXml {
	public String server;// 注册服务器地址
	public String port;// 端口号
	public String username;// 用户名
	public String password;// 用户密码
	public String domain;
	public String imsi;
	public String information;
	/**
	 * Holds the name of the most recently started element; characters resets it to null on each
	 * text event.
	 */
	private String key = null;
	public boolean rememberPassword;

	public ConfigXml() {
		server = "";
		port = "";
		username = "";
		password = "";
		domain = "";
		imsi = "";
		information = "";
		rememberPassword = false;
	}

	/**
	 * Polls for an order with id 0 until the call returns non-null, with no limit on attempts,
	 * then replies with a 100-byte buffer and logs that buffer decoded as UTF-8.
	 */
	void readFile(String fileName) {
		PlayerClient playClient = new PlayerClient();
		TFileOpOrder tFileOpOrder = new TFileOpOrder();
		tFileOpOrder.sFileName = fileName;
		tFileOpOrder.iOrderId = 0;
		byte[] buffer = new byte[100];
		byte bFileDataArray[];
		// 等待直到取得文件操作请求
		do {
			bFileDataArray = playClient.PlayerClient_SFIGetOpFileOrder(
					tFileOpOrder, 100);
		} while (bFileDataArray == null);

		playClient.PlayerClient_SFIReturnReadFileResp(0,
				tFileOpOrder.iRequId, tFileOpOrder.sFileName, buffer,
				buffer.length);
		String s = EncodingUtils.getString(buffer, "UTF-8");
		Log.w("buffer", "Stirng:---->" + s);
	}

	/**
	 * Loops forever with order id 1, acknowledging each order it receives with status 0; it never
	 * returns, so it blocks the thread that calls it.
	 */
	void writerIntoFile(String fileName) {
		PlayerClient playClient = new PlayerClient();
		TFileOpOrder tFileOpOrder = new TFileOpOrder();
		tFileOpOrder.sFileName = fileName;
		tFileOpOrder.iOrderId = 1;
		byte bFileDataArray[];
		for (;;) {
			bFileDataArray = playClient.PlayerClient_SFIGetOpFileOrder(
					tFileOpOrder, 100);

			if (bFileDataArray != null) {
				playClient.PlayerClient_SFIReturnWriteFileResp(0,
						tFileOpOrder.iRequId, tFileOpOrder.sFileName);
			}
		}
	}

	/**
	 * Returns null when the file can't be opened or read, because every exception is caught and
	 * printed; the declared IOException is never thrown from here.
	 */
	public String getXml(String fileName) throws IOException {
		String str = null;
		try {
			// 如果文件不存在，返回null
			File Configfile = new File(fileName);
			InputStream Configfilestream = new FileInputStream(Configfile);
			ByteBuffer pInBuffer = ByteBuffer.allocate(10240);
			pInBuffer.position(0);
			// Reads once, at most 10240 bytes, so a longer file is cut off. The bytes are decoded
			// with the platform default charset, unlike getXmlUtf8.
			int datalength = Configfilestream.read(pInBuffer.array(),pInBuffer.position(),10240);
			Configfilestream.close();
			// The read filled the backing array directly without moving the buffer's position, so
			// this rewind makes get copy from index 0.
			pInBuffer.position(0);
			// An empty file makes read return -1, so new byte[-1] throws, the catch runs, and the
			// method returns null.
			byte bdata[] = new byte[datalength];
			pInBuffer.get(bdata,0,datalength); 
			str = new String(bdata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Sizes the array from available() and fills it with a single read, then decodes the bytes as
	 * UTF-8; returns null if opening or reading fails.
	 */
	public String getXmlUtf8(String fileName) throws IOException {
		String str = null;
		try {
			// 如果文件不存在，返回null
			File Configfile = new File(fileName);
			InputStream Configfilestream = new FileInputStream(Configfile);
			byte bdata[] = new byte[Configfilestream.available()];
			Configfilestream.read(bdata);
			str = EncodingUtils.getString(bdata, "UTF-8");
			Configfilestream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	// 开始解析配置文件
	public void parseXml(String xml) {
		// getBytes and the reader both use the platform default charset. A null xml throws
		// NullPointerException here, outside the try, so it reaches the caller.
		ByteArrayInputStream bytes = new ByteArrayInputStream(xml.getBytes());
		try {
			InputStreamReader reader = new InputStreamReader(bytes);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			boolean flagEnd = true;
			// Loops until END_DOCUMENT. Only START_TAG and TEXT events change state, and a parse
			// error jumps to the catch, keeping whatever fields were already set.
			while (flagEnd) {
				int eventType = parser.next();

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					Log.d("KXmlParser", "起始节点：" + parser.getName());
					break;
				case XmlPullParser.END_DOCUMENT:
					flagEnd = false;
					break;
				case XmlPullParser.START_TAG:
					startElement(parser);
					break;
				case XmlPullParser.TEXT:
					characters(parser);
					break;
				default:
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 负责存取key值
	public void startElement(XmlPullParser parser) throws Exception {
		// Any tag other than Item only updates key; attributes of other elements are never read.
		key = parser.getName();
		if (key.equals("Item") == false) {
			return;
		}
		// Attribute names match case-sensitively and values are kept as text: port="6000" sets
		// port to the string "6000", while Port="6000" is ignored.
		int count = parser.getAttributeCount();
		Log.d("KXmlParser", "count" + count);
		for (int i = 0; i < count; i++) {
			String AttributeName = parser.getAttributeName(i);
			if (AttributeName.equals("server")) {
				server = parser.getAttributeValue(i);
			} else if (AttributeName.equals("port")) {
				port = parser.getAttributeValue(i);
			} else if (AttributeName.equals("username")) {
				username = parser.getAttributeValue(i);
			} else if (AttributeName.equals("password")) {
				password = parser.getAttributeValue(i);
			} else if (AttributeName.equals("domain")) {
				domain = parser.getAttributeValue(i);
			} else if (AttributeName.equals("imsi")) {
				imsi = parser.getAttributeValue(i);
			} else if (AttributeName.equals("information")) {
				information = parser.getAttributeValue(i);
			} else if (AttributeName.equals("remember")) {
				// remember="TRUE" gives true; any other value, such as "yes", gives false.
				rememberPassword = parser.getAttributeValue(i)
						.equalsIgnoreCase("true");
			}
		}
	}

	public void endElement(XmlPullParser parser) {

	}

	public void characters(XmlPullParser parser) {
		// Text events include whitespace between tags, so each of those is logged too and also
		// clears key.
		String xmlText = parser.getText();
		Log.d("ConfigXml", xmlText);
		key = null;

	}
}
