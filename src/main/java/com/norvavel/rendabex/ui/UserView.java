/*
 * Shows one user's profile page in the ViewFlipper and lets the viewer follow or unfollow that
 * user. A singleton bound by init builds, in showUser, a title over a column of profile fields,
 * with a follow button pinned to the right, and keeps that button in followButton. The button
 * carries the User as its tag. onClick reads the user back, runs the add or remove friend call
 * through loadWithMessage, and on success flips user.isFriend and relabels the button through
 * getFollowButton.
 */
package com.norvavel.rendabex.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.User;

public class UserView extends AbsView implements View.OnClickListener {
	private static UserView VIEW = new UserView();
	/**
	 * Holds the button of the most recently built page, so the click callback relabels the newest
	 * button, not the one from an earlier showUser call.
	 */
	private Button followButton;

	private UserView() {
	}

	@Override
	public String getTitle() {
		return "";
	}

	/**
	 * Must run before showUser, which uses both game and flipper.
	 */
	public synchronized static UserView init(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	public void showUser(User user) {
		reset();

		LinearLayout layout = createLayout(-1, -1, 1);
		View titleView = createTitleView(user.name);

		RelativeLayout contentView = new RelativeLayout(game);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		contentView.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL, 0);

		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// One shared params object puts an 8-pixel top gap above each field row that uses it.
		textLayoutParams.setMargins(0, 8, 0, 0);

		LinearLayout textLayout = new LinearLayout(game);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textLayout.setOrientation(LinearLayout.VERTICAL);

		TextView description = new TextView(game);
		description.setText(user.name);
		description.getPaint().setFakeBoldText(true);

		TextView sex = new TextView(game);
		sex.setLayoutParams(textLayoutParams);
		sex.setText("性别:" + user.getSex());

		TextView age = new TextView(game);
		age.setLayoutParams(textLayoutParams);
		age.setText("年龄:" + user.userId + "岁");

		TextView totalScore = new TextView(game);
		totalScore.setLayoutParams(textLayoutParams);
		totalScore.setText("总积分:" + user.totalScore);

		TextView levelName = new TextView(game);
		levelName.setLayoutParams(textLayoutParams);
		levelName.setText("等级:" + user.levelName);

		TextView beans = new TextView(game);
		beans.setLayoutParams(textLayoutParams);
		beans.setText("星豆:" + user.level);

		TextView medals = new TextView(game);
		medals.setLayoutParams(textLayoutParams);
		medals.setText("金牌:" + user.score);

		TextView phone = new TextView(game);
		phone.setLayoutParams(textLayoutParams);
		phone.setText("手机号:" + user.mobile);

		TextView qq = new TextView(game);
		qq.setLayoutParams(textLayoutParams);
		qq.setText("QQ号:" + user.qq);

		TextView residence = new TextView(game);
		residence.setLayoutParams(textLayoutParams);
		residence.setText("住址:" + user.avatar);

		// Rows are shown in this order, not the order they were created above.
		textLayout.addView(description);
		textLayout.addView(levelName);
		textLayout.addView(beans);
		textLayout.addView(medals);
		textLayout.addView(totalScore);
		textLayout.addView(phone);
		textLayout.addView(age);
		textLayout.addView(sex);
		textLayout.addView(residence);
		textLayout.addView(qq);

		RelativeLayout.LayoutParams followButtonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pins the button to the right edge of contentView, while the text column sits at the
		// left.
		followButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		followButton = new Button(game);
		// The tag lets the shared listener, this view, know which user was clicked.
		followButton.setTag(user);
		Global.setButtonStyle(followButton);
		followButton.setOnClickListener(this);
		// The starting label reflects the current follow state.
		followButton.setText(user.isFriend ? "取消关注" : "关注");

		contentView.addView(textLayout);
		contentView.addView(followButton, followButtonParams);

		layout.addView(titleView);
		layout.addView(contentView);
		// Only adds the page; nothing in this method advances the flipper to it.
		flipper.addView(layout);
	}

	public static Button getFollowButton(UserView view) {
		return view.followButton;
	}

	@Override
	public void onClick(View v) {
		// Clicks from views without a tag are ignored.
		if (v == null || v.getTag() == null) {
			return;
		}
		final User user = (User) v.getTag();
		if (user != null) {
			loadWithMessage("操作中...", new ResultSupplier<Boolean>() {
				@Override
				public Boolean get() {
					// isFriend is read inside the background call to choose remove or add, and the
					// user's remark is passed as the identifier.
					if (user.isFriend) {
						return Apis.getInstance().getUserService().removeFriend(user.remark);
					} else {
						return Apis.getInstance().getUserService().addFriend(user.remark);
					}
				}
			}, new ResultCallback<Boolean>() {
				@Override
				public void onResult(Boolean result) {
					if (result) {
						showToast("操作成功");
						// Flips the flag on the same User object held in the tag, so the next
						// click makes the opposite call.
						if (user.isFriend) {
							user.isFriend = false;
							UserView.getFollowButton(UserView.this).setText("关注");
						} else {
							user.isFriend = true;
							UserView.getFollowButton(UserView.this).setText("取消关注");
						}
					} else {
						showToast("操作失败");
					}
				}
			});
		}
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}
}
