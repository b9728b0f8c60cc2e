/*
 * General helpers for the SDK: price formatting, toasts and dialogs on the main thread, stream and
 * asset reading, device and network checks, and a reflective XML parser that turns registered
 * elements into objects.
 */
package cn.telvebex.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.telvebex.sdk.xml.CommonXmlType;
import cn.telvebex.sdk.xml.XmlTypeRegistry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SDK的通用工具方法
 */
public class SdkUtil
{
	public static String format(String pattern, Object... args)
	{
		// Uses MessageFormat placeholders such as {0}; a single quote escapes literal text.
		return MessageFormat.format(pattern, args);
	}

	// 价格以分为单位
	public static String formatPrice(String price)
	{
		return formatAmount(Integer.parseInt(price.trim()));
	}

	public static String formatAmount(int amount)
	{
		// Splits fen into yuan and fen: 1234 gives "12.34" and 5 gives "0.05".
		return String.format("%d.%02d", amount / 100, amount % 100);
	}

	// 联系人列表，每项为“姓名-号码”
	public static List<String> getContacts(Context context)
	{
		List<String> list = new ArrayList<String>();
		try
		{
			Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			// A null cursor throws here and falls into the catch, giving an empty list; an error
			// partway through keeps the entries already read.
			while (c.moveToNext())
				list.add(c.getString(0) + "-" + c.getString(1));
			c.close();
		}
		catch (Exception e)
		{
			// 没有读取联系人的权限或没有联系人
		}
		return list;
	}

	public static String[] toStringArray(List<String> list)
	{
		return list.toArray(new String[list.size()]);
	}

	// 计时器线程也会提示，统一在主线程显示
	public static void showText(final Context context, final String text)
	{
		if (context == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(Context context, int resId)
	{
		// Resolves the text right away on the calling thread, then posts the toast to the main
		// thread.
		showText(context, context.getString(resId));
	}

	// 中国移动号段
	public static boolean isChinaMobileNumber(String phone)
	{
		// Eleven digits starting with 1 and a listed prefix: "13800000000" matches through 3[4-9],
		// while spaces or a country code make it fail.
		return phone.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478])\\d{8}");
	}

	public static void log(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	// 读完流中的UTF-8文本并关闭流
	public static String readText(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops when read returns -1 at end of stream; the stream is closed after a complete read.
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toString("UTF-8");
	}

	// 读取assets中的文本，不存在时返回空串
	public static String readAsset(Context context, String path)
	{
		try
		{
			// Any failure, including a missing asset, yields "" instead of an exception.
			return readText(context.getAssets().open(path));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	// 按已注册的类型解析xml，无法解析时返回null
	public static Object parseXml(byte[] data)
	{
		try
		{
			// Any parse or reflection failure, such as a child tag with no matching field, is
			// printed and gives null for the whole document.
			return parseElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data)).getDocumentElement());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// 已注册的元素解析为对象，子元素填入同名字段（list则依次加入）；其他元素取第一个子元素的值或文本
	@SuppressWarnings("unchecked")
	private static Object parseElement(Element e) throws Exception
	{
		// Types must be registered with XmlTypeRegistry before parsing. Trace: a ChannelPackages
		// element holds packageInfos, which holds list, which holds PackageInfo elements whose
		// packageId text is 7; packageInfos is unregistered and so yields its first child's value,
		// list becomes an ArrayList of PackageInfo objects, and packageId, which has no child
		// elements, yields the text "7".
		CommonXmlType type = XmlTypeRegistry.find(e.getTagName());
		// newInstance needs a no-argument constructor.
		Object o = type == null ? null : type.type.newInstance();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element)) continue;
			Object v = parseElement((Element) n);
			// An unregistered element stands for its first child element's value; later siblings
			// are never read.
			if (type == null) return v;
			if (o instanceof List)
				((List<Object>) o).add(v);
			else
			{
				// Child tag names must equal field names declared in the class itself; inherited
				// fields are not found.
				Field f = type.type.getDeclaredField(((Element) n).getTagName());
				f.setAccessible(true);
				f.set(o, v);
			}
		}
		// Reached for an unregistered element only when it has no child elements, so its trimmed
		// text becomes the value.
		return type == null ? e.getTextContent().trim() : o;
	}

	public static DisplayMetrics getScreenInfo()
	{
		// System resources give the whole display's metrics, independent of any window.
		return Resources.getSystem().getDisplayMetrics();
	}

	public static boolean isNetworkAvailable(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMultiNetwork(Context context)
	{
		int n = 0;
		for (NetworkInfo info : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			if (info.isConnected()) n++;
		// True when two or more networks are connected at once, such as Wi-Fi and mobile.
		return n > 1;
	}

	public static String getSerialNumber()
	{
		return Build.SERIAL;
	}

	public static String md5(String text)
	{
		try
		{
			// Lowercase 32-character hex of the UTF-8 bytes; null if the digest is unavailable.
			return CodecUtil.encodeToHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean hasUsableSim(Context context)
	{
		// Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives false.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean isVertical()
	{
		// Anything except landscape, including an undefined orientation, counts as vertical.
		return Resources.getSystem().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void startActivityByAction(Context context, String action)
	{
		context.startActivity(new Intent(action));
	}

	public static void showMessageDialog(Activity activity, String msg, View.OnClickListener onOk, View.OnClickListener other)
	{
		// The button texts come from resources and fall back to "" when missing.
		showConfirmDialog(activity, msg, ResourceUtil.getString("gc_billing_dialog_sure_space"),
				ResourceUtil.getString("gc_billing_dialog_clear_space"), onOk, other);
	}

	public static void showConfirmDialog(Activity activity, String msg, String btn1, String btn2,
			final View.OnClickListener onBtn1, final View.OnClickListener onBtn2)
	{
		// The dialog can't be cancelled, so it closes only through a button; the listeners receive
		// null as their View.
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton(btn1, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (onBtn1 != null) onBtn1.onClick(null);
					}
				}).setNegativeButton(btn2, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if (onBtn2 != null) onBtn2.onClick(null);
					}
				}).show();
	}
}
