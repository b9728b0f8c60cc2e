package com.norvavel.rendabex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageBox {
	private static final int MAX_SIZE = 20;

	private List<Message> messages = new ArrayList<Message>();
	
	public void addFromString(String str) {
		if (str == null || str.length() == 0) {
			return;
		}
		// Splits on '|', so "a|b" yields the two messages "a" and "b".
		String[] split = str.split("\\|");
		for (int i = 0; i < split.length; ++i) {
			// the first entry uses title 0, all others title 1
			if (i == 0) {
				addMessage(split[i], 0);
			} else {
				addMessage(split[i], 1);
			}
			
		}
	}
	
	/**
	 * Returns false and adds nothing when the same text is already stored, hidden or not.
	 */
	private boolean addMessage(String msg, int titleIndex) {
		if (messages.size() > 0) {
			for (Message message : messages) {
				if (message.text.equals(msg)) {
					return false;
				}
			}
		}
		// Only visible messages count toward MAX_SIZE. At 20, the first visible entry is removed;
		// hidden entries stay.
		int cnt = 0;
		for (Message message : messages)
			if (message.visible)
				++cnt;
		if (cnt >= MAX_SIZE)
			for (Message message : messages)
				if (message.visible) {
					messages.remove(message);
					break;
				}
		
		messages.add(new Message(msg, titleIndex));
		// Collections.sort is stable, so unread messages move first and each group keeps its
		// order.
		sortMessages();
		
		return true;		
	}
	
	public int getUnreadCount() {
		int cnt = 0;
		for (Message message : messages) {
			if (message.unread && message.visible)
				++cnt;
		}
		return cnt;
	}
	
	/**
	 * Marking read only hides a message and leaves unread unchanged. getUnreadCount skips hidden
	 * messages.
	 */
	public void markRead(List<Message> selects) {
		for (Message message : messages) {
			for (Message selected : selects) {
				if (message.equals(selected)) {
					message.visible = false;
				}
			}
		}
	}
	
	/**
	 * Returns the list itself, not a copy.
	 */
	public List<Message> getMessages() {
		return messages;
	}
	
	private void sortMessages() {
		Collections.sort(messages, new Comparator<Message>() {			
			@Override
			public int compare(Message lhs, Message rhs) {
				if (lhs.unread == rhs.unread)
					return 0;
				else if (lhs.unread)
					return -1;
				else
					return 1;
			}
		});
	}
}
