package openlanes.servicesmodels;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The main streets' segments of a city, grouped by main street in the order they first appear.
 */
public class MainstreetsResponse {
	private ArrayList<ArrayList<Segment>> groupedConditions = new ArrayList<ArrayList<Segment>>();

	public void setConditions(ArrayList<Segment> conditions) {
		LinkedHashMap<String, ArrayList<Segment>> groups = new LinkedHashMap<String, ArrayList<Segment>>();
		if (conditions != null) {
			for (Segment s : conditions) {
				ArrayList<Segment> group = groups.get(s.MainStreetID);
				if (group == null) {
					group = new ArrayList<Segment>();
					groups.put(s.MainStreetID, group);
				}
				group.add(s);
			}
		}
		groupedConditions = new ArrayList<ArrayList<Segment>>(groups.values());
	}

	public ArrayList<ArrayList<Segment>> getGroupedConditions() {
		return groupedConditions;
	}
}
