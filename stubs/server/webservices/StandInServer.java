// Stand-in for the company's web services (ConfigFile.Server_IP + /WebServices/...) and for the
// directions service that GMapV2Direction asks (ConfigFile.Directions_URL), which can't be had here.
// A small server on the JDK's HTTP server: its data is kept in memory, seeded from
// webservices-data.json, and every answer is computed from that data and from what was posted.
// Run on its own: java webservices.StandInServer [port] (8080 by default, where ConfigFile points).
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

	private static final String[] VISIT_FIELDS = { "employee_id", "visit_date", "visit_time", "customer_id", "kind", "product_id", "amount", "value", "type", "comment" };
	private static final String[] KINDS = { "", "دعاية:", "طلبية:", "تحصيل:", "أخبار السوق:" };

	private final HttpServer server;
	private final List<JSONObject> employees, customers, products;
	public final List<JSONObject> visits = new ArrayList<JSONObject>();
	private final Map<String, String> allowances = new HashMap<String, String>();

	public StandInServer(int port) throws IOException, JSONException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/webservices-data.json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			employees = list(data.getJSONArray("employees"));
			customers = list(data.getJSONArray("customers"));
			products = list(data.getJSONArray("products"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/WebServices/", this::webService);
		server.createContext("/maps/api/directions/xml", this::directions);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Web services stand-in at " + s.address() + "/WebServices/");
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void webService(HttpExchange ex) throws IOException {
		String answer;
		try {
			answer = answer(ex.getRequestURI().getPath().substring("/WebServices/".length()), params(ex)).toString();
		} catch (Exception e) {
			answer = "{\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		send(ex, answer, "application/json; charset=utf-8");
	}

	synchronized JSONObject answer(String service, Map<String, List<String>> p) throws JSONException {
		if (service.equals("SetVisits"))
			return setVisits(p);
		JSONObject me = find(employees, "id", one(p, "Username"));
		if (me == null || !me.getString("password").equals(one(p, "Password")))
			return failed("wrong Username or Password");
		String rep = one(p, "Rep_ID"), day = one(p, "Visit_Date");
		switch (service) {
		case "login":
			return new JSONObject().put("status", "Success").put("result", copy(me, "id", "name", "password", "line_id", "degree", "supervisor_id"));
		case "get_AllData": {
			JSONArray mine = new JSONArray(), line = new JSONArray();
			for (JSONObject c : customers)
				if (c.getString("rep_id").equals(me.getString("id")))
					mine.put(copy(c, "id", "cust_code", "name", "salesArea", "kind", "rep_id", "area", "lat", "lng"));
			for (JSONObject pr : products)
				if (pr.getString("line_id").equals(me.getString("line_id")))
					line.put(copy(pr, "id", "name", "price", "line_id"));
			return success().put("result1", mine).put("result2", line);
		}
		case "get_DailyVisitDetails":
		case "get_DailyVisitDetailsss": {
			List<JSONObject> rows = visitRows(rep, one(p, "Customer_id"), day);
			if (rows.isEmpty())
				return failed("no visit");
			JSONArray details = new JSONArray();
			StringBuilder html = new StringBuilder();
			for (JSONObject v : rows) {
				String product = productName(v.getString("product_id"));
				details.put(new JSONObject().put("Visit", copy(v, "kind", "comment", "amount", "value", "type")).put("Product", new JSONObject().put("name", product)));
				html.append("<b>").append(KINDS[Integer.parseInt(v.getString("kind"))]).append("</b> ").append(product)
						.append(v.getString("kind").equals("2") ? " - " + v.getString("amount") : "")
						.append(v.getString("kind").equals("3") ? (v.getString("type").equals("1") ? "شيك" : "نقدا") + " - " + v.getString("value") : "")
						.append("<br>").append(v.getString("comment")).append("<br>");
			}
			return success().put("result", service.equals("get_DailyVisitDetails") ? details : html.toString());
		}
		case "get_DailyVisitsCustomersList": {
			JSONObject employee = find(employees, "id", rep);
			Map<String, JSONObject> firstVisits = new LinkedHashMap<String, JSONObject>();
			for (JSONObject v : visits)
				if (v.getString("employee_id").equals(rep) && day(v).equals(day) && !firstVisits.containsKey(v.getString("customer_id")))
					firstVisits.put(v.getString("customer_id"), v);
			if (firstVisits.isEmpty() || employee == null)
				return failed("no visits that day");
			JSONArray result = new JSONArray();
			for (JSONObject v : firstVisits.values())
				result.put(new JSONObject().put("Customer", copy(find(customers, "id", v.getString("customer_id")), "id", "name", "googleaddress"))
						.put("Visit", copy(v, "visit_time", "visit_date")).put("Employee", copy(employee, "phone", "name"))
						.put("Daily_Allowance", allowance(rep, day)));
			return success().put("result", result);
		}
		case "get_DailyVisitsCustomersList_NoVisits":
			return success().put("result", new JSONArray().put(new JSONObject().put("Daily_Allowance", allowance(rep, day))));
		case "set_dailyAllowance":
			allowances.put(rep + "|" + day, one(p, "DailyAllowance"));
			return new JSONObject().put("status", "Success");
		case "get_UnCoverdCustomers": {
			String month = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
			Set<String> covered = new LinkedHashSet<String>();
			for (JSONObject v : visits)
				if (v.getString("employee_id").equals(me.getString("id")) && v.getString("visit_date").startsWith(month))
					covered.add(v.getString("customer_id"));
			JSONArray result = new JSONArray();
			for (JSONObject c : customers)
				if (c.getString("rep_id").equals(me.getString("id")) && !covered.contains(c.getString("id")))
					result.put(new JSONObject().put("Customer", copy(c, "id", "name", "googleaddress")));
			return result.length() == 0 ? failed("all customers covered") : success().put("result", result);
		}
		case "get_Reps": {
			JSONArray result = new JSONArray();
			for (JSONObject e : employees) {
				if (!e.getString("supervisor_id").equals(me.getString("id")))
					continue;
				Set<String> dayVisits = new LinkedHashSet<String>();
				for (JSONObject v : visits)
					if (v.getString("employee_id").equals(e.getString("id")) && day(v).equals(day))
						dayVisits.add(v.getString("customer_id") + "|" + v.getString("visit_time"));
				result.put(new JSONObject().put("Employee", copy(e, "id", "name", "phone")).put("visits", String.valueOf(dayVisits.size())));
			}
			return success().put("result", result);
		}
		default:
			return failed("no such service: " + service);
		}
	}

	// Stores every posted visit row; each row must name a known employee
	private JSONObject setVisits(Map<String, List<String>> p) throws JSONException {
		List<String> ids = p.getOrDefault("employee_id[]", new ArrayList<String>());
		for (String id : ids)
			if (find(employees, "id", id) == null)
				return failed("unknown employee " + id);
		if (ids.isEmpty())
			return failed("no visits");
		for (int i = 0; i < ids.size(); i++) {
			JSONObject row = new JSONObject();
			for (String field : VISIT_FIELDS)
				row.put(field, p.get(field + "[]").get(i));
			visits.add(row);
		}
		return new JSONObject().put("status", "Success");
	}

	// The visit rows of a rep at a customer on a day, or on the latest day with a visit when no day is given
	private List<JSONObject> visitRows(String rep, String customer, String day) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject v : visits)
			if (v.getString("employee_id").equals(rep) && v.getString("customer_id").equals(customer))
				rows.add(v);
		if (day == null)
			for (JSONObject v : rows)
				if (day == null || day(v).compareTo(day) > 0)
					day = day(v);
		List<JSONObject> ofDay = new ArrayList<JSONObject>();
		for (JSONObject v : rows)
			if (day(v).equals(day))
				ofDay.add(v);
		return ofDay;
	}

	private JSONObject allowance(String rep, String day) throws JSONException {
		String flag = allowances.get(rep + "|" + day);
		return new JSONObject().put("avilability", flag == null ? "0" : "1").put("flag", flag == null ? "0" : flag);
	}

	private String productName(String id) throws JSONException {
		JSONObject product = find(products, "id", id);
		return product == null ? "" : product.getString("name");
	}

	private static String day(JSONObject visit) throws JSONException {
		return visit.getString("visit_date").substring(0, 10);
	}

	// Directions: a route of two steps from origin to destination, first along the meridian, then along the parallel
	private void directions(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String[] from = q.get("origin").split(","), to = q.get("destination").split(",");
		// A road directions service would follow streets, but here the route is two straight steps
		// that meet at a corner with the destination's latitude and the origin's longitude, so
		// origin 30,31 and destination 32,35 give the corner 32,31.
		String[] corner = { to[0], from[1] };
		send(ex, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DirectionsResponse><status>OK</status><route><leg>"
				+ step(from, corner) + step(corner, to) + "</leg></route></DirectionsResponse>", "application/xml; charset=utf-8");
	}

	private static String step(String[] start, String[] end) {
		return "<step><start_location><lat>" + start[0] + "</lat><lng>" + start[1] + "</lng></start_location><end_location><lat>" + end[0]
				+ "</lat><lng>" + end[1] + "</lng></end_location></step>";
	}

	private static Map<String, List<String>> params(HttpExchange ex) throws Exception {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		final String type = ex.getRequestHeaders().getFirst("Content-Type");
		final byte[] body = ex.getRequestBody().readAllBytes();
		if (type == null || !type.startsWith("multipart/"))
			return params;
		RequestContext request = new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return type; }
			public int getContentLength() { return body.length; }
			public InputStream getInputStream() { return new ByteArrayInputStream(body); }
		};
		for (FileItemIterator items = new FileUpload().getItemIterator(request); items.hasNext();) {
			FileItemStream item = items.next();
			params.computeIfAbsent(item.getFieldName(), k -> new ArrayList<String>()).add(Streams.asString(item.openStream(), "UTF-8"));
		}
		return params;
	}

	private static String one(Map<String, List<String>> p, String name) {
		return p.containsKey(name) ? p.get(name).get(0) : null;
	}

	private static void send(HttpExchange ex, String text, String type) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getJSONObject(i));
		return list;
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) throws JSONException {
		for (JSONObject o : list)
			if (o.getString(key).equals(value))
				return o;
		return null;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys)
			to.put(key, from.getString(key));
		return to;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("status", "success");
	}

	private static JSONObject failed(String why) throws JSONException {
		return new JSONObject().put("status", "failed").put("message", why);
	}
}
