package com.mitemex.config;

public class ConfigFile {

	// Base address of the company's web services (callers append /WebServices/...)
	public static String Server_IP = System.getProperty("vetcare.server", "http://127.0.0.1:8080");

	// Directions service that GMapV2Direction asks for a route
	public static String Directions_URL = System.getProperty("vetcare.directions", "http://127.0.0.1:8080/maps/api/directions/xml");
}
