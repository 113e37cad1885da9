/*
 * Previews a community share import without changing anything. It looks up each group, program and
 * interval program in the shared content by name, and each exercise by name and type. A match
 * counts as reused, updated or replaced, and a miss counts as created. The tallies are returned as
 * a report.
 */
package io.github.taltador.calisthenicsmemory.viewmodel

internal suspend fun TrainingViewModel.previewCommunityShareImport(data: CommunityShareData): CommunityShareImportReport {
    val content = data.content

    var createdGroups = 0
    var reusedGroups = 0
    var createdExercises = 0
    var updatedExercises = 0
    var createdPrograms = 0
    var replacedPrograms = 0
    var createdIntervalPrograms = 0
    var replacedIntervalPrograms = 0

    // Groups are not deduplicated, so a name listed twice in the share is counted twice.
    content.groups.forEach { g ->
        val existing = groupDao.getGroupByName(g.name)
        if (existing == null) createdGroups++ else reusedGroups++
    }

    val seen = mutableSetOf<String>()
    content.exercises.forEach { e ->
        val key = "${e.name}|${e.type}"
        // Only the first exercise with a given name and type is counted. Two shared entries for
        // the same exercise add one to a single tally.
        if (seen.add(key)) {
            val existing = exerciseDao.getExerciseByNameAndType(e.name, e.type)
            if (existing == null) createdExercises++ else updatedExercises++
        }
    }

    content.programs.forEach { p ->
        val existing = programDao.getProgramByName(p.name)
        // An existing program is counted as replaced, not merged. The same applies to interval
        // programs below.
        if (existing == null) createdPrograms++ else replacedPrograms++
    }

    content.intervalPrograms.forEach { ip ->
        val existing = intervalProgramDao.getProgramByName(ip.name)
        if (existing == null) createdIntervalPrograms++ else replacedIntervalPrograms++
    }

    return CommunityShareImportReport(
        groupsCreated = createdGroups,
        groupsReused = reusedGroups,
        exercisesCreated = createdExercises,
        exercisesUpdated = updatedExercises,
        programsCreated = createdPrograms,
        programsReplaced = replacedPrograms,
        intervalProgramsCreated = createdIntervalPrograms,
        intervalProgramsReplaced = replacedIntervalPrograms
    )
}
