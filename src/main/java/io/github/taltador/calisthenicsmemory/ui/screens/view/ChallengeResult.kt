/*
 * Outcome categories for a challenge, ranging from Perfect down to NoRecord.
 */
package io.github.taltador.calisthenicsmemory.ui.screens.view

enum class ChallengeResult {
    Perfect,
    Good,
    NearlyThere,
    NeedWork,
    NoRecord
}
