/*
 * Reads an old DataStore preferences file under the user's home and copies every entry into a
 * SQLite config table keyed by shop, user and key; it also checks or deletes that database. The
 * DataStore is created lazily on userConfigDatabaseScope, so that scope must still be active on
 * first use. The file paths are getters, so they follow user.home each time they are read. The
 * DataStore, however, keeps whichever preferences file it resolved first.
 */
package com.fushi.datastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import java.sql.DriverManager
import java.sql.SQLException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

val userConfigDatabaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

fun userConfigDatabaseScopeCancel() = userConfigDatabaseScope.cancel()

/**
 * 旧配置（DataStore 的 .preferences_pb 文件）与配置数据库（SQLite）
 */
object DataStoreUtils {
    // A getter rather than a stored value, so changing the user.home property later changes every
    // derived path.
    private val appDir get() = File(System.getProperty("user.home"), "AppData/Roaming/CashRegister")
    private val pbFile get() = File(appDir, "settings.preferences_pb")
    private val configDbFile get() = File(appDir, "config.db")
    private val loginInfoKey = stringPreferencesKey("loginInfo")
    private val dataStore by lazy {
        PreferenceDataStoreFactory.create(scope = userConfigDatabaseScope) { pbFile }
    }

    fun checkPbFileExists() = pbFile.exists()

    // Blocks the calling thread until the DataStore yields its first snapshot; gives null when the
    // key is absent.
    fun getExistLoginInfoJson(): String? = runBlocking { dataStore.data.first()[loginInfoKey] }

    /**
     * 把旧文件中的每个 key 写入配置数据库，remove 为 true 时把已迁移的 key 交给 onMigrated
     */
    fun migrateAllKey(shopId: String, userName: String, remove: Boolean, onMigrated: (Preferences.Key<*>) -> Unit) {
        // One immutable snapshot of all entries; edits made to the DataStore during the loop do
        // not change this map.
        val all = runBlocking { dataStore.data.first() }.asMap()
        // The SQLite driver creates the file if it is absent, so the table exists afterwards even
        // when the old file held no entries.
        DriverManager.getConnection("jdbc:sqlite:$configDbFile").use { connection ->
            connection.createStatement().use {
                // The primary key lets INSERT OR REPLACE overwrite an earlier value for the same
                // shop, user and key instead of adding a second row.
                it.execute("CREATE TABLE IF NOT EXISTS config (shop_id TEXT, user_name TEXT, key TEXT, value TEXT, PRIMARY KEY (shop_id, user_name, key))")
            }
            connection.prepareStatement("INSERT OR REPLACE INTO config VALUES (?, ?, ?, ?)").use { statement ->
                all.forEach { (key, value) ->
                    statement.setString(1, shopId)
                    statement.setString(2, userName)
                    statement.setString(3, key.name)
                    // Every value is stored as its toString text; for example, the string P1 is
                    // stored as P1, and a number loses its type.
                    statement.setString(4, value.toString())
                    statement.executeUpdate()
                    // Called once per key right after its row is written, while the connection is
                    // still open; with remove false it is never called.
                    if (remove) onMigrated(key)
                }
            }
        }
    }

    suspend fun removeDataStoreKey(key: Preferences.Key<*>) {
        // Suspends until the edit is written to the preferences file.
        dataStore.edit { it.remove(key) }
    }

    /**
     * 配置数据库损坏（完整性检查失败或无法打开）时返回 false，不存在时返回 true
     */
    fun checkConfigDbValidation(): Boolean {
        // A missing file counts as valid here; connecting to it would create an empty database.
        if (!configDbFile.exists()) return true
        return try {
            DriverManager.getConnection("jdbc:sqlite:$configDbFile").use { connection ->
                connection.createStatement().use { it.executeQuery("PRAGMA integrity_check").run { next() && getString(1) == "ok" } }
            }
        } catch (e: SQLException) {
            // A file that is not a database makes the driver throw SQLException, which is reported
            // as invalid.
            false
        }
    }

    // Returns false if the file was absent or could not be deleted.
    fun deleteConfigDbFile() = configDbFile.delete()
}
