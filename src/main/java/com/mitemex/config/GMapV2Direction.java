/*
 * Fetches a route between two points from the directions service at ConfigFile.Directions_URL and
 * turns its XML into a list of points. getDocument builds the GET query from the coordinates and
 * the travel mode and parses the body into a DOM, returning null on any failure; getDirection then
 * reads every step element of that document.
 */
package com.mitemex.config;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GMapV2Direction {

	// Get the directions service's XML answer for the route between two points
	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = ConfigFile.Directions_URL + "?origin=" + start.latitude + "," + start.longitude
				+ "&destination=" + end.latitude + "," + end.longitude + "&sensor=false&units=metric&mode=" + mode;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(new HttpGet(url));
			InputStream in = response.getEntity().getContent();
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(in);
			in.close();
			httpClient.getConnectionManager().shutdown();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// The route's points: each step's start and end location, in order
	public ArrayList<LatLng> getDirection(Document doc) {
		// Two points are added per step, start then end, so a reply with two steps gives four
		// points.
		ArrayList<LatLng> listGeopoints = new ArrayList<LatLng>();
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			listGeopoints.add(getLocation(step, "start_location"));
			listGeopoints.add(getLocation(step, "end_location"));
		}
		return listGeopoints;
	}

	private LatLng getLocation(Element step, String name) {
		// Takes the first matching child and its first lat and lng elements; Double.parseDouble
		// keeps the exact digits the service sent.
		Element location = (Element) step.getElementsByTagName(name).item(0);
		double lat = Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent());
		double lng = Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent());
		return new LatLng(lat, lng);
	}
}
