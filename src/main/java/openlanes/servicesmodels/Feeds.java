/*
 * A news-feed item with titles in two languages. Depending on Type, it also carries a link,
 * coordinates or a FeedGUID naming a linked object with its own localized name. Every getter
 * except the locale pickers returns its field unchanged.
 */
package openlanes.servicesmodels;

import com.ixnonix.taree2y.tools.LocalizationTools;

/**
 * A news-feed item: "1" street, "3" competitions, "4" map place, "5" web link.
 */
public class Feeds {
	public String Type;
	public String TitleAr;
	public String TitleEn;
	public String FeedURL;
	/**
	 * Coordinates are kept as strings, so callers must parse them before use.
	 */
	public String Latitude;
	public String Longitude;
	public FeedGUID FeedGUID;

	public static class FeedGUID {
		public String ID;
		public String NameAr;
		public String NameEn;

		public String getID() {
			return ID;
		}

		public String getNameLocale() {
			return LocalizationTools.byLocale(NameAr, NameEn);
		}
	}

	public String getType() {
		return Type;
	}

	public String getTitleLocale() {
		return LocalizationTools.byLocale(TitleAr, TitleEn);
	}

	public String getFeedURL() {
		return FeedURL;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public FeedGUID getFeedGUID() {
		return FeedGUID;
	}
}
