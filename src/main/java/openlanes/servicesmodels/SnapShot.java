/*
 * A snapshot image whose name and address each come in Arabic and English, chosen by locale in the
 * getters. Seq decides whether the area list offers it.
 */
package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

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
		return LocalizationTools.byLocale(URLAr, URLEn);
	}

	public String getNameLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}
}
