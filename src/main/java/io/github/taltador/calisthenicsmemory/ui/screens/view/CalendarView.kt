/*
 * Draws the record calendar for the chosen period, plus the record summary of a tapped day.
 * CalendarView groups the filtered items by their date string into DayInfo entries. It then either
 * lays out seven days from the period start in one row, or hands the list of months to
 * CalendarMonthItem. MonthGrid lays out a single month and draws each in-month day as a
 * WeekDayCell. The selected day lives in one state owned by CalendarView and passed down. Day
 * lookups use LocalDate.toString(), so record dates only match when they are in the same
 * yyyy-MM-dd form.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import io.github.taltador.calisthenicsmemory.ui.theme.AppColors
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors
import io.github.taltador.calisthenicsmemory.ui.theme.green400
import io.github.taltador.calisthenicsmemory.ui.theme.green600
import io.github.taltador.calisthenicsmemory.ui.theme.orange600
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle

/**
 * The calendar of the period: one week as a single row of days, a month or three as month grids,
 * the current month first. A day with records shows dots (green: sessions, orange: interval
 * records); tapping it shows that day's records below its week or month.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun CalendarView(
    filteredItems: List<RecordItem>,
    exercises: List<Exercise>,
    selectedExerciseFilter: Exercise?,
    selectedPeriod: Period,
    onExerciseSelected: (Exercise) -> Unit
) {
    val appColors = LocalAppColors.current
    val today = LocalDate.now()
    // The tapped day, null until one is tapped; it is passed to the week row or to the month
    // items, so one selection covers the whole calendar.
    val selectedDate = remember { mutableStateOf<LocalDate?>(null) }
    // Rebuilt only when the filtered items change. Each key is a record date string. The two flags
    // choose which dots a day shows, and the kept items feed the summary; for example, a day with
    // two sessions and no interval becomes (true, false, both sessions).
    val dayInfoMap = remember(filteredItems) {
        filteredItems.groupBy { it.date }.mapValues { (_, items) ->
            DayInfo(items.any { it is RecordItem.Session }, items.any { it is RecordItem.Interval }, items)
        }
    }
    // Exercises by id for the summaries; an id missing here gives no exercise, so clicks on it are
    // ignored.
    val exerciseById = remember(exercises) { exercises.associateBy { it.id } }
    // First day of the period; it anchors the week row and ends the list of months.
    val start = selectedPeriod.startDate(today)

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The week view lists seven consecutive days from the start rather than a Monday-aligned
        // week, so its labels are computed from those same days.
        if (selectedPeriod == Period.OneWeek) {
            val weekDays = (0L until 7L).map { start.plusDays(it) }
            item { WeekDayLabels(weekDays, appColors) }
            // WeekDaysRow returns a composable that takes the item scope, and it is invoked here
            // with this item's scope.
            item { WeekDaysRow(weekDays, dayInfoMap, today, appColors, selectedDate)(this) }
            val selected = selectedDate.value
            val dayItems = selected?.let { dayInfoMap[it.toString()]?.items }
            // The summary item is added only when a day is selected and has records; a selected
            // day without records adds nothing below the row.
            if (selected != null && !dayItems.isNullOrEmpty()) {
                item { SelectedDaySummary(selected, dayItems, exerciseById, appColors, onExerciseSelected)(this) }
            }
        } else {
            // Months run from the current one backwards and stop before the month of the start
            // date. If the start lies two months back, the list holds three months, newest first;
            // a start in the current month gives just one.
            val months = generateSequence(YearMonth.from(today)) { it.minusMonths(1) }
                .takeWhile { !it.isBefore(YearMonth.from(start)) }
                .toList()
            // Exercise names are passed by id, and a click on an id is turned back into its
            // Exercise, doing nothing for an unknown id.
            val monthItem = CalendarMonthItem(
                months, today, dayInfoMap, selectedPeriod, appColors,
                exerciseById.mapValues { it.value.name },
                { id -> exerciseById[id]?.let(onExerciseSelected) },
                selectedDate
            )
            // One lazy item per month; the item scope is captured and handed to monthItem together
            // with the month index.
            items(months.size) { index ->
                val itemScope = this
                Column { monthItem(itemScope, index) }
            }
        }
    }
}

/** The month's name, the weekday labels and its weeks, Monday first; days outside the period are faded. */
@Composable
internal fun MonthGrid(
    month: YearMonth,
    today: LocalDate,
    selectedDate: LocalDate?,
    dayInfoMap: Map<String, DayInfo>,
    period: Period,
    onDateClick: (LocalDate) -> Unit,
    appColors: AppColors
) {
    // Same start as the calendar computes, used here only to fade days before it.
    val start = period.startDate(today)
    val firstDay = month.atDay(1)
    // DayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so this steps back to the Monday on or
    // before the 1st; a month starting on a Thursday (4) steps back three days.
    val firstMonday = firstDay.minusDays(firstDay.dayOfWeek.value - 1L)
    // Whole weeks are added while their Monday is not past the month's last day. A 31-day month
    // starting on a Sunday needs six rows; a 28-day month starting on a Monday needs four.
    val weeks = generateSequence(firstMonday) { it.plusWeeks(1) }
        .takeWhile { !it.isAfter(month.atEndOfMonth()) }
        .toList()
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            text = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", LocalConfiguration.current.locales[0])),
            color = appColors.textPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        // Labels come from the first Monday, so they read Monday to Sunday for every month.
        WeekDayLabels((0L until 7L).map { firstMonday.plusDays(it) }, appColors)
        weeks.forEach { monday ->
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                for (offset in 0L until 7L) {
                    val date = monday.plusDays(offset)
                    // Days of the neighbouring months become empty spacers of the same weight,
                    // keeping every column aligned under its label.
                    if (YearMonth.from(date) != month) {
                        Spacer(modifier = Modifier.weight(1f))
                    } else {
                        val info = dayInfoMap[date.toString()]
                        // Days before the period start or after today stay tappable but are drawn
                        // at 35% opacity.
                        WeekDayCell(
                            date = date,
                            isToday = date == today,
                            isSelected = date == selectedDate,
                            hasSession = info?.hasSession == true,
                            hasInterval = info?.hasInterval == true,
                            onClick = { onDateClick(date) },
                            appColors = appColors,
                            modifier = Modifier.weight(1f).alpha(if (date < start || date > today) 0.35f else 1f)
                        )
                    }
                }
            }
        }
    }
}

/** One day: its number, and a dot for sessions and one for interval records. */
@Composable
internal fun WeekDayCell(
    date: LocalDate,
    isToday: Boolean,
    isSelected: Boolean,
    hasSession: Boolean,
    hasInterval: Boolean,
    onClick: () -> Unit,
    appColors: AppColors,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(
                when {
                    // Selection wins over today, so a selected today shows the selected colour
                    // while its number stays bold.
                    isSelected -> green600
                    isToday -> appColors.cardBackgroundSecondary
                    else -> appColors.cardBackground
                }
            )
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = date.dayOfMonth.toString(),
            color = if (isSelected) Color.White else appColors.textPrimary,
            fontSize = 14.sp,
            fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal
        )
        // The dot row keeps a fixed 8dp height, so days with and without dots line up; both dots
        // can show side by side.
        Row(modifier = Modifier.height(8.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
            if (hasSession) Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(green400))
            if (hasInterval) Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(orange600))
        }
    }
}

/**
 * Short weekday names in the configuration's first locale. Each gets equal weight and the same 4dp
 * spacing as the day rows, so the labels sit over their columns.
 */
@Composable
private fun WeekDayLabels(days: List<LocalDate>, appColors: AppColors) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        days.forEach { day ->
            Text(
                text = day.dayOfWeek.getDisplayName(TextStyle.SHORT, LocalConfiguration.current.locales[0]),
                color = appColors.textTertiary,
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * The records of one day: each session (exercise, time, set values) and each interval record
 * (program, time, rounds). Tapping an exercise name passes its id on.
 */
@Composable
internal fun DayRecordSummary(
    date: LocalDate,
    items: List<RecordItem>,
    exerciseMap: Map<Long, String>,
    appColors: AppColors,
    onExerciseClick: (Long) -> Unit
) {
    // Resources are read here because formatSetValues is a plain function and cannot call
    // stringResource.
    val resources = LocalContext.current.resources
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = date.format(DateTimeFormatter.ofPattern("yyyy-MM-dd (EEE)", LocalConfiguration.current.locales[0])),
                color = appColors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Each item yields a title, its colour and a title click. A session looks up its
            // exercise name, which is empty when the id is missing from the map, and reports its
            // id. An interval shows its program name, and its click does nothing.
            items.forEach { item ->
                val (title, color, onTitleClick) = when (item) {
                    is RecordItem.Session -> Triple(
                        exerciseMap[item.session.exerciseId] ?: "",
                        green400,
                        { onExerciseClick(item.session.exerciseId) }
                    )
                    is RecordItem.Interval -> Triple(item.record.programName, orange600, {})
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = title,
                        color = color,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f).clickable(onClick = onTitleClick)
                    )
                    Text(item.time, color = appColors.textTertiary, fontSize = 13.sp)
                }
                // A session reads as its record count plus each set formatted and joined by " / ",
                // for example 10 / 8 followed by a unilateral pair; an interval shows completed
                // rounds out of total rounds.
                val detail = when (item) {
                    is RecordItem.Session -> stringResource(
                        R.string.view_sets_summary,
                        item.session.records.size,
                        item.session.records.joinToString(" / ") { formatSetValues(it, resources) }
                    )
                    is RecordItem.Interval -> stringResource(
                        R.string.view_interval_rounds, item.record.completedRounds, item.record.rounds
                    )
                }
                Text(detail, color = appColors.textPrimary, fontSize = 14.sp)
                val comment = when (item) {
                    is RecordItem.Session -> item.session.comment
                    is RecordItem.Interval -> item.record.comment
                }
                // Null or blank comments are left out rather than drawn as an empty line.
                if (!comment.isNullOrBlank()) {
                    Text(comment, color = appColors.textTertiary, fontSize = 13.sp, fontStyle = FontStyle.Italic)
                }
            }
        }
    }
}

/** The same summary for callers that hold the exercises themselves. */
@Composable
@JvmName("DayRecordSummaryOfExercises")
internal fun DayRecordSummary(
    date: LocalDate,
    dayItems: List<RecordItem>,
    exerciseMap: Map<Long, Exercise>,
    appColors: AppColors,
    onExerciseClick: (Exercise) -> Unit
) = DayRecordSummary(
    date = date,
    items = dayItems,
    exerciseMap = exerciseMap.mapValues { it.value.name },
    appColors = appColors,
    onExerciseClick = { id -> exerciseMap[id]?.let(onExerciseClick) }
)

/** A set's value, or both sides of a unilateral set. */
private fun formatSetValues(record: TrainingRecord, resources: android.content.res.Resources): String =
    record.valueLeft?.let { resources.getString(R.string.view_unilateral_values, record.valueRight, it) }
        ?: record.valueRight.toString()
