/*
 * One notification: a message, an optional photo address and a time as a long, read through plain
 * getters. ActivityNotifications builds these from a JSON array.
 */
package openlanes.servicesmodels;

public class NotificationNew {
	public String PhotoURL;
	public String Message;
	public long DateTimeLong;

	public String getPhotoURL() {
		return PhotoURL;
	}

	public String getMessage() {
		return Message;
	}

	public long getDateTimeLong() {
		return DateTimeLong;
	}
}
