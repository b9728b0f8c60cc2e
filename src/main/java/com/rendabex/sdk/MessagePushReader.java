/*
 * Sends the uid and the caller-built info string as getmsgpushv05. It reads vt and rt as strings
 * and turns each mtype entry into a PushMessageType holding its item entries. Items fall back to
 * their group's type and title when those fields are missing, so one group-level title can cover
 * many items.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.apis.cmds.BaseXmlReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * getmsgpushv05 请求: sends the type,version pairs already seen and reads the new messages, grouped by
 * type (mtype), the time to show them (vt) and the time until the next poll (rt), both in ms.
 */
public class MessagePushReader extends BaseXmlReader {
	public List<PushMessageType> msgTypes;
	public String viewTime;
	public String requestTime;
	private String uid;
	private String requestInfo;

	public MessagePushReader(String uid, String requestInfo) {
		this.uid = uid;
		this.requestInfo = requestInfo;
	}

	@Override
	public String toString() {
		return "<xml><a>getmsgpushv05</a><cmd>getmsgpushv05</cmd><uid>" + uid + "</uid><info>" + requestInfo + "</info></xml>";
	}

	@Override
	protected void analyzeRetValueTree() {
		// A missing vt or rt stays null rather than becoming an empty string, so its absence shows
		// as null.
		viewTime = ValueParser.toStringOrDefault(retValue.get("vt"), null);
		requestTime = ValueParser.toStringOrDefault(retValue.get("rt"), null);
		msgTypes = new ArrayList<PushMessageType>();
		for (String key : retValue.keySet()) {
			if (key.startsWith("mtype")) {
				HashMap<String, Object> typeMap = (HashMap<String, Object>) retValue.get(key);
				PushMessageType mtype = new PushMessageType();
				mtype.type = ValueParser.toInt(typeMap.get("type"), 0);
				mtype.title = ValueParser.toStringOrDefault(typeMap.get("title"), "");
				mtype.items = new ArrayList<PushMessageItem>();
				// Only item* keys are items; type and title in the same map are the group's own
				// values.
				for (String k : typeMap.keySet()) {
					if (k.startsWith("item")) {
						HashMap<String, Object> itemMap = (HashMap<String, Object>) typeMap.get(k);
						PushMessageItem item = new PushMessageItem();
						item.id = ValueParser.toInt(itemMap.get("id"), 0);
						item.type = ValueParser.toInt(itemMap.get("type"), mtype.type);
						item.title = ValueParser.toStringOrDefault(itemMap.get("title"), mtype.title);
						item.info = ValueParser.toStringOrDefault(itemMap.get("info"), "");
						item.version = ValueParser.toStringOrDefault(itemMap.get("version"), "");
						// viewid, viewdata and url stay null when missing, unlike info and
						// version, which default to empty strings.
						item.loadViewId = ValueParser.toStringOrDefault(itemMap.get("viewid"), null);
						item.loadViewData = ValueParser.toStringOrDefault(itemMap.get("viewdata"), null);
						item.downloadUrl = ValueParser.toStringOrDefault(itemMap.get("url"), null);
						mtype.items.add(item);
					}
				}
				msgTypes.add(mtype);
			}
		}
	}
}
