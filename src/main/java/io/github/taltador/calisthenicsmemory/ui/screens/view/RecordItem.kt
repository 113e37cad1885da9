/*
 * Wraps sessions and interval records in one sealed type, taking date and time from the wrapped
 * value, so both can share one list.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

import io.github.taltador.calisthenicsmemory.data.IntervalRecord

sealed class RecordItem(val date: String, val time: String) {
    data class Session(val session: SessionInfo) : RecordItem(session.date, session.time)
    data class Interval(val record: IntervalRecord) : RecordItem(record.date, record.time)
}
