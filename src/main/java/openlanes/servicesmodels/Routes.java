package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One route of a route search: its segments in order with their speeds, ids and distances.
 */
public class Routes implements Serializable {
	public String RouteGuide;
	public String NameAr;
	public String NameEn;
	/** Driving time in minutes. */
	public int drivetime;
	/** The speed of each segment. */
	public ArrayList<Integer> Segments;
	public ArrayList<String> SegmentIDs;
	public ArrayList<Integer> Distances;
	public String LatestComment;
	public int CommentCount;

	public String getNameLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}

	public ArrayList<Integer> getSegmentDistances() {
		return Distances;
	}

	public int getIndexSegmentID(String segId) {
		return SegmentIDs == null ? -1 : SegmentIDs.indexOf(segId);
	}

	public String getLatestComment() {
		return LatestComment;
	}

	public int getCommentCount() {
		return CommentCount;
	}
}
