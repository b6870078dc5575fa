/*
 * Waits two seconds, then, if DataStoreUtils reports the file present, parses the stored login
 * JSON into LoginInfo and migrates all keys for its shop ID and user name in the background.
 */
import com.fushi.business.base.data.model.bean.LoginInfo
import com.fushi.datastore.DataStoreUtils
import com.fushi.localservice.localDateBaseScope
import com.fushi.logging.fsLogger
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CheckPbFileTask {
    suspend fun run() {
        delay(2000)
        if (DataStoreUtils.checkPbFileExists()) {
            // The migration is launched, not awaited, so run returns before it finishes.
            localDateBaseScope.launch(Dispatchers.IO) {
                try {
                    val gson = Gson()
                    val existLoginInfoJson = DataStoreUtils.getExistLoginInfoJson()
                    val loginInfo = gson.fromJson(existLoginInfoJson, LoginInfo::class.java)
                    // Each migrated key is removed from the data store afterwards
                    DataStoreUtils.migrateAllKey(loginInfo.shopId, loginInfo.userName,true) {
                        // Each key removal runs as its own coroutine, so the migration callback
                        // does not wait for it.
                        localDateBaseScope.launch{
                            DataStoreUtils.removeDataStoreKey(it)
                        }
                    }
                } catch (e: Exception) {
                    fsLogger.error("数据迁移异常", e)
                }
            }
        }
    }
}
