/*
 * Gathers home data for the manager screen: a home lookup authorised by the first stored login's
 * token, plus a family name and room count read from local family and room caches.
 */
package app.home.manager

import app.common.CommonLocalDataSource
import app.dao.DaoProvider
import app.datasource.FamilyLocalDataSource
import app.datasource.RoomLocalDataSource
import com.melrara.base.bean.HomeInfoRespBean
import com.melrara.base.bean.LoginEntity

class HomeManagerRepository(private val localDataSource: HomeManagerLocalDataSource = HomeManagerLocalDataSource(),
                            commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
                            private val familyLocalDataSource: FamilyLocalDataSource= FamilyLocalDataSource(),
                            private val roomLocalDataSource: RoomLocalDataSource = RoomLocalDataSource()){
    suspend fun fetchHomeInfo(familyId: Int): HomeInfoRespBean? {
        val loginInfoLst = DaoProvider.loginDao().getAll()
        // Uses the first stored login; an empty login table makes this index throw instead of
        // returning null.
        val loginInfo = loginInfoLst[0] as LoginEntity
        return localDataSource.fetchHomeInfo(loginInfo.token, familyId)
    }
    suspend fun familyName(): String {
        val cacheFamilys = familyLocalDataSource.fetchHomeInfo()

        // A null or empty family cache yields an empty name; otherwise the first cached family's
        // name is returned.
        if(cacheFamilys.isNullOrEmpty()){
            return ""
        }
        return cacheFamilys[0].family_name
    }
    suspend fun roomCount(): Int {
        val cacheRooms = roomLocalDataSource.fetchRoomInfo()

        // A null or empty room cache counts as zero rooms; otherwise the cached list size is the
        // count, e.g. three cached rooms give 3.
        if(cacheRooms.isNullOrEmpty()){
            return 0
        }
        return cacheRooms.size
    }
}
