/*
 * Builds a profile editor page inside the shared ViewFlipper, with editable nickname, age, sex,
 * address and QQ fields next to read-only copies of other User values. A caller first gets the
 * singleton through getInstance(game, flipper), which stores the activity and flipper the
 * page-building code uses, and then calls showEditPage with the user to edit. The save button
 * checks the inputs, opens a progress dialog and passes the values to doModify. doModify sends
 * them through a UserUpdateLoader and, on success, reloads the current user and returns to
 * ProfileView. Cancel returns to ProfileView with the unchanged user, and a TextWatcher strips the
 * characters filterSpecialChars removes from the nickname as it is typed.
 */
package com.norvavel.rendabex.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.UserUpdateLoader;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ProfileEditView extends AbsView {

	/**
	 * Single shared instance; every static getInstance call overwrites its game and flipper, so
	 * later pages use the most recent caller's activity and flipper.
	 */
	private static ProfileEditView VIEW = new ProfileEditView();

	private ProfileEditView() {
	}

	/**
	 * Synchronized so two callers cannot interleave the two field writes; the same object is
	 * returned every time.
	 */
	public static synchronized ProfileEditView getInstance(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showEditPage(final User user) {

		reset();
		LinearLayout layout = createLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		fullParams.gravity = Gravity.CENTER_VERTICAL;

		// One edit_text drawable with alpha 0 is the background of every read-only box below, so
		// those boxes take the edit-text padding and line up with the editable ones but draw no
		// frame.
		Drawable transLayerDrawable = game.getResources().getDrawable(android.R.drawable.edit_text);
		transLayerDrawable.setAlpha(0);

		ScrollView scrollView = createScrollView();

		View mainTitle = createTitleView("个人资料");

		TextView titleTV = new TextView(game);
		titleTV.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		titleTV.setText("我的个人资料");
		titleTV.setTextColor(Color.WHITE);
		titleTV.setGravity(Gravity.CENTER_VERTICAL);
		titleTV.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		LinearLayout profileLayout = new LinearLayout(game);
		profileLayout.setOrientation(LinearLayout.VERTICAL);
		profileLayout.setLayoutParams(fullParams);
		profileLayout.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		profileLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);

		LinearLayout nickPanel = new LinearLayout(game);
		nickPanel.setLayoutParams(fullParams);
		nickPanel.setOrientation(LinearLayout.HORIZONTAL);
		nickPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView nickTV = new TextView(game);
		nickTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		nickTV.setText("昵称:");

		EditText editText = new EditText(game);
		editText.setLayoutParams(fullParams);
		editText.setBackgroundResource(android.R.drawable.edit_text);
		editText.setText(user.name);
		editText.setSingleLine();
		// Every change to the nickname passes through TextFilterWatcher, which rewrites the box
		// whenever filterSpecialChars would change its text.
		editText.addTextChangedListener(new TextFilterWatcher(editText));

		nickPanel.addView(nickTV);
		nickPanel.addView(editText);

		LinearLayout levelPanel = new LinearLayout(game);
		levelPanel.setLayoutParams(fullParams);
		levelPanel.setOrientation(LinearLayout.HORIZONTAL);
		levelPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView levelTV = new TextView(game);
		levelTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		levelTV.setText("等级:");

		EditText levelET = new EditText(game);
		levelET.setLayoutParams(fullParams);
		levelET.setBackgroundDrawable(transLayerDrawable);
		levelET.setText(user.levelName);
		// Disabled and unfocusable, so the level is display only and is not read back on save.
		levelET.setEnabled(false);
		levelET.setFocusable(false);

		levelPanel.addView(levelTV);
		levelPanel.addView(levelET);

		LinearLayout agePanel = new LinearLayout(game);
		agePanel.setLayoutParams(fullParams);
		agePanel.setOrientation(LinearLayout.HORIZONTAL);
		agePanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView ageTV = new TextView(game);
		ageTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		ageTV.setText("年龄:");

		EditText editAgeText = new EditText(game);
		editAgeText.setLayoutParams(fullParams);
		editAgeText.setBackgroundResource(android.R.drawable.edit_text);
		// The age box is filled from user.userId, and doModify writes the entered age back into
		// userId; the unsigned number input type keeps a minus sign off the keyboard.
		editAgeText.setText(user.userId);
		editAgeText.setInputType(InputType.TYPE_CLASS_NUMBER);

		agePanel.addView(ageTV);
		agePanel.addView(editAgeText);

		LinearLayout sexPanel = new LinearLayout(game);
		sexPanel.setLayoutParams(fullParams);
		sexPanel.setOrientation(LinearLayout.HORIZONTAL);
		sexPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView sexTV = new TextView(game);
		sexTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		sexTV.setText("性别:");

		RadioGroup radioGroup = new RadioGroup(game);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);

		RadioButton woman = new RadioButton(game);
		woman.setText("女");
		// Tags carry the sex code sent on save: 1 for 女, 2 for 男, 0 for 保密. onClick reads the tag
		// back with an Integer cast, so each tag must stay an Integer.
		woman.setTag(1);

		RadioButton man = new RadioButton(game);
		man.setText("男");
		man.setTag(2);

		RadioButton secret = new RadioButton(game);
		secret.setText("保密");
		secret.setTag(0);

		// The buttons are added before any check call because RadioGroup gives a child without an
		// id a generated one when it is added, and check needs that id.
		radioGroup.addView(woman);
		radioGroup.addView(man);
		radioGroup.addView(secret);
		// The three conditions cannot overlap, so exactly one button is checked: "1" selects 女,
		// "2" selects 男, and any other value, null included, selects 保密.
		if ("1".equals(user.sex)) {
			radioGroup.check(woman.getId());
		}
		if ("2".equals(user.sex)) {
			radioGroup.check(man.getId());
		}
		if (!"1".equals(user.sex) && !"2".equals(user.sex)) {
			radioGroup.check(secret.getId());
		}

		sexPanel.addView(sexTV);
		sexPanel.addView(radioGroup);

		LinearLayout goldPanel = new LinearLayout(game);
		goldPanel.setLayoutParams(fullParams);
		goldPanel.setOrientation(LinearLayout.HORIZONTAL);
		goldPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView goldTV = new TextView(game);
		goldTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		goldTV.setText("tom豆:");

		EditText goldET = new EditText(game);
		goldET.setLayoutParams(fullParams);
		goldET.setBackgroundDrawable(transLayerDrawable);
		// The tom豆 box shows user.level as text, and the 金牌数 box below shows user.score; both are
		// read-only and not sent on save.
		goldET.setText(user.level + "");
		goldET.setEnabled(false);
		goldET.setFocusable(false);

		goldPanel.addView(goldTV);
		goldPanel.addView(goldET);

		LinearLayout medalPanel = new LinearLayout(game);
		medalPanel.setLayoutParams(fullParams);
		medalPanel.setOrientation(LinearLayout.HORIZONTAL);
		medalPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView medalTV = new TextView(game);
		medalTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		medalTV.setText("金牌数:");

		EditText medalET = new EditText(game);
		medalET.setLayoutParams(fullParams);
		medalET.setBackgroundDrawable(transLayerDrawable);
		medalET.setText(user.score + "");
		medalET.setEnabled(false);
		medalET.setFocusable(false);

		medalPanel.addView(medalTV);
		medalPanel.addView(medalET);

		LinearLayout scorePanel = new LinearLayout(game);
		scorePanel.setLayoutParams(fullParams);
		scorePanel.setOrientation(LinearLayout.HORIZONTAL);
		scorePanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView scoreTV = new TextView(game);
		scoreTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		scoreTV.setText("总积分:");

		EditText scoreET = new EditText(game);
		scoreET.setLayoutParams(fullParams);
		scoreET.setBackgroundDrawable(transLayerDrawable);
		scoreET.setText(user.totalScore);
		scoreET.setEnabled(false);
		scoreET.setFocusable(false);

		scorePanel.addView(scoreTV);
		scorePanel.addView(scoreET);

		LinearLayout addressPanel = new LinearLayout(game);
		addressPanel.setLayoutParams(fullParams);
		addressPanel.setOrientation(LinearLayout.HORIZONTAL);
		addressPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView addressTV = new TextView(game);
		addressTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		addressTV.setText("住址:");

		EditText addressET = new EditText(game);
		addressET.setLayoutParams(fullParams);
		addressET.setBackgroundResource(android.R.drawable.edit_text);
		// 住址 is loaded from user.avatar, and doModify stores the entered address back in avatar;
		// setFilters replaces any earlier filters with a 35-character cap.
		addressET.setText(user.avatar);
		addressET.setSingleLine();
		addressET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(35) });

		addressPanel.addView(addressTV);
		addressPanel.addView(addressET);

		LinearLayout mobilePanel = new LinearLayout(game);
		mobilePanel.setLayoutParams(fullParams);
		mobilePanel.setOrientation(LinearLayout.HORIZONTAL);
		mobilePanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView mobileTV = new TextView(game);
		mobileTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		mobileTV.setText("手机号:");

		EditText mobileET = new EditText(game);
		mobileET.setLayoutParams(fullParams);
		mobileET.setBackgroundDrawable(transLayerDrawable);
		// Mobile is display only and is not part of the update.
		mobileET.setText(user.mobile);
		mobileET.setEnabled(false);
		mobileET.setFocusable(false);

		mobilePanel.addView(mobileTV);
		mobilePanel.addView(mobileET);

		LinearLayout qqPanel = new LinearLayout(game);
		qqPanel.setLayoutParams(fullParams);
		qqPanel.setOrientation(LinearLayout.HORIZONTAL);
		qqPanel.setGravity(Gravity.CENTER_VERTICAL);

		TextView qqTV = new TextView(game);
		qqTV.setPadding(Global.PADDING_GLOBAL / 2, 0, 0, 0);
		qqTV.setText("QQ号:");

		EditText qqET = new EditText(game);
		qqET.setLayoutParams(fullParams);
		qqET.setBackgroundResource(android.R.drawable.edit_text);
		qqET.setInputType(InputType.TYPE_CLASS_NUMBER);
		qqET.setText(user.qq);
		qqET.setSingleLine();
		// Digits only from the number keyboard, at most 15 characters.
		qqET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });

		qqPanel.addView(qqTV);
		qqPanel.addView(qqET);

		LinearLayout btnPanel = new LinearLayout(game);
		btnPanel.setLayoutParams(fullParams);
		btnPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		btnPanel.setOrientation(LinearLayout.HORIZONTAL);
		btnPanel.setPadding(0, Global.PADDING_GLOBAL, 0, Global.PADDING_GLOBAL);

		TextView btnOK = new TextView(game);
		btnOK.setText(" 修  改 ");
		btnOK.setGravity(Gravity.CENTER_VERTICAL);
		btnOK.setTextSize(17);
		btnOK.setTextColor(Color.WHITE);
		btnOK.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		btnOK.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in field order and stop at the first failure with a toast, so nothing
				// is sent until nickname, age, address and QQ all pass.
				String nickStr = editText.getText().toString();
				if (!Global.isStrInputOK(nickStr)) {
					showToast("昵称填写错误");
					return;
				}
				// The limit is on Global.getStrLength, not String.length; the message gives the
				// bound as 6 Chinese characters or 12 letters.
				if (Global.getStrLength(nickStr) > 6) {
					showToast("昵称不能超过6个汉字或12个英文字母");
					return;
				}
				// An empty or unparsable age leaves age at 0, which passes the range check. For
				// example, "" gives 0 and is saved as "0", "149" passes, and "150" is rejected.
				int age = 0;
				String ageStr = editAgeText.getText().toString();
				try {
					age = Integer.parseInt(ageStr);
				} catch (Exception e) {
				}
				if (age < 0 || age >= 150) {
					showToast("年龄范围错误");
					return;
				}
				// A button is always checked, since setup checks one and tapping a checked radio
				// button does not uncheck it, so findViewById finds it and its tag gives sexNum.
				int sex = radioGroup.getCheckedRadioButtonId();
				RadioButton sexBtn = (RadioButton) radioGroup.findViewById(sex);
				int sexNum = (Integer) sexBtn.getTag();
				String addressStr = addressET.getText().toString();
				if (!Global.isStrInputOK(addressStr)) {
					showToast("住址填写错误");
					return;
				}
				String qqStr = qqET.getText().toString();
				// An empty QQ skips isStrInputOK and is sent as an empty string; any other value
				// must pass the check.
				if (qqStr != null && !qqStr.equals("") && !Global.isStrInputOK(qqStr)) {
					showToast("QQ填写错误");
					return;
				}
				
				// This dialog is dismissed in doModify's result callback, which runs on success
				// and on failure alike.
				game.showProgressDialog(null, "资料修改中...");
				// user.remark is passed as the id of the record to update, and the age goes over
				// as a string.
				doModify(user.remark, nickStr, qqStr, sexNum, addressStr, age + "");

			}
		});

		TextView backBtn = new TextView(game);
		backBtn.setText(" 取  消 ");
		backBtn.setGravity(Gravity.CENTER_VERTICAL);
		backBtn.setTextSize(17);
		backBtn.setTextColor(Color.WHITE);
		backBtn.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		backBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel discards the edits and reopens ProfileView with the same User this page
				// was built from.
				open(ProfileView.class, false, user);
			}
		});

		TextView separator = new TextView(game);
		// An empty, fixed-width view used as a gap of 3 × PADDING_GLOBAL between the two buttons.
		separator.setLayoutParams(new LinearLayout.LayoutParams(Global.PADDING_GLOBAL * 3, LayoutParams.WRAP_CONTENT));

		btnPanel.addView(btnOK);
		btnPanel.addView(separator);
		btnPanel.addView(backBtn);

		// Rows are added in display order, which differs from the order they were built: the
		// read-only values come first, then age, sex, address and QQ.
		profileLayout.addView(nickPanel);
		profileLayout.addView(levelPanel);
		profileLayout.addView(goldPanel);
		profileLayout.addView(medalPanel);
		profileLayout.addView(scorePanel);
		profileLayout.addView(mobilePanel);
		profileLayout.addView(agePanel);
		profileLayout.addView(sexPanel);
		profileLayout.addView(addressPanel);
		profileLayout.addView(qqPanel);
		profileLayout.addView(btnPanel);

		scrollView.addView(profileLayout);

		LinearLayout.LayoutParams topTitleParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topTitleParams.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);

		LinearLayout.LayoutParams profileParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		profileParams.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		layout.addView(mainTitle);
		layout.addView(titleTV, topTitleParams);
		layout.addView(scrollView, profileParams);

		flipper.addView(layout);
		flipper.showPrevious();
	}

	@Override
	public String getPageId() {
		// An empty page id, whereas ProfileView reports "p05".
		return "";
	}

	/**
	 * Saves the edited fields in the background, then closes the progress dialog and shows the
	 * profile as the server now has it.
	 */
	private void doModify(String id, String nickname, String qq, int sex, String address, String age) {
		// A fresh User carries only the edited fields plus overseas copied from Apis.MYSELF.
		// remark identifies the record, and age and address travel in userId and avatar, the same
		// fields showEditPage filled those boxes from.
		User user = new User();
		user.remark = id;
		user.name = nickname;
		user.qq = qq;
		user.sex = "" + sex;
		user.avatar = address;
		user.userId = age;
		user.overseas = Apis.MYSELF.overseas;
		load(new UserUpdateLoader(this, user), new ResultCallback<Boolean>() {
			@Override
			public void onResult(Boolean result) {
				// Dismissed before branching so the dialog closes either way; a null result counts
				// as failure because only Boolean.TRUE passes equals.
				game.progressDialog.dismiss();
				if (Boolean.TRUE.equals(result)) {
					showToast("资料修改成功");
					// getCurrentUser runs inside the supplier under the
					// VIEW_PROFILE_PROGRESS_MESSAGE text, and the User it returns is the one
					// ProfileView opens with.
					loadWithMessage(RendaBex.VIEW_PROFILE_PROGRESS_MESSAGE, new ResultSupplier<User>() {
						@Override
						public User get() {
							return Apis.getInstance().getUserService().getCurrentUser();
						}
					}, new ResultCallback<User>() {
						@Override
						public void onResult(User saved) {
							open(ProfileView.class, false, saved);
						}
					});
				} else {
					showToast("资料修改失败");
				}
			}
		});
	}

	/**
	 * Compiles the character class on each call, deletes every character it matches, then trims
	 * leading and trailing whitespace. For example, " 张三! " becomes " 张三 " after the replace and
	 * "张三" after the trim.
	 */
	public static String filterSpecialChars(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）&mdash;—|{}【】‘；：”“'。，、？]";

		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Holds the EditText it filters and reacts only in onTextChanged; the other two callbacks do
	 * nothing.
	 */
	class TextFilterWatcher implements TextWatcher {

		private EditText editText;

		public TextFilterWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Reads the box itself rather than s and compares it with the filtered copy. setText
			// re-enters onTextChanged, but that nested call finds nothing left to remove, so the
			// recursion stops after one level.
			String editable = editText.getText().toString();
			String str = filterSpecialChars(editable);
			if (!editable.equals(str)) {
				editText.setText(str);
				// setText drops the old caret position, so the caret is put at the end of the
				// filtered text even when the removed character was in the middle.
				editText.setSelection(str.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Returns the shared instance without touching game or flipper, unlike the static getInstance.
	 */
	@Override
	public AbsView getInstance() {
		return VIEW;
	}
}
