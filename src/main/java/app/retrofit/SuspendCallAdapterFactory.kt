/*
 * Builds call adapters for a service type. Both overrides resolve the response type from the
 * ServiceConfig base type and the requested type; b returns a BodyCallAdapter and a returns a
 * CallAdapterImpl with the platform. Each casts context.config to ServiceConfig, so any other
 * config type throws ClassCastException.
 */
package app.retrofit

import calladapter.CallAdapterImpl

import common.AdapterContext
import common.BodyCallAdapter

import H9.T_2
import H9.k_2
import H9.l_2

import java.lang.reflect.Type

import service.ServiceConfig

import platform.Platform

import types.Types

class SuspendCallAdapterFactory(
    val platform: Platform,
    val context: AdapterContext
) : k_2() {

    override fun b(type: Type, annotations: Array<out Annotation>, retrofit: T_2): l_2<*, *>? {
        val baseType = (context.config as ServiceConfig).baseType
        val responseType = Types.getResponseType(baseType, type)

        return BodyCallAdapter(8, responseType, context, false)
    }

    override fun a(
        type: Type, annotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: T_2
    ): l_2<*, *>? {
        val baseType = (context.config as ServiceConfig).baseType
        val responseType = Types.getResponseType(baseType, type)
        return CallAdapterImpl(platform, responseType, context, 11, false)
    }
}
