/*
 * Checks the migration of an old preferences file. Each case writes the file with
 * PreferencesSerializer into a temp home, runs CheckPbFileTask, and waits for localDateBaseScope's
 * children to finish. With a login entry, every key ends up in config.db under shop 1001 and user
 * alice, and the old file remains but holds no keys. Without one, no database file appears and the
 * old file keeps its key.
 */
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import com.fushi.localservice.localDateBaseScope
import java.io.File
import java.nio.file.Files
import java.sql.DriverManager
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import okio.buffer
import okio.sink
import okio.source
import org.junit.jupiter.api.Test

/**
 * Setting user.home inside this initializer points the path getters of DataStoreUtils at the fresh
 * temp directory.
 */
private val appDir = File(Files.createTempDirectory("home").toFile().also { System.setProperty("user.home", it.path) }, "AppData/Roaming/CashRegister")
private val oldFile = File(appDir, "settings.preferences_pb")
private val loginInfo = stringPreferencesKey("loginInfo")
private val printer = stringPreferencesKey("printer")

private fun migrate(vararg pairs: androidx.datastore.preferences.core.Preferences.Pair<*>) = runBlocking {
    appDir.mkdirs()
    oldFile.sink().buffer().use { PreferencesSerializer.writeTo(preferencesOf(*pairs), it) }
    CheckPbFileTask().run()
    // Re-reads the children after each join, so work started during the wait is also awaited; the
    // loop stops once none remain.
    while (localDateBaseScope.coroutineContext.job.children.any()) localDateBaseScope.coroutineContext.job.children.toList().joinAll()
}

/**
 * Reads the old file directly with the serializer, not through DataStore, giving the keys it
 * currently holds.
 */
private fun oldKeys() = runBlocking { oldFile.source().buffer().use { PreferencesSerializer.readFrom(it) } }.asMap().keys

class CheckPbFileTaskTest {
    @Test
    fun keysMoveUnderStoredLoginAndLeaveOldFile() {
        migrate(loginInfo to """{"shopId":"1001","userName":"alice"}""", printer to "P1")
        val rows = DriverManager.getConnection("jdbc:sqlite:${File(appDir, "config.db")}").use { connection ->
            connection.createStatement().executeQuery("SELECT shop_id, user_name, key, value FROM config ORDER BY key").let {
                // Joins the four columns of each row with |, reading rows until next() returns
                // false.
                generateSequence { if (it.next()) (1..4).joinToString("|") { i -> it.getString(i) } else null }.toList()
            }
        }
        assertEquals(listOf("1001|alice|loginInfo|{\"shopId\":\"1001\",\"userName\":\"alice\"}", "1001|alice|printer|P1"), rows)
        // Both keys were removed from the old file; reading it still succeeds, so the file itself
        // was kept.
        assertEquals(emptySet<Any>(), oldKeys())
    }
}

class CheckPbFileTaskNoLoginTest {
    @Test
    fun withoutLoginNothingMoves() {
        migrate(printer to "P1")
        assertFalse(File(appDir, "config.db").exists())
        assertEquals(setOf(printer), oldKeys())
    }
}
