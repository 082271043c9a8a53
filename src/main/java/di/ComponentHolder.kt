package di

import app.soundmeter.di.ModuleProvider

/** Hands the singleton component to the worker factory (singleton module id 0). */
class ComponentHolder(@JvmField val moduleProvider: ModuleProvider<*>)
