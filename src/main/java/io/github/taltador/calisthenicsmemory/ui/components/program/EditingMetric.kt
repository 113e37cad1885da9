package io.github.taltador.calisthenicsmemory.ui.components.program

/** Which metric is being edited */
private enum class EditingMetric { REPS, WEIGHT, DISTANCE, ASSISTANCE }
