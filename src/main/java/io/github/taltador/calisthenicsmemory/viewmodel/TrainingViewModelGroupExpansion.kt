package io.github.taltador.calisthenicsmemory.viewmodel

/**
 * Opens the group with this key in the grouped exercise lists, or closes it when it is open.
 */
fun TrainingViewModel.toggleGroupExpansion(groupName: String) {
    val expanded = _expandedGroups.value
    _expandedGroups.value = if (groupName in expanded) expanded - groupName else expanded + groupName
}
