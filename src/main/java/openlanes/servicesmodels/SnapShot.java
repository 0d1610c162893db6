package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import openlanes.ui.Taree2yApplication;

/**
 * A traffic-map image of part of an area.
 */
public class SnapShot {
	public int SnapShotID;
	public int Seq;
	public String NameAr;
	public String NameEn;
	public String URLAr;
	public String URLEn;

	public String getFinalURlLocale() {
		return LocalizationTools.isArabicLocale(Taree2yApplication.getApplication()) ? URLAr : URLEn;
	}

	public String getNameLocale() {
		return LocalizationTools.isArabicLocale(Taree2yApplication.getApplication()) ? NameAr : NameEn;
	}
}
