/*
 * Takes calls from page JavaScript through nativeOnItemClick and parses the JSON argument. It
 * checks that the From field carries the SDK marker, then dispatches on ParamList.dataType to
 * overridable handlers, but only for data types the registry lists under currentType. Each handler
 * returns an error code, 0 meaning success, and the result goes back to the page by calling the
 * named JavaScript callback on the WebView's thread. The base handlers return -3, so subclasses
 * add behaviour by overriding them.
 */
package com.torlavio.youxitang.comon;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvenix.net.GsonProvider;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class JsBridge {
    /**
     * Chooses which registry list gates dispatch; only TYPE_COMMON and TYPE_NEWS have lists, and
     * any other type makes every call answer -3.
     */
    protected JsMethodRegistry.JsMethodType currentType = JsMethodRegistry.JsMethodType.TYPE_COMMON;
    protected WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Returns true only when From contains the marker; otherwise it first answers the callback
     * with status "1" and code -2 (parameter error), then returns false.
     */
    private boolean validateSource(String dataType, String from, String callbackMethod) {
        if (!TextUtils.isEmpty(from) && from.contains("evvenixJSSDK")) {
            return true;
        }
        sendCallback(dataType, callbackMethod, "0", "1", -2);
        return false;
    }

    /**
     * WebView invokes this on its own background thread, not the main thread, so every reply is
     * routed through sendCallback, which posts to the view.
     */
    @JavascriptInterface
    public void nativeOnItemClick(String info) {
        Map<String, Object> params = parseParams(info);
        // empty or malformed JSON yields no parameters
        if (params == null) {
            return;
        }
        String from = (String) params.get("From");
        String callbackMethod = (String) params.get("CallbackMethodName");
        if (!validateSource("nativeOnItemClick", from, callbackMethod)) {
            return;
        }
        Map<String, String> paramList = null;
        try {
            // A ParamList that is not a JSON object fails the Map cast and is answered as a
            // parameter error (-2), as is a missing ParamList below.
            paramList = (Map<String, String>) params.get("ParamList");
        } catch (Exception e) {
            sendCallback("nativeOnItemClick", callbackMethod, "0", "1", -2);
            return;
        }
        if (paramList == null) {
            sendCallback("nativeOnItemClick", callbackMethod, "0", "1", -2);
            return;
        }
        String dataType = paramList.get("dataType");
        int errCode = 0;
        // Example: dataType "showImage" under TYPE_COMMON is listed, so handleShowImage runs; in
        // this base class it returns -3 and the page gets ('0','1','showImage:unsupported
        // methods'). "login" is listed but has no branch, so errCode stays 0 and the page gets
        // ('0','0','login:ok').
        List<Object> methodsSupport = JsMethodRegistry.getMethods(currentType);
        if (methodsSupport != null && methodsSupport.contains(dataType)) {
            if ("showImage".equals(dataType)) {
                errCode = handleShowImage(paramList);
            } else if ("collection".equals(dataType)) {
                errCode = handleCollection(paramList);
            } else if ("gameDetail".equals(dataType)) {
                errCode = handleGameDetail(paramList);
            } else if ("articleDetail".equals(dataType)) {
                errCode = handleArticleDetail(paramList);
            } else if ("openInner".equals(dataType)) {
                errCode = handleOpenInner(paramList);
            } else if ("openOuter".equals(dataType)) {
                errCode = handleOpenOuter(paramList);
            }
            sendCallback(dataType, callbackMethod, "0", errCode == 0 ? "0" : "1", errCode);
        } else {
            // Types absent from the list, and a null dataType, are answered with -3; a null list
            // from the registry lands here too.
            sendCallback(dataType, callbackMethod, "0", "1", -3);
        }
    }

    /**
     * Override hooks: each receives the string parameters and returns 0 for success or one of the
     * negative codes getErrorMessage knows.
     */
    protected int handleShowImage(Map<String, String> params) {
        return -3;
    }

    protected int handleCollection(Map<String, String> params) {
        return -3;
    }

    protected int handleGameDetail(Map<String, String> params) {
        return -3;
    }

    protected int handleArticleDetail(Map<String, String> params) {
        return -3;
    }

    protected int handleOpenInner(Map<String, String> params) {
        return -3;
    }

    protected int handleOpenOuter(Map<String, String> params) {
        return -3;
    }

    /**
     * Maps a code to the text placed after the data type in the reply; a code with no case, such
     * as -5, yields an empty string, giving "dataType:".
     */
    protected String getErrorMessage(int code) {
        String msg = "";
        switch (code) {
            //发生未知错误
            case -9:
                msg = "unknown error";
                break;
            case -4:
                msg = "user logined";
                break;
            //不支持的方法
            case -3:
                msg = "unsupported methods";
                break;
            //参数有误或参数不完整
            case -2:
                msg = "parameter error";
                break;
            //用户取消了
            case -1:
                msg = "user has cancled";
                break;
            //成功
            case 0:
                msg = "ok";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Returns null for null or empty input and for text Gson cannot parse into a map; the caller
     * treats null as "ignore the call".
     */
    protected Map<String, Object> parseParams(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
                return (Map) GsonProvider.getGson().fromJson(params, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing without a WebView or a callback name; a null resultCode becomes '0', and a null
     * status or data type becomes empty.
     */
    protected void sendCallback(final String dataType, final String callback, final String
            resultCode, final String resultStatus, final int errCode) {
        if (webView != null && !TextUtils.isEmpty(callback)) {
            // loadUrl has to run on the WebView's thread, while the bridge method arrives on
            // another one, hence the post.
            webView.post(new Runnable() {

                @Override
                public void run() {
                    try {

                        StringBuilder sb = new StringBuilder();
                        sb.append("javascript:" + callback + "(")
                                .append("'" + (resultCode != null ? resultCode : "0") + "',")
                                .append("'" + (resultStatus != null ? resultStatus : "") + "',")
                                .append("'" + (dataType != null ? dataType : "") + ":" + getErrorMessage(errCode) + "'")
                                .append(")");
                        webView.loadUrl(sb.toString());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

}
