/*
 * Shows the fixed list of open-source libraries the app ships, each as a card with its name,
 * coordinates and licence. It sits under the shared settings top bar, after a short intro text.
 * LIBRARIES is a private immutable list built once, and every entry takes the default licence. The
 * coordinates field is free text: some entries give only a Maven group, some give group:artifact,
 * and the Compose entry lists several modules in one string.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.taltador.calisthenicsmemory.R
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

/** An open-source library the app ships: its name, Maven group (and artifact) and licence. */
private class OpenSourceLibrary(val name: String, val coordinates: String, val license: String = APACHE_2_0)

/**
 * This is the default for OpenSourceLibrary.license. No entry in LIBRARIES passes a licence, so
 * every card shows this text.
 */
private const val APACHE_2_0 = "Apache License 2.0"

/** The libraries of the build's runtime class path (build/aar-main/pom.xml). */
private val LIBRARIES = listOf(
    OpenSourceLibrary("AndroidX Activity", "androidx.activity"),
    OpenSourceLibrary("AndroidX Annotation", "androidx.annotation"),
    OpenSourceLibrary("AndroidX Arch Core", "androidx.arch.core"),
    OpenSourceLibrary("AndroidX Autofill", "androidx.autofill"),
    OpenSourceLibrary("AndroidX Collection", "androidx.collection"),
    OpenSourceLibrary("Jetpack Compose", "androidx.compose.animation, foundation, material, material3, runtime, ui"),
    OpenSourceLibrary("AndroidX Concurrent", "androidx.concurrent"),
    OpenSourceLibrary("AndroidX Core", "androidx.core"),
    OpenSourceLibrary("AndroidX CustomView", "androidx.customview"),
    OpenSourceLibrary("AndroidX Emoji2", "androidx.emoji2"),
    OpenSourceLibrary("AndroidX Graphics", "androidx.graphics"),
    OpenSourceLibrary("AndroidX Interpolator", "androidx.interpolator"),
    OpenSourceLibrary("AndroidX Lifecycle", "androidx.lifecycle"),
    OpenSourceLibrary("AndroidX Profile Installer", "androidx.profileinstaller"),
    OpenSourceLibrary("AndroidX Room", "androidx.room"),
    OpenSourceLibrary("AndroidX SavedState", "androidx.savedstate"),
    OpenSourceLibrary("AndroidX SQLite", "androidx.sqlite"),
    OpenSourceLibrary("AndroidX Startup", "androidx.startup"),
    OpenSourceLibrary("AndroidX Tracing", "androidx.tracing"),
    OpenSourceLibrary("AndroidX VersionedParcelable", "androidx.versionedparcelable"),
    OpenSourceLibrary("Kotlin Standard Library", "org.jetbrains.kotlin:kotlin-stdlib"),
    OpenSourceLibrary("kotlinx.coroutines", "org.jetbrains.kotlinx:kotlinx-coroutines"),
    OpenSourceLibrary("kotlinx.serialization", "org.jetbrains.kotlinx:kotlinx-serialization"),
    OpenSourceLibrary("kotlinx.atomicfu", "org.jetbrains.kotlinx:atomicfu"),
    OpenSourceLibrary("JetBrains Java Annotations", "org.jetbrains:annotations"),
    OpenSourceLibrary("Reorderable", "sh.calvin.reorderable:reorderable"),
    OpenSourceLibrary("JSpecify", "org.jspecify:jspecify"),
    OpenSourceLibrary("Guava ListenableFuture", "com.google.guava:listenablefuture")
)

/** The open-source libraries the app ships, each with its licence. Back returns to Settings. */
@Composable
fun LicensesScreen(onBack: () -> Unit) {
    // Theme colours for the intro text and the card texts.
    val appColors = LocalAppColors.current
    // The top bar stays fixed at the top while only the LazyColumn below it scrolls.
    Column(modifier = Modifier.fillMaxSize()) {
        // Passes the title resource and the back callback to the shared settings top bar.
        SettingsTopBar(R.string.screen_licenses, onBack)
        // contentPadding insets the first and last items by 16 dp while letting content scroll
        // through that margin. spacedBy puts 8 dp between all items, including between the intro
        // and the first card.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The intro is a list item, so it scrolls away with the cards instead of staying
            // pinned.
            item {
                Text(
                    text = stringResource(R.string.licenses_intro),
                    color = appColors.textSecondary,
                    fontSize = 14.sp
                )
            }
            // No key is given, so items are identified by position. LIBRARIES is a read-only list
            // that does not change while the screen is shown.
            items(LIBRARIES) { library ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = appColors.cardBackground)
                ) {
                    // The padding is on the Column inside the card, so the 16 dp inset falls
                    // inside the card background.
                    Column(modifier = Modifier.padding(16.dp)) {
                        // The three texts go from most to least prominent: a bold 16 sp name, then
                        // the coordinates at 12 sp in the tertiary colour, then the licence at 14
                        // sp.
                        Text(library.name, color = appColors.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text(library.coordinates, color = appColors.textTertiary, fontSize = 12.sp)
                        Text(library.license, color = appColors.textSecondary, fontSize = 14.sp)
                    }
                }
            }
        }
    }
}
