package io.github.taltador.calisthenicsmemory.data

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One exercise the user can record. The primary-constructor order is fixed by the positional
 * construction in the CSV import.
 *
 * @property type "Dynamic" or "Isometric"
 * @property group name of the group, or null for an ungrouped exercise
 * @property sortOrder the level shown as "Lv.N"
 * @property displayOrder position inside its group list
 * @property laterality "Bilateral" or "Unilateral"
 */
@Entity(tableName = "exercises")
data class Exercise(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val type: String,
    val group: String?,
    val sortOrder: Int,
    val displayOrder: Int,
    val laterality: String,
    val targetSets: Int?,
    val targetValue: Int?,
    val isFavorite: Boolean,
    val restInterval: Int?,
    val repDuration: Int?,
    val distanceTrackingEnabled: Boolean,
    val weightTrackingEnabled: Boolean,
    val assistanceTrackingEnabled: Boolean,
    val description: String?
) {
    /**
     * Categories shown on the exercise card. No category table exists, so this is not stored and
     * is always empty.
     */
    @Ignore
    val categoryIds: List<Long> = emptyList()
}
