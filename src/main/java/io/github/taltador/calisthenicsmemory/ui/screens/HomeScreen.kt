/*
 * Draws the home menu as a scrollable column: a title, then one tappable card for each pair in a
 * fixed list of labels and Screens. The list order is the order on screen. A tap hands that
 * entry's Screen to the caller, which does the navigation.
 */
package io.github.taltador.calisthenicsmemory.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import io.github.taltador.calisthenicsmemory.Screen
import io.github.taltador.calisthenicsmemory.ui.theme.LocalAppColors

/**
 * The start screen: the app name and one card per main area. Tapping a card passes its screen
 * to onNavigate. System back is left to the Activity.
 */
@Composable
fun HomeScreen(onNavigate: (Screen) -> Unit) {
    val colors = LocalAppColors.current
    // Record and Workout are built with their default arguments, and the other entries are used as
    // they are. Adding a pair here is enough to add a card.
    val entries = listOf(
        R.string.screen_todo to Screen.ToDo,
        R.string.screen_create to Screen.Create,
        R.string.screen_record to Screen.Record(),
        R.string.screen_view to Screen.View,
        R.string.screen_workout to Screen.Workout(),
        R.string.screen_settings to Screen.Settings
    )
    // The column scrolls, so every card stays reachable when the screen is too short to show them
    // all.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.app_name),
            color = colors.textPrimary,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(vertical = 16.dp)
        )
        // The Card overload with onClick makes the whole card tappable and reports the pair's
        // screen.
        entries.forEach { (label, screen) ->
            Card(
                onClick = { onNavigate(screen) },
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = colors.cardBackground)
            ) {
                Text(
                    text = stringResource(label),
                    color = colors.textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(20.dp)
                )
            }
        }
    }
}
