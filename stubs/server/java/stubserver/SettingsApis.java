/*
 * The apis of the settings area: the app's update packages, the tools list, and the account
 * log-off steps. Log-off works on UserApis' accounts: a code is sent to the account's own phone,
 * the right code opens log-off for five minutes, and log-off removes the account (its login then
 * fails) when the account is safe and holds no assets.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SettingsApis {

    /** A phone or password changed within this time blocks log-off. */
    static final long RECENT_SECONDS = 7 * 24 * 3600;

    static void register(BackendServer server) {
        // The newest package of the caller's channel that is newer than the caller's version.
        server.register("pkgupgrade.getallpkginfo", call -> {
            String channel = call.param("channel") == null || call.param("channel").isEmpty() ? "official" : call.param("channel");
            long version = BackendServer.parseLong(call.param("version_code"));
            JsonObject newest = null;
            for (JsonObject pkg : server.store.all("app_packages")) {
                long code = BackendServer.parseLong(Store.str(pkg, "version_code"));
                if (channel.equals(Store.str(pkg, "channel")) && code > version
                        && (newest == null || code > BackendServer.parseLong(Store.str(newest, "version_code")))) {
                    newest = pkg;
                }
            }
            JsonObject out = new JsonObject();
            if (newest != null) {
                JsonObject pkg = newest.deepCopy();
                pkg.addProperty("apk_url", GameApis.url(server, Store.str(newest, "apk_url")));
                out.add("channelPkg", pkg);
            }
            return out;
        });
        server.register("tools.list", call -> {
            JsonArray rows = new JsonArray();
            for (JsonObject tool : server.store.all("tools")) {
                JsonObject row = tool.deepCopy();
                row.addProperty("icon_url", GameApis.url(server, Store.str(tool, "icon_url")));
                row.addProperty("download_url", GameApis.url(server, Store.str(tool, "download_url")));
                rows.add(row);
            }
            return rows;
        });
        server.register("user.logoutcode", call -> {
            JsonObject user = call.requireUser();
            if (call.param("phone") == null || !call.param("phone").equals(Store.str(user, "phone"))) {
                throw new ApiError(1013, "请使用账号绑定的手机号");
            }
            UserApis.sendCode(server, call.param("phone"));
            return success(true);
        });
        server.register("user.checkaccountsafe", call -> {
            JsonObject user = call.requireUser();
            if (call.param("phone") == null || !call.param("phone").equals(Store.str(user, "phone"))) {
                throw new ApiError(1013, "请使用账号绑定的手机号");
            }
            UserApis.checkCode(server, call.param("phone"), call.param("code"));
            UserApis.useCode(server, call.param("phone"));
            user.addProperty("logoff_until", server.now() + UserApis.CODE_SECONDS);
            return safety(server, user);
        });
        server.register("user.findaccountbelong", call -> assets(server, call.requireUser()));
        server.register("user.logoff", call -> {
            JsonObject user = call.requireUser();
            if (!user.has("logoff_until") || server.now() > user.get("logoff_until").getAsLong()) {
                throw new ApiError(1014, "请先验证手机号");
            }
            JsonObject safety = safety(server, user);
            boolean blocked = safety.get("has_change_phone").getAsBoolean() || safety.get("has_change_pwd").getAsBoolean()
                    || safety.get("is_forbid").getAsBoolean();
            for (JsonObject asset : assets(server, user)) {
                blocked |= BackendServer.parseLong(Store.str(asset, "number")) > 0;
            }
            if (blocked) {
                throw new ApiError(1015, "账号不满足注销条件");
            }
            String userId = Store.str(user, "user_id");
            server.store.array("users").remove(user);
            JsonArray bindings = server.store.array("third_bindings");
            for (int i = bindings.size() - 1; i >= 0; i--) {
                if (userId.equals(Store.str(bindings.get(i).getAsJsonObject(), "user_id"))) {
                    bindings.remove(i);
                }
            }
            return success(true);
        });
    }

    private static JsonObject success(boolean value) {
        JsonObject out = new JsonObject();
        out.addProperty("is_success", value);
        return out;
    }

    /** The safety checks: a phone or password changed lately, or a forbidden account. */
    private static JsonObject safety(BackendServer server, JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("has_change_phone", server.now() - BackendServer.parseLong(Store.str(user, "phone_time")) < RECENT_SECONDS);
        out.addProperty("has_change_pwd", server.now() - BackendServer.parseLong(Store.str(user, "password_time")) < RECENT_SECONDS);
        out.addProperty("is_forbid", user.has("forbidden") && user.get("forbidden").getAsBoolean());
        return out;
    }

    /** What the account still holds: gift codes it has taken. */
    private static java.util.List<JsonObject> assets(BackendServer server, JsonObject user) {
        int codes = 0;
        for (JsonObject code : server.store.all("gift_codes")) {
            if (Store.str(user, "user_id").equals(Store.str(code, "user_id"))) {
                codes++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("desc", "已领取的礼包");
        row.addProperty("number", String.valueOf(codes));
        row.addProperty("num_dec", codes > 0 ? codes + "个" : "无");
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        rows.add(row);
        return rows;
    }
}
