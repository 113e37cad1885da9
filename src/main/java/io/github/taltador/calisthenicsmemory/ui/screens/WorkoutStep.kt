/*
 * Models the workout flow's steps as a sealed class, so an exhaustive when covers all six; the
 * four data steps carry the session, and three of them also the current set index.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

// ワークアウトフロー状態管理
sealed class WorkoutStep {
    object ExerciseSelection : WorkoutStep()     // 種目選択
    object Settings : WorkoutStep()                // 設定
    object ModeSelection : WorkoutStep()          // モード選択
    /**
     * The only step that holds a session without a set index.
     */
    data class Confirmation(                      // 設定確認
        val session: WorkoutSession
    ) : WorkoutStep()
    data class Executing(                         // セット実行中
        val session: WorkoutSession,
        val currentSetIndex: Int
    ) : WorkoutStep()
    data class StartInterval(                     // 開始前インターバルタイマー
        val session: WorkoutSession,
        val currentSetIndex: Int
    ) : WorkoutStep()
    data class Interval(                          // インターバルタイマー
        val session: WorkoutSession,
        val currentSetIndex: Int
    ) : WorkoutStep()
}
