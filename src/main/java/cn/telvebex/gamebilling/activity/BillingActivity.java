/*
 * Hosts the merged billing window. onCreate reads the charge-point indexes, billing type and
 * repeat flag from the launching Intent, and switches type 0 to 1 or 2 when the SIM cannot send
 * SMS. It then registers itself in GameInterface's activity list and shows a BillingView built
 * only for indexes that are not yet activated. The view's callback records a result per index
 * through GameInterface.setBillingResult and sets billingResult, and onDestroy turns that code
 * into the matching call on GameInterface's billing callback plus a toast. When GameInterface has
 * no instance, the activity is a recreation: it restores saved state, marks success if a billing
 * was in progress, and finishes at once.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.BillingView;
import cn.telvebex.sdk.util.network.NetworkType;
import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkUtil;
import cn.telvebex.sdk.sms.SimUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：合并计费窗口
 */
public class BillingActivity extends Activity
{
	/**
	 * KEY_INDEX, KEY_BILLING_TYPE and KEY_IS_REPEATED are read as Intent extras in onCreate; the
	 * remaining keys are written and read only by onSaveInstanceState and onRestoreInstanceState.
	 */
	public final static String KEY_INDEX = "index"; // 计费点
	public static final String KEY_BILLING_TYPE = "billingType"; // 计费支付类型
	public static final String KEY_IS_REPEATED = "isRepeated"; // 计费点是否可以重复多次计费
	public static final String KEY_PHONE_NUMBER = "phoneNumber"; // 用户输入的手机号码，仅用于恢复数据
	public static final String KEY_VERIFY_CODE = "verifyCode";	//用户确认计费页面输入的验证码
	public static final String KEY_INDEX_UNPURCHASED = "index_unpurchased"; // 还没购买的计费点，仅用于恢复数据
	public static final String KEY_IS_DO_BILLING = "isDoBilling"; // 正在计费进行中？仅用于恢复数据
	private String[] indexes; // 计费点
	private boolean repeated; // 计费点是否可以重复多次计费
	private BillingView billingView;
	/**
	 * Starts at 0, which onDestroy matches to no branch, so closing without an outcome (for
	 * example when every index is already activated) fires no callback.
	 */
	private int billingResult; // 计费结果，1成功，2失败，3取消
	/**
	 * -1 is also the default when the Intent extra is missing; the value -3 makes state saving
	 * keep the verify code instead of the phone number.
	 */
	private int billingType = -1;
	private String phoneNumber;
	private String verifyCode;	//用户确认计费页面输入的验证码
	/**
	 * Filled by collectUnactivated with the not-yet-activated subset of indexes, in the same
	 * order.
	 */
	private String[] unpurchasedIndexes;
	/**
	 * Only set from saved state; true means BillingView reported a billing in progress when the
	 * state was saved.
	 */
	private boolean doBilling;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (GameInterface.getInstance() == null)
		{
			// 说明activity被回收后重建，需要恢复一些数据
			SdkUtil.log("GameBilling", "This billing activity has died and recreated, so we restore state...");
			// Fields are restored by hand here because the framework's own onRestoreInstanceState
			// call comes after onCreate, and this path finishes before that.
			onRestoreInstanceState(savedInstanceState);
			// indexes is still null on this path, so markBillingSuccess records no per-index
			// results and only activates the restored unpurchased indexes when they are not
			// repeatable.
			if (doBilling)
			{
				// Gives GameInterface the application context before markBillingSuccess uses its
				// static setters.
				GameInterface.setAppContext(getApplicationContext());
				markBillingSuccess();
			}
			finish();
			return;
		}
		setTitle(ResourceUtil.getString("gc_billing_title_2"));
		adjustOrientation();
		Intent intent = getIntent();
		// Missing Intent or empty charge data is treated as a programming error and crashes
		// instead of showing an empty view.
		if ((intent == null) || (GameInterface.getInstance().getCharge() == null) || (GameInterface.getInstance().getChargePoints() == null)
				|| GameInterface.getInstance().getChargePoints().isEmpty())
		{
			throw new RuntimeException("Cannot find billing information");
		}
		this.indexes = intent.getStringArrayExtra(KEY_INDEX);
		setBillingType(intent.getIntExtra(KEY_BILLING_TYPE, -1));
		setRepeated(intent.getBooleanExtra(KEY_IS_REPEATED, false));
		
		// 短信不可用时改用网络计费
		if(getBillingType() == 0){
			if(!SimUtil.canSendSms(this)){
				if(GameInterface.getCurrentNetwork().equals(NetworkType.CMWAP)){
					setBillingType(1);
				}else{
					setBillingType(2);
				}
			}
		}

		GameInterface.getInstance().getActivities().add(this);
		showBillingView();
	}

	private void showBillingView()
	{
		// collectUnactivated iterates indexes directly, so a launch without the KEY_INDEX extra
		// fails here.
		collectUnactivated();
		// Every requested index is already activated: a toast is shown and the activity finishes
		// with billingResult still 0, so onDestroy reports nothing.
		if ((this.unpurchasedIndexes == null) || (this.unpurchasedIndexes.length == 0))
		{
			SdkUtil.showText(this, ResourceUtil.getString("gc_billing_ok_history"));
			finish();
		}
		else
		{
			GameInterface.BillingViewCallBack callBack = new GameInterface.BillingViewCallBack()
			{
				// finish leads to onDestroy, which reports whatever billingResult holds at that
				// point.
				public void onBillingFinish()
				{
					finish();
				}

				// 成功
				public void onBillingSuccess()
				{
					// markBillingSuccess must run before finish so billingResult is already 1 when
					// onDestroy reports it.
					markBillingSuccess();
					onBillingFinish();
				}

				// 用户拒绝
				public void onUserOperCancel()
				{
					// A cancel from the view only asks for confirmation; billingResult becomes 3
					// only if the user presses the reject button.
					showRejectDialog();
				}

				// 失败
				public void onUserOperError(int resultCode)
				{
					if ((indexes != null) && (indexes.length > 0))
					{
						for (String index : indexes)
						{
							GameInterface.setBillingResult(index, 2);
						}
					}
					// A network error keeps the window open behind a dialog whose button opens
					// wireless settings; billingResult stays 2, so closing later still reports
					// failure. Any other code finishes at once.
					billingResult = 2;

					switch (resultCode)
					{
					case BillingView.ERROR_WEB_NETWORK_ERROR:
					{
						SdkUtil.showMessageDialog(BillingActivity.this, ResourceUtil.getRawString("gc_billing_check_network"), new View.OnClickListener()
						{
							public void onClick(View v)
							{
								SdkUtil.startActivityByAction(BillingActivity.this, Settings.ACTION_WIRELESS_SETTINGS);
							}
						}, null);
						break;
					}
					default:
						onBillingFinish();
						break;
					}
				}
			};
			billingView = GameInterface.getBillingView(this, getBillingType(), repeated, callBack, unpurchasedIndexes);
			setContentView(billingView);
		}
	}

	/**
	 * Keeps the indexes whose GameInterface activate flag is false, preserving order:
	 * {"001","002","003"} with "002" activated gives {"001","003"}. The result is stored in
	 * unpurchasedIndexes and that same array is returned.
	 */
	private String[] collectUnactivated()
	{
		List list = new ArrayList();
		for (String index : indexes)
		{
			if (!GameInterface.getActivateFlag(index))
			{
				list.add(index);
			}
		}
		this.unpurchasedIndexes = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			this.unpurchasedIndexes[i] = ((String) list.get(i));
		}
		return this.unpurchasedIndexes;
	}

	/**
	 * 标记计费支付成功
	 * 
	 */
	private void markBillingSuccess()
	{
		// Every requested index gets result 1, including any that were already activated.
		if ((indexes != null) && (indexes.length > 0))
		{
			String[] billedIndexes = indexes;
			int i = billedIndexes.length;
			int j = 0;
			for (; j < i; ++j)
			{
				String index = billedIndexes[j];
				GameInterface.setBillingResult(index, 1);
			}
		}
		this.billingResult = 1;
		// Repeatable points get no activate flag, so collectUnactivated offers them again next
		// time. Non-repeatable ones are flagged, so a later launch with the same indexes ends at
		// once with the history toast.
		if ((!this.repeated) && (this.unpurchasedIndexes != null) && (this.unpurchasedIndexes.length > 0))
		{
			String[] toActivate = this.unpurchasedIndexes;
			int i = toActivate.length;
			int j = 0;
			for (; j < i; ++j)
			{
				String index = toActivate[j];
				GameInterface.setActivateFlag(index, true);
			}
		}
	}

	/**
	 * 显示取消对话框
	 * 
	 */
	private void showRejectDialog()
	{
		// The listener is attached to the reject button. The cancel button has no listener, so it
		// just closes the dialog and billing continues.
		SdkUtil.showConfirmDialog(this, ResourceUtil.getRawString("gc_billing_require"), ResourceUtil.getString("gc_billing_dialog_reject"), ResourceUtil.getString("gc_billing_dialog_cancel"), new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if ((indexes != null) && (indexes.length > 0))
				{
					for (String index : indexes)
					{
						GameInterface.setBillingResult(index, 3);
					}
				}
				billingResult = 3;
				finish();
			}
		}, null);
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_BILLING_TYPE, this.billingType);
		outState.putBoolean(KEY_IS_REPEATED, this.repeated);
		outState.putString(KEY_PHONE_NUMBER, this.phoneNumber);
		outState.putStringArray(KEY_INDEX_UNPURCHASED, this.unpurchasedIndexes);
		// Saves the view's in-progress flag so a recreated activity can decide whether to mark
		// success; this relies on billingView having been created.
		outState.putBoolean(KEY_IS_DO_BILLING, billingView.isDoBilling());
		// Type -3 saves the text of the view's verify-code field. Every other type saves the phone
		// field, overwriting the phoneNumber value put above.
		if(-3 == billingType){
			if (billingView.getEdtVericode() != null)
			{
				verifyCode = (billingView.getEdtVericode().getText() == null) ? "" : billingView.getEdtVericode().getText().toString();
				outState.putString(KEY_VERIFY_CODE, verifyCode);
			}
		}else{
			if (billingView.getEdtPhone() != null)
			{
				phoneNumber = (billingView.getEdtPhone().getText() == null) ? "" : billingView.getEdtPhone().getText().toString();
				outState.putString(KEY_PHONE_NUMBER, phoneNumber);
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Absent keys fall back to the Bundle defaults of 0, false or null.
		this.billingType = savedInstanceState.getInt(KEY_BILLING_TYPE);
		this.repeated = savedInstanceState.getBoolean(KEY_IS_REPEATED);
		this.phoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER);
		this.unpurchasedIndexes = savedInstanceState.getStringArray(KEY_INDEX_UNPURCHASED);
		this.doBilling = savedInstanceState.getBoolean(KEY_IS_DO_BILLING);
		// The verify code is taken only for type -3 and only when non-empty; otherwise the current
		// field value is kept.
		if(-3 == billingType){
			if(!TextUtils.isEmpty(savedInstanceState.getString(KEY_VERIFY_CODE))){
				verifyCode = savedInstanceState.getString(KEY_VERIFY_CODE);
			}
		}
	}

	public void onResume()
	{
		super.onResume();
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Only results 1, 2 and 3 reach the callback; 0 or any other value produces no call and no
		// toast.
		if (GameInterface.getBillingCallback() != null)
			if (3 == this.billingResult)
			{
				GameInterface.getBillingCallback().onUserOperCancel();
			}
			else if (1 == this.billingResult)
			{
				GameInterface.getBillingCallback().onBillingSuccess();
				SdkUtil.showText(GameInterface.getContext(), ResourceUtil.getString("gc_billing_ok"));
			}
			else if (2 == this.billingResult)
			{
				GameInterface.getBillingCallback().onBillingFail();
				SdkUtil.showText(GameInterface.getContext(), ResourceUtil.getString("gc_billing_fail"));
			}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While BillingView reports a billing in progress, back is not handled here and no
			// reject dialog appears.
			if ((this.billingView != null) && (this.billingView.isDoBilling()))
				return false;
			showRejectDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requests the orientation the device is in now, so rotating the device does not recreate the
	 * activity. An undefined orientation re-requests the current setting.
	 */
	public void adjustOrientation()
	{
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(getRequestedOrientation());
		}
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber()
	{
		return this.phoneNumber;
	}
	
	public void setVerifyCode(String verifyCode){
		this.verifyCode = verifyCode;
	}
	
	public String getVerifyCode(){
		return this.verifyCode;
	}

	public void setBillingType(int billingType)
	{
		this.billingType = billingType;
	}

	public int getBillingType()
	{
		return this.billingType;
	}

	public BillingView getBillingView()
	{
		return this.billingView;
	}

	public void setBillingView(BillingView billingView)
	{
		this.billingView = billingView;
	}

	public void setRepeated(boolean repeated)
	{
		this.repeated = repeated;
	}

	public boolean isRepeated()
	{
		return this.repeated;
	}
}
