/*
 * One stretch of a main street, with names in two languages and separate lists of sub-segment
 * speeds, ids and distances. The locale getters choose a name through LocalizationTools.
 * getLatestReportString turns a minutes count into relative text. getSegmentsSpeeds parses the
 * string speeds into ints for drawing.
 */
package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import java.util.ArrayList;
import java.util.List;

import openlanes.ui.Taree2yApplication;

/**
 * A stretch of a main street, from its start to its endpoint, made of sub-segments whose speeds
 * and distances draw its traffic bar.
 */
public class Segment {
	public String SegmentID;
	public String MainStreetID;
	public String MainStreetNameAr;
	public String MainStreetNameEn;
	public String NameAr;
	public String NameEn;
	public String EndpointNameAr;
	public String EndpointNameEn;
	public String AvgSpeed;
	/** Minutes since the latest report, "0" when there is none. */
	public String LatestReportStr;
	public String TopComment;
	public String CommentCount;
	public int Favourite;
	public List<String> SegSpeeds;
	public List<String> SegIDs;
	public ArrayList<Integer> Distances;
	public double Latitude;
	public double Longitude;

	public String getNameLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}

	public String getMainStreetNameLocale() {
		return LocalizationTools.byLocale(MainStreetNameAr, MainStreetNameEn);
	}

	public String getEndpointNameLocale() {
		return LocalizationTools.byLocale(EndpointNameAr, EndpointNameEn);
	}

	public String getMainStreetId() {
		return MainStreetID;
	}

	/**
	 * Returns exactly what getLatestReportString returns.
	 */
	public String getLatestReportStringStr() {
		return getLatestReportString();
	}

	public String getLatestReportString() {
		// Null or "0" means there is no report and gives an empty string, not a time.
		if (LatestReportStr == null || LatestReportStr.equals("0"))
			return "";
		// The minutes are turned back into an absolute time so TimeTools can measure it from now.
		// For example, "90" becomes now minus 5,400,000 ms, which TimeTools shows in its hours
		// wording with 1. A non-numeric value throws NumberFormatException. This also needs
		// Taree2yApplication.onCreate to have run.
		return com.ixnonix.taree2y.tools.TimeTools.getCurrentTimeDiff(true,
				System.currentTimeMillis() - Long.parseLong(LatestReportStr) * 60000L,
				Taree2yApplication.getApplication());
	}

	public String getTopComment() {
		return TopComment;
	}

	public List<String> getSegSpeeds() {
		return SegSpeeds;
	}

	/**
	 * SegSpeeds must not be null. Each entry is parsed with Integer.parseInt, so "41" becomes 41
	 * and a non-numeric entry throws.
	 */
	public int[] getSegmentsSpeeds() {
		int[] speeds = new int[SegSpeeds.size()];
		for (int i = 0; i < speeds.length; i++)
			speeds[i] = Integer.parseInt(SegSpeeds.get(i));
		return speeds;
	}

	public ArrayList<Integer> getSegmentDistances() {
		return Distances;
	}

	/**
	 * Returns -1 both when SegIDs is null and when the id is absent. Otherwise it returns the
	 * position of the first match.
	 */
	public int getIndexSegmentID(String segId) {
		return SegIDs == null ? -1 : SegIDs.indexOf(segId);
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public String getAvgSpeed() {
		return AvgSpeed;
	}
}
