/*
 * Builds an in-app payment screen as a LinearLayout and runs one of four flows, chosen by an
 * integer mode: SMS, WAP request, phone number entry that fetches a verification code, and
 * verification code entry. startBilling stores the charge codes, reports device info, then builds
 * a portrait or landscape layout for the mode from the info, logo and button builders. The confirm
 * button goes through onSureClicked to the matching billing method. Each method wraps its async
 * work in beginBilling and endBilling and reports the result to the callback, which must be set
 * before the view is built or used. The phone number is shared through a static field.
 */
package cn.telvebex.gamebilling.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telvebex.gamebilling.activity.BillingActivity;
import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.net.BillingRequest;
import cn.telvebex.gamebilling.model.ChargePoint;
import cn.telvebex.sdk.util.ResourceUtil;
import cn.telvebex.sdk.util.SdkUtil;
import cn.telvebex.sdk.util.network.NetworkType;
import cn.telvebex.sdk.sms.SmsSendCallback;
import cn.telvebex.sdk.sms.SmsSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builders only append children and never clear the layout, so each startBilling call adds another
 * copy of the screen to this view.
 */
public class BillingView extends LinearLayout
{
  private static final String TAG = "BillingView";

  private static final String DEFAULT_HOST = "billing.example";
  /**
   * Error codes passed to callback.onUserOperError: 6 for a failed SMS send, 7 for no network, 8
   * for a failed charge or a missing charge point.
   */
  public static final int ERROR_SMS_SEND_FAILURE = 6;
  public static final int ERROR_WEB_NETWORK_ERROR = 7;
  public static final int ERROR_BILLING_FAILURE = 8;

  /**
   * These are unscaled base sizes; init multiplies them by OpeningAnimation.sRatio and truncates.
   * With a ratio of 1.5, padding 5 becomes 7, margin 10 becomes 15, and buttonGap 20 becomes 30.
   */
  private int padding = 5;
  private int margin = 10;
  /**
   * buttonGap is computed from the unscaled margin when the field is initialised, so it is scaled
   * only once, in init.
   */
  private int buttonGap = margin * 2;

  private GameInterface.BillingViewCallBack callback;
  /**
   * Combined with GameInterface.isOrdered(); only when both are true do the info views show the
   * package-name user code and the ordered notice.
   */
  private boolean ordered;
  /**
   * Chooses the flow in startBilling and onSureClicked: 0 sends SMS, 1 makes a WAP request, 2 asks
   * for a phone number and fetches a code, and MODE_VERIFY_CODE charges with that code. Any other
   * value builds nothing and makes the confirm button do nothing.
   */
  private int billingMode;
  /**
   * Three-character suffixes that findChargePoint matches against the end of each consume code;
   * billBySms sends one SMS for each entry.
   */
  private String[] chargeCodes;
  /**
   * First charge code, used by the flows that bill a single point and by the SMS failure fallback.
   */
  private String billingCode;
  /**
   * True only from the moment beginBilling shows the progress dialog until endBilling dismisses
   * it.
   */
  private boolean doBilling;
  private Button sureButton;
  private Button cancelButton;
  private Button contactsButton;
  private EditText edtPhone;
  private EditText edtVericode;
  /**
   * Static, so it is shared by all instances. fetchVerifyCode sets it when the host is not a
   * BillingActivity, billByVerifyCode reads it, and both buildNetInfoView and a successful
   * verify-code charge clear it.
   */
  private static String phoneNumber;
  private static final int spacing = 5;
  private static final int MODE_VERIFY_CODE = -3;
  /**
   * Counts WAP attempts across the recursive retries; it is reset to 0 after a success or after
   * the third failure.
   */
  private int retryCount = 0;
  private static final int TEXT_SIZE_NORMAL = 18;
  private static final int TEXT_SIZE_SMALL = 16;

  private Activity activity;
  private ProgressDialog progressDialog;

  /**
   * Only this constructor sets the mode and ordered flag; the other two leave billingMode at 0
   * (the SMS flow) and ordered at false.
   */
  public BillingView(Activity context, int mode, boolean ordered)
  {
    super(context);
    activity = context;
    billingMode = mode;
    this.ordered = ordered;
    init();
  }

  public BillingView(Activity context, AttributeSet attrs)
  {
    super(context, attrs);
    activity = context;
    init();
  }

  public BillingView(Activity context)
  {
    super(context);
    activity = context;
    init();
  }

  /**
   * Must run after activity is assigned, because the ProgressDialog is created on it. The scaling
   * happens once per instance, so the same base sizes are never multiplied twice.
   */
  private void init()
  {
    margin = (int) (margin * OpeningAnimation.sRatio);
    padding = (int) (padding * OpeningAnimation.sRatio);
    buttonGap = (int) (buttonGap * OpeningAnimation.sRatio);

    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(ResourceUtil.getString("gc_billing_dialog_charging"));
    // Not cancelable, so the user cannot close the dialog while a request is pending; only
    // endBilling dismisses it.
    progressDialog.setCancelable(false);
  }

  /**
   * 如果是多个计费点，则只提取第一个计费点的通道号，然后上传到拦截器
   * */
  public void startBilling(boolean isShowLand, String... chargeCodes)
  {
    this.chargeCodes = chargeCodes;

    // 上传计费拦截器初始化信息
    if (GameInterface.getInstance() != null && SdkUtil.isNetworkAvailable(activity)
        && (chargeCodes != null && chargeCodes.length > 0))
    {
      // When no charge point matches the first code, a null channel number is uploaded.
      ChargePoint cp = findChargePoint(chargeCodes[0]);
      String channelNumber = cp != null ? cp.getConsumeCode() : null;
      GameInterface.getInstance().uploadDeviceInfo(channelNumber);
    }
    // Mode 0 passes every code, so several points can be listed and billed. The other modes read
    // only chargeCodes[0], so they need at least one code.
    switch (billingMode)
    {
      case 0:
        if (isShowLand)
          buildSmsView(chargeCodes);
        else
          buildChargeView(chargeCodes);
        break;
      case 1:
        if (isShowLand)
          showSmsView(chargeCodes[0]);
        else
          showChargeView(chargeCodes[0]);
        break;
      case 2:
      {
        if (isShowLand)
          showNetView(chargeCodes[0]);
        else
          showNetChargeView(chargeCodes[0]);
        break;
      }
      case MODE_VERIFY_CODE:
      {
        if (isShowLand)
          showVerifyView(chargeCodes[0]);
        else
          showVerifyChargeView(chargeCodes[0]);
        break;
      }

      default:
        break;
    }
  }

  /**
   * Portrait SMS layout, stacked vertically: logo strip, then info area, then buttons.
   */
  private void buildSmsView(String... chargeCodes)
  {

    billingCode = chargeCodes[0];

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.setLayoutParams(lp);
    setBackgroundColor(Color.WHITE);
    this.setOrientation(LinearLayout.VERTICAL);
    // No bottom padding, so the button row's own padding sets the gap at the bottom edge.
    setPadding(padding, padding, padding, 0);

    LinearLayout centerLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Weight 1 lets the info area take all height left after the logo and buttons, which keeps the
    // buttons at the bottom.
    lp1.weight = 1.0f;
    centerLayout.setLayoutParams(lp1);

    // 计费信息
    View infoView = buildSmsInfoView(chargeCodes);
    centerLayout.addView(infoView);

    addView(buildLogoLayout());
    addView(centerLayout);
    addView(buildButtons());
  }

  /**
   * 构建短信计费view(横屏模式)
   * */
  private void buildChargeView(String... chargeCodes)
  {

    billingCode = chargeCodes[0];

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.setLayoutParams(lp);
    setBackgroundColor(Color.WHITE);

    // The orientation stays at LinearLayout's default of horizontal, so the weighted info column
    // takes the width left after the logo column. The buttons come from buildLogoLandLayout, not
    // from a separate row.
    setPadding(padding, 0, padding, 0);
    setGravity(Gravity.CENTER);

    LinearLayout info = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    lp1.weight = 1.0f;
    info.setLayoutParams(lp1);
    info.setOrientation(LinearLayout.VERTICAL);
    info.setGravity(Gravity.CENTER_VERTICAL);

    // 计费信息
    View infoView = buildSmsInfoView(chargeCodes);
    info.addView(infoView);

    LinearLayout btnAndLogo = new LinearLayout(activity);
    btnAndLogo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    btnAndLogo.setOrientation(LinearLayout.VERTICAL);
    btnAndLogo.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout logo = buildLogoLandLayout();
    btnAndLogo.addView(logo);

    addView(info);
    addView(btnAndLogo);

  }

  private void showSmsView(String code)
  {

    // buildSmsView already sets billingCode to code, so the assignment below stores the same
    // value.
    buildSmsView(code);

    billingCode = code;
  }

  private void showChargeView(String code)
  {

    buildChargeView(code);
    billingCode = code;
  }

  /**
   * Unlike the portrait SMS view, this uses WRAP_CONTENT height and padding on all four sides.
   */
  private void showNetView(String code)
  {

    billingCode = code;
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    this.setLayoutParams(lp);
    setBackgroundColor(Color.WHITE);
    this.setOrientation(LinearLayout.VERTICAL);
    setPadding(padding, padding, padding, padding);

    LinearLayout centerLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp1.weight = 1.0f;
    centerLayout.setLayoutParams(lp1);

    // 计费信息
    View infoView = buildNetInfoView(code);
    centerLayout.addView(infoView);

    addView(buildLogoLayout());
    addView(centerLayout);
    addView(buildButtons());
  }

  /**
   * Landscape version of showNetView; the phone entry row is inside the weighted info column.
   */
  private void showNetChargeView(String code)
  {
    billingCode = code;
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.setLayoutParams(lp);
    setBackgroundColor(Color.WHITE);

    setPadding(padding, 0, padding, 0);
    setGravity(Gravity.CENTER);

    LinearLayout info = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    lp1.weight = 1.0f;
    info.setLayoutParams(lp1);
    info.setOrientation(LinearLayout.VERTICAL);
    info.setGravity(Gravity.CENTER_VERTICAL);

    // 计费信息
    View infoView = buildNetInfoView(code);
    info.addView(infoView);

    LinearLayout btnAndLogo = new LinearLayout(activity);
    btnAndLogo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    btnAndLogo.setOrientation(LinearLayout.VERTICAL);
    btnAndLogo.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout logo = buildLogoLandLayout();
    btnAndLogo.addView(logo);

    addView(info);
    addView(btnAndLogo);

  }

  /**
   * Landscape verify-code screen; the same arrangement as buildChargeView with the verify info
   * view.
   */
  private void showVerifyChargeView(String code)
  {
    billingCode = code;

    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setBackgroundColor(Color.WHITE);
    setPadding(padding, 0, padding, 0);
    setGravity(Gravity.CENTER);

    LinearLayout info = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    lp1.weight = 1.0f;
    info.setLayoutParams(lp1);
    info.setOrientation(LinearLayout.VERTICAL);
    info.setGravity(Gravity.CENTER_VERTICAL);

    // 计费信息
    View infoView = buildVerifyInfoView(code);
    info.addView(infoView);

    LinearLayout btnAndLogo = new LinearLayout(activity);
    btnAndLogo.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    btnAndLogo.setOrientation(LinearLayout.VERTICAL);
    btnAndLogo.setGravity(Gravity.CENTER_VERTICAL);

    LinearLayout logo = buildLogoLandLayout();
    btnAndLogo.addView(logo);

    addView(info);
    addView(btnAndLogo);

  }

  private void showVerifyView(String code)
  {
    billingCode = code;

    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    setBackgroundColor(Color.WHITE);
    this.setOrientation(LinearLayout.VERTICAL);
    setPadding(padding, padding, padding, padding);

    LinearLayout centerLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp1.weight = 1.0f;
    centerLayout.setLayoutParams(lp1);

    // 计费信息
    View infoView = buildVerifyInfoView(billingCode);
    centerLayout.addView(infoView);

    addView(buildLogoLayout());
    addView(centerLayout);
    addView(buildButtons());
  }

  /**
   * If the charge point is missing, this reports ERROR_BILLING_FAILURE and returns an empty
   * ScrollView, and edtVericode stays unset.
   */
  private ScrollView buildVerifyInfoView(String chargeCode)
  {
    ScrollView scrollView = new ScrollView(activity);

    LinearLayout infoLayout = new LinearLayout(activity);
    infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    infoLayout.setOrientation(LinearLayout.VERTICAL);
    infoLayout.setGravity(Gravity.TOP);

    boolean isDefaultOrdered = ordered && GameInterface.isOrdered();
    // When the ordered condition fails, an empty string is substituted into the heading format.
    String userCode = isDefaultOrdered ? GameInterface.getPackageName() : "";

    String text = "";
    ChargePoint chargePoint = findChargePoint(chargeCode);
    if (chargePoint != null)
    {
      text =
          SdkUtil.format(activity.getResources().getString(ResourceUtil.getStringId("gc_billing_info_sms_1")),
              userCode
          );
    }
    else
    {
      callback.onUserOperError(ERROR_BILLING_FAILURE);
      return scrollView;
    }
    TextView tv = createDefaultText(text);
    infoLayout.addView(tv);

    text = ResourceUtil.getString("gc_billing_info_sms_6");
    tv = createText(SdkUtil.format(text, chargePoint.getName()), TEXT_SIZE_NORMAL, true);
    infoLayout.addView(tv);

    text = ResourceUtil.getString("gc_billing_info_sms_7");
    // The price is passed twice: once through SdkUtil.formatPrice and once as the raw string, for
    // the template's two placeholders.
    text =
        SdkUtil.format(text, SdkUtil.formatPrice(chargePoint.getPrice()),
            chargePoint.getPrice()
        );
    tv = createDefaultText(text);
    infoLayout.addView(tv);

    text = activity.getResources().getString(ResourceUtil.getStringId("gc_billing_net_verifycode_1"));
    // The leading line break puts a blank line before the prompt.
    tv = createDefaultText("\r\n" + text);
    infoLayout.addView(tv);

    edtVericode = new EditText(activity);
    LinearLayout.LayoutParams lp2 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Weight 1 makes the input stretch across the row beside its label.
    lp2.weight = 1.0f;
    lp2.setMargins(padding, 0, margin, 0);
    edtVericode.setLayoutParams(lp2);

    // Restores a code the activity kept, so rebuilding the view does not lose what was typed.
    if (activity instanceof BillingActivity)
    {
      String verifyCode = ((BillingActivity) activity).getVerifyCode();
      if (!TextUtils.isEmpty(verifyCode))
        edtVericode.setText(verifyCode);
    }
    LinearLayout vCodeLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lp3 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp3.setMargins(0, margin, 0, margin);
    vCodeLayout.setLayoutParams(lp3);

    tv = createDefaultText(ResourceUtil.getString("gc_billing_net_verifycode"));
    vCodeLayout.addView(tv);
    vCodeLayout.addView(edtVericode);

    infoLayout.addView(vCodeLayout);

    tv = createDefaultText(ResourceUtil.getString("gc_billing_net_verifycode_2"));
    infoLayout.addView(tv);

    scrollView.addView(infoLayout);
    return scrollView;
  }

  /**
   * Builds the SMS summary for one or more codes. Codes with no charge point are skipped and add
   * neither a name line nor anything to the total.
   */
  private ScrollView buildSmsInfoView(String... chargeCode)
  {
    ScrollView scrollView = new ScrollView(activity);

    LinearLayout infoLayout = new LinearLayout(activity);
    infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    infoLayout.setOrientation(LinearLayout.VERTICAL);
    infoLayout.setGravity(Gravity.TOP);

    boolean isDefaultOrdered = ordered && GameInterface.isOrdered();
    String userCode = isDefaultOrdered ? GameInterface.getPackageName() : "";

    String text = ResourceUtil.getString("gc_billing_info_sms_1");

    text = SdkUtil.format(text, userCode);
    TextView tv = createDefaultText(text);
    infoLayout.addView(tv);

    // Sum of the found points' price values. For example, two points with values 2 and 3 give an
    // amount of 5 and two name lines.
    int amount = 0;
    for (String point : chargeCode)
    {
      ChargePoint chargePoint = findChargePoint(point);
      if (chargePoint != null)
      {
        amount += chargePoint.getPriceValue();

        String temp = ResourceUtil.getString("gc_billing_info_sms_6");
        temp = SdkUtil.format(temp, chargePoint.getName());

        tv = createText(temp, TEXT_SIZE_NORMAL, true);
        infoLayout.addView(tv);
      }
    }

    text = ResourceUtil.getString("gc_billing_info_sms_7");
    text = SdkUtil.format(text, SdkUtil.formatAmount(amount), String.valueOf(amount));
    tv = createDefaultText(text);
    infoLayout.addView(tv);

    // Exactly one notice is added: the ordered notice with the user code, a mode-1 text, or a text
    // for every other mode.
    if (isDefaultOrdered)
    {
      text = ResourceUtil.getString("gc_billing_info_sms_a");
      text = SdkUtil.format(text, userCode);
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }
    else
    {
      if (billingMode == 1)
      {
        text = ResourceUtil.getString("gc_billing_info_sms_9");
        tv = createDefaultText(text);
        infoLayout.addView(tv);
      }
      else
      {
        text = ResourceUtil.getString("gc_billing_info_sms_8");
        tv = createDefaultText(text);
        infoLayout.addView(tv);
      }
    }

    // The game name, provider name and provider phone lines each appear only when the value is
    // non-empty. getInstance() is used here without a check, so the instance must exist.
    if (!TextUtils.isEmpty(GameInterface.getInstance().getGameName()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_2");

      text = SdkUtil.format(text, GameInterface.getInstance().getGameName());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    if (!TextUtils.isEmpty(GameInterface.getInstance().getCpName()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_3");
      text = SdkUtil.format(text, GameInterface.getInstance().getCpName());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    if (!TextUtils.isEmpty(GameInterface.getInstance().getCpTel()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_4");
      text = SdkUtil.format(text, GameInterface.getInstance().getCpTel());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    scrollView.addView(infoLayout);

    return scrollView;
  }

  /**
   * Network flow info. Same charge heading as the SMS view for a single point, then a phone entry
   * row with a contacts picker.
   */
  private ScrollView buildNetInfoView(String chargeCode)
  {
    ScrollView scrollView = new ScrollView(activity);

    LinearLayout infoLayout = new LinearLayout(activity);
    infoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    infoLayout.setOrientation(LinearLayout.VERTICAL);
    infoLayout.setGravity(Gravity.TOP);

    boolean isDefaultOrdered = ordered && GameInterface.isOrdered();
    String userCode = isDefaultOrdered ? GameInterface.getPackageName() : "";

    String text = "";
    String temp = "";
    ChargePoint chargePoint = findChargePoint(chargeCode);
    if (chargePoint != null)
    {
      text = ResourceUtil.getString("gc_billing_info_sms_1");
      text = SdkUtil.format(text, userCode);
    }
    else
    {
      callback.onUserOperError(ERROR_BILLING_FAILURE);
      return scrollView;
    }
    TextView tv = createDefaultText(text);
    infoLayout.addView(tv);

    text = ResourceUtil.getString("gc_billing_info_sms_6");
    tv = createText(SdkUtil.format(text, chargePoint.getName()), TEXT_SIZE_NORMAL, true);
    infoLayout.addView(tv);

    text = ResourceUtil.getString("gc_billing_info_sms_7");
    text =
        SdkUtil.format(text, SdkUtil.formatPrice(chargePoint.getPrice()),
            chargePoint.getPrice()
        );
    tv = createDefaultText(text);
    infoLayout.addView(tv);

    if (isDefaultOrdered)
    {
      text = ResourceUtil.getString("gc_billing_info_sms_a");
      text = SdkUtil.format(text, userCode);
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    // 手机号码提示
    temp =
        SdkUtil.format(ResourceUtil.getString("gc_billing_net_phone"),
            "<font color='#E00808'>" + ResourceUtil.getString("gc_billing_net_phone_2") + "</font>"
        );
    // The second string is wrapped in an HTML font tag so Html.fromHtml renders that part in red
    // inside the hint.
    Spanned sp = Html.fromHtml(temp);
    tv =
        createSpannedText(sp, TEXT_SIZE_SMALL,
            margin
        );
    // Making the hint focusable in touch mode lets it, rather than the phone field below, take
    // focus.
    tv.setFocusable(true);
    tv.setFocusableInTouchMode(true);
    infoLayout.addView(tv);
    // Clears the shared static number every time this view is built, so the next verify step
    // depends on the activity or on a fresh fetch.
    setPhoneNumber(null);

    LinearLayout phoneLayout = new LinearLayout(activity);
    phoneLayout.setOrientation(LinearLayout.HORIZONTAL);

    edtPhone = new EditText(activity);
    LinearLayout.LayoutParams lp2 =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    LinearLayout.LayoutParams lp4 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The phone field stretches with weight 1, while the contacts button keeps its natural width
    // with weight 0.
    lp2.weight = 1.0f;
    lp4.weight = 0.0f;
    lp2.setMargins(padding, 0, margin, 0);
    edtPhone.setLayoutParams(lp2);

    edtPhone.setSingleLine(true);

    contactsButton = new Button(activity);
    contactsButton.setText(ResourceUtil.getString("gc_billing_net_contacts"));
    contactsButton.setLayoutParams(lp4);

    phoneLayout.addView(edtPhone);
    phoneLayout.addView(contactsButton);

    if (activity instanceof BillingActivity)
    {
      String phoneNumber = ((BillingActivity) activity).getPhoneNumber();
      if (!TextUtils.isEmpty(phoneNumber))
        edtPhone.setText(phoneNumber);
    }

    // Contacts are read once when the view is built; the click listener shows this captured list.
    final List<String> contacts = SdkUtil.getContacts(activity);

    contactsButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // An empty or null list shows a message instead of a dialog.
        if (contacts != null && contacts.size() > 0)
        {
          String[] contactsArr = SdkUtil.toStringArray(contacts);
          // A single-choice dialog with the first item preselected; choosing any item fills the
          // field and closes the dialog.
          AlertDialog alertDialog =
              new AlertDialog.Builder(activity).setTitle(ResourceUtil.getStringId("gc_billing_net_contacts")).setSingleChoiceItems(contactsArr, 0,
                  new DialogInterface.OnClickListener()
                  {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                      String contact = contacts.get(whichButton);
                      // Keeps the text after the first '-'. For example, 'name-12345' gives
                      // '12345'; with no '-', indexOf returns -1, so the whole string is kept.
                      edtPhone.setText(contact.substring(contact.indexOf("-") + 1, contact.length()));
                      dialog.dismiss();
                    }
                  }
              ).create();
          alertDialog.show();
        }
        else
        {
          SdkUtil.showText(activity, ResourceUtil.getString("gc_billing_net_contacts_error"));
        }
      }
    });
    infoLayout.addView(phoneLayout);

    if (!TextUtils.isEmpty(GameInterface.getInstance().getGameName()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_2");
      text = SdkUtil.format(text, GameInterface.getInstance().getGameName());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    if (!TextUtils.isEmpty(GameInterface.getInstance().getCpName()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_3");
      text = SdkUtil.format(text, GameInterface.getInstance().getCpName());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    if (!TextUtils.isEmpty(GameInterface.getInstance().getCpTel()))
    {
      text = ResourceUtil.getString("gc_billing_info_sms_4");
      text = SdkUtil.format(text, GameInterface.getInstance().getCpTel());
      tv = createDefaultText(text);
      infoLayout.addView(tv);
    }

    scrollView.addView(infoLayout);

    return scrollView;
  }

  /**
   * Portrait header: logo and title side by side, then a divider. Tapping the logo or the title
   * opens a page through GameInterface.openUrl.
   */
  private LinearLayout buildLogoLayout()
  {
    LinearLayout lLayout = null;
    LayoutParams lp =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lLayout = new LinearLayout(activity);
    lLayout.setOrientation(LinearLayout.VERTICAL);
    lLayout.setLayoutParams(lp);

    LinearLayout logoLayout = new LinearLayout(activity);
    // lp is the same object given to lLayout above, so these vertical margins apply to both
    // layouts.
    lp.setMargins(0, padding, 0, padding);
    logoLayout.setLayoutParams(lp);
    logoLayout.setGravity(Gravity.CENTER);
    // If any bitmap fails to load, the exception is printed and the returned layout has no
    // children.
    try
    {
      BitmapLoader logoBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_logo_cmcc.png"
          );
      BitmapLoader titleBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_cmcc_title.png"
          );
      BitmapLoader dividerBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_divider.png"
          );

      ImageView logoView = new ImageView(activity);
      logoView.setImageBitmap(logoBitmap.getBitmap());
      logoView.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          GameInterface.openUrl(activity,
              "http://portal.example/gamecms/go/sdyxdt"
          );
        }
      });

      ImageView titleView = new ImageView(activity);
      titleView.setImageBitmap(titleBitmap.getBitmap());
      titleView.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          GameInterface.openUrl(activity,
              "http://portal.example/a/?utm=pl3"
          );
        }
      });

      ImageView dividerView = new ImageView(activity);
      dividerView.setImageBitmap(dividerBitmap.getBitmap());

      logoLayout.addView(logoView);
      logoLayout.addView(titleView);
      lLayout.addView(logoLayout);
      lLayout.addView(dividerView);

    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return lLayout;
  }

  /**
   * Landscape side column: a divider, then a vertical stack of logo, title and the sure/cancel
   * buttons.
   */
  private LinearLayout buildLogoLandLayout()
  {
    LinearLayout llogoLayout = null;
    LayoutParams lp =
        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    llogoLayout = new LinearLayout(activity);
    llogoLayout.setLayoutParams(lp);
    llogoLayout.setGravity(Gravity.CENTER);

    LayoutParams bp =
        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    LinearLayout lLayout = new LinearLayout(activity);
    lLayout.setOrientation(LinearLayout.VERTICAL);
    lLayout.setLayoutParams(bp);
    lLayout.setGravity(Gravity.CENTER);
    try
    {
      BitmapLoader logoBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_logo_cmcc.png"
          );
      BitmapLoader titleBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_cmcc_title.png"
          );
      BitmapLoader dividerBitmap =
          BitmapLoader.load(activity,
              "/OpeningAnimation/g_divider_land.png"
          );

      ImageView logoView = new ImageView(activity);
      logoView.setImageBitmap(logoBitmap.getBitmap());
      logoView.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          GameInterface.openUrl(activity,
              "http://portal.example/gamecms/go/sdyxdt"
          );
        }
      });

      ImageView titleView = new ImageView(activity);
      titleView.setImageBitmap(titleBitmap.getBitmap());
      titleView.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          GameInterface.openUrl(activity,
              "http://portal.example/a/?utm=pl3"
          );
        }
      });

      ImageView dividerView = new ImageView(activity);
      dividerView.setImageBitmap(dividerBitmap.getBitmap());

      lLayout.addView(logoView);
      lLayout.addView(titleView);
      // The buttons are added only inside this try, so a bitmap load failure also leaves landscape
      // screens without sure and cancel buttons.
      lLayout.addView(buildButtons());
      llogoLayout.addView(dividerView);
      llogoLayout.addView(lLayout);

    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    return llogoLayout;
  }

  /**
   * Each call replaces the sureButton and cancelButton fields, so beginBilling and endBilling
   * toggle only the most recently built pair.
   */
  private LinearLayout buildButtons()
  {
    LinearLayout lLayout = new LinearLayout(activity);
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.CENTER;
    lp.weight = 0.0f;
    lLayout.setLayoutParams(lp);
    lLayout.setGravity(Gravity.CENTER);
    lLayout.setPadding(0, margin, 0, margin);

    LinearLayout.LayoutParams lp1 =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Only the cancel button gets this left margin, which sets the gap between the two buttons.
    lp1.setMargins(buttonGap, 0, 0, 0);

    sureButton = new Button(activity);
    sureButton.setText(ResourceUtil.getStringId("gc_billing_dialog_sure_space"));
    sureButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        onSureClicked();
      }
    });
    cancelButton = new Button(activity);
    cancelButton.setText(ResourceUtil.getStringId("gc_billing_dialog_clear_space"));
    cancelButton.setLayoutParams(lp1);
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Cancel only notifies the callback; closing the screen is left to the callback.
        callback.onUserOperCancel();
      }
    });

    lLayout.addView(sureButton);
    lLayout.addView(cancelButton);

    return lLayout;
  }

  /**
   * The left margin is always padding, and the top margin is the given value.
   * isCenterInParent centers the text within its parent.
   */
  private TextView createTextView(CharSequence text, int textSize, int topMargin, boolean isCenterInParent)
  {
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.setMargins(padding, topMargin, 0, 0);
    if (isCenterInParent)
      lp.gravity = Gravity.CENTER;
    TextView tv = new TextView(activity);
    tv.setLayoutParams(lp);
    tv.setText(text);
    // Sizes are in sp, so text follows the user's font scale setting.
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    tv.setTextColor(Color.BLACK);
    return tv;
  }

  private TextView createText(String text, int textSize, boolean isCenterInParent)
  {

    // Uses padding as the top margin, which matches createDefaultText apart from size and
    // centering.
    return createTextView(text, textSize, padding, isCenterInParent);
  }

  private TextView createDefaultText(String text)
  {
    return createTextView(text, TEXT_SIZE_NORMAL, padding, false);
  }

  /**
   * The caller picks the top margin; buildNetInfoView passes margin to separate the hint from the
   * price lines.
   */
  private TextView createSpannedText(Spanned text, int textSize, int topMargin)
  {
    return createTextView(text, textSize, topMargin, false);
  }

  /**
   * In mode 2 the confirm button only requests a verification code; the charge itself happens
   * later in MODE_VERIFY_CODE.
   */
  private void onSureClicked()
  {
    switch (billingMode)
    {
      case 0:
        billBySms();
        break;
      case 2:
        fetchVerifyCode();
        break;
      case 1:
        billByWap();
        break;
      case MODE_VERIFY_CODE:
        billByVerifyCode();
        break;
      default:
        break;
    }
  }

  /**
   * Builds the SMS body: SMS prefix, consume code, a literal 0 and the device id, separated by
   * spaces. For example, prefix AB, consume code 123456 and device id X give 'AB 123456 0 X'.
   * Without a charge point the consume code is left out.
   */
  private String buildOrderParams(String chargeCode)
  {
    ChargePoint point = findChargePoint(chargeCode);
    if (point != null)
      return new StringBuilder(String.valueOf(GameInterface.getInstance().getCharge().getSmsPrefix())).append(
          " ").append(point.getConsumeCode())
          .append(" ").append("0")
          .append(" ").append(GameInterface.getDeviceId(true)).toString();
    else
      return new StringBuilder(String.valueOf(GameInterface.getInstance().getCharge().getSmsPrefix())).append(
          " ").append("0")
          .append(" ").append(GameInterface.getDeviceId(true)).toString();
  }

  /**
   * Sends one SMS per charge code to the configured number. Only the first send has a callback, so
   * the result is decided by the first message alone.
   */
  private void billBySms()
  {

    beginBilling();

    String number = GameInterface.getInstance().getCharge().getSmsNumber();

    boolean firstCharge = false;
    final List<String> orderParamList = new ArrayList<String>();
    for (String chargeCode : chargeCodes)
    {
      final String orderParams = buildOrderParams(chargeCode);
      orderParamList.add(orderParams);
      if (!firstCharge)
      {
        firstCharge = true;
        // The duplicate check runs only on the first body. If it hits, billing ends and the method
        // returns without sending anything and without calling the callback.
        if (GameInterface.isMoreTimeBilling(orderParams))
        {
          endBilling();
          return;
        }
        SmsSender.send(getContext(), number, orderParams, new SmsSendCallback(getContext())
        {
          @Override
          public void onSendSuccess(String number, String text)
          {
            endBilling();
            // Removes the keys for every body in the batch, including those sent without a
            // callback.
            GameInterface.removeBillingKey(orderParamList);
            callback.onBillingSuccess();
          }

          @Override
          public void onSendFailure(String number, String text)
          {
            endBilling();
            GameInterface.removeBillingKey(orderParamList);
            // Several codes, or a billingCode of '-2', fail straight away. A single code falls
            // back by network type: no network reports ERROR_WEB_NETWORK_ERROR, and CMWAP retries
            // as a WAP charge.
            if (chargeCodes.length > 1 || "-2".equals(billingCode))
              callback.onUserOperError(ERROR_BILLING_FAILURE);
            else
            {
              NetworkType networkType = GameInterface.getCurrentNetwork();
              if (NetworkType.NONE == networkType)
              {
                callback.onUserOperError(ERROR_WEB_NETWORK_ERROR);
              }
              else if (NetworkType.CMWAP == networkType)
              {
                billByWap();
              }
              else
              {
                // On other networks, a BillingActivity host switches to a new mode-2 phone-number
                // screen; any other host gets ERROR_SMS_SEND_FAILURE.
                if (!(activity instanceof BillingActivity))
                {
                  callback.onUserOperError(ERROR_SMS_SEND_FAILURE);
                }
                else
                {
                  BillingView billingView =
                      GameInterface.getBillingView(activity, 2, ordered, callback, billingCode);
                  activity.setContentView(billingView);
                  ((BillingActivity) activity).setBillingView(billingView);
                  ((BillingActivity) activity).setBillingType(2);
                }
              }
            }
          }

          @Override
          public void onTimeout()
          {
            endBilling();
            GameInterface.removeBillingKey(orderParamList);
            callback.onUserOperError(ERROR_BILLING_FAILURE);
          }

        }, 20000);
      }
      else
      {
        SmsSender.send(getContext(), number, orderParams, null, 20000);
      }
    }
  }

  /**
   * WAP charge for billingCode. The network and charge point are checked before the progress
   * dialog appears, so those errors are reported without it.
   */
  private void billByWap()
  {
    if (!SdkUtil.isNetworkAvailable(activity))
    {
      callback.onUserOperError(ERROR_WEB_NETWORK_ERROR);
      return;
    }

    ChargePoint chargePoint = findChargePoint(billingCode);

    if (chargePoint == null)
    {
      callback.onUserOperError(ERROR_BILLING_FAILURE);
      return;
    }
    final String serverUrl = getServerUrl();
    final String chargeCode = chargePoint.getConsumeCode();
    // The key is the server URL, '_' and the consume code. While isMoreTimeBilling reports it, the
    // call returns silently, with no dialog and no callback.
    final String billingKey = serverUrl + "_" + chargeCode;
    if (GameInterface.isMoreTimeBilling(billingKey))
      return;
    beginBilling();
    // 实际支付逻辑
    billWapWithRetry(serverUrl, chargeCode, billingKey);

  }

  /**
   * Retries recursively with the same arguments until success or three attempts in total. For
   * example, two failures then a success end in onSuccess with retryCount at 3, which is then
   * reset to 0.
   */
  private void billWapWithRetry(final String serverUrl, final String chargeCode, final String billingKey)
  {

    retryCount++;

    BillingRequest.request(serverUrl, chargeCode, null, null, new BillingRequest.BillingCallback()
    {
      @Override
      public void onFailure(String reason)
      {
        SdkUtil.log(TAG, "CMWAP billing fail and reason:" + reason);
        // The billing key is removed after every failure, including those that lead to a retry.
        GameInterface.removeBillingKey(billingKey);
        if (retryCount >= 3)
        {
          endBilling();
          callback.onUserOperError(ERROR_BILLING_FAILURE);
          retryCount = 0;
        }
        else
        {
          billWapWithRetry(serverUrl, chargeCode, billingKey);
        }
      }

      @Override
      public void onSuccess()
      {
        endBilling();
        retryCount = 0;
        GameInterface.removeBillingKey(billingKey);
        callback.onBillingSuccess();
      }
    });

  }

  /**
   * Checks, in order: a non-empty phone field, the SdkUtil number format check, network, then the
   * charge point. The first two failures only show a toast, and the view stays open.
   */
  private void fetchVerifyCode()
  {
    if (edtPhone == null || TextUtils.isEmpty(edtPhone.getText().toString()))
    {
      SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_no_phone_number"));
      return;
    }

    if (!SdkUtil.isChinaMobileNumber(edtPhone.getText().toString()))
    {
      SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_invalid_china_mobile_card"));
      return;
    }

    if (!SdkUtil.isNetworkAvailable(activity))
    {
      callback.onUserOperError(ERROR_WEB_NETWORK_ERROR);
      return;
    }
    ChargePoint chargePoint = findChargePoint(billingCode);

    if (chargePoint == null)
    {
      callback.onUserOperError(ERROR_BILLING_FAILURE);
      return;
    }

    beginBilling();
    String chargeCode = chargePoint.getConsumeCode();
    final String serverUrl = getServerUrl();
    // Sends the phone number with a null verify code; a success means a code was requested, not
    // that a charge was made.
    BillingRequest.request(serverUrl, chargeCode, edtPhone.getText().toString(), null, new BillingRequest.BillingCallback()
    {
      @Override
      public void onFailure(String reason)
      {
        endBilling();
        SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_fail_vericode"));
        SdkUtil.log(TAG, "Fetch verifycode fail and reason:" + reason);
      }

      @Override
      public void onSuccess()
      {
        endBilling();
        // Builds the next screen in MODE_VERIFY_CODE for the same code, ordered flag and callback.
        BillingView billingView =
            GameInterface.getBillingView(activity, MODE_VERIFY_CODE, ordered, callback,
            billingCode
            );

        if (activity instanceof BillingActivity)
        {

          // A BillingActivity stores the phone number and billing type itself and finishes if no
          // view could be built.
          BillingActivity ba = (BillingActivity) activity;
          ba.setBillingType(MODE_VERIFY_CODE);
          ba.setPhoneNumber(edtPhone.getText().toString());
          if (billingView != null)
          {
            ba.setContentView(billingView);
            ba.setBillingView(billingView);
          }
          else
          {
            ba.finish();
          }
        }
        else
        {
          // Other hosts have nowhere to keep the number, so it goes into the static field that
          // billByVerifyCode reads.
          BillingView.setPhoneNumber(edtPhone.getText().toString());
          if (activity instanceof Activity)
          {
            if (billingView != null)
              activity.setContentView(billingView);
          }
        }
      }
    });
  }

  /**
   * Final charge using the stored phone number and the typed code. It needs edtVericode, so it
   * only works after a verify view has been built.
   */
  private void billByVerifyCode()
  {

    if (!SdkUtil.isNetworkAvailable(activity))
    {
      callback.onUserOperError(ERROR_WEB_NETWORK_ERROR);
      return;
    }
    // Starts from the static number; a BillingActivity host replaces it with its own value and
    // finishes when that value is empty.
    String phoneNumber = getPhoneNumber();
    if (activity instanceof BillingActivity)
    {
      BillingActivity ba = (BillingActivity) activity;
      phoneNumber = ba.getPhoneNumber();
      if (TextUtils.isEmpty(phoneNumber))
      {
        SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_no_phone_number"));
        ba.finish();
        return;
      }
    }
    if (TextUtils.isEmpty(phoneNumber))
    {
      SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_no_phone_number"));
      return;
    }
    String verifyCode = edtVericode.getText().toString();
    if (TextUtils.isEmpty(verifyCode))
    {
      SdkUtil.showToast(activity, ResourceUtil.getStringId("gc_billing_no_vericode"));
      return;
    }

    ChargePoint chargePoint = findChargePoint(billingCode);
    if (chargePoint == null)
    {
      callback.onUserOperError(ERROR_BILLING_FAILURE);
      return;
    }

    final String serverUrl = getServerUrl();
    final String chargeCode = chargePoint.getConsumeCode();
    // The same duplicate key format as billByWap: server URL, '_' and consume code.
    final String billingKey = serverUrl + "_" + chargeCode;
    if (GameInterface.isMoreTimeBilling(billingKey))
      return;
    beginBilling();

    BillingRequest.request(serverUrl, chargeCode, phoneNumber, verifyCode,
        new BillingRequest.BillingCallback()
        {
          @Override
          public void onFailure(String reason)
          {
            endBilling();
            GameInterface.removeBillingKey(billingKey);
            callback.onUserOperError(ERROR_BILLING_FAILURE);
          }

          @Override
          public void onSuccess()
          {
            endBilling();
            GameInterface.removeBillingKey(billingKey);
            callback.onBillingSuccess();
            // Clears the shared number only after success, so a failed attempt can be retried with
            // the same number.
            BillingView.setPhoneNumber(null);
          }
        }
        );
  }

  /**
   * 按计费代码的后三位查找计费点
   * */
  private ChargePoint findChargePoint(String chargeCode)
  {
    // An empty code returns null. Null entries and consume codes shorter than three characters are
    // skipped. The first match in collection order wins, so with a consume code like ABC123456,
    // the code '456' matches.
    if (TextUtils.isEmpty(chargeCode))
      return null;
    Collection<ChargePoint> chargePoints = GameInterface.getInstance().getChargePoints();
    for (ChargePoint chargePoint : chargePoints)
    {
      if (chargePoint == null)
        continue;
      String cc = chargePoint.getConsumeCode();
      if (TextUtils.isEmpty(cc) || cc.length() < 3)
        continue;
      String num = cc.substring(cc.length() - 3);
      if (chargeCode.equals(num))
        return chargePoint;
    }
    return null;
  }

  /**
   * Returns the charge server URL, with the port removed when the host billing.example appears
   * with port 8080; any other URL comes back unchanged.
   */
  private String getServerUrl()
  {
    String serverUrl = GameInterface.getInstance().getCharge().getServerUrl();

    if (serverUrl.contains("billing.example:8080"))
    {
      serverUrl = serverUrl.replace("billing.example:8080", "billing.example");
    }

    return serverUrl;
  }

  private void beginBilling()
  {
    // doBilling is set only when the dialog is newly shown, but the buttons are disabled on every
    // call.
    if (progressDialog != null && !progressDialog.isShowing())
    {
      progressDialog.show();
      setIsDoBilling(true);
    }
    if (sureButton != null)
      sureButton.setEnabled(false);
    if (cancelButton != null)
      cancelButton.setEnabled(false);
  }

  private void endBilling()
  {
    // Dismissing also clears doBilling; the buttons are re-enabled even if beginBilling never
    // disabled them.
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      setIsDoBilling(false);
    }
    if (sureButton != null)
      sureButton.setEnabled(true);
    if (cancelButton != null)
      cancelButton.setEnabled(true);
  }

  /**
   * Must be called before startBilling, because the info builders, both buttons and every billing
   * result call it.
   */
  public void setCallback(GameInterface.BillingViewCallBack callback)
  {
    this.callback = callback;
  }

  public GameInterface.BillingViewCallBack getCallback()
  {
    return callback;
  }

  public EditText getEdtPhone()
  {
    return edtPhone;
  }

  public void setEdtPhone(EditText edtPhone)
  {
    this.edtPhone = edtPhone;
  }

  public EditText getEdtVericode()
  {
    return edtVericode;
  }

  public void setEdtVericode(EditText edtVericode)
  {
    this.edtVericode = edtVericode;
  }

  /**
   * Static, so it affects every BillingView in the process, not just this instance.
   */
  public static void setPhoneNumber(String phoneNumber)
  {
    BillingView.phoneNumber = phoneNumber;
  }

  public static String getPhoneNumber()
  {
    return phoneNumber;
  }

  /**
   * Set by beginBilling and endBilling; callers can read it through isDoBilling to see whether a
   * request is in flight.
   */
  public void setIsDoBilling(boolean isDoBilling)
  {
    this.doBilling = isDoBilling;
  }

  public boolean isDoBilling()
  {
    return doBilling;
  }

}
