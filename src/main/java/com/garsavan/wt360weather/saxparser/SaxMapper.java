package com.garsavan.wt360weather.saxparser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses XML through the tracker network returned by createTagTrackerNetwork. The root tracker
 * sits above the document element. Elements no tracker tracks are skipped with all they hold.
 */
public abstract class SaxMapper extends DefaultHandler {
	private final ArrayDeque<TagTracker> stack = new ArrayDeque<TagTracker>();
	private final CharArrayWriter contents = new CharArrayWriter();
	// Depth inside an untracked element; 0 when the top of the stack is the active tracker.
	private int skip;

	public abstract Object getMappedObject();

	public abstract TagTracker createTagTrackerNetwork();

	public Object fromXML(String xml) throws Exception {
		return parse(new InputSource(new StringReader(xml)));
	}

	public Object fromXML(InputStream in) throws Exception {
		return parse(new InputSource(in));
	}

	private Object parse(InputSource source) throws Exception {
		stack.clear();
		skip = 0;
		stack.push(createTagTrackerNetwork());
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(source, this);
		return getMappedObject();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attr) {
		if (skip == 0) {
			TagTracker active = stack.peek();
			TagTracker child = active.trackers.get(localName.length() > 0 ? localName : qName);
			if (child != null) {
				contents.reset();
				active.onDeactivate();
				stack.push(child);
				child.onStart(uri, localName, qName, attr);
				return;
			}
		}
		skip++;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (skip > 0) {
			skip--;
			return;
		}
		stack.pop().onEnd(uri, localName, qName, contents);
		stack.peek().onReactivate();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (skip == 0)
			contents.write(ch, start, length);
	}
}
