package app.common

/**
 * 公共远端数据源：the device, router and online-time repositories take one as a constructor argument
 * and call nothing on it.
 */
class CommonRemoteDataSource
