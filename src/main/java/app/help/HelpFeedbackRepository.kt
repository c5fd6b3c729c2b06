package app.help

import app.R
import app.common.CommonLocalDataSource
import app.util2.getSafeString

/**
 * The parameters have no val, so neither is kept after construction.
 */
class HelpFeedbackRepository(
    remoteDataSource: HelpFeedbackRemoteDataSource = HelpFeedbackRemoteDataSource(),
    commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource()
) {
    /**
     * 客服电话: the service number the help screen shows and dials.
     */
    val serviceTel: String get() = getSafeString(R.string.lbl_help_phone_value)
}
