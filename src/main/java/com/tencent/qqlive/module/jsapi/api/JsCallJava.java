/*
 * Exposes the public methods of a list of BaseJsApi objects to page scripts. The first object
 * comes from the constructor, and injectExtraJsApi adds others. getPreloadInterfaceJS builds a
 * script that puts one JavaScript function per exposed method name on window[injectName], and each
 * function sends its call back as JSON. call parses that JSON, finds a matching method by
 * reflection and wraps the outcome through JSApiUtils.getReturn. isJsMethod decides which methods
 * both sides accept, so the injected names and the dispatchable methods match.
 */
package com.tencent.qqlive.module.jsapi.api;

import android.content.Context;

import com.tencent.qqlive.module.jsapi.JSAPILog;
import com.tencent.qqlive.module.jsapi.utils.JSApiUtils;
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's call {"method": name, "params": {...}} with {"code": int, "result": ...}:
 * 200 with the value of a public method of the BaseJsApi, 204 for a void one,
 * 400 when the method throws, 100 when the call is no such method.
 * A method takes no argument or the "params" object.
 */
public class JsCallJava implements IJsCallJava {

    private static final String TAG = "JsCallJava";

    private final String mInjectName;
    /**
     * Copy-on-write, so an object added during a call does not disturb a loop over the list.
     */
    private final List<BaseJsApi> mJsApis = new CopyOnWriteArrayList<>();

    public JsCallJava(Context context, String injectName, BaseJsApi jsApi) {
        mInjectName = injectName;
        mJsApis.add(jsApi);
    }

    @Override
    public void injectExtraJsApi(BaseJsApi extraJsApi) {
        if (extraJsApi != null) {
            mJsApis.add(extraJsApi);
        }
    }

    @Override
    public String getPreloadInterfaceJS() {
        // The set keeps discovery order and drops repeated names, so foo() and foo(JSONObject), or
        // the same name on two objects, give one bridge function.
        Set<String> names = new LinkedHashSet<>();
        for (BaseJsApi jsApi : mJsApis) {
            for (Method method : jsApi.getClass().getMethods()) {
                if (isJsMethod(method)) {
                    names.add(method.getName());
                }
            }
        }
        // The script's call function serializes {method, params}, with params defaulting to {}. It
        // sends the request through QQLiveJavaInterface.invoke when that object exists and through
        // prompt() otherwise, and it parses a non-empty answer as JSON. quote turns the inject
        // name into a JavaScript string literal.
        return JSApiUtils.JAVASCRIPT_PREFIX + "(function(){var bridge={};"
                + "function call(method,params){"
                + "var req=JSON.stringify({method:method,params:params||{}});"
                + "var res=window.QQLiveJavaInterface?QQLiveJavaInterface.invoke(req):prompt(req);"
                + "return res?JSON.parse(res):null;}"
                + new JSONArray(names) + ".forEach(function(name){"
                + "bridge[name]=function(params){return call(name,params);};});"
                + "window[" + JSONObject.quote(mInjectName) + "]=bridge;})()";
    }

    @Override
    public String call(IWebViewFeature webView, String message) {
        String methodName;
        JSONObject params;
        try {
            // A message that is not a JSON object with a string "method" gets code 100, which the
            // chrome client reads as no jsapi call.
            JSONObject request = new JSONObject(message);
            methodName = request.getString("method");
            params = request.optJSONObject("params");
        } catch (JSONException e) {
            return JSApiUtils.getReturn(mInjectName, message, 100, "not a jsapi call");
        }
        // A missing or non-object "params" becomes an empty object, so one-argument methods do not
        // receive null.
        if (params == null) {
            params = new JSONObject();
        }
        // Objects are searched in the order they were added, and the first accepted method with
        // that name is invoked, so an earlier object wins over a later one with the same method
        // name.
        for (BaseJsApi jsApi : mJsApis) {
            for (Method method : jsApi.getClass().getMethods()) {
                if (!method.getName().equals(methodName) || !isJsMethod(method)) {
                    continue;
                }
                try {
                    // isJsMethod allows only no parameter or one JSONObject, so the request's
                    // params object is passed exactly when one parameter is declared.
                    Object result = method.getParameterTypes().length == 0
                            ? method.invoke(jsApi) : method.invoke(jsApi, params);
                    // The declared return type decides the code, so a non-void method that returns
                    // null still gives 200 with a null result.
                    return method.getReturnType() == void.class
                            ? JSApiUtils.getReturn(mInjectName, message, 204, null)
                            : JSApiUtils.getReturn(mInjectName, message, 200, result);
                } catch (ReflectiveOperationException e) {
                    // InvocationTargetException wraps what the method itself threw; unwrapping
                    // puts that exception's text in the 400 result.
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    JSAPILog.e(TAG, cause);
                    return JSApiUtils.getReturn(mInjectName, message, 400, String.valueOf(cause));
                }
            }
        }
        // Reached when no object has an accepted method with this name.
        return JSApiUtils.getReturn(mInjectName, message, 100, "no such method: " + methodName);
    }

    /**
     * Accepted when the method is non-static, takes nothing or one JSONObject, and BaseJsApi has
     * no public method with the same name and parameters.
     */
    private static boolean isJsMethod(Method method) {
        if (Modifier.isStatic(method.getModifiers())) {
            return false;
        }
        Class<?>[] types = method.getParameterTypes();
        if (types.length > 1 || (types.length == 1 && types[0] != JSONObject.class)) {
            return false;
        }
        try {
            // getMethod also finds public methods inherited from Object, so toString() or
            // hashCode() return false here, while a subclass method such as query(JSONObject)
            // throws and is accepted.
            BaseJsApi.class.getMethod(method.getName(), types);
            return false;
        } catch (NoSuchMethodException e) {
            return true;
        }
    }
}
