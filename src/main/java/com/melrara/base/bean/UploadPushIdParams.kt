package com.melrara.base.bean

/**
 * 推送 ID 上传请求参数
 */
data class UploadPushIdParams(
        private val token: String,
        private val dhid: String
)
