/*
 * Reads an instrumentation file with DOM and passes each request element's type and enabled flag
 * to InstrumentationData, which decides what to keep. XML errors become NotWellFormedException
 * with the file name and line, in the form MessageProducer.handleNotWellFormedException reports.
 */
package com.ibm.tivoli.kwe.configfile;

import com.ibm.tivoli.kwe.MessageProducer;
import com.jclark.xml.parse.NotWellFormedException;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an instrumentation file (kweiuser.xml), e.g.
 * &lt;kweiuser&gt;&lt;request type="servlet" enabled="true"/&gt;&lt;/kweiuser&gt;
 */
public class InstrumentFileParser {

	private MessageProducer msgProducer;

	public InstrumentFileParser(MessageProducer messageProducer) {
		this.msgProducer = messageProducer;
	}

	/**
	 * Reads each request entry of the file into data; enabled unless enabled="false".
	 * @throws NotWellFormedException when the file is not well-formed XML
	 * @throws IOException when the file cannot be read
	 */
	public void parseIt(String fileName, InstrumentationData data) throws NotWellFormedException, IOException {
		Element root;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so
			// only malformed XML stops the parse.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new File(fileName)).getDocumentElement();
		} catch (SAXParseException e) {
			// SAXParseException extends SAXException, so it must be caught first to keep its line
			// number; other SAX failures carry -1.
			throw new NotWellFormedException(e.getMessage(), fileName, e.getLineNumber());
		} catch (SAXException e) {
			throw new NotWellFormedException(e.getMessage(), fileName, -1);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
		NodeList requests = root.getElementsByTagName("request");
		for (int i = 0; i < requests.getLength(); i++) {
			Element request = (Element) requests.item(i);
			// Only the exact string "false" disables a type, so a missing enabled attribute ("")
			// or "FALSE" counts as enabled. A missing type arrives as "".
			data.addRequestType(request.getAttribute("type"), !"false".equals(request.getAttribute("enabled")));
		}
	}
}
