package app.timeonline

/**
 * 上网时段远端数据源：TimeOnlineRepository takes one as a constructor argument and calls nothing on
 * it; every schedule command goes over MQTT.
 */
class RemoteDataSource
