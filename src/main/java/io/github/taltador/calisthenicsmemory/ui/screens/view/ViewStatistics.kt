package io.github.taltador.calisthenicsmemory.ui.screens.view

import io.github.taltador.calisthenicsmemory.data.Exercise
import io.github.taltador.calisthenicsmemory.data.TrainingRecord
import java.time.LocalDate

/** The first day of the period, today being its last: one week is today and the 6 days before. */
internal fun Period.startDate(today: LocalDate = LocalDate.now()): LocalDate = today.minusDays(days - 1L)

/** Whether an ISO date (yyyy-MM-dd) lies in the period; a null period takes every date. */
internal fun Period?.includes(date: String, today: LocalDate = LocalDate.now()): Boolean =
    this == null || date >= startDate(today).toString()

/** The exercise's records in the period (all of them for a null period). */
private fun List<TrainingRecord>.of(exercise: Exercise, period: Period?, today: LocalDate) =
    filter { it.exerciseId == exercise.id && period.includes(it.date, today) }

/**
 * The volume of one set: its value times its weight in kg when the exercise tracks weight (a set
 * without a weight then adds nothing), else the value itself (reps or seconds).
 */
private fun setVolume(exercise: Exercise, value: Int, record: TrainingRecord): Float =
    if (exercise.weightTrackingEnabled) value * (record.weightG ?: 0) / 1000f else value.toFloat()

/**
 * The exercise's statistics over the period: sets, mean, max and min of the (right) values, the
 * same of the left values when any, daily volumes and weights. weeklyChange is the total of the
 * last 7 days less that of the 7 days before, whatever the period.
 */
internal fun calculateStatistics(
    exercise: Exercise,
    records: List<TrainingRecord>,
    period: Period,
    today: LocalDate = LocalDate.now()
): Statistics {
    val inPeriod = records.of(exercise, period, today)
    val values = inPeriod.map { it.valueRight }
    val lefts = inPeriod.mapNotNull { it.valueLeft }
    val all = records.of(exercise, null, today)
    fun weekTotal(end: LocalDate) =
        all.filter { it.date in end.minusDays(6).toString()..end.toString() }.sumOf { it.valueRight }
    val volume = prepareVolumeData(exercise, records, period, today)
    val volumeLeft = volume.mapNotNull { it.volumeLeft }
    val weights = inPeriod.mapNotNull { it.weightG }.map { it / 1000f }
    return Statistics(
        totalSets = values.size,
        average = if (values.isEmpty()) 0f else values.average().toFloat(),
        max = values.maxOrNull() ?: 0,
        min = values.minOrNull() ?: 0,
        weeklyChange = weekTotal(today) - weekTotal(today.minusDays(7)),
        averageLeft = lefts.takeIf { it.isNotEmpty() }?.average()?.toFloat(),
        maxLeft = lefts.maxOrNull(),
        minLeft = lefts.minOrNull(),
        maxDailyVolume = volume.maxOfOrNull { it.volumeRight },
        avgDailyVolume = volume.takeIf { it.isNotEmpty() }?.map { it.volumeRight }?.average()?.toFloat(),
        maxDailyVolumeLeft = volumeLeft.maxOrNull(),
        avgDailyVolumeLeft = volumeLeft.takeIf { it.isNotEmpty() }?.average()?.toFloat(),
        maxWeight = weights.maxOrNull(),
        avgWeight = weights.takeIf { it.isNotEmpty() }?.average()?.toFloat()
    )
}

/** The exercise's volume per day, oldest day first; volumeLeft only where the day has left values. */
internal fun prepareVolumeData(
    exercise: Exercise,
    records: List<TrainingRecord>,
    period: Period?,
    today: LocalDate = LocalDate.now()
): List<VolumeDataPoint> = records.of(exercise, period, today)
    .groupBy { it.date }
    .toSortedMap()
    .map { (date, sets) ->
        val lefts = sets.filter { it.valueLeft != null }
        VolumeDataPoint(
            date = date,
            volumeRight = sets.sumOf { setVolume(exercise, it.valueRight, it).toDouble() }.toFloat(),
            volumeLeft = lefts.takeIf { it.isNotEmpty() }
                ?.sumOf { setVolume(exercise, it.valueLeft!!, it).toDouble() }?.toFloat()
        )
    }

/** The exercise's mean assistance per day, oldest day first, over the sets that have one. */
internal fun prepareAssistanceData(
    exercise: Exercise,
    records: List<TrainingRecord>,
    period: Period?,
    today: LocalDate = LocalDate.now()
): List<AssistanceDataPoint> = records.of(exercise, period, today)
    .filter { it.assistanceG != null }
    .groupBy { it.date }
    .toSortedMap()
    .map { (date, sets) -> AssistanceDataPoint(date, sets.map { it.assistanceG!! / 1000f }.average().toFloat()) }

/**
 * How far a session reached the exercise's challenge target, in percent: its best targetSets sets
 * (a unilateral set counting its weaker side), each counted up to targetValue.
 */
private fun achievementRate(exercise: Exercise, sets: List<TrainingRecord>): Int {
    val targetSets = exercise.targetSets ?: return 0
    val targetValue = exercise.targetValue ?: return 0
    if (targetSets <= 0 || targetValue <= 0) return 0
    val reached = sets.map { minOf(it.valueRight, it.valueLeft ?: it.valueRight) }
        .sortedDescending()
        .take(targetSets)
        .sumOf { it.coerceIn(0, targetValue) }
    return reached * 100 / (targetSets * targetValue)
}

/**
 * The exercise's challenge status: its level, the best session of the period (Perfect when a
 * session met the target, Good from 80 %, NearlyThere from 50 %, NeedWork below, NoRecord without a
 * session) and the last date, of all time, on which the target was met.
 */
internal fun calculateChallengeStatus(
    exercise: Exercise,
    records: List<TrainingRecord>,
    period: Period,
    today: LocalDate = LocalDate.now()
): ChallengeStatus {
    val sessions = records.of(exercise, null, today).groupBy { it.date to it.time }
    val rates = sessions.mapValues { (_, sets) -> achievementRate(exercise, sets) }
    val best = rates.filterKeys { (date, _) -> period.includes(date, today) }.values.maxOrNull()
    return ChallengeStatus(
        level = exercise.sortOrder,
        status = when {
            best == null -> ChallengeResult.NoRecord
            best >= 100 -> ChallengeResult.Perfect
            best >= 80 -> ChallengeResult.Good
            best >= 50 -> ChallengeResult.NearlyThere
            else -> ChallengeResult.NeedWork
        },
        achievementRate = best ?: 0,
        lastAchievedDate = rates.filterValues { it >= 100 }.keys.maxOfOrNull { it.first }
    )
}
