package openlanes.stubserver;

import com.google.gson.Gson;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The city file (stubs/server/city.json) as read by Gson, and look-ups over it. */
class Data {
	/** A country (no parent), a city (parent is a country) or an area (parent is a city). */
	static class Place {
		String id, parent, NameEn, NameAr;
		double Latitude, Longitude;
	}

	static class Street {
		String id, city, NameEn, NameAr;
	}

	/** A segment of a main street, joining two areas; made of sub-segments. */
	static class Seg {
		String id, street, from, to, NameEn, NameAr, top;
		ArrayList<String> speeds, subIds;
		ArrayList<Integer> subDists;
		double Latitude, Longitude;
		int minutesAgo;
		/** Time of the latest speed report, 0 for none. */
		transient long reported;

		/** The end across from area a, or null when a is neither end. */
		String other(String a) {
			return a.equals(from) ? to : a.equals(to) ? from : null;
		}

		int length() {
			int n = 0;
			for (int d : subDists)
				n += d;
			return n;
		}

		/** Average of the sub-segment speeds that have data, 0 when none do. */
		int avg() {
			int sum = 0, n = 0;
			for (String s : speeds) {
				int v = Integer.parseInt(s);
				if (v > 0) {
					sum += v;
					n++;
				}
			}
			return n == 0 ? 0 : Math.round((float) sum / n);
		}
	}

	static class Snap {
		int id, Seq;
		String area, NameEn, NameAr;
	}

	/** A seed comment ("on" a main street or route) or a notification. */
	static class Note {
		String on, user, name, text, photo, Message;
		int minutesAgo;
	}

	static class Feed {
		String city, street, Type, TitleEn, TitleAr, FeedURL, Latitude, Longitude;
	}

	static class Contest {
		String id, NameEn, NameAr, PrizeEn, PrizeAr;
		int minutesLeft;
	}

	List<Place> places;
	List<Street> streets;
	List<Seg> segments;
	List<Snap> snapshots;
	List<Note> comments, notifications;
	List<Feed> feeds;
	List<Contest> competitions;

	static Data load(Path file, long now) throws IOException {
		Data d = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class);
		for (Seg s : d.segments)
			if (s.minutesAgo > 0)
				s.reported = now - s.minutesAgo * 60000L;
		return d;
	}

	Place place(String id) {
		for (Place p : places)
			if (p.id.equals(id))
				return p;
		return null;
	}

	Street street(String id) {
		for (Street s : streets)
			if (s.id.equals(id))
				return s;
		return null;
	}

	Seg seg(String id) {
		for (Seg s : segments)
			if (s.id.equals(id))
				return s;
		return null;
	}

	/** 0 for a country, 1 for a city, 2 for an area. */
	int depth(Place p) {
		return p.parent == null ? 0 : 1 + depth(place(p.parent));
	}

	/** The areas that are, or lie in, place id. */
	List<Place> areasIn(String id) {
		List<Place> r = new ArrayList<>();
		for (Place p : places)
			if (depth(p) == 2 && (p.id.equals(id) || p.parent.equals(id) || place(p.parent).parent.equals(id)))
				r.add(p);
		return r;
	}

	String firstCity() {
		for (Place p : places)
			if (depth(p) == 1)
				return p.id;
		return null;
	}

	/** Metres between two points (equirectangular, fine at city scale). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return 6371000 * Math.hypot(x, Math.toRadians(lat2 - lat1));
	}

	static Comparator<Place> nearest(double lat, double lng) {
		return Comparator.comparingDouble(p -> metres(lat, lng, p.Latitude, p.Longitude));
	}

	Place nearestArea(double lat, double lng) {
		Place best = null;
		for (Place p : places)
			if (depth(p) == 2 && (best == null || nearest(lat, lng).compare(p, best) < 0))
				best = p;
		return best;
	}

	Seg nearestSeg(double lat, double lng) {
		Seg best = null;
		for (Seg s : segments)
			if (best == null || metres(lat, lng, s.Latitude, s.Longitude) < metres(lat, lng, best.Latitude, best.Longitude))
				best = s;
		return best;
	}

	/** A main street id gives its segments; a route guide ("1001-2002") gives those segments; else null. */
	List<Seg> segsOf(String id) {
		List<Seg> r = new ArrayList<>();
		if (street(id) != null) {
			for (Seg s : segments)
				if (s.street.equals(id))
					r.add(s);
			return r;
		}
		for (String p : id.split("-")) {
			Seg s = seg(p);
			if (s == null)
				return null;
			r.add(s);
		}
		return r;
	}

	/** Every simple path of segments from area a to area b, shortest first. */
	List<List<Seg>> paths(String a, String b) {
		List<List<Seg>> out = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		seen.add(a);
		walk(a, b, new ArrayList<Seg>(), seen, out);
		out.sort(Comparator.comparingInt(p -> {
			int n = 0;
			for (Seg s : p)
				n += s.length();
			return n;
		}));
		return out;
	}

	private void walk(String at, String to, List<Seg> path, Set<String> seen, List<List<Seg>> out) {
		if (at.equals(to)) {
			out.add(new ArrayList<>(path));
			return;
		}
		for (Seg s : segments) {
			String o = s.other(at);
			if (o != null && seen.add(o)) {
				path.add(s);
				walk(o, to, path, seen, out);
				path.remove(path.size() - 1);
				seen.remove(o);
			}
		}
	}
}
