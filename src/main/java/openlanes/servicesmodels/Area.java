package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import java.util.ArrayList;

/**
 * A place the user can start from or go to. AreaID holds an int; Edges are the streets leaving it.
 */
public class Area {
	public String AreaID;
	public String NameAr;
	public String NameEn;
	public double Latitude;
	public double Longitude;
	public ArrayList<Edge> Edges;

	public String getAreaLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}
}
