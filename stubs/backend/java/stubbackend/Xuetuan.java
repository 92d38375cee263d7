package stubbackend;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A study group (xuetuan) of the stand-in backend; its chat channel has the same id. */
public class Xuetuan {
	public String channelId, channelName, description = "", photoUrl = "";
	public int channelNo, maxUsers = 50, leaderId;
	/** created_at in microseconds */
	public long createdAt = System.currentTimeMillis() * 1000;
	public final Set<Integer> members = new LinkedHashSet<>();

	/** The xuetuan shape (search, suggest, tutor profile); current_user_in_this_xuetuan for the viewer (null: left out). */
	public Map<String, Object> json(User viewer) {
		Map<String, Object> m = Json.obj("channel_id", channelId, "channel_name", channelName,
				"channel_no", channelNo, "description", description, "max_num_of_users", maxUsers,
				"num_of_users", members.size(), "photo_url", photoUrl, "created_at", createdAt);
		if (viewer != null) m.put("current_user_in_this_xuetuan", members.contains(viewer.id));
		return m;
	}
}
