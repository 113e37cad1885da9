package io.github.taltador.calisthenicsmemory.ui.screens.view

import androidx.compose.runtime.MutableState
import java.time.LocalDate

// Selects the given date, or clears the selection when it is already selected
internal class DateSelectHandler(
    private val selectedDate: MutableState<LocalDate?>,
) : (LocalDate) -> Unit {
    /**
     * Same toggle rule as the cell onClick in WeekDaysRow.
     */
    override operator fun invoke(date: LocalDate) {
        // A second select of an equal date sets the selection to null.
        selectedDate.value = if (selectedDate.value == date) null else date
    }
}
