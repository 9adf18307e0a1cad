/*
 * Stores each message as a "SEVERITY: text" string and each sub-collector in its own list. print
 * works recursively: a "== title ==" header, then all messages, then all sub-collectors, with each
 * level indented four more spaces.
 */
package com.ibm.tivoli.kwe.msgcollector;

import com.ibm.tivoli.kwe.MessageCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds messages and sub-collectors under a title, and prints its messages before its
 * sub-collectors.
 */
public class BasicMessageCollector implements MessageCollector {

	protected static String newLine = System.getProperty("line.separator");

	protected String title;
	/**
	 * The printed messages, "SEVERITY: text" each.
	 */
	protected List messages = new ArrayList();
	protected List subCollectors = new ArrayList();

	public BasicMessageCollector(String title) {
		this.title = title;
	}

	public void addMessage(int severity, String message) {
		// severity indexes SEVERITY_NAMES directly, so it must be 0 to 4; 0 gives an empty name,
		// as in ": text".
		messages.add(new StringBuffer().append(SEVERITY_NAMES[severity]).append(": ").append(message).toString());
	}

	public void addSubMessageCollector(MessageCollector collector) {
		subCollectors.add(collector);
	}

	public void print(StringBuffer out, String indent) {
		out.append(indent).append("== ").append(title).append(" ==").append(newLine);
		printItems(messages, out, indent);
		printItems(subCollectors, out, indent);
	}

	/**
	 * Prints each item, a message or a sub-collector, one level deeper than indent.
	 */
	protected void printItems(List items, StringBuffer out, String indent) {
		String inner = indent + "    ";
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			Object item = it.next();
			if (item instanceof MessageCollector) {
				((MessageCollector) item).print(out, inner);
			} else {
				// An indent follows each embedded "\n" so continuation lines line up: "a\nb" at
				// indent "    " prints "    a\n    b". Items that are collectors, which
				// SequentialCollector puts into messages, print as nested blocks instead.
				out.append(inner).append(((String) item).replace("\n", "\n" + inner)).append(newLine);
			}
		}
	}
}
