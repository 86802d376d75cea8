/*
 * Receives the loaded configuration and sets the issue's color and white image URLs from the
 * masthead ids, each prefixed by the configuration name and followed by ?encoding=png. An absent
 * id leaves that URL unchanged, and both key capitalizations are accepted.
 */
package app.article2;

import com.google.gson.JsonObject;

import io.reactivex.functions.Consumer;
import json.JsonUtils;
import articles2.ConfigLoader;

public final class MastheadsConsumer implements Consumer{
	public final JsonObject jsonObject;
	public final Issue issue;

	public MastheadsConsumer(JsonObject mastheads, Issue issue) {
		this.jsonObject = mastheads;
		this.issue = issue;
	}

	@Override
	public final void accept(Object o) {
		ConfigLoader loader = (ConfigLoader) o;
		String colorImageId = JsonUtils.getString(jsonObject, null, "ColorImageId", "colorImageId");
		String whiteImageId = JsonUtils.getString(jsonObject, null, "WhiteImageId", "whiteImageId");
		if(colorImageId != null) {
			this.issue.colorImageUrl = loader.getName() + colorImageId + "?encoding=png";
		}

		if(whiteImageId != null) {
			this.issue.whiteImageUrl = loader.getName() + whiteImageId + "?encoding=png";
		}
	}
}
