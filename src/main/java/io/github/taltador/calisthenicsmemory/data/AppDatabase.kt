package io.github.taltador.calisthenicsmemory.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's single SQLite database, kept in one file for the whole process.
 */
@Database(
    entities = [
        Exercise::class,
        ExerciseGroup::class,
        TrainingRecord::class,
        Program::class,
        ProgramExercise::class,
        ProgramLoop::class,
        IntervalProgram::class,
        IntervalProgramExercise::class,
        IntervalRecord::class,
        TodoTask::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun exerciseDao(): ExerciseDao
    abstract fun exerciseGroupDao(): ExerciseGroupDao
    abstract fun trainingRecordDao(): TrainingRecordDao
    abstract fun programDao(): ProgramDao
    abstract fun programExerciseDao(): ProgramExerciseDao
    abstract fun programLoopDao(): ProgramLoopDao
    abstract fun intervalProgramDao(): IntervalProgramDao
    abstract fun intervalProgramExerciseDao(): IntervalProgramExerciseDao
    abstract fun intervalRecordDao(): IntervalRecordDao
    abstract fun todoTaskDao(): TodoTaskDao

    companion object {
        /** File name of the database in the app's database folder. */
        const val DATABASE_NAME = "calisthenics_memory.db"

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Returns the process-wide instance, building it on first use from the application
         * context.
         */
        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    DATABASE_NAME
                ).build().also { INSTANCE = it }
            }
    }
}
