package openlanes.servicesmodels;

/**
 * A user's comment on a street, with an optional photo.
 */
public class SegmentComments {
	public String CommentID;
	public String UserID;
	public String UserName;
	public String Comment;
	public String PhotoURL;
	public long DateTimeLong;
}
