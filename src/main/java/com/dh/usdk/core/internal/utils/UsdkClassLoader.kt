/*
 * Loads SDK classes by name through Java reflection, then either constructs them or calls a named
 * method on them. A module or plugin name becomes a fully qualified class name by filling the
 * matching format template with CodeUtils conversions of the name. The static "getInstance" method
 * is then called on that class. Every public entry point catches the reflection exceptions it
 * lists, logs a warning through LogUtils and returns null instead of throwing, so callers must
 * treat null as "not available".
 */
package com.dh.usdk.core.internal.utils

import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.BaseModule

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * @ClassName: UsdkClassLoader
 * @description:反射工具类
 */
object UsdkClassLoader {

    private const val MODULE_PATH = "com.dh.usdk.module.%s.%sModule"

    private const val PLUGIN_PATH = "com.dh.usdk.plugin.%s.%sPluginImpl"

    private const val MODULE_FUNC = "getInstance"

    private const val PLUGIN_FUNC = "getInstance"

    /**
     * 根据类名 得到其 对象（Java）
     * @param className
     * @param args 构造函数的参数  支持多入参 对应其构造方法（暂时不支持重载构造的调用）
     */
    fun <T : Any?> getObjectByClassName(className: String, vararg args: Any?): T? {
        // The constructor is chosen by parameter count alone. Every public constructor whose count
        // equals args.size replaces the previous pick, so among several of the same arity the last
        // one in the array wins. Argument types are only checked when newInstance throws
        // IllegalArgumentException.
        try {
            val c = Class.forName(className)
            var constructor: Constructor<*>? = null
            for (cc in c.constructors) {
                //寻找匹配的构造函数
                if (cc.parameterTypes.size == args.size) {
                    constructor = if (args.isEmpty()) {
                        c.getConstructor()
                    } else {
                        c.getConstructor(*cc.parameterTypes)
                    }
                }
            }
            // When no constructor has that arity, constructor stays null and the safe calls yield
            // null. The unchecked cast to T lets null through, so the method returns null without
            // logging anything.
            constructor?.isAccessible = true
            return if (args.isEmpty()) {
                constructor?.newInstance() as T
            } else {
                constructor?.newInstance(*args) as T
            }
        } catch (e: ClassNotFoundException) {
            LogUtils.w("找不到类:$className", e)
        } catch (e: InstantiationException) {
            LogUtils.w("调用构造方法错误:$className", e)
        } catch (e: IllegalAccessException) {
            LogUtils.w("调用构造方法错误:$className", e)
        } catch (e: NoSuchMethodException) {
            LogUtils.w("找不到类 " + className + " 的构造方法", e)
        } catch (e: SecurityException) {
            LogUtils.w("类 " + className + " 的构造方法 不配访问", e)
        } catch (e: IllegalArgumentException) {
            LogUtils.w("调用构造方法错误:$className", e)
        } catch (e: InvocationTargetException) {
            LogUtils.w("调用构造方法错误:$className", e)
        }
        return null
    }

    /**
     * 根据moduleName + 方法名 获取某个模块类的调用方法
     */
    fun invokeModules(moduleName: String): BaseModule? {
        return invokeStaticFuncByClassName(getModulePath(moduleName), MODULE_FUNC)
    }

    /**
     * 根据pluginName + 方法名 获取某个插件类的调用方法
     */
    fun <T>invokePlugin(pluginName: String): T? {
        return invokeStaticFuncByClassName(getPluginPath(pluginName), PLUGIN_FUNC)
    }

    /**
     * 调用静态方法（Kotlin）
     * 根据包名+类名 调用其某个方法名的方法
     * @param className  包名+类名
     * @param funcName    方法名
     */
    fun <T> invokeStaticFuncByClassName(
        className: String,
        funcName: String,
        vararg args: Any
    ): T? {
        try {
            val c = Class.forName(className)
            // A boxed primitive argument is mapped to its primitive type, so passing 5 looks for
            // an int parameter, not Integer.
            val cls: Array<Class<*>> = Array(args.size) { args[it].javaClass.kotlin.javaPrimitiveType ?: args[it].javaClass }

            val method = c.getDeclaredMethod(funcName, *cls)
            // 作用：允许调用私有的方法
            method.isAccessible = true
            // The null receiver means the target has to be a static method.
            return method.invoke(null, *args )as T
        } catch (e: ClassNotFoundException) {
            LogUtils.w("找不到类:$className", e)
        } catch (e: NoSuchMethodException) {
            LogUtils.w("找不到类 " + className + " 的方法:" + funcName, e)
        } catch (e: SecurityException) {
            LogUtils.w("类 " + className + " 的方法:" + funcName + " 不配访问", e)
        } catch (e: IllegalAccessException) {
            LogUtils.w("类 " + className + " 的方法:" + funcName + " invoke报错", e)
        } catch (e: InvocationTargetException) {
            LogUtils.w("类 " + className + " 的方法:" + funcName + " invoke报错", e)
        }
        return null
    }


    /**
     * 调用方法名的方法
     * @param obj       对象
     * @param funcName  方法
     */
    fun <T> invokeFuncByObj(obj: Any, funcName: String, vararg args: Any): T? {
        try {
            val c: Class<*> = obj.javaClass
            val cls: Array<Class<*>> = Array(args.size) { args[it].javaClass.kotlin.javaPrimitiveType ?: args[it].javaClass }

            // The lookup uses only the object's own runtime class, so a method inherited from a
            // superclass ends in the NoSuchMethodException branch.
            val method = c.getDeclaredMethod(funcName, *cls)
            // 作用：允许调用私有的方法
            method.isAccessible = true
            return method.invoke(obj, *args) as T
        } catch (e: ClassNotFoundException) {
            LogUtils.w("找不到类", e)
        } catch (e: NoSuchMethodException) {
            LogUtils.w("找不到类的方法:$funcName", e)
        } catch (e: SecurityException) {
            LogUtils.w("类的方法:$funcName 不配访问", e)
        } catch (e: IllegalAccessException) {
            LogUtils.w("类的方法:$funcName invoke报错", e)
        } catch (e: InvocationTargetException) {
            LogUtils.w("类的方法:$funcName" + " " + "invoke报错", e)
        }
        return null
    }

    private fun getModulePath(moduleName: String): String {
        // For a module name X the result is com.dh.usdk.module.<humpToLine(X)>.<lineToHump(X) with
        // its first letter upper-cased>Module. Locale.ROOT keeps that capitalization independent
        // of the device language.
        return MODULE_PATH.format(
            CodeUtils.humpToLine(moduleName),
            CodeUtils.lineToHump(moduleName).capitalize(Locale.ROOT)
        )
    }

    private fun getPluginPath(pluginName: String): String {
        var fileName = pluginName
        // split always returns at least one element, so fileName always becomes lineToHump of the
        // text after the last dot, or of the whole name when there is no dot. For "a.b" the class
        // stem comes from "b", while the package segment is built from the full "a.b".
        val list = pluginName.split(".")
        if (list.isNotEmpty()) {
            fileName = CodeUtils.lineToHump(list.last())
        }
        return PLUGIN_PATH.format(
            CodeUtils.humpToLine(pluginName),
            CodeUtils.lineToHump(fileName).capitalize(Locale.ROOT)
        )
    }

    fun getFullFuncNameByModuleName(funcName: String, moduleName: String): String {
        // For example, module "m" and function f give "m_" followed by lineToHump(f).
        return moduleName + "_" + CodeUtils.lineToHump(funcName)
    }
}
