package io.github.taltador.calisthenicsmemory.ui.theme

// The lower-case spellings that files import, each an alias of the colour in Color.kt. They live
// in their own file because a val and its capitalised twin in one file share a JVM getter name.

val amber500 = Amber500
val amber600 = Amber600
val blue600 = Blue600
val green400 = Green400
val green600 = Green600
val orange600 = Orange600
val purple600 = Purple600
val red600 = Red600
val slate300 = Slate300
val slate400 = Slate400
val slate500 = Slate500
val slate600 = Slate600
