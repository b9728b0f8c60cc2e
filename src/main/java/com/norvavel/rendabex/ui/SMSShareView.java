/*
 * Builds an SMS share form, shows it on the ViewFlipper and hands the chosen numbers and the
 * message body to the system messaging app through an ACTION_VIEW intent. Numbers can be typed as
 * comma-separated text or picked from the device contacts. A single shared instance is used, and
 * getInstance stores the game and flipper that showShareForm then draws with. A CommandSender
 * command is sent when the form opens and again after the messaging app starts. The picker loads
 * name/number pairs into contacts, tracks ticked items in selectedContacts and, on OK, appends the
 * numbers not already typed.
 */
package com.norvavel.rendabex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rendabex.sdk.CommandSender;
import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.apis.Apis;
import com.norvavel.rendabex.model.ClientCmd;
import com.norvavel.rendabex.model.OtherGameValue;

import java.util.ArrayList;
import java.util.List;

public class SMSShareView extends AbsView {
	private static final String TAG = "SMSShareView";
	/**
	 * Single shared instance; each getInstance call replaces its game and flipper, so the form
	 * always uses the latest pair passed in.
	 */
	private static SMSShareView VIEW = new SMSShareView();
	private EditText recipientInput;
	private static final String SHARE_GAMEADV = "分享好友即获得%dtom豆";

	/**
	 * Name/number pairs kept in the same order as the contact dialog's items, so a dialog index
	 * (which) selects the matching pair; the number is null when a contact has no phone row.
	 */
	private ArrayList<String[]> contacts = new ArrayList<String[]>();
	/**
	 * Holds the same array references that contacts holds; String[] compares by identity, so
	 * contains and remove in the untick branch find an entry only because that exact reference was
	 * added.
	 */
	private ArrayList<String[]> selectedContacts = new ArrayList<String[]>();
	private static final int ADD_CONTACT_BUTTON = 1;
	List<OtherGameValue> gameValues;

	private SMSShareView() {
	}

	public static synchronized SMSShareView getInstance(RendaBex game,
			ViewFlipper flipper) {
		VIEW.game = game;
		VIEW.flipper = flipper;
		return VIEW;
	}

	/**
	 * Builds the page from the top down (title, bonus banner, form), pushes it onto the flipper
	 * and reports the view; body is both displayed and sent, while tomCoin only fills the banner's
	 * %d.
	 */
	public void showShareForm(final String body, int tomCoin) {
		LinearLayout ll = createLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.VERTICAL);
		ll.addView(createTitleView("短信分享"));

		gameValues = new ArrayList<OtherGameValue>();
		TextView lbTitle = new TextView(game);
		lbTitle.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_HEAD);
		lbTitle.setPadding(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);
		lbTitle.setGravity(Gravity.CENTER_VERTICAL);
		lbTitle.setTextColor(0xFFFFFFFF);

		lbTitle.setText(String.format(SHARE_GAMEADV, tomCoin));

		LinearLayout.LayoutParams leftp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		leftp.setMargins(Global.PADDING_GLOBAL / 2, 0, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4);

		LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-1, -2);
		tp.setMargins(Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL / 4, Global.PADDING_GLOBAL / 2, 0);
		
		ll.addView(lbTitle, tp);

		LinearLayout smsFormLayout = new LinearLayout(game);
		smsFormLayout.setPadding(Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 2, Global.PADDING_GLOBAL, Global.PADDING_GLOBAL / 2);
		smsFormLayout.setOrientation(LinearLayout.VERTICAL);
		smsFormLayout.setBackgroundResource(Global.RENDABEX_LAYOUT_BG_DOWN);

		TextView tv = new TextView(game);
		tv.setText("收件人:");
		tv.setTextSize(17f);
		recipientInput = new EditText(game);
		// The watcher caps each number at 11 characters unless a comma follows, and the key
		// listener limits typed characters to digits and commas.
		recipientInput.addTextChangedListener(commaWatcher);
		recipientInput.setKeyListener(digitKeyListener);
		recipientInput.setBackgroundColor(0xFFFFFFFF);
		recipientInput.setHint("输入多个收件人，以逗号分隔");
		recipientInput.setMaxLines(2);

		Button addContact = new Button(game);
		addContact.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		addContact.setText("添加收件人 ");
		addContact.setTextColor(0xFFFFFFFF);
		addContact.setTextSize(17f);
		addContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null dialog means the contact read found no rows, and the toast says the
				// phone's contact list is empty.
				Dialog d = getContactDialog(SMSShareView.this);
				if (d != null) {
					d.show();
				} else {
					Toast.makeText(game, "您的手机联系人为空!", Toast.LENGTH_LONG)
							.show();
				}

			}
		});

		TextView bodyLabel = new TextView(game);
		bodyLabel.setText("正文:");
		bodyLabel.setTextSize(17f);

		TextView mainContent = new TextView(game);
		mainContent.setLines(4);
		mainContent.setText(body);
		mainContent.setGravity(Gravity.TOP);
		mainContent.setBackgroundColor(0xFFFFFFFF);
		mainContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				64) });

		Button sendBtn = new Button(game);
		sendBtn.setBackgroundResource(Global.RENDABEX_BTN_BG_R);
		sendBtn.setText("立即分享 ");
		sendBtn.setTextColor(0xFFFFFFFF);
		sendBtn.setTextSize(17f);
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String recipient = recipientInput.getText().toString();
				// An empty field stops here, so no intent is launched and no command is sent.
				if (null == recipient || recipient.length() < 1) {
					UiUtils.showDialog(game, "错误", "短信收件人为空,本消息不会被发送!", "确定");
					return;
				}
				// Commas become semicolons in the address extra, so "123,456" is passed as
				// "123;456".
				recipient = recipient.replace(",", ";");

				try {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address", recipient);
					sendIntent.putExtra("sms_body", body);
					// This MIME type opens the messaging app; if no activity handles it,
					// startActivity throws and the catch below shows the error dialog.
					sendIntent.setType("vnd.android-dir/mms-sms");
					game.startActivity(sendIntent);

					// Runs only when startActivity returned without throwing; a launch that throws
					// reports nothing to the server and tells the player.
					sendShareCommand(false);
				} catch (Exception e) {
					UiUtils.showDialog(game, "错误", "无法打开短信,本消息不会被发送!", "确定");
				}

			}
		});

		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		tvLayoutParams.setMargins(0, 5, 0, 5);
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		btnLayoutParams.setMargins(0, 10, 0, 10);

		smsFormLayout.addView(tv, tvLayoutParams);
		smsFormLayout.addView(recipientInput, new LinearLayout.LayoutParams(-1,
				-2));
		smsFormLayout.addView(addContact, btnLayoutParams);
		smsFormLayout.addView(bodyLabel, tvLayoutParams);
		// Weight 1 lets the body box take the height left over after the fixed-size rows.
		smsFormLayout.addView(mainContent, new LinearLayout.LayoutParams(-1,
				-1, 1));
		smsFormLayout.addView(sendBtn, btnLayoutParams);
		ll.addView(smsFormLayout, leftp);

		// The new page is appended, and showNext displays it when the flipper was on its previous
		// last child.
		flipper.addView(ll);
		flipper.showNext();

		// Reports that the form was opened; the other call, with false, runs after the messaging
		// app is launched.
		sendShareCommand(true);
	}

	/**
	 * Builds a ClientCmd from OPEN_ID, this view's page id and one of two codes: true sends "c34"
	 * (form shown), false sends "c33" (messaging app opened). CommandSender then delivers it with
	 * game as context.
	 */
	public void sendShareCommand(boolean isSMSViewShow) {
		ClientCmd cmd = null;
		if (isSMSViewShow) {
			cmd = new ClientCmd(Apis.OPEN_ID, getPageId(), "c34", null, null);
		} else {
			cmd = new ClientCmd(Apis.OPEN_ID, getPageId(), "c33", null, null);
		}
		new CommandSender(game, cmd).send();
	}

	/**
	 * Accepts a comma plus the ten digits, on a numeric keyboard.
	 */
	private NumberKeyListener digitKeyListener = new NumberKeyListener() {
		protected char[] getAcceptedChars() {
			return new char[] { ',', '0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9' };
		}

		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER;
		}
	};

	/**
	 * Enforces 11-character groups: beforeTextChanged decides whether the edit starts right after
	 * a full group, onTextChanged notes whether a comma was inserted there, and afterTextChanged
	 * removes any other insertion.
	 */
	private TextWatcher commaWatcher = new TextWatcher() {
		char separator = ',';
		char lastChar;
		int groupLength = 11;
		int changeStart = 0;
		int changeCount = 0;
		boolean atGroupBoundary = false;
		boolean separatorTyped = false;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			changeStart = start;
			// after is the length of the inserted text, which afterTextChanged removes from
			// changeStart when it rejects the edit; for a pure deletion it is 0, so that removal
			// deletes nothing.
			changeCount = after;
			separatorTyped = false;
			// The last comma before the cursor opens the current group, and +1 turns its index
			// into the group's first position. A miss (-1) becomes 0, the start of the text.
			// Example: with "13800000000" and the cursor at 11, the boundary is 0 and 11 - 0 == 11.
			int groupBoundary = s.toString().lastIndexOf(separator, start - 1) + 1;
			// With start == 0 nothing comes before the edit, so no full group can precede it.
			if (start == 0 || groupBoundary == -1 || start - groupBoundary != groupLength)
				atGroupBoundary = false;
			else
				atGroupBoundary = true;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int slen = s.length();
			if (slen > 0) {
				lastChar = s.charAt(slen - 1);
				// Only pure insertions (before == 0) can mark a separator: the character inserted
				// at start, wherever the cursor is.
				if (atGroupBoundary && before == 0)
					separatorTyped = s.charAt(start) == separator;
			}
		}

		public void afterTextChanged(Editable s) {
			if (atGroupBoundary && !separatorTyped) {
				// Example: with "13800000000" and a 5 typed at 11, range 11..12 is deleted and 11
				// digits remain, while a comma typed there is kept. The delete re-enters the
				// watcher, and that pass sees a zero-length insertion and deletes nothing.
				s.delete(changeStart, changeStart + changeCount);
			} else if (s.length() > 1) {
				int slen = s.length();
				// 防止连续输入逗号
				if (s.charAt(slen - 1) == ',' && s.charAt(slen - 2) == ',') {
					// Only the last two characters are checked, so "123,," becomes "123,", but a
					// doubled comma in the middle of the text stays.
					s.delete(slen - 2, slen - 1);
				}
			}
		}
	};

	/**
	 * Reloads both lists from the device on every call, then builds a multi-choice dialog whose
	 * item i matches contacts.get(i); null is returned only from the legacy branch when it finds
	 * no rows.
	 */
	private Dialog buildContactDialog() {
		String[] contactNames = null;
		boolean[] states = null;

		// Build.VERSION.SDK is a string parsed here; level 4 and up reads the contacts provider by
		// URI, and lower levels use the legacy People table.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= 4) {

			String CONTACT_URI = "content://com.android.contacts/contacts";
			// Clearing both lists keeps the indices in line with this dialog and drops ticks left
			// from an earlier one.
			contacts.clear();
			selectedContacts.clear();
			Uri contactsUri = Uri.parse(CONTACT_URI);
			Cursor cur = game.getContentResolver().query(contactsUri, null,
					null, null, null);
			cur.moveToFirst();

			int count = cur.getCount();
			contactNames = new String[count];
			// A new boolean array is all false, so no contact starts ticked.
			states = new boolean[count];

			for (int i = 0; i < count; i++) {
				String contactName = cur.getString(cur
						.getColumnIndex("display_name"));
				String cNumStr = null;
				String id = cur.getString(cur.getColumnIndex("_id"));
				contactNames[i] = contactName;

				// 根据联系人的ID查找联系人电话
				ContentResolver cr = game.getContentResolver();
				// One extra query runs per contact, and only the first phone row's data1 is kept,
				// so a contact with several numbers contributes one.
				Cursor phones = cr.query(Uri
						.parse("content://com.android.contacts/data/phones"),
						null, "contact_id=" + id, null, null);
				if (phones.moveToFirst()) {
					cNumStr = phones.getString(phones
							.getColumnIndex("data1"));
				}
				phones.close();

				contacts.add(new String[]{ contactName,cNumStr});
				cur.moveToNext();

			}
			cur.close();
		} else {
			String[] strArrField = new String[] { "_id", "name", "number" };
			final Cursor cur = game.managedQuery(Contacts.People.CONTENT_URI,
					strArrField, null, null, null);
			int nCount = cur.getCount();
			if (0 == nCount) {
				// Null makes the add-contact button show its empty-contacts toast instead of a
				// dialog.
				return null;
			}
			contactNames = new String[nCount];
			states = new boolean[nCount];
			contacts.clear();
			selectedContacts.clear();
			cur.moveToFirst();
			for (int i = 0; i < nCount; i++) {
				states[i] = false;
				contactNames[i] = cur.getString(cur
						.getColumnIndex(strArrField[1]));
				contacts.add(new String[]{
						contactNames[i],
						cur.getString(cur.getColumnIndex(strArrField[2]))});
				cur.moveToNext();
			}
			cur.close();
		}

		// 对话框创建器
		AlertDialog.Builder bd = new AlertDialog.Builder(game)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("联系人")
				.setMultiChoiceItems(contactNames, states,
						new DialogInterface.OnMultiChoiceClickListener() {

							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {

								if (isChecked) {
									selectedContacts.add(contacts.get(which));
								} else {
									if (selectedContacts.contains(contacts
											.get(which)))
										selectedContacts.remove(contacts
												.get(which));
								}
							}
						})

				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Nothing is appended when no contact is ticked.
								if (selectedContacts.size() > 0) {

									StringBuilder sb = new StringBuilder();
									
									// The numbers already in the field, split on commas, are used
									// to skip duplicates; contacts without a number are skipped
									// too.
									String [] numbers = recipientInput.getText().toString().split(",");
											for (String[] contact : selectedContacts) {
												// 去重
												boolean exist = false;
												for(int i = 0 ; i < numbers.length ; i++) {
													if(numbers[i].equals(contact[1])) {
														exist = true;
													}
												}
												if(!exist && contact[1] != null){
													sb.append(contact[1]);
													sb.append(",");
												}

									}
											
									
									// Example: the field holds "123" and numbers 123 and 456 are
									// ticked. The duplicate is skipped, sb is "456," and the field
									// becomes "123,456,". The leading comma also makes the watcher
									// keep the appended text when the last typed number already
									// has 11 digits.
									String str = recipientInput.getText().toString();
									
									if(str.length() > 0 ) {
										if(str.endsWith(",")) {
											recipientInput.append(sb.toString());
										}else {
											recipientInput.append("," + sb.toString());
										}
									} else {
										recipientInput.append(sb.toString());
									}
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

		// 创建联系人选择对话框
		return bd.create();

	}

	@Override
	public String getPageId() {
		// Page id that sendShareCommand puts in every command this view sends.
		return "p14";
	}

	@Override
	public AbsView getInstance() {
		return VIEW;
	}

	/**
	 * These static accessors return a given instance's contact dialog, input field and contact
	 * lists.
	 */
	public static Dialog getContactDialog(SMSShareView sms) {
		return sms.buildContactDialog();
	}

	public static EditText getRecipientInput(SMSShareView sms) {
		return sms.recipientInput;
	}

	public static ArrayList getContacts(SMSShareView sms) {
		return sms.contacts;
	}

	public static ArrayList getSelectedContacts(SMSShareView sms) {
		return sms.selectedContacts;
	}
}
