package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

/**
 * A street leaving an area, which can be picked as a destination.
 */
public class Edge {
	public String EdgeID;
	public String NameAr;
	public String NameEn;

	public String getNameLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}
}
