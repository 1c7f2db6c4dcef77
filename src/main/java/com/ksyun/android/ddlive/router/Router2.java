/*
 * Turns calls on a route interface into page launches. create wraps the interface in a dynamic
 * proxy, buildIntent turns the method's @Route address and its @RouteParam arguments into a uri
 * plus matching extras, and open starts the activity from the stored context. The environment mode
 * is static, so calling init on any instance changes what transform returns for all instances.
 */
package com.ksyun.android.ddlive.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ksyun.android.ddlive.log.KsyLog;
import com.ksyun.android.ddlive.protocol.apiImp.BaseModelApi;
import com.ksyun.android.ddlive.router.annotation.Route;
import com.ksyun.android.ddlive.router.annotation.RouteParam;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 路由：Router等路由接口的每个方法按@Route地址和@RouteParam参数拼成uri，以ACTION_VIEW打开对应页面
 * （页面在manifest中以scheme ksyapp、host route和路径声明）；
 * transform把H5路径转换成当前环境（init设置的模式）下的完整地址
 */
public class Router2 {

    private static final String TAG = "Router2";

    /**
     * 环境模式：0 正式，1 测试，2 开发
     */
    private static int sMode = 2;

    private final Context mContext;
    private final Router mRouter;

    private Router2(Context context) {
        mContext = context;
        mRouter = create(Router.class);
    }

    /**
     * 生成路由接口的实现：调用其中的方法即打开该方法@Route对应的页面
     */
    public <T> T create(Class<T> routes) {
        // Calls inherited from Object, such as toString or equals, are answered by the handler
        // itself. Every other method opens a page and returns null, so a route method with a
        // primitive return type would throw NullPointerException on unboxing.
        return routes.cast(Proxy.newProxyInstance(routes.getClassLoader(), new Class[]{routes},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        open(buildIntent(method, args));
                        return null;
                    }
                }));
    }

    public static Router2 getInstance(Context context) {
        // Each call builds a new instance and a new proxy; nothing is cached.
        return new Router2(context);
    }

    public void init(int mode) {
        sMode = mode;
    }

    public Router getRouter() {
        return mRouter;
    }

    public String transform(String path) {
        String host;
        // Mode 0 picks the release host, 1 the test host, and any other value, including the
        // default 2, the dev host. The path is appended with no separator added, so
        // transform("/a") in mode 1 gives H5_TEST_HOST + "/a".
        switch (sMode) {
            case 0:
                host = BaseModelApi.H5_RELEASE_HOST;
                break;
            case 1:
                host = BaseModelApi.H5_TEST_HOST;
                break;
            default:
                host = BaseModelApi.H5_DEV_HOST;
                break;
        }
        return host + path;
    }

    /**
     * 路由地址加上各参数作为查询参数；参数同时按类型放进extras，供读取Intent extras的页面使用。
     * 值为null的参数不传
     */
    static Intent buildIntent(Method method, Object[] args) {
        // The method must carry @Route; without it getAnnotation returns null and this throws
        // NullPointerException.
        Uri.Builder builder = Uri.parse(method.getAnnotation(Route.class).value()).buildUpon();
        Bundle extras = new Bundle();
        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        // For a method with no parameters the proxy passes null args, but the loop then runs zero
        // times and never reads args.
        for (int i = 0; i < paramAnnotations.length; i++) {
            for (Annotation annotation : paramAnnotations[i]) {
                if (annotation instanceof RouteParam && args[i] != null) {
                    String name = ((RouteParam) annotation).value();
                    builder.appendQueryParameter(name, String.valueOf(args[i]));
                    // Booleans and Integers keep their type in extras; anything else, such as a
                    // long 5, is stored as the string "5".
                    if (args[i] instanceof Boolean) {
                        extras.putBoolean(name, (Boolean) args[i]);
                    } else if (args[i] instanceof Integer) {
                        extras.putInt(name, (Integer) args[i]);
                    } else {
                        extras.putString(name, String.valueOf(args[i]));
                    }
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.putExtras(extras);
        return intent;
    }

    private void open(Intent intent) {
        KsyLog.d(TAG, "open " + intent.getData());
        intent.setPackage(mContext.getPackageName());
        if (!(mContext instanceof Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
