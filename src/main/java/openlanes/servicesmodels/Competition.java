package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

import openlanes.ui.Taree2yApplication;

public class Competition {
	public String NameAr;
	public String NameEn;
	public String PrizeAr;
	public String PrizeEn;
	public long EndDateLong;

	public String getNameLocale() {
		return LocalizationTools.isArabicLocale(Taree2yApplication.getApplication()) ? NameAr : NameEn;
	}

	public String getPrizeLocale() {
		return LocalizationTools.isArabicLocale(Taree2yApplication.getApplication()) ? PrizeAr : PrizeEn;
	}
}
