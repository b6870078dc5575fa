/*
 * Points user.home at an empty temp directory and checks that an absent config.db is reported
 * valid. It then writes plain text where the database belongs and checks that this is reported
 * invalid.
 */
import com.fushi.datastore.DataStoreUtils
import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ConfigDbCheckTest {
    @Test
    fun damagedDatabaseFailsCheckAndAbsentOnePasses() {
        val home = Files.createTempDirectory("home").toFile()
        System.setProperty("user.home", home.path)
        assertTrue(DataStoreUtils.checkConfigDbValidation())
        File(home, "AppData/Roaming/CashRegister").apply { mkdirs() }.resolve("config.db").writeText("not a database")
        assertFalse(DataStoreUtils.checkConfigDbValidation())
    }
}
