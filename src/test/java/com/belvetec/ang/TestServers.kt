package com.belvetec.ang

import com.belvetec.ang.dto.entities.ProfileItem
import com.belvetec.ang.handler.MmkvManager
import com.belvetec.ang.util.JsonUtil
import com.tencent.mmkv.MMKV

/** Stores [profile] (with a CUSTOM server's [raw] config) as the app's stores hold a server, in its subscription's list. */
fun storeServer(guid: String, profile: ProfileItem, raw: String? = null) {
    MMKV.mmkvWithID("profiles", MMKV.MULTI_PROCESS_MODE).encode(guid, JsonUtil.toJson(profile))
    MMKV.mmkvWithID("profiles_raw", MMKV.MULTI_PROCESS_MODE).encode(guid, raw)
    val list = MmkvManager.decodeServerList(profile.subscriptionId) + guid
    MMKV.mmkvWithID("server_lists", MMKV.MULTI_PROCESS_MODE).encode(profile.subscriptionId, JsonUtil.toJson(list))
}
