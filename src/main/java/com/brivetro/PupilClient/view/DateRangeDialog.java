/*
 * A bottom-anchored dialog with three wheel pickers (year, month, day) that lets the user pick one
 * date between a start and an end date, both given as yyyy-MM-dd strings. showRange is the entry
 * point: it parses the bounds, inflates and shows the view, and wires the listeners. When start is
 * before end it also computes the bounds, fills the picker lists and moves the pickers to the
 * default date. Every picker writes into the shared selectedDate Calendar, and picking a year or
 * month rebuilds the lists below it. Confirm dismisses the dialog and hands selectedDate back as
 * yyyy-MM-dd, together with the caller's tag.
 */
package com.brivetro.PupilClient.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SafeClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;

/**
 * 日历样式Dialog
 */
public class DateRangeDialog extends Dialog {
    private Context context;
    private DatePickerView yearPicker;
    private DatePickerView monthPicker;
    private DatePickerView dayPicker;
    private TextView cancelButton;
    private TextView confirmButton;
    private DateChooseListener dateListener;
    /**
     * The date being edited: each picker change writes one field into it, and the confirm button
     * formats it for the listener.
     */
    private Calendar selectedDate;
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Range bounds copied out of startDate and endDate by initRange; the months are 1-based here
     * (Calendar.MONTH + 1) so they compare directly with the picker labels.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    /**
     * Which field varies across the range. multiMonth can only be true within a single year;
     * populateLists tests multiYear first, so only the first true flag decides the lists.
     */
    private boolean multiYear;
    private boolean multiMonth;
    private boolean multiDay;
    /**
     * Label lists handed to the pickers; entries are zero-padded numbers with a 年, 月 or 日 suffix,
     * which the listeners cut off to get the number back.
     */
    private List<String> years;
    private List<String> months;
    private List<String> days;

    public DateRangeDialog(Context context) {
        this(context, R.style.style);
    }

    public DateRangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Rebuilds the day list for selectedDate's year and month: the start month runs from minDay to
     * the month's length, the end month runs from 1 to maxDay, and any other month is full. For
     * example, with a range starting 2024-02-15 and February selected, the list is 15日 to 29日,
     * because getActualMaximum gives 29 for February 2024.
     */
    private void updateDays() {
        days.clear();
        int currentYear = selectedDate.get(Calendar.YEAR);
        int currentMonth = selectedDate.get(Calendar.MONTH) + 1;
        if (currentYear == minYear && currentMonth == minMonth) {
            for (int i = minDay; i <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i) + "日");
            }
        } else if (currentYear == maxYear && currentMonth == maxMonth) {
            for (int i = 1; i <= maxDay; i++) {
                days.add(twoDigit(i) + "日");
            }
        } else {
            for (int i = 1; i <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i) + "日");
            }
        }
        // Resets the day to the first entry (15 in the example) so that selectedDate matches index
        // 0, which the picker is moved to below.
        int defaultDay = Integer.parseInt(days.get(0).substring(0, days.get(0).indexOf("日")));
        selectedDate.set(Calendar.DAY_OF_MONTH, defaultDay);
        dayPicker.setData(days);
        dayPicker.setSelected(0);
        playBounceAnimation(dayPicker);
    }

    /**
     * Fades the view out and back while scaling it to 1.3x and back, over 200 ms, to show that the
     * list changed.
     */
    private void playBounceAnimation(View view) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY).setDuration(200).start();
    }

    /**
     * A list with a single entry locks its picker.
     */
    private void updateScrollable() {
        yearPicker.setCanScroll(years.size() > 1);
        monthPicker.setCanScroll(months.size() > 1);
        dayPicker.setCanScroll(days.size() > 1);
    }

    /**
     * Zero-pads single digits, so 7 becomes "07" and 12 stays "12".
     */
    private String twoDigit(int value) {
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

    /**
     * Creates the lists on first use and empties them on every call, so the same list objects stay
     * bound to the pickers.
     */
    private void clearLists() {
        if (years == null) {
            years = new ArrayList<>();
        }
        if (months == null) {
            months = new ArrayList<>();
        }
        if (days == null) {
            days = new ArrayList<>();
        }
        years.clear();
        months.clear();
        days.clear();
    }

    /**
     * The tag is passed unchanged to onDateChosen so the caller can tell which field opened the
     * dialog.
     */
    private void bindListeners(final int tag) {
        cancelButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // The dialog is dismissed before the listener runs, and a null listener means the
                // choice is simply dropped.
                dismiss();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                if (dateListener != null) {
                    dateListener.onDateChosen(tag, format.format(selectedDate.getTime()));
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        yearPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // "2024年" is cut at 年 to give 2024; updateMonths then resets the month and, later,
                // the day.
                selectedDate.set(Calendar.YEAR, Integer.parseInt(text.substring(0, text.indexOf("年"))));
                updateMonths();
            }
        });
        monthPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day is set to 1 before the month changes. Otherwise a January 31 moved to
                // February would roll over to March 2 (or March 1 in a leap year).
                selectedDate.set(Calendar.DATE, 1);
                selectedDate.set(Calendar.MONTH, Integer.parseInt(text.substring(0, text.indexOf("月"))) - 1);
                updateDays();
            }
        });
        dayPicker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only the day changes, so no list below needs rebuilding.
                selectedDate.set(Calendar.DATE, Integer.parseInt(text.substring(0, text.indexOf("日"))));
            }
        });
    }

    /**
     * Must run after showRange has parsed startDate and endDate, and before populateLists, which
     * reads these fields. selectedDate begins at the start date, matching index 0 of each list.
     */
    private void initRange() {
        minYear = startDate.get(Calendar.YEAR);
        minMonth = startDate.get(Calendar.MONTH) + 1;
        minDay = startDate.get(Calendar.DATE);
        maxYear = endDate.get(Calendar.YEAR);
        maxMonth = endDate.get(Calendar.MONTH) + 1;
        maxDay = endDate.get(Calendar.DATE);
        multiYear = minYear != maxYear;
        multiMonth = !multiYear && minMonth != maxMonth;
        multiDay = !multiMonth && minDay != maxDay;
        selectedDate.setTime(startDate.getTime());
    }

    /**
     * Builds the opening lists as seen from the start date: the years span the range, the months
     * run from the start month on, and the days run from the start day on. All three pickers are
     * put on index 0.
     */
    private void populateLists() {
        clearLists();
        if (multiYear) {
            for (int i = minYear; i <= maxYear; i++) {
                years.add(String.valueOf(i) + "年");
            }
            for (int i = minMonth; i <= 12; i++) {
                months.add(twoDigit(i));
            }
            for (int i = minDay; i <= startDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i) + "日");
            }
        } else if (multiMonth) {
            years.add(String.valueOf(minYear) + "年");
            for (int i = minMonth; i <= maxMonth; i++) {
                months.add(twoDigit(i) + "月");
            }
            for (int i = minDay; i <= startDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i) + "日");
            }
        } else if (multiDay) {
            years.add(String.valueOf(minYear) + "年");
            months.add(twoDigit(minMonth) + "月");
            for (int i = minDay; i <= maxDay; i++) {
                days.add(twoDigit(i) + "日");
            }
        }
        yearPicker.setData(years);
        monthPicker.setData(months);
        dayPicker.setData(days);
        yearPicker.setSelected(0);
        monthPicker.setSelected(0);
        dayPicker.setSelected(0);
        updateScrollable();
    }

    /**
     * Strict parsing rejects impossible dates such as 2024-02-30, and any exception counts as
     * invalid.
     */
    private boolean isValidDate(String date) {
        boolean convertSuccess = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            format.setLenient(false);
            format.parse(date);
        } catch (Exception e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Rebuilds the month list for the newly chosen year: the start year runs from minMonth to 12,
     * the end year from 1 to maxMonth, and a middle year from 1 to 12. selectedDate is moved to
     * the first entry.
     */
    private void updateMonths() {
        months.clear();
        int currentYear = selectedDate.get(Calendar.YEAR);
        if (currentYear == minYear) {
            for (int i = minMonth; i <= 12; i++) {
                months.add(twoDigit(i) + "月");
            }
        } else if (currentYear == maxYear) {
            for (int i = 1; i <= maxMonth; i++) {
                months.add(twoDigit(i) + "月");
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                months.add(twoDigit(i) + "月");
            }
        }
        int defaultMonth = Integer.parseInt(months.get(0).substring(0, months.get(0).indexOf("月")));
        // 先置为1日，避免月份切换时日期溢出到下个月
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.MONTH, defaultMonth - 1);
        monthPicker.setData(months);
        monthPicker.setSelected(0);
        playBounceAnimation(monthPicker);

        // The day list is rebuilt 100 ms later on the picker's thread, reading selectedDate as it
        // is at that moment.
        monthPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDays();
            }
        }, 100);
    }

    /**
     * Must run before bindListeners, setLoop or populateLists, because those use the picker and
     * button fields it assigns. Back presses and outside touches cannot close the dialog.
     */
    public void initView() {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.dialog_datepicker, null);
        yearPicker = view.findViewById(R.id.year_pv);
        monthPicker = view.findViewById(R.id.month_pv);
        dayPicker = view.findViewById(R.id.day_pv);
        cancelButton = view.findViewById(R.id.tv_cancel);
        confirmButton = view.findViewById(R.id.tv_confirm);
        setContentView(view);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window spans the full screen width and sits flush with the bottom edge, since
            // the gravity is BOTTOM and y is 0.
            attributes.width = DensityUtil.getScreenWidth();
            attributes.y = 0;
            window.setAttributes(attributes);
        }
    }

    public void setDateListener(DateChooseListener listener) {
        this.dateListener = listener;
    }

    public interface DateChooseListener {
        void onDateChosen(int tag, String date);
    }

    /**
     * Only valid after initView, when the pickers exist.
     */
    public void setLoop(boolean isLoop) {
        yearPicker.setIsLoop(isLoop);
        monthPicker.setIsLoop(isLoop);
        dayPicker.setIsLoop(isLoop);
    }

    /**
     * Expects a string that begins with yyyy-MM-dd, optionally followed by a space and more text.
     * "2024-03-09 10:00" yields "2024", "03" and "09". It uses the same list rules as updateMonths
     * and updateDays, but selects the given labels instead of index 0. The lists must already
     * exist, so populateLists has to run first.
     */
    public void setSelectedDate(String date) {
        String[] s = date.split(" ");
        final String dStr = s[0];
        Log.d("tag", dStr.substring(0, 4) + "," + dStr.substring(5, 7) + "," + dStr.substring(8, dStr.length()));
        yearPicker.setSelected(dStr.substring(0, 4) + "年");
        selectedDate.set(Calendar.YEAR, Integer.parseInt(dStr.substring(0, 4)));


        months.clear();
        int currentYear = selectedDate.get(Calendar.YEAR);
        if (currentYear == minYear) {
            // When the start and end fall in the same year, the months stop at maxMonth rather
            // than 12.
            for (int i = minMonth; i <= (currentYear == maxYear ? maxMonth : 12); i++) {
                months.add(twoDigit(i) + "月");
            }
        } else if (currentYear == maxYear) {
            for (int i = 1; i <= maxMonth; i++) {
                months.add(twoDigit(i) + "月");
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                months.add(twoDigit(i) + "月");
            }
        }
        monthPicker.setData(months);
        monthPicker.setSelected(dStr.substring(5, 7) + "月");
        // 先置为1日，避免月份切换时日期溢出到下个月
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.MONTH, Integer.parseInt(dStr.substring(5, 7)) - 1);
        playBounceAnimation(monthPicker);


        days.clear();
        int currentMonth = selectedDate.get(Calendar.MONTH) + 1;
        if (currentYear == minYear && currentMonth == minMonth) {
            // When the start and end fall in the same month, the days stop at maxDay rather than
            // at the month's length.
            for (int i = minDay; i <= (currentYear == maxYear && currentMonth == maxMonth ? maxDay : selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)); i++) {
                days.add(twoDigit(i) + "日");
            }
        } else if (currentYear == maxYear && currentMonth == maxMonth) {
            for (int i = 1; i <= maxDay; i++) {
                days.add(twoDigit(i) + "日");
            }
        } else {
            for (int i = 1; i <= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                days.add(twoDigit(i) + "日");
            }
        }
        dayPicker.setData(days);
        dayPicker.setSelected(dStr.substring(8, dStr.length()) + "日");
        selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dStr.substring(8, dStr.length())));
        playBounceAnimation(dayPicker);


        updateScrollable();
    }

    /**
     * If either bound fails isValidDate, nothing happens and the dialog is not shown. Otherwise
     * the view is shown and the listeners are bound before the lists are filled.
     */
    public void showRange(int tag, String defaultDate, String startDate, String endDate) {
        if (isValidDate(startDate) && isValidDate(endDate)) {
            selectedDate = Calendar.getInstance();
            this.startDate = Calendar.getInstance();
            this.endDate = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                this.startDate.setTime(format.parse(startDate));
                this.endDate.setTime(format.parse(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            initView();
            bindListeners(tag);
            // Only an end date strictly later than the start fills the pickers. Otherwise the
            // dialog is shown with empty pickers, and confirm reports the start date.
            if (this.startDate.getTime().getTime() < this.endDate.getTime().getTime()) {
                initRange();
                populateLists();
                setSelectedDate(defaultDate);
                setLoop(false);
            } else {
                selectedDate.setTime(this.startDate.getTime());
            }
        }
    }
}
