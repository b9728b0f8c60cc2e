/*
 * Holds app-wide static values: layout sizes scaled by screen density, drawables and drawable ids
 * looked up by name in the host package, and fixed colours, plus two text helpers for input
 * checks. Every non-final field stays null or 0 until init runs, so init must be called with a
 * live context before any page or setButtonStyle reads them. A later init call overwrites all
 * values in place.
 */
package com.norvavel.rendabex.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.Button;

import com.norvavel.rendabex.Tool;

/**
 * Sizes, colours and images shared by the hall's pages. init fills them from the screen of the
 * given context.
 */
public class Global {
	public static DisplayMetrics metric;
	public static int WIDTH_SCREEN, HEIGHT_SCREEN, HEIGHT_TOP, HEIGHT_NOTIFICATION, SCOREVIEW_SOCRE_HEIGHT, HEIGHT_SCORE_ITEM,
			HEIGHT_MAIN_ITEM, HEIGHT_INVITEVIEW_ITEM, HEIGHT_RECEIVEVIEW_ITEM, PADDING_GLOBAL, PADDING_MAIN,
			PADDING_RECEIVEDETAIL_CONTENT;
	public static Drawable BACKGROUND_MAIN, BACKGROUND_ITEM_MAIN_N, BACKGROUND_ITEM_MAIN_P, BACKGROUND_TOP,
			BACKGROUND_MESSAGE_COUNT, BOULT_SCORE, DIVIDER, TRIANGLE, ICON_INDEX_GIFT, ICON_INDEX_TOMDOU, ICON_OTHERGAME,
			ICON_RECEIVER, ICON_INVITE, ICON_SCORE, ICON_PROFILE, ICON_PRIZES, ICON_NOTIFY, ULEEXCHANGEVIEW_ULE_LOGO;
	public static int RENDABEX_LAYOUT_BG, RENDABEX_LAYOUT_BG_DOWN, RENDABEX_LAYOUT_BG_HEAD, RENDABEX_BTN_BG_R, RENDABEX_BTN_BG_B;
	public static final int RENDABEX_BTN_BG_B_COLOR = Color.WHITE;
	public static final int COLOR_MESSAGE_FONT = Color.WHITE;
	public static final int COLOR_ULEEXCHANGEVIEW_00 = 0xFFF4F4EC;
	public static final int COLOR_ULEEXCHANGEVIEW_11 = 0xFFE4ECF4;
	public static final int COLOR_ULEEXCHANGEVIEW_BTN = 0xFFF06E28;
	public static final int DIALOG_TEXT_COLOR = Color.WHITE;

	/**
	 * Each size is a dp value times the display density, truncated by the int cast. At density
	 * 1.5, HEIGHT_TOP is 48 × 1.5 = 72 px; at density 1.33, HEIGHT_NOTIFICATION is (int) 33.25 =
	 * 33. PADDING_GLOBAL and PADDING_MAIN get the same value through the chained assignment.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		metric = res.getDisplayMetrics();
		float d = metric.density;
		WIDTH_SCREEN = metric.widthPixels;
		HEIGHT_SCREEN = metric.heightPixels;
		HEIGHT_TOP = (int) (48 * d);
		HEIGHT_NOTIFICATION = (int) (25 * d);
		SCOREVIEW_SOCRE_HEIGHT = (int) (60 * d);
		HEIGHT_SCORE_ITEM = (int) (40 * d);
		HEIGHT_MAIN_ITEM = (int) (56 * d);
		HEIGHT_INVITEVIEW_ITEM = (int) (48 * d);
		HEIGHT_RECEIVEVIEW_ITEM = (int) (56 * d);
		PADDING_GLOBAL = PADDING_MAIN = (int) (10 * d);
		PADDING_RECEIVEDETAIL_CONTENT = (int) (8 * d);
		BACKGROUND_MAIN = drawable(context, "rendabex_background_main");
		BACKGROUND_ITEM_MAIN_N = drawable(context, "rendabex_item_main_n");
		BACKGROUND_ITEM_MAIN_P = drawable(context, "rendabex_item_main_p");
		BACKGROUND_TOP = drawable(context, "rendabex_background_top");
		BACKGROUND_MESSAGE_COUNT = drawable(context, "rendabex_message_count");
		BOULT_SCORE = drawable(context, "rendabex_boult_score");
		DIVIDER = drawable(context, "rendabex_divider");
		TRIANGLE = drawable(context, "rendabex_triangle");
		ICON_INDEX_GIFT = drawable(context, "rendabex_icon_gift");
		ICON_INDEX_TOMDOU = drawable(context, "rendabex_icon_tomdou");
		ICON_OTHERGAME = drawable(context, "rendabex_icon_othergame");
		ICON_RECEIVER = drawable(context, "rendabex_icon_receiver");
		ICON_INVITE = drawable(context, "rendabex_icon_invite");
		ICON_SCORE = drawable(context, "rendabex_icon_score");
		ICON_PROFILE = drawable(context, "rendabex_icon_profile");
		ICON_PRIZES = drawable(context, "rendabex_icon_prizes");
		ICON_NOTIFY = drawable(context, "rendabex_icon_notify");
		ULEEXCHANGEVIEW_ULE_LOGO = drawable(context, "rendabex_ule_logo");
		// These keep only the resource id, for calls such as setBackgroundResource that take an id
		// rather than a Drawable.
		RENDABEX_LAYOUT_BG = id(context, "rendabex_layout_bg");
		RENDABEX_LAYOUT_BG_DOWN = id(context, "rendabex_layout_bg_down");
		RENDABEX_LAYOUT_BG_HEAD = id(context, "rendabex_layout_bg_head");
		RENDABEX_BTN_BG_R = id(context, "rendabex_btn_bg_r");
		RENDABEX_BTN_BG_B = id(context, "rendabex_btn_bg_b");
	}

	/**
	 * The images ship in the game's own package, so they are looked up by name there.
	 */
	private static int id(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name exists, so a missing image shows
		// up here as id 0.
		return context.getResources().getIdentifier(name, Tool.RES_DRAWABLE, context.getPackageName());
	}

	private static Drawable drawable(Context context, String name) {
		// Built from id, so a missing name reaches getDrawable as 0, which makes Resources throw
		// NotFoundException and stops init partway.
		return context.getResources().getDrawable(id(context, name));
	}

	/**
	 * Uses RENDABEX_BTN_BG_R, so the button only gets the intended background after init has set
	 * that id.
	 */
	public static void setButtonStyle(Button button) {
		button.setBackgroundResource(RENDABEX_BTN_BG_R);
		button.setTextColor(Color.WHITE);
	}

	/**
	 * True for text that is not blank and holds none of the characters
	 * ProfileEditView.filterSpecialChars removes.
	 */
	public static boolean isStrInputOK(String str) {
		// The && chain returns false for null or whitespace-only text before filterSpecialChars is
		// ever called. Otherwise the filtered text must equal the trimmed input exactly.
		return str != null && str.trim().length() > 0 && ProfileEditView.filterSpecialChars(str).equals(str.trim());
	}

	/**
	 * A Chinese character counts 1, a Latin letter or digit one half.
	 */
	public static float getStrLength(String str) {
		float length = 0;
		for (int i = 0; i < str.length(); i++) {
			// Any char above 0x7f counts 1, not only Chinese ones: "ab中" gives 0.5 + 0.5 + 1 =
			// 2.0, and an empty string gives 0.
			length += str.charAt(i) > 0x7f ? 1 : 0.5f;
		}
		return length;
	}
}
