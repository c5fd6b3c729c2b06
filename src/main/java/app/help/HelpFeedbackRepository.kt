package app.help

import app.common.CommonLocalDataSource

/**
 * The parameters have no val, so neither is kept after construction.
 */
class HelpFeedbackRepository(
    remoteDataSource: HelpFeedbackRemoteDataSource = HelpFeedbackRemoteDataSource(),
    commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource()
)
