package app.config

import datastore.AppDataStore
import sync.SoundDataManager

/**
 * The remote settings of the app, as the singleton module builds it (id 4). Nothing in the app asks
 * for it yet; the analytics and remote-config work joins it.
 */
class ConfigRepository(val remoteConfig: RemoteConfig, val dataManager: SoundDataManager, val dataStore: AppDataStore)
