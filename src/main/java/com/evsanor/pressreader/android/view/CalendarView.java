/*
 * Keeps the pickable issue dates in a private list and draws the picker from them. fillTable
 * rebuilds one of the switcher's two tables as a day grid for state.year and state.month, a
 * four-column grid of the twelve months, or a four-column grid of the years that have issues. Cell
 * and title clicks go to listener classes that receive this view. A cell index picked in a wider
 * view waits in state.selectedIndex until the next fillTable uses it. setData should come before
 * refresh so the year and month point at the selected or latest issue. setListener swaps the date
 * field for an inline picker.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.theborneopost.android.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui2.CalendarDateClickListener;
import app.ui2.CalendarPopupClickListener;
import app.ui2.CalendarPreviousClickListener;
import app.ui2.CalendarViewTypeClickListener;

/**
 * Picks an issue date. Only the dates given to setData can be picked. The picker shows the days
 * of a month, the months of a year or the years that have issues; its title switches to the
 * next, wider view, and a cell goes back to the narrower one. Laid out from XML it is a date
 * field that opens the picker in a popup; with a Listener it shows the picker itself.
 */
public class CalendarView extends LinearLayout {

    /** The picker's views, from the narrowest to the widest. */
    public enum ViewType {
        DAY, MONTH, YEAR;

        public ViewType getNextViewType() {
            // DAY widens to MONTH, and MONTH and YEAR both give YEAR, so the widest view has
            // nowhere further to go.
            return this == DAY ? MONTH : YEAR;
        }

        public ViewType getPreviousViewType() {
            // YEAR narrows to MONTH, and MONTH and DAY both give DAY.
            return this == YEAR ? MONTH : DAY;
        }
    }

    /** Told when a date is picked; hasIssues asks whether the calendar has dates to show. */
    public interface Listener {
        void onPicked(Date pickedDate);

        boolean hasIssues();
    }

    /** Told when a day is selected; a day can be selected only while canSelect answers true. */
    public interface DateSelectionListener {
        void onDateSelected(Date date);

        boolean canSelect();
    }

    /** The year and month the picker shows, and the cell last picked in a wider view. */
    public static final class State {
        /**
         * year is the year whose months or days are shown, and every shown assignment sets
         * displayedYear along with it. month is 0-based as in Calendar. selectedIndex -1 means no
         * cell is waiting.
         */
        public int year;
        public int displayedYear;
        public int month;
        public int selectedIndex = -1;
    }

    /** A cell picked in a wider view, committed to the state when the table is filled again. */
    public static final class Selection {
        /**
         * -1 means nothing is picked. populateTable copies the value without resetting it.
         */
        public int value = -1;
    }

    /** The picker: a title over two tables that the switcher flips between. */
    public static final class PickerView extends LinearLayout {
        public final TextView titleView;
        public final ViewSwitcher viewSwitcher;

        public PickerView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            // 8dp in pixels: a density of 2.0 gives 16px.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            viewSwitcher = new ViewSwitcher(context);
            // Two tables let the switcher flip between the old and the new view. refresh and
            // setViewType fill only the one currently shown.
            viewSwitcher.addView(new TableLayout(context));
            viewSwitcher.addView(new TableLayout(context));
            addView(viewSwitcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public final State state = new State();
    public final Selection selection = new Selection();
    public PickerView pickerView;
    public TextView dateView;
    public PopupWindow popup;
    public TextView selectedDayView;
    public boolean showSelectedDate;
    public DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    public DateSelectionListener onDateSelectedListener;
    public ViewType viewType = ViewType.DAY;

    private final List<Date> dates = new ArrayList<>();
    private Date selectedDate;
    private Listener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        dateView = new TextView(context);
        dateView.setGravity(Gravity.CENTER_VERTICAL);
        addView(dateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Until setListener hides it, a tap on the date field opens the picker through this
        // listener.
        dateView.setOnClickListener(new CalendarPopupClickListener(true, this));
        Calendar now = Calendar.getInstance();
        // Opens on today's month until setData moves it to an issue's month.
        state.year = state.displayedYear = now.get(Calendar.YEAR);
        state.month = now.get(Calendar.MONTH);
    }

    /**
     * Shows the picker in place of the date field, and hands each picked day to the listener.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        // This selector always allows selection and remembers the picked day so the next fill
        // marks it. Calling setListener again replaces it along with the listener.
        onDateSelectedListener = new DateSelectionListener() {
            @Override
            public void onDateSelected(Date date) {
                selectedDate = date;
                listener.onPicked(date);
            }

            @Override
            public boolean canSelect() {
                return true;
            }
        };
        dateView.setVisibility(GONE);
        // The picker view is created once; later calls only replace the listener.
        if (pickerView == null) {
            pickerView = new PickerView(getContext());
            addView(pickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The issue dates that can be picked, and the date selected first: the picker opens on its
     * month, or on the latest issue's month when there is none.
     */
    /** Shows the date in the date field in full (weekday, day, month and year). */
    public void setFullDate(Date date) {
        // The full format stays set, so later setData calls also format the selected date in full.
        dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
        // A null date keeps the field's current text.
        if (date != null) {
            dateView.setText(dateFormat.format(date));
        }
    }

    public void setData(Date selected, List<IssueDateInfo> issueDates, String title, boolean showSelectedDate) {
        // Replaces the pickable dates. A null list leaves none, so every day cell comes out
        // disabled.
        dates.clear();
        if (issueDates != null) {
            for (IssueDateInfo info : issueDates) {
                dates.add(info.date);
            }
        }
        this.showSelectedDate = showSelectedDate;
        selectedDate = selected;
        Date shown = selected;
        // Without a selected date the latest issue date is shown: of two issues, the later one
        // wins. With no dates at all, the shown month stays as it was.
        if (shown == null) {
            for (Date date : dates) {
                if (shown == null || date.after(shown)) {
                    shown = date;
                }
            }
        }
        if (shown != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(shown);
            state.year = state.displayedYear = calendar.get(Calendar.YEAR);
            state.month = calendar.get(Calendar.MONTH);
        }
        // The field shows the selected date only when asked to and one is given, otherwise a
        // non-empty title. If neither applies, the old text stays.
        if (showSelectedDate && selected != null) {
            dateView.setText(dateFormat.format(selected));
        } else if (title != null && !title.isEmpty()) {
            dateView.setText(title);
        }
        // Always returns to the day view. The tables are not redrawn until refresh or setViewType.
        viewType = ViewType.DAY;
    }

    /**
     * Fills the picker's current table again with the view it shows. Without dates yet, the
     * listener is asked for issues first.
     */
    public void refresh() {
        // The table is filled whatever hasIssues answers, so with no dates the day view shows only
        // disabled cells.
        if (dates.isEmpty() && listener != null) {
            listener.hasIssues();
        }
        if (pickerView != null) {
            fillTable((TableLayout) pickerView.viewSwitcher.getCurrentView(), viewType);
        }
    }

    /** Flips the picker to its other table. */
    public void switchPage() {
        if (pickerView != null) {
            // showNext flips without refilling, so the table now shown keeps what it was last
            // filled with.
            pickerView.viewSwitcher.showNext();
        }
    }

    /** Shows the given view; a cell index of 0 or more is taken as picked first. */
    public void setViewType(ViewType type, int index) {
        // A negative index leaves any waiting index as it is.
        if (index >= 0) {
            state.selectedIndex = index;
        }
        if (pickerView != null) {
            fillTable((TableLayout) pickerView.viewSwitcher.getCurrentView(), type);
        }
    }

    /** Commits the picked cell, then fills the table as fillTable does. */
    public void populateTable(TableLayout table, ViewType type) {
        // selection.value is not reset, so the same cell is committed again on the next
        // populateTable unless a new cell is picked.
        state.selectedIndex = selection.value;
        fillTable(table, type);
    }

    /**
     * Fills the table with the cells of the given view. A cell picked in the wider view
     * (state.selectedIndex) sets the month or the year shown first.
     */
    public void fillTable(TableLayout table, ViewType type) {
        List<Integer> years = issueYears();
        // The waiting index is used once and then reset to -1. In the day view it is the 0-based
        // month. In the month view it is a position in the sorted issue years, so with two issue
        // years index 1 picks the later one. An index past the end of the years, or any index in
        // the year view, is only cleared.
        if (state.selectedIndex >= 0) {
            if (type == ViewType.DAY) {
                state.month = state.selectedIndex;
            } else if (type == ViewType.MONTH && state.selectedIndex < years.size()) {
                state.year = state.displayedYear = years.get(state.selectedIndex);
            }
            state.selectedIndex = -1;
        }
        viewType = type;
        table.removeAllViews();
        table.setStretchAllColumns(true);
        if (pickerView != null) {
            pickerView.titleView.setText(title(type));
            // The year view's title gets no click action because there is no wider view. The other
            // titles widen through the listener.
            pickerView.titleView.setOnClickListener(type == ViewType.YEAR ? null
                    : new CalendarViewTypeClickListener(type, this, pickerView));
        }
        // Short month names in the default locale, indexed 0 to 11 like Calendar.MONTH.
        String[] months = new DateFormatSymbols().getShortMonths();
        switch (type) {
            case DAY:
                fillDays(table);
                break;
            case MONTH:
                TableRow row = null;
                for (int m = 0; m < 12; m++) {
                    // Four cells per row, so months 0-3, 4-7 and 8-11 make three rows.
                    if (m % 4 == 0) {
                        row = addRow(table);
                    }
                    // A month with no issues in state.year is dimmed and disabled.
                    TextView cell = cell(months[m], hasIssue(state.year, m));
                    cell.setOnClickListener(new CalendarPreviousClickListener(this, m, table, ViewType.MONTH));
                    row.addView(cell);
                }
                break;
            case YEAR:
                TableRow yearRow = null;
                // Every listed year has issues, so all cells are enabled. Six years, for example,
                // make rows of four and two.
                for (int i = 0; i < years.size(); i++) {
                    if (i % 4 == 0) {
                        yearRow = addRow(table);
                    }
                    TextView cell = cell(String.valueOf(years.get(i)), true);
                    cell.setOnClickListener(new CalendarPreviousClickListener(this, i, table, ViewType.YEAR));
                    yearRow.addView(cell);
                }
                break;
        }
    }

    private void fillDays(TableLayout table) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(state.year, state.month, 1);
        // offset is the number of blank cells before day 1. With Monday as first day (2) and a
        // month starting on Wednesday (4): (4 - 2 + 7) % 7 = 2.
        int firstDay = calendar.getFirstDayOfWeek();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        // 28 to 31, depending on month and leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] weekDays = new DateFormatSymbols().getShortWeekdays();
        TableRow header = addRow(table);
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is 1-based with an empty slot 0, hence the -1 and +1. With firstDay
            // 2, i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
            header.addView(cell(weekDays[(firstDay - 1 + i) % 7 + 1], false));
        }
        // Days can be picked when there is no selector at all, or when the selector's canSelect
        // answers true.
        boolean canSelect = onDateSelectedListener == null || onDateSelectedListener.canSelect();
        CalendarDateClickListener clickListener = new CalendarDateClickListener(this);
        TableRow row = addRow(table);
        for (int i = 0; i < offset; i++) {
            row.addView(cell("", false));
        }
        for (int day = 1; day <= days; day++) {
            // A new row starts whenever a day lands in the first column, except day 1, which
            // shares the row with the blanks. With offset 0, day 8 opens the second row.
            if ((offset + day - 1) % 7 == 0 && day > 1) {
                row = addRow(table);
            }
            // issueDate compares by year and day of year, so the issue's time of day does not
            // matter.
            calendar.set(Calendar.DAY_OF_MONTH, day);
            Date date = issueDate(calendar);
            TextView cell = cell(String.valueOf(day), canSelect && date != null);
            // The tag holds the issue's own Date when there is one. Otherwise it holds the day at
            // midnight, since the calendar was cleared before being set.
            cell.setTag(date != null ? date : calendar.getTime());
            if (date != null) {
                // The current-day style replaces the enabled style that cell applied.
                if (DateUtils.isToday(date.getTime())) {
                    cell.setTextAppearance(R.style.CalendarTD_Current);
                }
                if (canSelect) {
                    cell.setOnClickListener(clickListener);
                }
                // The last matching cell becomes selectedDayView.
                if (selectedDate != null && sameDay(date, selectedDate)) {
                    cell.setSelected(true);
                    selectedDayView = cell;
                }
            }
            row.addView(cell);
        }
    }

    private String title(ViewType type) {
        switch (type) {
            case DAY:
                // Full month name in the default locale followed by the year.
                return new DateFormatSymbols().getMonths()[state.month] + " " + state.year;
            case MONTH:
                return String.valueOf(state.year);
            default:
                List<Integer> years = issueYears();
                // Range from the earliest to the latest issue year, or empty when there are no
                // dates.
                return years.isEmpty() ? "" : years.get(0) + " - " + years.get(years.size() - 1);
        }
    }

    private TableRow addRow(TableLayout table) {
        TableRow row = new TableRow(getContext());
        table.addView(row);
        return row;
    }

    private TextView cell(String text, boolean enabled) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setEnabled(enabled);
        cell.setTextAppearance(R.style.CalendarTD_Enabled);
        // Disabled cells are drawn at 40% opacity.
        cell.setAlpha(enabled ? 1f : 0.4f);
        return cell;
    }

    private List<Integer> issueYears() {
        List<Integer> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Date date : dates) {
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            // Distinct years only, sorted ascending afterwards, so the indexes used in fillTable
            // refer to this order.
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        java.util.Collections.sort(years);
        return years;
    }

    private boolean hasIssue(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        for (Date date : dates) {
            calendar.setTime(date);
            // Calendar.MONTH is 0-based, matching the month loop index in fillTable.
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
                return true;
            }
        }
        return false;
    }

    private Date issueDate(Calendar day) {
        for (Date date : dates) {
            // Returns the first issue on that day, so several issues on one day give one cell.
            if (sameDay(date, day.getTime())) {
                return date;
            }
        }
        return null;
    }

    private static boolean sameDay(Date first, Date second) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        // Year plus day of year names one calendar day in the default time zone, whatever the
        // hours and minutes.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
