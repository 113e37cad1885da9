/*
 * Holds one level's result, achievement rate and optional last-achieved date.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

data class ChallengeStatus(
    val level: Int,
    val status: ChallengeResult,
    val achievementRate: Int,
    val lastAchievedDate: String?
)
