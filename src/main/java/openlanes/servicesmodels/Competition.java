/*
 * A competition with its name and prize, each kept in Arabic and English and chosen by locale in
 * the getters. EndDateLong holds its end time as a long.
 */
package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

public class Competition {
	public String NameAr;
	public String NameEn;
	public String PrizeAr;
	public String PrizeEn;
	public long EndDateLong;

	public String getNameLocale() {
		return LocalizationTools.byLocale(NameAr, NameEn);
	}

	public String getPrizeLocale() {
		return LocalizationTools.byLocale(PrizeAr, PrizeEn);
	}
}
