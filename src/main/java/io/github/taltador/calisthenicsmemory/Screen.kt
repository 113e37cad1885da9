package io.github.taltador.calisthenicsmemory

/**
 * The app's destinations. CalisthenicsMemoryAppContent shows the screen held in its
 * currentScreen state, and navigation assigns a new value.
 *
 * fromToDo marks a screen opened from a ToDo task: back then returns to ToDo, and finishing
 * completes the task.
 */
sealed class Screen {
    object Home : Screen()
    object ToDo : Screen()
    object Create : Screen()
    object Settings : Screen()
    object Licenses : Screen()

    /** exerciseId preselects the exercise; null lets the user pick one. */
    data class Record(val exerciseId: Long? = null, val fromToDo: Boolean = false) : Screen()

    object View : Screen()

    /** exerciseId preselects the exercise; null starts at the mode choice. */
    data class Workout(val exerciseId: Long? = null, val fromToDo: Boolean = false) : Screen()

    object ProgramList : Screen()

    /** A null programId creates a new program. */
    data class ProgramEdit(val programId: Long? = null) : Screen()

    /** resumeSavedState continues a run saved with "save and exit". */
    data class ProgramExecution(
        val programId: Long,
        val resumeSavedState: Boolean = false,
        val fromToDo: Boolean = false
    ) : Screen()

    object IntervalList : Screen()

    /** A null programId creates a new interval program. */
    data class IntervalEdit(val programId: Long? = null) : Screen()

    data class IntervalExecution(val programId: Long, val fromToDo: Boolean = false) : Screen()

    object CommunityShareExport : Screen()
    object Backup : Screen()
    object CsvDataManagement : Screen()
    object ShareHub : Screen()
}
