package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.data.Exercise

/** Prefix of the left-side field of a unilateral exercise's set card. */
@Composable
internal fun getLeftSideLabel(exercise: Exercise): String = stringResource(R.string.side_left)

/** Prefix of the right-side field of a unilateral exercise's set card. */
@Composable
internal fun getRightSideLabel(exercise: Exercise): String = stringResource(R.string.side_right)
