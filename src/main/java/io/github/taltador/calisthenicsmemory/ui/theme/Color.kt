package io.github.taltador.calisthenicsmemory.ui.theme

import androidx.compose.ui.graphics.Color

// Fixed brand and status colours, the same in every theme.
// Files import them under both spellings: the lower-case aliases are in ColorAliases.kt.

val Amber500 = Color(0xFFF59E0B)
val Amber600 = Color(0xFFD97706)
val Blue600 = Color(0xFF2563EB)
val Green400 = Color(0xFF4ADE80)
val Green600 = Color(0xFF16A34A)
val Orange600 = Color(0xFFEA580C)
val Purple600 = Color(0xFF9333EA)
val Red600 = Color(0xFFDC2626)
val Slate300 = Color(0xFFCBD5E1)
val Slate400 = Color(0xFF94A3B8)
val Slate500 = Color(0xFF64748B)
val Slate600 = Color(0xFF475569)
