/*
 * Static helpers for an Android client: dialog, toast and window-dim control, time and number
 * formatting, building JavaScript "new Array(...)" literals from strings, random index selection,
 * list sorting and deduplication, and score and width scaling. The methods are independent of each
 * other; the only shared state is the static toast that showToast reuses.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.TitleValueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class CommonUtils {
	/**
	 * Shared by every showToast call; it is created once with the first caller's context, and
	 * after that only its text changes.
	 */
	public static Toast toast;
	public static void setWindowAlpha(Activity activity, float f) {

		// 获取应用窗口的LayoutParams
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 设置透明度从0.0到1.0
		lp.alpha = f;
		// Exactly 1 means fully opaque, so the dim behind is removed; any other value dims what
		// lies behind the window.
		if (f == 1) {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// 把更改应用到窗口上
		activity.getWindow().setAttributes(lp);
	}

	public static void showProgressDialog(ProgressDialog dialog, String title,
			String message) {
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A null or empty title or message falls back to the default wait and loading text.
		if (TextUtils.isEmpty(title)) {
			dialog.setTitle("请稍等");
		} else {
			dialog.setTitle(title);
		}
		if (TextUtils.isEmpty(message)) {
			dialog.setMessage("数据加载中......");
		} else {
			dialog.setMessage(message);
		}
		// 点击对话框外部不取消
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static String currentTimeString() {

		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		// Time.month counts from 0, hence the +1; the result has the form yyyy-MM-dd HH:mm:ss with
		// two-digit fields.
		String sTime = year + "-" + zeroPadTwoDigits(month + 1) + "-"
				+ zeroPadTwoDigits(date) + " " + zeroPadTwoDigits(hour) + ":"
				+ zeroPadTwoDigits(minute) + ":" + zeroPadTwoDigits(second);
		return sTime;
	}

	public static void showToast(Context context, String info) {
		// Reusing one toast makes rapid calls replace the shown text instead of queueing several
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
		}
		toast.show();
	}

	public static List<String> createPlaceholderList(int size) {
		List<String> sArray = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			sArray.add("(#SFFS#)");
		}
		return sArray;
	}

	public static String zeroPadTwoDigits(int value) {
		// Pads only 0 to 9: 7 gives "07", 12 gives "12", and -3 stays "-3".
		return (value >= 0 && value < 10) ? ("0" + value) : ("" + value);
	}

	public static boolean isSameNormalizedText(String first, String second) {
		// False when first is null; otherwise both strings pass through
		// PracticeDataHelper.toHalfWidthPunctuation before they are compared.
		return first != null
				&& PracticeDataHelper.toHalfWidthPunctuation(first).equals(
						PracticeDataHelper.toHalfWidthPunctuation(second));
	}

	public static boolean equalsIgnoringSpaces(String first, String second) {
		// Only first is trimmed and has runs of spaces collapsed, so "  a   b " matches "a b",
		// while second is compared as given.
		return first != null && first.trim().replaceAll(" +", " ").equals(second);
	}

	public static float percentOf(float part, float total) {
		// Floors the percentage and returns it as a float: part 1 of total 3 gives 33.33, floored
		// to 33.0.
		return (int) Math.floor((double) part / total * 100.0);
	}

	public static String toJsArrayString(List<String> list) {
		StringBuffer sBuffer = new StringBuffer();
		String string = null;
		sBuffer.append("new Array(");
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				// Each element is wrapped in double quotes with inner quotes backslash-escaped,
				// and elements are comma-separated: ["a","b"] gives new Array("a","b").
				sBuffer.append("\"" + list.get(i).replace("\"", "\\\"") + "\"");
			} else {
				sBuffer.append(",\"" + list.get(i).replace("\"", "\\\"") + "\"");
			}
		}
		sBuffer.append(")");
		string = sBuffer.toString();
		if (string.contains("; ;")) {
			string = string.replaceAll("; ;", ";");
		}
		return string;

	}

	/**
	 * 转化数组为js能识别的字符串数组,new Array("1","2","3")
	 */
	public static String toJsStringArray(String[] array) {
		StringBuffer sBuffer = new StringBuffer();
		String string = null;
		sBuffer.append("new Array(");
		for (int i = 0; i < array.length; i++) {
			if (i == 0) {
				sBuffer.append("\"" + array[i].replace("\"", "\\\"") + "\"");
			} else {
				sBuffer.append(",\"" + array[i].replace("\"", "\\\"") + "\"");
			}
		}
		sBuffer.append(")");
		string = sBuffer.toString();
		return string;
	}

	public static <T> void sortList(List<T> list, final int type,
			final boolean isDes) {

		Collections.sort(list, new Comparator<T>() {

			@Override
			public int compare(T lhs, T rhs) {
				int a = 0, b = 0;
				// Type 1 compares Integer elements and type 2 parses String elements as ints; any
				// other type leaves both values at 0, so all elements compare equal and the stable
				// sort keeps their order.
				switch (type) {
				case 1: // Integer
					a = ((Integer) lhs).intValue();
					b = ((Integer) rhs).intValue();
					break;
				case 2: // String
					a = Integer.parseInt((String) lhs);
					b = Integer.parseInt((String) rhs);
					break;
				}

				// A true isDes returns a - b, which gives ascending order; false gives descending
				// order.
				return isDes ? a - b : b - a;
			}
		});
	}

	public static String formatMinutesSeconds(int seconds) {
		StringBuffer sBuffer = new StringBuffer();
		// Minutes are not capped: 125 gives "02:05" and 3600 gives "60:00".
		if (seconds / 60 >= 10) {
			sBuffer.append(seconds / 60);
		} else {
			sBuffer.append("0" + (seconds / 60));
		}
		sBuffer.append(":");
		if (seconds % 60 >= 10) {
			sBuffer.append(seconds % 60);
		} else {
			sBuffer.append("0" + (seconds % 60));
		}
		return sBuffer.toString();
	}

	public static void dismissDialog(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public static ProgressDialog createProgressDialog(Context context,
			String title, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Neither a back press nor an outside touch cancels it, so the caller must dismiss it, for
		// example with dismissDialog.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		return progressDialog;
	}

	public static List<Integer> randomOrFirstNumbers(int maxLimit, int count) {
		List<Integer> resultList = new ArrayList<Integer>();
		// Random draws need count distinct values from 0 to maxLimit, so count must fit within
		// maxLimit + 1 values; for example, maxLimit 4 and count 3 picks three distinct numbers
		// from 0 to 4.
		if (count <= maxLimit + 1 && count > 0 && maxLimit != 0) {
			Random random = new Random();
			do {
				// Repeated numbers are dropped and drawn again, so the loop ends once count
				// distinct values are held.
				int number = random.nextInt(maxLimit + 1);
				boolean isDup = false;
				for (int x : resultList) {
					if (x == number) {
						isDup = true;
						break;
					}
				}

				if (!isDup)
					resultList.add(number);
			} while (resultList.size() < count);
		} else {
			// Otherwise returns 0 to count - 1 in order: maxLimit 2 and count 5 give [0, 1, 2, 3,
			// 4], and a zero or negative count gives an empty list.
			if (count != 0) {
				for (int i = 0; i < count; i++) {
					resultList.add(i);
				}
			}
		}

		return resultList;
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showAppToast(String message) {
		// Uses the application context from MyApplication, so no caller context is needed.
		Toast.makeText(MyApplication.getAppContext(), message,
				Toast.LENGTH_SHORT).show();
	}

	public static <T> void removeDuplicates(List<T> list) {
		// Passing the list through a HashSet drops duplicates but does not keep the list order.
		Set<T> set = new HashSet<T>();
		set.addAll(list);
		list.clear();
		list.addAll(set);

	}

	public static void dismissIfShowing(ProgressDialog progressDialog) {
		// Also checks isShowing, unlike dismissDialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static String zeroPadNumber(int value) {
		return (value >= 0 && value < 10) ? ("0" + value) : ("" + value);
	}

	public static String toJsArrayAndLog(List<String> list) {
		// Elements are quoted as they are, with no escaping, and the literal is logged before it
		// is returned.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("new Array(");
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				sBuffer.append("\"" + list.get(i) + "\"");
			} else {
				sBuffer.append(",\"" + list.get(i) + "\"");
			}
		}
		sBuffer.append(")");
		Log.i("disposeListToString_js", sBuffer.toString());
		return sBuffer.toString();
	}

	public static String mapLevelCode(String level) {
		// level must not be null. Codes come in pairs: level n maps to the number (n + 1) / 2,
		// with A for odd n and B for even n, so "7" gives "4A" and "8" gives "4B"; anything
		// outside 1 to 18 gives an empty string.
		if (level.equals("10"))
			return "5B";
		else if (level.equals("9"))
			return "5A";
		else if (level.equals("8"))
			return "4B";
		else if (level.equals("7"))
			return "4A";
		else if (level.equals("6"))
			return "3B";
		else if (level.equals("5"))
			return "3A";
		else if (level.equals("4"))
			return "2B";
		else if (level.equals("3"))
			return "2A";
		else if (level.equals("2"))
			return "1B";
		else if (level.equals("1"))
			return "1A";
		else if (level.equals("12"))
			return "6B";
		else if (level.equals("11"))
			return "6A";
		else if (level.equals("14"))
			return "7B";
		else if (level.equals("13"))
			return "7A";
		else if (level.equals("16"))
			return "8B";
		else if (level.equals("15"))
			return "8A";
		else if (level.equals("18"))
			return "9B";
		else if (level.equals("17"))
			return "9A";
		else
			return "";
	}

	public static int computeTextWidth(String text) {
		int ems;
		// Null or empty text gives 20; text of up to 10 characters gives 20, and each extra
		// character adds 1, capped at 30, so 15 characters give 25 and 40 give 30.
		if (!TextUtils.isEmpty(text)) {
			int length_of_text = text.length();
			// 默认10个字符
			int defaultLength = 10;
			int defaultEms = 20;
			if (length_of_text > defaultLength) {
				ems = defaultEms + (length_of_text - defaultLength);
			} else {
				ems = defaultEms;
			}
			if (ems > 30) {
				return 30;
			} else {
				return ems;
			}
		} else {
			return 20;
		}
	}

	public static int computeWidthForType(String text, int type) {
		int ems;
		// Only type 2 depends on the text; every other type yields 20.
		switch (type) {
		case 1:
			ems = 20;
			break;
		case 2:
			ems = computeTextWidth(text);
			break;
		default:
			ems = 20;
			break;
		}
		return ems;
	}

	public static List<Integer> randomDistinctNumbers(int maxLimit, int count) {
		List<Integer> resultList = new ArrayList<Integer>();
		Random random = new Random();
		// Unlike randomOrFirstNumbers there is no guard: count must not exceed maxLimit + 1 for
		// the loop to finish, and the do-while adds at least one number even when count is 0.
		do {
			int number = random.nextInt(maxLimit + 1);
			boolean isDup = false;
			for (int x : resultList) {
				if (x == number) {
					isDup = true;
					break;
				}
			}

			if (!isDup)
				resultList.add(number);
		} while (resultList.size() < count);
		return resultList;
	}

	public static int roundToInt(float value) {
		int floorValue = (int) value;
		float fractionalValue = value - floorValue;

		// Halves round up for non-negative values: 2.5 gives 3 and 2.4 gives 2; for negatives the
		// cast truncates toward zero, so -1.5 gives -1.
		if (fractionalValue >= 0.5) {
			return floorValue + 1;
		} else {
			return floorValue;
		}
	}

	public static List<TitleValueEntity> createTitleValueList(
			List<Integer> list, int size) {
		List<TitleValueEntity> arrayList = new ArrayList<TitleValueEntity>();
		// A given list maps each value to an entry with an empty title and ignores size; a null
		// list yields size entries of 0.
		if (list != null) {
			for (int i : list) {
				arrayList.add(new TitleValueEntity("", i));
			}
		} else {
			for (int i = 0; i < size; i++) {
				arrayList.add(new TitleValueEntity("", 0.0f));
			}
		}

		return arrayList;

	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static float scaleScore(float score, boolean check) {
		float resultScore;
		// With check, the score becomes 70 plus 30 percent of it and is raised to 100 from 97 up:
		// 90 gives 97 and then 100, while 80 gives 94. Without check, 30 percent of the score is
		// kept unless it is 8 or less: 20 gives 0 and 30 gives 9.
		if (check) {
			resultScore = score * 0.3f + 70;
			resultScore = (resultScore >= 97) ? 100 : resultScore;
		} else {
			resultScore = (score * 0.3f) <= 8 ? 0 : score * 0.3f;
		}
		return resultScore;
	}

	public static int percentOfInt(int larger, float percent) {
		// Truncates toward zero: 200 at 15 percent gives 30, and 10 at 15 percent gives 1.
		return (int) (larger * percent / 100.0f);
	}

	public static <T> void sortItems(List<T> itemList, final int type,
			final boolean isDes) {
		// Orders items the same way as sortList: type 1 compares Integers, type 2 compares parsed
		// Strings, and a true isDes gives ascending order.
		Collections.sort(itemList, new Comparator<T>() {

			@Override
			public int compare(T lhs, T rhs) {
				int a = 0, b = 0;
				switch (type) {
				case 1: // Integer
					a = ((Integer) lhs).intValue();
					b = ((Integer) rhs).intValue();
					break;
				case 2: // String
					a = Integer.parseInt((String) lhs);
					b = Integer.parseInt((String) rhs);
					break;
				}

				return isDes ? a - b : b - a;
			}
		});
	}

}
