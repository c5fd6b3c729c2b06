package app.help

/**
 * The help screen's remote source; no call in the app asks the server for help data, so it has no members yet.
 */
class HelpFeedbackRemoteDataSource
