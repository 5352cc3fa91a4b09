package com.garsavan.wt360weather.saxparser;

import org.xml.sax.Attributes;

import java.io.CharArrayWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * One node of a tracker network. Each tracker maps child element names to the trackers that
 * handle them; SaxMapper walks the network while parsing and calls the hooks below.
 */
public class TagTracker {
	final Map<String, TagTracker> trackers = new HashMap<String, TagTracker>();

	/**
	 * Hangs tracker under a path of element names relative to this tracker, e.g. "feed/meta/x".
	 * A leading "/" is ignored. Missing intermediate trackers are created and shared by paths
	 * with a common prefix.
	 */
	public void track(String path, TagTracker tracker) {
		String[] names = (path.startsWith("/") ? path.substring(1) : path).split("/");
		TagTracker parent = this;
		for (int i = 0; i < names.length - 1; i++) {
			TagTracker next = parent.trackers.get(names[i]);
			if (next == null)
				parent.trackers.put(names[i], next = new TagTracker());
			parent = next;
		}
		parent.trackers.put(names[names.length - 1], tracker);
	}

	public void onStart(String namespaceURI, String localName, String qName, Attributes attr) {
	}

	public void onEnd(String namespaceURI, String localName, String qName,
			CharArrayWriter contents) {
	}

	/** Runs when the tracker of a child element takes over. */
	public void onDeactivate() {
	}

	/** Runs when that child element ends and this tracker is active again. */
	public void onReactivate() {
	}
}
