/*
 * Turns the API's locations XML into a list of LocationInfo. createTagTrackerNetwork wires
 * trackers under /locations/location. As SaxMapper walks the document, each location element adds
 * a new LocationInfo, and the id, name, lat and lon trackers fill it in from their element text.
 * All other elements are ignored.
 */
package com.garsavan.wt360weather.xmlobjects;

import com.garsavan.wt360weather.saxparser.SaxMapper;
import com.garsavan.wt360weather.saxparser.TagTracker;

import org.xml.sax.Attributes;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps each /locations/location of the API answer into a LocationInfo. getMappedObject returns
 * the List<LocationInfo> of the last parse.
 */
public class LocationParser extends SaxMapper {
	/**
	 * Null until a locations document element starts; a document with a different root element
	 * leaves it as it was.
	 */
	private List<LocationInfo> locations;
	/**
	 * The location being filled in. The location tracker's onStart sets it before any of its child
	 * trackers write to it.
	 */
	private LocationInfo current;

	public Object getMappedObject() {
		return locations;
	}

	public TagTracker createTagTrackerNetwork() {
		TagTracker root = new TagTracker() {
			// Runs when the document element starts, so every parse gets a fresh list.
			public void onDeactivate() {
				locations = new ArrayList<LocationInfo>();
			}
		};

		TagTracker location = new TagTracker() {
			public void onStart(String namespaceURI, String localName, String qName,
					Attributes attr) {
				current = new LocationInfo();
				locations.add(current);
			}
		};
		// Registering location first matters, because the later paths walk through this same
		// tracker object and so hang id, name, lat and lon beneath it. In the reverse order, track
		// would create a plain tracker for location, and this one would then replace it and lose
		// those children.
		root.track("/locations/location", location);

		TagTracker id = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				// contents holds only the text since this element started, because SaxMapper
				// resets it on each tracked start; the text is kept as it is, whitespace included.
				current.LocationID = contents.toString();
			}
		};
		root.track("/locations/location/id", id);

		TagTracker name = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				current.LocationName = contents.toString();
			}
		};
		root.track("/locations/location/name", name);

		// Double.parseDouble ignores surrounding whitespace; a non-number fails the parse.
		TagTracker lat = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				current.lat = Double.parseDouble(contents.toString());
			}
		};
		root.track("/locations/location/lat", lat);

		TagTracker lon = new TagTracker() {
			public void onEnd(String namespaceURI, String localName, String qName,
					CharArrayWriter contents) {
				current.lon = Double.parseDouble(contents.toString());
			}
		};
		root.track("/locations/location/lon", lon);

		return root;
	}
}
