package openlanes.servicesmodels;

public class SnapshotsHelper {
	/**
	 * Snapshots with a sequence of 0 or less belong to routes only and are not offered in the
	 * area's list.
	 */
	public static boolean shouldIncludeSnapshot(int seq) {
		return seq > 0;
	}
}
