/*
 * Wraps the list of feed items. getItems returns that same list, which is null until it is set.
 */
package openlanes.servicesmodels;

import java.util.List;

public class NewsFeed {
	public List<Feeds> Items;

	public List<Feeds> getItems() {
		return Items;
	}
}
