/*
 * Builds and shows a challenge screen that lists users with a checkbox each, takes a challenge
 * message, and sends that message to the users whose boxes are checked. showChallenge fills the
 * shared state: the static source, the checkBoxes list, which is rebuilt with one box per row, and
 * the challengeInput field. The button's onClick reads all three, so it depends on showChallenge
 * having run first. Tapping a row toggles its box through onItemClick, and a long press opens that
 * user's page. The send goes through the gamehall service, together with a pre-check built from
 * the number of chosen users.
 */
package com.norvavel.rendabex.ui;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.norvavel.rendabex.ui.Global.BACKGROUND_ITEM_MAIN_N;
import static com.norvavel.rendabex.ui.Global.BACKGROUND_ITEM_MAIN_P;
import static com.norvavel.rendabex.ui.Global.HEIGHT_INVITEVIEW_ITEM;
import static com.norvavel.rendabex.ui.Global.PADDING_GLOBAL;
import static com.norvavel.rendabex.ui.Global.RENDABEX_BTN_BG_R;
import static com.norvavel.rendabex.ui.Global.RENDABEX_LAYOUT_BG;
import static com.norvavel.rendabex.ui.Global.RENDABEX_LAYOUT_BG_DOWN;
import static com.norvavel.rendabex.ui.Global.RENDABEX_LAYOUT_BG_HEAD;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rendabex.sdk.ActionCallback;
import com.rendabex.sdk.MoreProductListReader;
import com.rendabex.sdk.ViewListAdapter;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.apis.cmds.PreCheck;
import com.norvavel.rendabex.model.User;

import java.util.List;
import java.util.Vector;

public class InviteView extends AbsView implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Static, so a single value is shared by every caller; setSource and showChallenge both
	 * overwrite it, and onClick passes it to sendChallenge.
	 */
	private static String _from;

	/**
	 * The source the next list is shown with.
	 */
	public static void setSource(String from) {
		_from = from;
	}

	public static String getFrom() {
		return _from;
	}

	/**
	 * The only instance; the private constructor leaves getInstance as the way to reach it.
	 */
	private static InviteView VIEW = new InviteView();

	private InviteView() {
	}

	/**
	 * Overwrites game and flipper on the shared instance, so the most recent caller's objects
	 * are used from then on.
	 */
	public static synchronized InviteView getInstance(RendaBex game, ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		
		return VIEW;
	}

	/**
	 * Holds one checkbox per row of the latest list, in row order, and is what onClick scans to
	 * find the chosen users.
	 */
	private List<CheckBox> checkBoxes = new Vector<CheckBox>();

	public void showChallenge(MoreProductListReader productListReader, String from) {
		_from = from;
		reset();

		List<User> users = productListReader.users;
		// Cleared before createItemViews adds the new boxes, so boxes from an earlier list are
		// never sent.
		checkBoxes.clear();
		
		LinearLayout layout = createLayout(FILL_PARENT, FILL_PARENT, LinearLayout.VERTICAL);

		View title = createTitleView("下战书");

		TextView head = new TextView(game);
		head.setBackgroundResource(RENDABEX_LAYOUT_BG_HEAD);
		head.setPadding(PADDING_GLOBAL/2, PADDING_GLOBAL/4, PADDING_GLOBAL/2, PADDING_GLOBAL/4);
		head.setGravity(Gravity.CENTER_VERTICAL);
		head.setTextColor(WHITE);
		// A null headMessage gives an empty header instead of passing null to setText.
		if (productListReader.headMessage != null) {
			head.setText(productListReader.headMessage);
		} else {
			head.setText("");
		}
		
		ListView listView = createListView();
		listView.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT, 1));
		listView.setAdapter(new ViewListAdapter(createItemViews(users)));
		listView.setDivider(new ColorDrawable(BLACK));
		listView.setDividerHeight(1);
		// Row taps go to onItemClick, which toggles that row's checkbox.
		listView.setOnItemClickListener(this);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setBackgroundResource(RENDABEX_LAYOUT_BG_DOWN);
		
		LinearLayout challengeLayout = new LinearLayout(game);
		challengeLayout.setPadding(PADDING_GLOBAL/2, PADDING_GLOBAL/4, PADDING_GLOBAL/2, PADDING_GLOBAL/4);
		challengeLayout.setOrientation(LinearLayout.VERTICAL);
		challengeLayout.setBackgroundResource(RENDABEX_LAYOUT_BG);
		
		TextView challengeTitle = new TextView(game);
		challengeTitle.setText("输入您的挑战宣言:");
		challengeLayout.addView(challengeTitle);
		
		LinearLayout linearLayout = new LinearLayout(game);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// Kept in a field so onClick reads the message from the screen built last.
		challengeInput = new EditText(game);
		challengeInput.setLines(2);
		challengeInput.setGravity(Gravity.TOP);
		challengeInput.setText(productListReader.talk);
		// Limits typing to 64 characters.
		challengeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		// Weight 1 against the button's 0 lets the input take the width left beside the button.
		linearLayout.addView(challengeInput, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
		
		Button button = new Button(game);
		button.setBackgroundResource(RENDABEX_BTN_BG_R);
		button.setText(" 挑  战 ");
		button.setTextColor(WHITE);
		button.setTextSize(20);
		// The button's clicks go to this class's onClick, which does the send.
		button.setOnClickListener(this);
		linearLayout.addView(button, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 0));
		
		challengeLayout.addView(linearLayout);

		LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT, 0);
		headLayoutParams.setMargins(PADDING_GLOBAL/2, PADDING_GLOBAL/4, PADDING_GLOBAL/2, 0);

		// These params, passed to addView, replace the ones set on the list earlier; weight 1
		// against 0 for the header and challenge area gives the list the leftover height.
		LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT, 1);
		listViewLayoutParams.setMargins(PADDING_GLOBAL/2, 0, PADDING_GLOBAL/2, PADDING_GLOBAL/4);

		LinearLayout.LayoutParams challengeLayoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT, 0);
		challengeLayoutParams.setMargins(PADDING_GLOBAL/2, PADDING_GLOBAL/4, PADDING_GLOBAL/2, PADDING_GLOBAL/4);

		layout.addView(title);
		layout.addView(head, headLayoutParams);
		layout.addView(listView, listViewLayoutParams);
		layout.addView(challengeLayout, challengeLayoutParams);

		flipper.addView(layout);
		flipper.showNext();
	}

	private List<View> createItemViews(List<User> users) {
		List<View> list = new Vector<View>();
		// A null user list yields no rows, so the screen shows an empty list.
		if (users == null) {
			return list;
		}
		// The index goes along with each user so createItemView can pre-check only the first rows.
		for (int i=0; i<users.size(); i++) {
			User user = users.get(i);
			list.add(createItemView(user, i));
		}
		return list;
	}

	/**
	 * Builds a row with the user's name and a checkbox. The checkbox tag holds user.remark,
	 * which is the value sent when the row is selected. The row tag holds the checkbox so
	 * onItemClick can find it.
	 */
	private View createItemView(final User user, int number) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_pressed }, BACKGROUND_ITEM_MAIN_P);
		d.addState(new int[] { android.R.attr.state_focused }, BACKGROUND_ITEM_MAIN_P);
		d.addState(new int[] { }, BACKGROUND_ITEM_MAIN_N);
		
		LinearLayout layout = this.createLayout(new AbsListView.LayoutParams(FILL_PARENT, HEIGHT_INVITEVIEW_ITEM), 0);
		layout.setBackgroundDrawable(d);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(PADDING_GLOBAL, 0, PADDING_GLOBAL, 0);

		TextView textView = new TextView(game);
		textView.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, 1));
		textView.setText(user.name);
		textView.getPaint().setFakeBoldText(true);
		textView.setTextSize(17);
		layout.addView(textView);

		CheckBox checkBox = new CheckBox(game);
		checkBox.setTag(user.remark);
		// The box is neither focusable nor clickable, so a tap reaches the row's item click, which
		// toggles the box instead.
		checkBox.setFocusable(false);
		checkBox.setClickable(false);
		checkBoxes.add(checkBox);
		// the first three opponents are selected by default
		if (3 > number) {
			checkBox.setChecked(true);
		}
		layout.addView(checkBox);
		layout.setTag(checkBox);
		// A long press on a player opens the player's page.
		layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				open(UserView.class, true, user);
				return true;
			}
		});

		return layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view != null) {
			// The cast relies on createItemView having put the row's checkbox in the row tag.
			CheckBox checkBox = (CheckBox) view.getTag();
			checkBox.setChecked(!checkBox.isChecked());
		}
	}

	private EditText challengeInput;

	@Override
    public void onClick(View v) {
		final List<String> remarks = new Vector<String>();
		
		// Walks the boxes in row order, so the remarks follow the order of the list.
		for (CheckBox checkBox : checkBoxes) {
			if (checkBox.isChecked()) {
				// The tag is the user's remark, set in createItemView.
				String remark = checkBox.getTag().toString();
				remarks.add(remark);
			}
		}
		// An empty selection stops here, before any request is built.
		if (remarks.size() <= 0) {
			showToast("请选择作战对象!");
			return;
		}
		// A message of only spaces is refused, though the text that is sent is not trimmed.
		if (challengeInput.getText() == null || challengeInput.getText().toString() == null || challengeInput.getText().toString().trim().length() == 0) {
			showToast("战书宣言为空");
			return;
		}
		
		// The second argument is the number of chosen users; with three boxes checked it is 3.
		PreCheck preCheck = Apis.getInstance().getGamehallService().createPreCheck(1, remarks.size());
		try{
			Apis.getInstance().getGamehallService().sendChallenge(game, challengeInput.getText().toString(), remarks, new ActionCallback() {
				// The callback does nothing, so the screen stays as it is after sending.
				@Override
				public void onDone() {
				}
			}, _from, preCheck);
		}catch(Exception ex){}
	}
	@Override
	public String getPageId() {
		return "p02";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}
}
