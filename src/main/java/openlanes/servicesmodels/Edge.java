package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import openlanes.ui.Taree2yApplication;

/**
 * A street leaving an area, which can be picked as a destination.
 */
public class Edge {
	public String EdgeID;
	public String NameAr;
	public String NameEn;

	public String getNameLocale() {
		return LocalizationTools.isArabicLocale(Taree2yApplication.getApplication()) ? NameAr : NameEn;
	}
}
