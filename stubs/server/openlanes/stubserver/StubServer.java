/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's addresses (see ServicesUrls) from one made-up city in stubs/server/city.json.
 * Everything is computed from that file and the request; users, guest logins, favourites, comments
 * and speed reports live in memory only. Images are generated solid-colour PNGs.
 */
package openlanes.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import openlanes.stubserver.Data.Contest;
import openlanes.stubserver.Data.Feed;
import openlanes.stubserver.Data.Note;
import openlanes.stubserver.Data.Place;
import openlanes.stubserver.Data.Seg;
import openlanes.stubserver.Data.Snap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	static class User {
		String id, name, email, password;
		Set<String> favourites = new LinkedHashSet<>();
	}

	static class Comment {
		String id, user, name, text, photo;
		long time;
		Set<String> segs = new HashSet<>();
	}

	/** An error answer: HTTP status and message. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1;
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final long started = System.currentTimeMillis();
	private final Data d;
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private int guests, registered;
	private final HttpServer http;
	/** "http://host:port" of the request being answered. */
	private String base;

	private StubServer(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		d = Data.load(Paths.get("stubs/server/city.json"), started);
		for (Note n : d.comments)
			comment(n.user, n.name, n.text, n.photo, started - n.minutesAgo * 60000L, d.segsOf(n.on));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/");
		Thread.currentThread().join();
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		int code = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Map<String, String> p = new HashMap<>();
			params(x.getRequestURI().getRawQuery(), p);
			boolean post = x.getRequestMethod().equals("POST");
			if (post)
				params(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
			String host = x.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			Object r = answer(post, x.getRequestURI().getPath().split("/"), p);
			if (r instanceof byte[]) {
				type = "image/png";
				body = (byte[]) r;
			} else if (r instanceof String) {
				type = "text/plain; charset=utf-8";
				body = ((String) r).getBytes(UTF_8);
			} else
				body = gson.toJson(r).getBytes(UTF_8);
		} catch (Fail f) {
			code = f.code;
			body = gson.toJson(map("Message", f.getMessage())).getBytes(UTF_8);
		} catch (RuntimeException e) {
			code = 500;
			body = gson.toJson(map("Message", String.valueOf(e))).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static void params(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8).trim());
		}
	}

	private Object answer(boolean post, String[] path, Map<String, String> p) {
		int n = path.length;
		String a = n > 1 ? path[1] : "", b = n > 2 ? path[2] : "", c = n > 3 ? path[3] : "";
		if (post != (n == 2 && Arrays.asList("register", "login", "comments", "report").contains(a)))
			throw new Fail(405, post ? "Use GET here" : "Use POST here");
		if (n == 3 && a.equals("login") && b.equals("guest"))
			return guest();
		if (n == 2) {
			switch (a) {
			case "register": return register(p);
			case "login": return login(p);
			case "comments": return postComment(p);
			case "report": return report(p);
			case "routes": return routes(p);
			case "mainstreets": return mainStreets(p);
			case "favourites": return favourite(p);
			case "feeds": return feeds(p);
			case "notifications": return notifications(p);
			case "competitions": return competitions();
			}
		}
		if (n == 3 && a.equals("users"))
			return user(b);
		if (n == 4 && a.equals("users") && c.equals("image")) {
			user(b);
			return png(b, 96, 96);
		}
		if (n == 3 && a.equals("areas") && b.equals("at"))
			return areasAt(p);
		if (n == 4 && a.equals("areas") && c.equals("around"))
			return around(b);
		if (n == 4 && a.equals("areas") && c.equals("snapshots"))
			return snapshots(b);
		if (n == 4 && a.equals("streets") && c.equals("segments"))
			return segments(b, p.get("user"));
		if (n == 4 && a.equals("streets") && c.equals("comments"))
			return comments(b);
		if (n == 3 && b.endsWith(".png")) {
			String id = b.substring(0, b.length() - 4);
			if (a.equals("photos") && id.matches("[\\w-]+"))
				return png(id, 160, 120);
			for (Snap s : d.snapshots)
				if (a.equals("snapshots") && id.equals(String.valueOf(s.id)))
					return png("snap" + id, 200, 120);
		}
		throw new Fail(404, "No such address");
	}

	// ---- helpers

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String text(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.isEmpty() ? null : v;
	}

	private static double number(Map<String, String> p, String k) {
		try {
			return Double.parseDouble(p.get(k));
		} catch (RuntimeException e) {
			throw new Fail(400, "Missing or bad number: " + k);
		}
	}

	private static String needUser(Map<String, String> p) {
		String u = text(p, "user");
		if (u == null)
			throw new Fail(401, "Missing user");
		return u;
	}

	private Place area(String id) {
		Place a = d.place(id);
		if (a == null || d.depth(a) != 2)
			throw new Fail(404, "No such area: " + id);
		return a;
	}

	/** A solid square PNG whose colour comes from key. */
	private static byte[] png(String key, int w, int h) {
		int[] px = new int[w * h];
		Arrays.fill(px, (key.hashCode() * 0x9E3779B1) >>> 8 | 0x404040);
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, w, h, px, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private String photoUrl(String name) {
		return name == null ? null : base + "/photos/" + name + ".png";
	}

	private Comment comment(String user, String name, String text, String photo, long time, List<Seg> on) {
		Comment c = new Comment();
		c.id = String.valueOf(comments.size() + 1);
		c.user = user;
		c.name = name;
		c.text = text;
		c.photo = photo;
		c.time = time;
		for (Seg s : on)
			c.segs.add(s.id);
		comments.add(c);
		return c;
	}

	/** Comments on any of these segments, newest first. */
	private List<Comment> commentsOn(List<Seg> segs) {
		List<Comment> r = new ArrayList<>();
		for (Comment c : comments)
			for (Seg s : segs)
				if (c.segs.contains(s.id)) {
					r.add(c);
					break;
				}
		r.sort((x, y) -> Long.compare(y.time, x.time));
		return r;
	}

	// ---- users

	private Map<String, Object> loginResult(User u) {
		return map("isRegistered", u.password != null, "UserId", u.id, "User", map("name", u.name, "email", u.email));
	}

	private Object guest() {
		User u = new User();
		u.id = "g" + ++guests;
		u.name = "Guest";
		u.email = "";
		users.put(u.id, u);
		return loginResult(u);
	}

	private Object register(Map<String, String> p) {
		User u = new User();
		u.name = text(p, "name");
		u.email = text(p, "email");
		u.password = text(p, "password");
		if (u.name == null || u.email == null || u.password == null)
			throw new Fail(400, "Name, email and password are all needed");
		for (User o : users.values())
			if (u.email.equalsIgnoreCase(o.email))
				throw new Fail(409, "Email already registered");
		u.id = "u" + ++registered;
		users.put(u.id, u);
		return loginResult(u);
	}

	private Object login(Map<String, String> p) {
		for (User u : users.values())
			if (u.password != null && u.email.equalsIgnoreCase(p.get("email")) && u.password.equals(p.get("password")))
				return loginResult(u);
		throw new Fail(401, "Wrong email or password");
	}

	private Object user(String id) {
		User u = users.get(id);
		if (u == null)
			throw new Fail(404, "No such user");
		int n = 0;
		for (Comment c : comments)
			if (id.equals(c.user))
				n++;
		return map("UserId", id, "name", u.name, "email", u.email, "CommentCount", n, "FavouriteCount", u.favourites.size());
	}

	private Object favourite(Map<String, String> p) {
		User u = users.get(String.valueOf(p.get("user")));
		String s = text(p, "mainstreet"), add = p.get("add");
		if (u == null || s == null || d.street(s) == null || !("true".equals(add) || "false".equals(add)))
			return "0";
		if (add.equals("true"))
			u.favourites.add(s);
		else
			u.favourites.remove(s);
		return "1";
	}

	// ---- areas

	private Map<String, Object> areaJson(Place a) {
		List<Object> edges = new ArrayList<>();
		for (Seg s : d.segments) {
			String o = s.other(a.id);
			if (o != null) {
				Place to = d.place(o);
				Data.Street st = d.street(s.street);
				edges.add(map("EdgeID", s.id, "NameAr", st.NameAr + " إلى " + to.NameAr, "NameEn", st.NameEn + " to " + to.NameEn));
			}
		}
		return map("AreaID", a.id, "NameAr", a.NameAr, "NameEn", a.NameEn, "Latitude", a.Latitude, "Longitude", a.Longitude, "Edges", edges);
	}

	private Object areasAt(Map<String, String> p) {
		Place a = d.nearestArea(number(p, "lat"), number(p, "lng")), city = d.place(a.parent);
		return Arrays.asList(areaJson(a), areaJson(city), areaJson(d.place(city.parent)));
	}

	private Object around(String id) {
		Place p = d.place(id);
		if (p == null)
			throw new Fail(404, "No such area: " + id);
		List<Place> list = d.areasIn(d.depth(p) == 2 ? p.parent : id);
		list.remove(p);
		list.sort(Data.nearest(p.Latitude, p.Longitude));
		List<Object> r = new ArrayList<>();
		for (Place a : list)
			r.add(areaJson(a));
		return r;
	}

	/** An area gives its city's snapshots, which cover the routes searched from there. */
	private Object snapshots(String id) {
		Place p = d.place(id);
		if (p == null)
			throw new Fail(404, "No such area: " + id);
		List<Object> r = new ArrayList<>();
		for (Place a : d.areasIn(d.depth(p) == 2 ? p.parent : id))
			for (Snap s : d.snapshots)
				if (s.area.equals(a.id)) {
					String url = base + "/snapshots/" + s.id + ".png";
					r.add(map("SnapShotID", s.id, "Seq", s.Seq, "NameEn", s.NameEn, "NameAr", s.NameAr, "URLEn", url, "URLAr", url));
				}
		return r;
	}

	// ---- routes and streets

	private Object routes(Map<String, String> p) {
		needUser(p);
		Place from = text(p, "from") != null ? area(p.get("from"))
				: text(p, "lat") != null && text(p, "lng") != null ? d.nearestArea(number(p, "lat"), number(p, "lng"))
				: text(p, "area") != null ? area(p.get("area")) : null;
		if (from == null)
			throw new Fail(400, "Give from, lat and lng, or area");
		String to;
		if (text(p, "to") != null)
			to = area(p.get("to")).id;
		else if (text(p, "edge") != null) {
			Seg e = d.seg(p.get("edge"));
			if (e == null)
				throw new Fail(404, "No such segment: " + p.get("edge"));
			to = e.other(from.id) != null ? e.other(from.id) : e.to;
		} else
			throw new Fail(400, "Give to or edge");
		List<Object> routes = new ArrayList<>();
		Set<String> snaps = new LinkedHashSet<>();
		List<List<Seg>> paths = from.id.equals(to) ? new ArrayList<>() : d.paths(from.id, to);
		for (List<Seg> path : paths.subList(0, Math.min(3, paths.size()))) {
			List<String> ids = new ArrayList<>();
			List<Integer> speeds = new ArrayList<>(), dists = new ArrayList<>();
			double minutes = 0;
			String at = from.id;
			Set<String> areas = new HashSet<>(Arrays.asList(at));
			for (Seg s : path) {
				// The route's bar shows each sub-segment, in the direction travelled.
				boolean back = at.equals(s.to) && !at.equals(s.from);
				for (int i = 0; i < s.subIds.size(); i++) {
					int k = back ? s.subIds.size() - 1 - i : i;
					ids.add(s.subIds.get(k));
					speeds.add(Integer.parseInt(s.speeds.get(k)));
					dists.add(s.subDists.get(k));
				}
				minutes += s.length() / 1000.0 / (s.avg() > 0 ? s.avg() : 10) * 60;
				areas.add(at = s.other(at));
			}
			for (Snap s : d.snapshots)
				if (areas.contains(s.area))
					snaps.add(String.valueOf(s.id));
			List<Comment> cs = commentsOn(path);
			String latest = cs.isEmpty() ? "" : cs.get(0).text;
			for (Seg s : path)
				if (latest.isEmpty() && s.top != null)
					latest = s.top;
			Data.Street st = d.street(path.get(0).street);
			routes.add(map("RouteGuide", path.stream().map(x -> x.id).collect(Collectors.joining("-")), "NameAr", "عبر " + st.NameAr, "NameEn", "via " + st.NameEn,
					"drivetime", Math.max(1, (int) Math.round(minutes)), "Segments", speeds, "SegmentIDs", ids,
					"Distances", dists, "LatestComment", latest, "CommentCount", cs.size()));
		}
		return map("Routes", routes, "SnapShots", snaps);
	}

	private Map<String, Object> segmentJson(Seg s, User u) {
		Data.Street st = d.street(s.street);
		Place end = d.place(s.to);
		List<Comment> cs = commentsOn(Arrays.asList(s));
		long ago = s.reported == 0 ? 0 : Math.max(1, (System.currentTimeMillis() - s.reported) / 60000);
		return map("SegmentID", s.id, "MainStreetID", s.street, "MainStreetNameAr", st.NameAr, "MainStreetNameEn", st.NameEn,
				"NameAr", s.NameAr, "NameEn", s.NameEn, "EndpointNameAr", end.NameAr, "EndpointNameEn", end.NameEn,
				"AvgSpeed", String.valueOf(s.avg()), "LatestReportStr", String.valueOf(ago),
				"TopComment", cs.isEmpty() ? s.top : cs.get(0).text, "CommentCount", String.valueOf(cs.size()),
				"Favourite", u != null && u.favourites.contains(s.street) ? 1 : 0, "SegSpeeds", s.speeds,
				"SegIDs", s.subIds, "Distances", s.subDists, "Latitude", s.Latitude, "Longitude", s.Longitude);
	}

	private Object mainStreets(Map<String, String> p) {
		String city = text(p, "city") != null ? p.get("city") : d.firstCity();
		User u = users.get(String.valueOf(p.get("user")));
		List<Object> r = new ArrayList<>();
		for (Data.Street st : d.streets)
			if (st.city.equals(city))
				for (Seg s : d.segsOf(st.id))
					r.add(segmentJson(s, u));
		return r;
	}

	private List<Seg> segsOf(String id) {
		List<Seg> segs = d.segsOf(id);
		if (segs == null)
			throw new Fail(404, "No such main street or route: " + id);
		return segs;
	}

	private Object segments(String id, String user) {
		List<Object> r = new ArrayList<>();
		for (Seg s : segsOf(id))
			r.add(segmentJson(s, users.get(String.valueOf(user))));
		return r;
	}

	private Object comments(String id) {
		List<Object> r = new ArrayList<>();
		for (Comment c : commentsOn(segsOf(id)))
			r.add(map("CommentID", c.id, "UserID", c.user, "UserName", c.name, "Comment", c.text, "PhotoURL", photoUrl(c.photo),
					"DateTimeLong", c.time));
		return r;
	}

	private Object postComment(Map<String, String> p) {
		User u = users.get(needUser(p));
		if (u == null)
			throw new Fail(401, "Unknown user");
		String text = text(p, "comment");
		if (text == null)
			throw new Fail(400, "Empty comment");
		List<Seg> on = text(p, "street") != null ? segsOf(p.get("street"))
				: Arrays.asList(d.nearestSeg(number(p, "lat"), number(p, "lng")));
		comment(u.id, u.name, text, null, System.currentTimeMillis(), on);
		return "1";
	}

	/** Maps a speed report to the nearest sub-segment (placed along its segment by distance) and records it. */
	private Object report(Map<String, String> p) {
		needUser(p);
		double lat = number(p, "lat"), lng = number(p, "lng"), speed = number(p, "speed");
		if (speed < 0)
			throw new Fail(400, "Bad speed");
		Seg s = d.nearestSeg(lat, lng);
		Place a = d.place(s.from), b = d.place(s.to);
		int best = 0, done = 0;
		double bestM = Double.MAX_VALUE;
		for (int i = 0; i < s.subIds.size(); i++) {
			double f = (done + s.subDists.get(i) / 2.0) / s.length();
			done += s.subDists.get(i);
			double m = Data.metres(lat, lng, a.Latitude + f * (b.Latitude - a.Latitude), a.Longitude + f * (b.Longitude - a.Longitude));
			if (m < bestM) {
				bestM = m;
				best = i;
			}
		}
		s.speeds.set(best, String.valueOf(Math.round(speed)));
		s.reported = System.currentTimeMillis();
		return map("SegmentID", s.subIds.get(best), "MainStreetID", s.street);
	}

	// ---- feeds, notifications, competitions

	private Object feeds(Map<String, String> p) {
		needUser(p);
		String city = text(p, "city") != null ? p.get("city") : d.firstCity();
		List<Object> items = new ArrayList<>();
		for (Feed f : d.feeds)
			if (f.city.equals(city)) {
				Data.Street st = f.street == null ? null : d.street(f.street);
				items.add(map("Type", f.Type, "TitleAr", f.TitleAr, "TitleEn", f.TitleEn, "FeedURL", f.FeedURL,
						"Latitude", f.Latitude, "Longitude", f.Longitude,
						"FeedGUID", st == null ? null : map("ID", st.id, "NameAr", st.NameAr, "NameEn", st.NameEn)));
			}
		return map("Items", items);
	}

	private Object notifications(Map<String, String> p) {
		needUser(p);
		List<Object> r = new ArrayList<>();
		for (Note n : d.notifications)
			r.add(map("PhotoURL", photoUrl(n.photo), "Message", n.Message, "DateTimeLong", started - n.minutesAgo * 60000L));
		return r;
	}

	private Object competitions() {
		List<Object> r = new ArrayList<>();
		for (Contest c : d.competitions) {
			long end = started + c.minutesLeft * 60000L;
			if (end > System.currentTimeMillis())
				r.add(map("CompetitionID", c.id, "NameEn", c.NameEn, "NameAr", c.NameAr, "PrizeEn", c.PrizeEn, "PrizeAr", c.PrizeAr,
						"EndDateLong", end));
		}
		return r;
	}
}
