/*
 * Builds a RouteInfo from a path or URI and launches it as an activity. parseUri turns query
 * parameters into a bundle and takes the group from the host. createPostInfo derives the group and
 * child from the path. route validates the info, tells the listener, and starts an activity whose
 * action comes from the group, with the bundle and child as extras.
 */
package com.teltenia.camerapro.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.lemon.faceu.common.core.AppContext
import com.lemon.faceu.sdk.utils.Logger

@Suppress("unused")
class RouterCore private constructor() {

    companion object {
        val router: RouterCore
            get() = RouterCoreHolder.router
    }

    /**
     * An empty path gives null, and an explicit group wins over one taken from the path. For
     * example, camera/edit/filter with no group gives group camera and child filter.
     */
    fun createPostInfo(path: String, group: String?, bundle: Bundle?): RouteInfo? {

        var info: RouteInfo? = null
        if (TextUtils.isEmpty(path)) {
            Logger.i("URouter", "path is empty")
            return info
        }
        val g = if (TextUtils.isEmpty(group)) extractGroup(path) else group
        info = RouteInfo(path, g, bundle = bundle, child = extractChild(path))
        return info
    }

    fun parseUri(uri: Uri): RouteInfo? {
        var info: RouteInfo? = null
        if (TextUtils.isEmpty(uri.path)) {
            Logger.i("URouter", "uri.path is empty")
            return info
        }

        // Every query parameter is handed on as a string extra
        val bundle: Bundle?
        val parames = uri.queryParameterNames
        // A URI without a query yields an empty set, so the bundle is empty rather than null.
        if (null != parames) {
            bundle = Bundle()
            for (param in parames) {
                bundle.putString(param, uri.getQueryParameter(param))
            }
        } else {
            bundle = null
        }

        // A path such as /edit/filter starts with '/', so extracting a group from it gives null;
        // the host supplies the group instead.
        info = createPostInfo(uri.path!!, uri.host?.let { extractGroup(it) }, bundle)

        return info
    }

    /**
     * Always returns null. Only a null info is rejected, through onMismatched; types other than
     * ACTIVITY are matched but start nothing.
     */
    fun route(info: RouteInfo?, listener: RouteListener?, context: Context?, requestCode: Int?): Any? {
        try {
            RouteValidator.validate(info)
        } catch (e: RouteException) {
            Logger.i("URouter", "There is no Router matched!!!" + e.reason)
            listener?.onMismatched(info)
            return null
        }

        listener?.onMatched(info!!)
        // Without a caller context, fall back to the core's context
        val ctx = context ?: AppContext.getCore().context

        when (info!!.type) {
            RouteType.ACTIVITY -> {
                routeActivity(ctx, info, requestCode, listener)
                return null
            }
            else -> {
            }
        }

        return null
    }

    /**
     * IntentRouteParams reads the child back under the same key. A result comes back only when the
     * context is an Activity and a request code is given.
     */
    private fun routeActivity(context: Context, info: RouteInfo, requestCode: Int?, listener: RouteListener?) {
        val action = RouteActionResolver.getAction(info.group)
        Logger.i("URouter", "intent add action $action")
        val intent = Intent(action)
        if (null != info.bundle) {
            Logger.i("URouter", "intent add extras bundle")
            intent.putExtras(info.bundle)
        }
        if (null != info.child) {
            Logger.i("URouter", "intent add extra child,value is ${info.child}")
            intent.putExtra("key_route_child", info.child)
        }
        // Android requires this flag to start an activity from a non-Activity context.
        if (context !is Activity) intent.flags = FLAG_ACTIVITY_NEW_TASK

        if (context is Activity && requestCode != null) context.startActivityForResult(intent, requestCode)
        else ContextCompat.startActivity(context, intent, null)
    }

    // The group is the text before the first '/'
    private fun extractGroup(path: String): String? {
        var group: String? = null
        val tmp: String
        tmp = path.split("/")[0]
        // a/b gives a, while a leading '/' leaves an empty first part and so null.
        if (TextUtils.isEmpty(tmp)) {
            Logger.i("URouter", "extract the default group failed!!!!!!")
        } else {
            Logger.i("URouter", "extract the group " + tmp)
            group = tmp
        }
        return group
    }

    // The child is the text after the last '/'
    private fun extractChild(path: String): String? {
        var child: String? = null
        val tmp: String
        // With no '/', start is 0 and the whole path becomes the child; a/b/c gives c, and a
        // trailing '/' gives null.
        val start = path.lastIndexOf("/") + 1
        tmp = path.substring(start)
        if (TextUtils.isEmpty(tmp)) {
            Logger.i("URouter", "extract the default child failed! There's nothing behind last '/'!")
        } else {
            Logger.i("URouter", "extract the child " + tmp)
            child = tmp
        }
        return child
    }

    private object RouterCoreHolder {
        val router = RouterCore()
    }

}
